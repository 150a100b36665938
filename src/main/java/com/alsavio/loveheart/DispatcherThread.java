/*
 * Background loop that moves image requests from the loader's pending stack into the shared
 * request queue and starts worker threads for them. It polls pending every 300 ms, queues each
 * request unless an equal one is already there, and wakes one waiting worker with notify. It then
 * puts a new ImageLoadThread into the first empty or dead entry of loader.slots.
 */
package com.alsavio.loveheart;

/**
 * Thread dispatching image requests
 */
class DispatcherThread extends Thread {
    final ImageLoader loader;

    DispatcherThread(ImageLoader imageLoader) {
        loader = imageLoader;
    }

    @Override
    public void run() {
        try {
            while (true) {
                // thread waits until there are any requests to handle
                ImageLoadRequest request = null;
                while (request == null) {
                    // pending is locked only around the pop, so the 300 ms sleep happens without
                    // holding it.
                    synchronized (loader.pending) {
                        if (loader.pending.size() != 0)
                            request = loader.pending.pop();
                    }

                    if (request == null)
                        Thread.sleep(300);
                }

                // notify must be called while holding the queue's monitor, which this block does.
                synchronized (loader.requestQueue.requests) {
                    // add ImageLoadRequest to the processing queue
                    if (!loader.requestQueue.requests.contains(request)) {
                        loader.requestQueue.requests.add(request);
                        loader.requestQueue.requests.notify();
                    }
                }

                try {
                    // if there are free slots (threads) process request
                    // otherwise just keep the request
                    boolean foundSlot = false;
                    // At most one thread is started per request, in the first null or finished
                    // slot. If every slot is alive, the request stays queued for a running worker.
                    for (int i = 0; i < loader.slots.length && !foundSlot; i++) {
                        if (loader.slots[i] == null) {
                            foundSlot = true;
                        } else if (!loader.slots[i].isAlive()) {
                            foundSlot = true;
                        }

                        if (foundSlot) {
                            loader.slots[i] = new ImageLoadThread(loader);
                            loader.slots[i].setPriority(3);
                            loader.slots[i].start();
                        }
                    }
                } catch (Exception e) {
                    Wallpapers.logger.logException(e);
                }

                // Thread.interrupted clears the flag. An interrupt during sleep ends the loop
                // through InterruptedException instead.
                if (Thread.interrupted())
                    break;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
