/*
 * Click handler for a retry view that starts a ConnectionCheckTask for the Wallpapers activity,
 * with the shared Wallpapers.mirrors as input.
 */
package com.alsavio.loveheart;

import android.view.View;

class ConnectionRetryClickListener implements View.OnClickListener {
    final Wallpapers wallpapers;

    ConnectionRetryClickListener(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public void onClick(View view) {
        // Every click starts a new ConnectionCheckTask with Wallpapers.mirrors.
        new ConnectionCheckTask(wallpapers).execute(Wallpapers.mirrors);
    }
}
