package com.alsavio.loveheart;

import android.view.View;
import android.widget.AdapterView;

class WallpaperItemClickListener implements AdapterView.OnItemClickListener {
	final Wallpapers wallpapers;
	WallpaperItemClickListener(Wallpapers w){
		wallpapers = w;
	}
	/**
	 * Leaves favorites mode and loads the image list of the tapped category. position must index
	 * categoryIds.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		wallpapers.favoritesMode = false;
		wallpapers.categoryIndex = position;
		new LoadImageListTask(wallpapers).execute(wallpapers.categoryIds[position]);		
	}
}
