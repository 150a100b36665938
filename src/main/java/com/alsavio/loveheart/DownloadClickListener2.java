package com.alsavio.loveheart;

import android.view.View;

class DownloadClickListener2 implements View.OnClickListener {
	final Wallpapers wallpapers;
	DownloadClickListener2(Wallpapers w){
		wallpapers = w;
	}
	/**
	 * Loads the full image at the currently selected imagePosition.
	 */
	public void onClick(View v) {
		new ImageLoadTask(wallpapers).execute(wallpapers.imageUrls[wallpapers.imageIndex]);
	}
}
