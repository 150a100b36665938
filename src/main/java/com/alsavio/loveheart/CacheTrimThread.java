package com.alsavio.loveheart;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * Evicts cached bitmaps once the cache holds three screens of items.
 */
class CacheTrimThread extends Thread{
	final ImageLoader cache;
	CacheTrimThread(ImageLoader c){
		cache = c;
	}
	public void run() {
		try {
			do {
				Bitmap usedItem = null;
				while (usedItem == null) {
					synchronized (cache.recent) {
						// For example, with 6 visible items it waits until 18 entries exist, and it also
						// waits while nothing is left to evict. Code that adds to the cache must notify
						// on recent to wake it.
						if ( cache.cache.size() < Wallpapers.visibleItemCount * 3 || cache.recent.isEmpty()) {
							cache.recent.wait();
						} else {
							usedItem = (Bitmap) cache.recent.poll();      
						}
					}
				}
				synchronized (cache.cache) {
					// Removes the first entry holding the same bitmap instance; equality is by
					// identity.
					for (Object item : cache.cache.entrySet()) {
						Map.Entry entry = (Map.Entry) item;
						if (entry.getValue() == usedItem) {
							cache.cache.remove(entry.getKey());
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
