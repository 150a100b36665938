package com.alsavio.loveheart;

import android.view.View;
import android.widget.AdapterView;

class TagClickListener implements AdapterView.OnItemClickListener {
	final Wallpapers wallpapers;
	TagClickListener(Wallpapers w){
		wallpapers = w;
	}
	/**
	 * Opens the tag named at the tapped position in tagNames.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		wallpapers.openCategory(wallpapers.tagNames[position]);			
	}
}
