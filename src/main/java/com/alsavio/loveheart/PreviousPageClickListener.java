package com.alsavio.loveheart;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {
    final Wallpapers wallpapers;

    PreviousPageClickListener(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public void onClick(View view) {
        // Moves back one image through changeImage(-1); the clicked view is ignored.
        wallpapers.changeImage(-1);
    }
}
