/*
 * Loads the full-size image at owner.imageIndex in the background and shows it in owner.bigImage.
 * onPreExecute marks the owner as loading, clears the image loader and shows the progress dialog
 * only when the image isn't in the cache folder. onPostExecute hides the dialog and syncs the
 * favorite checkbox. It then shows the image or the retry button according to owner.imageLoaded,
 * swaps in the new bitmap and counts it toward rating prompts.
 */
package com.alsavio.loveheart;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import java.io.File;

class ImageLoadTask extends AsyncTask {
    final Wallpapers owner;

    ImageLoadTask(Wallpapers owner) {
        this.owner = owner;
    }

    protected Bitmap loadBitmap(final String... src) {
        return owner.loadBitmap(src[0]);
    }

    protected void showBitmap(final Bitmap bitmap) {
        try {
            owner.progressDialog.hide();
            final CheckBox checkBox = (CheckBox) owner.findViewById(R.id.image_is_favorite);
            // An index outside imageUrls leaves the favorite box unchecked.
            if (owner.imageIndex < owner.imageUrls.length && owner.imageIndex >= 0) {
                checkBox.setChecked(Wallpapers.favorites.contains(owner.imageUrls[owner.imageIndex]));
            } else {
                checkBox.setChecked(false);
            }
            // Visibility follows owner.imageLoaded, not whether bitmap is null.
            if (owner.imageLoaded) {
                owner.bigImage.setVisibility(View.VISIBLE);
                owner.bigImageRetryButton.setVisibility(View.GONE);
            } else {
                owner.bigImage.setVisibility(View.GONE);
                owner.bigImageRetryButton.setVisibility(View.VISIBLE);
                Toast.makeText(owner.getBaseContext(), "Could not load image. No internet or other issue.", Toast.LENGTH_LONG).show();
            }
            if (bitmap != null) {
                owner.bigImage.setImageBitmap(bitmap);
                // The old bitmap is recycled only after the view holds the new one, so the view
                // never draws a recycled bitmap.
                if (owner.currentBitmap != null) {
                    owner.currentBitmap.recycle();
                }
                owner.currentBitmap = bitmap;
                owner.imageCounter++;
                // The rating dialog opens after the 25th shown image and again at every multiple
                // of 50: 25, 50, 100, 150 and so on.
                if (owner.imageCounter == 25) {
                    owner.showRatingDialog();
                }
                if (owner.imageCounter % 50 == 0 && owner.imageCounter != 0) {
                    owner.showRatingDialog();
                }
            }
            owner.updateControls();
            owner.loading = false;
        } catch (Exception ex) {
            // Any exception is logged, and the steps after the one that threw don't run.
            Wallpapers.logger.logException(ex);
        }
    }

    @Override
    protected Object doInBackground(final Object... params) {
        return this.loadBitmap((String) params[0]);
    }

    @Override
    protected void onPostExecute(final Object result) {
        this.showBitmap((Bitmap) result);
    }

    @Override
    protected void onPreExecute() {
        // cancel(true) here means onCancelled rather than onPostExecute follows, so showBitmap
        // doesn't run for this task. The rest of this method still executes.
        if (owner.loading) {
            cancel(true);
        } else {
            owner.loading = true;
        }
        owner.imageLoader.clear();
        System.gc();
        final String fileName = Wallpapers.fileNameFor(owner.imageUrls[owner.imageIndex]);
        final File file = new File(Wallpapers.cacheFolder, fileName);
        // The cache lookup uses the same fileNameFor mapping as CategoryLoadTask, and the dialog
        // appears only for images not cached yet.
        if (!file.exists()) {
            owner.progressDialog.setMessage("Loading Image");
            owner.progressDialog.show();
        }
    }
}
