/*
 * Starts loading the full image for a tapped grid cell and slides the flipper to child 3, with the
 * new view entering from the right and the old one fading out.
 */
package com.alsavio.loveheart;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final Wallpapers wallpapers;
	GridItemClickListener(Wallpapers w){
		wallpapers = w;
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		try {
			// A tap is ignored while loading is set or when position is past imageUrls, for
			// example position 10 with 10 URLs. Any exception is logged, not thrown.
			if (!wallpapers.loading && position < wallpapers.imageUrls.length) {
				wallpapers.imageIndex = position;
				new ImageLoadTask(wallpapers).execute(wallpapers.imageUrls[wallpapers.imageIndex]);
				wallpapers.flipper.setInAnimation(wallpapers.fromRightIn);
				wallpapers.flipper.setOutAnimation(wallpapers.fadeOut);
				wallpapers.flipper.setDisplayedChild(3);
			}
		} catch (Exception ex) {
			Wallpapers.logger.logException(ex);
		}
	}
}
