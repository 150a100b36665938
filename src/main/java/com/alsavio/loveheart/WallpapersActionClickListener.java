package com.alsavio.loveheart;

import android.view.View;

class WallpapersActionClickListener implements View.OnClickListener {
    final Wallpapers wallpapers;

    WallpapersActionClickListener(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public void onClick(View view) {
        // Forwards the click to showCategories; the clicked view is ignored.
        wallpapers.showCategories();
    }
}
