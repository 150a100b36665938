/*
 * Fetches preloadCount thumbnails through imageLoader.getBitmap in the background, starting at a
 * given index and discarding the results. There is no UI callback.
 */
package com.alsavio.loveheart;

import android.os.AsyncTask;

class PreloadImagesTask extends AsyncTask {
    final Wallpapers wallpapers;

    PreloadImagesTask(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    protected Void preloadImages(Integer... params) {
        int startFrom = params[0];

        if (wallpapers.imageLoader != null && wallpapers.thumbUrls != null) {
            for (int i = startFrom; i < Wallpapers.preloadCount + startFrom; i++) {
                // Index 0 and indexes past the end are skipped, so a start of 0 with preloadCount
                // 5 fetches indexes 1 to 4. Cancellation is checked before each fetch.
                if (i > 0 && i < wallpapers.thumbUrls.length && !isCancelled()) {
                    wallpapers.imageLoader.getBitmap(wallpapers.thumbUrls[i]);
                } else {
                    if (isCancelled())
                        return null;
                }
            }

            return null;
        }

        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return preloadImages((Integer[]) params);
    }
}
