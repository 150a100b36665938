/*
 * When the dialog is cancelled, asks the favorites download task to stop without interrupting its
 * running thread, then dismisses the dialog.
 */
package com.alsavio.loveheart;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final DownloadFavoritesTask task;

    DownloadCancelListener(DownloadFavoritesTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(false);
        dialog.dismiss();
    }
}
