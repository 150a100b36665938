/*
 * Each click starts a new FavoriteUpdateTask, passing the clicked view as its only parameter.
 */
package com.alsavio.loveheart;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {
    final Wallpapers wallpapers;

    FavoriteClickListener(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public void onClick(View view) {
        new FavoriteUpdateTask(wallpapers).execute(new View[]{view});
    }
}
