package com.alsavio.loveheart;

import android.view.View;

class SetWallpaperClickListener implements View.OnClickListener {
    final Wallpapers wallpapers;

    SetWallpaperClickListener(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public void onClick(View view) {
        // Passes saveDirectory and the image URL at currentIndex to Wallpapers.access$2000.
        wallpapers.saveImage(Wallpapers.myWallpapersFolder, wallpapers.imageUrls[wallpapers.imageIndex]);
    }
}
