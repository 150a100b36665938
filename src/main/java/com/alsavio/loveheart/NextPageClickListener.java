package com.alsavio.loveheart;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final Wallpapers wallpapers;

    NextPageClickListener(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public void onClick(View view) {
        // Moves forward one image through changeImage(1); the clicked view is ignored.
        wallpapers.changeImage(1);
    }
}
