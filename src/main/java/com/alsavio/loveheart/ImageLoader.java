/*
 * Loads bitmaps for URLs through a memory cache, a disk cache and a placeholder. showImage sets a
 * cached bitmap at once; otherwise it shows the stub resource, pushes a request onto the pending
 * stack, and starts a dispatcher thread and a low-priority cache-trim thread when either is
 * missing or finished. getBitmap is the load path: memory cache, then the file in the cache
 * folder, then a download into that file. Both cache and recent are guarded by synchronizing on
 * themselves, and recent keeps bitmaps in order of use, most recent last.
 */
package com.alsavio.loveheart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;

public class ImageLoader
{
	/**
	 * Requests are pushed from showImage; as a stack, the newest request is on top.
	 */
	Stack<ImageLoadRequest> pending; 
	HashMap<String, Bitmap> cache;
	LinkedList<Bitmap> recent; 
	Bitmap placeholder;
	final int stubResId;
	DispatcherThread dispatcherThread; 
	CacheTrimThread trimThread;
	ImageLoadThread[] slots;
	ImageRequestQueue requestQueue;

	public ImageLoader(Context context)
	{
		stubResId  = R.drawable.stub;
		slots = new ImageLoadThread[5];
		requestQueue = new ImageRequestQueue(this);
		pending = new Stack<ImageLoadRequest>();
		cache = new HashMap<String, Bitmap>();
		recent = new LinkedList<Bitmap>();
		
		final Resources res = context.getResources();
		placeholder = BitmapFactory.decodeResource(res, R.drawable.stubz);
	}

	private Bitmap decodeFile(File file) 
	{
		Bitmap bitmap = null;
		BitmapFactory.Options options;
		try 
		{		
			if (file.exists())
			{
				options = new BitmapFactory.Options();
				// A sample size of 1 decodes the file at full resolution.
				options.inSampleSize = 1;
				bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return bitmap;
	}
	
	private Bitmap loadBitmap(String url)
	{
		Bitmap bitmap = null;
		
		String fileName = Wallpapers.fileNameFor(url);
		// Cache files use fileNameFor with no extension, unlike the ".jpg" files in the favorites
		// folder.
		File f = new File(Wallpapers.cacheFolder, fileName);
		
		bitmap = decodeFile(f);
		if (bitmap == null)
		{

			try 
			{
				// The download is written straight to the cache file and decoded from there, so a
				// later load finds it on disk; any failure returns the placeholder instead.
				InputStream inputStream = new URL(url).openStream();
				WallpaperScheduler.copyToFile(inputStream, f);
				bitmap = decodeFile(f);
			} 			
			catch (Exception ex){
			   ex.printStackTrace();
			   bitmap = placeholder;
			}
		}

		return bitmap;
	}

	public Bitmap getBitmap(String url)
	{
		Bitmap bitmap = null;
		
		synchronized(cache) {
			bitmap = cache.get(url);
		}
			
		if (bitmap == null) {	

			bitmap = loadBitmap(url);

			synchronized(cache) {
				// Whatever loadBitmap returned is stored: a placeholder stays cached until
				// clear(), while a null value is looked up as missing and loaded again on the next
				// call.
				cache.put(url, bitmap);
			}	
		}
		else {
			
			// remove the bitmap - will append it to know the most recent.
			synchronized(recent) {
				recent.remove(bitmap);
			}
		}
	
		// place the bitmap at the end of the list as the most recent.
		synchronized(recent) {
			recent.add(bitmap);
			// notify wakes one thread waiting on the recent list's monitor.
			recent.notify();
		}

		return bitmap;
	}
	
	public void clear()
	{
		// Bitmaps are recycled only while Wallpapers.paused is set, and the placeholder is never
		// recycled so showImage can keep using it; both collections are emptied either way.
		if(Wallpapers.paused) 
		{			
			synchronized(cache) {
				for (Map.Entry<String, Bitmap> element : cache.entrySet()) {
				
					if (element.getValue() != null && !element.getValue().equals(placeholder))
						element.getValue().recycle();
				}
			}
			
			synchronized(recent) {
				for (Bitmap element : recent) {
					if (element != null && !element.equals(placeholder))
						element.recycle();
				}			
			}
		}
		
		if (cache != null)
		{
			synchronized(cache) {
				cache.clear();
			}
		}
		
		if (recent != null)
		{
			synchronized(recent) {
				recent.clear();
			}
		}

	}
	
	public void showImage(String url, SquareImageView imageView)
	{
		// While paused the placeholder is shown and no request is queued.
		if(Wallpapers.paused)
		{
			imageView.setImageBitmap(placeholder);
		}
		else  {		
			
			Bitmap bitmap;
			synchronized(cache) {
				bitmap = cache.get(url);
			}
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			else {
	
				imageView.setImageResource(stubResId);
				pending.push(new ImageLoadRequest(this, url, imageView));
				
				// A thread is replaced only when missing or finished, so repeated calls reuse the
				// running one.
				boolean dispatchThreadIsDown = dispatcherThread == null || !dispatcherThread.isAlive();

				// Start the dispatcher
				if (dispatchThreadIsDown) {
					
					dispatcherThread = new DispatcherThread(this);
					dispatcherThread.setPriority(Thread.NORM_PRIORITY - 1);
					dispatcherThread.start();
				}
				
				boolean trimThreadIsDown = trimThread == null || !trimThread.isAlive();

				// Start the cache trimmer
				if (trimThreadIsDown) {

					trimThread = new CacheTrimThread(this);
					trimThread.setPriority(Thread.MIN_PRIORITY);
					trimThread.start();
				}
			}
		}		
	}
}
