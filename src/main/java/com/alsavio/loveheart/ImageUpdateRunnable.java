/*
 * Runs on the UI thread to put a loaded bitmap into its ImageView once a loader thread has
 * produced it.
 */
package com.alsavio.loveheart;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image update runnable
 */
class ImageUpdateRunnable implements Runnable {
    final ImageLoader loader;
    public Bitmap bitmap;
    public ImageView imageView;
    public String tag;

    public ImageUpdateRunnable(ImageLoader imageLoader, Bitmap bitmap, ImageView imageView, String tag) {
        loader = imageLoader;
        this.bitmap = bitmap;
        this.imageView = imageView;
        this.tag = tag;
    }

    @Override
    public void run() {
        // A null bitmap resets the view to the stub with no tag check. A real bitmap is shown only
        // if the view still wants this URL and the activity is not paused.
        if (bitmap != null) {
            if (tag.equals(imageView.getTag()) && !Wallpapers.paused) {
                imageView.setImageBitmap(bitmap); // stub is changed by loaded image
            }
        } else {
            imageView.setImageResource(R.drawable.stub);
        }
    }
}
