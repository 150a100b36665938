/*
 * Each click starts a new SendPictureTask with a single null Void parameter; the clicked view is
 * not used.
 */
package com.alsavio.loveheart;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final Wallpapers wallpapers;

    ShareClickListener(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public void onClick(View view) {
        new SendPictureTask(wallpapers).execute(new Void[]{null});
    }
}
