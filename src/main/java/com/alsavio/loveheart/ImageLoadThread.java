package com.alsavio.loveheart;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Thread loading images for queued requests
 */
class ImageLoadThread extends Thread {
    final ImageLoader loader;

    ImageLoadThread(ImageLoader imageLoader) {
        loader = imageLoader;
    }

    @Override
    public void run() {
        try {
            while (true) {
                // wait until any request will appear for thread to process
                ImageLoadRequest request = null;

                // Waits on the requests monitor until DispatcherThread's notify. Empty wakeups
                // loop back and wait again.
                while (request == null) {
                    synchronized (loader.requestQueue.requests) {
                        if (loader.requestQueue.requests.size() == 0) {
                            loader.requestQueue.requests.wait();
                        } else {
                            // poll takes the head, so requests are served in FIFO order.
                            request = loader.requestQueue.requests.poll();
                        }
                    }
                }

                Bitmap bitmap = null;

                // check if imageView wants the same image as url represents
                if (request.url.equals(request.imageView.getTag())) {
                    // load the bitmap through the loader first
                    bitmap = loader.getBitmap(request.url);

                    // fall back to the cache map if nothing was loaded
                    if (bitmap == null) {
                        bitmap = loader.cache.get(request.url);
                    }
                }

                // The tag is checked again because the view may have been rebound to another URL
                // while the bitmap was loading.
                if (request.url.equals(request.imageView.getTag())) {
                    // The view's context must be an Activity, or this cast throws.
                    Activity act = (Activity) request.imageView.getContext();

                    // show the image on the UI thread
                    act.runOnUiThread(new ImageUpdateRunnable(loader, bitmap, request.imageView, request.url));
                }

                // Checked only between requests. An interrupt while waiting exits through
                // InterruptedException.
                if (Thread.interrupted()) { // stop current thread
                    break;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
