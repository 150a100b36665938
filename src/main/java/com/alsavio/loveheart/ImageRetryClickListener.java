package com.alsavio.loveheart;

import android.view.View;

class ImageRetryClickListener implements View.OnClickListener {
	final Wallpapers wallpapers;
	ImageRetryClickListener(Wallpapers w){
		wallpapers = w;
	}
	/**
	 * Loads the full image at the currently selected imageIndex.
	 */
	public void onClick(View v) {
		new ImageLoadTask(wallpapers).execute(wallpapers.imageUrls[wallpapers.imageIndex]);
	}
}
