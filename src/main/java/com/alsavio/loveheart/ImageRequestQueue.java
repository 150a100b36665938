package com.alsavio.loveheart;

import java.util.LinkedList;

/**
 * Queue for image requests send by ImageViews
 */
class ImageRequestQueue {
    /**
     * A shared FIFO queue. Lock it for every access; its monitor also wakes the waiting
     * ImageLoadThreads.
     */
    LinkedList<ImageLoadRequest> requests;
    final ImageLoader loader;

    ImageRequestQueue(ImageLoader imageLoader) {
        loader = imageLoader;
        requests = new LinkedList<ImageLoadRequest>();
    }
}
