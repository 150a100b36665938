/*
 * Click handler for saving. The URL is looked up by imageIndex at click time, so it follows
 * whichever image is current, and the clicked view is ignored.
 */
package com.alsavio.loveheart;

import android.view.View;

class SaveImageClickListener implements View.OnClickListener {
    final Wallpapers wallpapers;

    SaveImageClickListener(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public void onClick(View view) {
        // Saves the image at imageIndex to myWallpapersFolder.
        wallpapers.saveImage(Wallpapers.myWallpapersFolder, wallpapers.imageUrls[wallpapers.imageIndex]);
    }
}
