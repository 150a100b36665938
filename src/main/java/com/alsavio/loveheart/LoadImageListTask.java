/*
 * Fetches a category's image names in the background through loadCategoryImages. On the UI thread
 * it shows their thumbnails or a connection toast, and calls finishImageListLoading either way.
 */
package com.alsavio.loveheart;

import android.os.AsyncTask;
import android.widget.Toast;

class LoadImageListTask extends AsyncTask {
    final Wallpapers wallpapers;

    LoadImageListTask(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    protected String[] fetchImageList(String... params) {
        return wallpapers.loadCategoryImages(params[0]);
    }

    protected void onImageListLoaded(String[] allImageNames) {
        wallpapers.progressDialog.hide();

        // Four or fewer names count as a failed load, so 5 names show thumbnails while 4 show the
        // toast. A null array would throw here.
        if (allImageNames.length > 4) {
            wallpapers.showThumbnails(allImageNames);
        } else {
            Toast.makeText(wallpapers.getBaseContext(), "Please connect to the internet. If still having problems go to help(menu).", Toast.LENGTH_LONG).show();
        }

        wallpapers.finishImageListLoading();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchImageList((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        onImageListLoaded((String[]) result);
    }

    @Override
    protected void onPreExecute() {
        wallpapers.progressDialog.setMessage("Loading image list");
        wallpapers.progressDialog.show();
    }
}
