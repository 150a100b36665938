/*
 * Starts a SetWallpaperTask with the current bitmap only when imageLoaded is set. Otherwise it
 * shows a long toast asking for a reload. The bitmap is read at click time.
 */
package com.alsavio.loveheart;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

class SetWallpaperClickListener implements View.OnClickListener {
    final Wallpapers wallpapers;

    SetWallpaperClickListener(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public void onClick(View view) {
        if (wallpapers.imageLoaded)
            new SetWallpaperTask(wallpapers).execute(new Bitmap[]{wallpapers.currentBitmap});
        else
            Toast.makeText(wallpapers.getBaseContext(), "No image, please reload", Toast.LENGTH_LONG).show();
    }
}
