package com.alsavio.loveheart;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * Evicts cached bitmaps once the cache holds three screens of items.
 */
class CacheTrimThread extends Thread{
	final ImageLoader loader;
	CacheTrimThread(ImageLoader imageLoader){
		loader = imageLoader;
	}
	public void run() {
		try {
			do {
				Bitmap usedItem = null;
				while (usedItem == null) {
					synchronized (loader.recent) {
						// For example, with 6 visible items it waits until 18 entries exist, and it also
						// waits while nothing is left to evict. Code that adds to the cache must notify
						// on recent to wake it.
						if ( loader.cache.size() < Wallpapers.visibleItemCount * 3 || loader.recent.isEmpty()) {
							loader.recent.wait();
						} else {
							usedItem = loader.recent.poll();      
						}
					}
				}
				synchronized (loader.cache) {
					// Removes the first entry holding the same bitmap instance; equality is by
					// identity.
					for (Map.Entry<String, Bitmap> entry : loader.cache.entrySet()) {
						if (entry.getValue() == usedItem) {
							loader.cache.remove(entry.getKey());
							break;
						}
					}
				}
			} while (!Thread.interrupted());
		} catch (InterruptedException e) {
			// An interrupt during wait ends the thread.
			e.printStackTrace();
		}
	}
}
