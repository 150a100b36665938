/*
 * Hands a bitmap to Wallpapers.cropImage in the background and reports when that returns false.
 * onPreExecute cancels the task while the activity is still loading an image; otherwise it asks
 * for garbage collection and shows the shared progress dialog. The result step hides the dialog
 * and shows a low-memory toast when cropping did not start.
 */
package com.alsavio.loveheart;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

class SetWallpaperTask extends AsyncTask
{	
	
	final Wallpapers wallpapers;
	
	SetWallpaperTask(Wallpapers wallpapers)
	{
		this.wallpapers = wallpapers;
	}
	
	protected Boolean startCrop(Bitmap... bitmaps)
	{		
		return wallpapers.cropImage(bitmaps[0]);
	}

	protected void showCropResult(Boolean started)
	{
		if (wallpapers.progressDialog != null)
			wallpapers.progressDialog.hide();
		
		try 
		{
			if(!started) 
			Toast.makeText(wallpapers, "There is not enough internal memory.", Toast.LENGTH_LONG).show();
		} 
		catch (Exception e) 
		{
			// A failure while showing the toast is only logged.
			Wallpapers.logger.logException(e);
		}
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return startCrop((Bitmap[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		showCropResult((Boolean) result);
	}

	@Override
	protected void onPreExecute()
	{
		if (wallpapers.loading)
		{
			// After cancel, onPostExecute is not called, so neither the dialog nor the crop toast
			// appears for this run.
			cancel(true);
			Toast.makeText(wallpapers, "Image loading in progress", Toast.LENGTH_LONG).show();
		}
		else if (wallpapers.progressDialog != null)
		{
			System.gc();
			wallpapers.progressDialog.setMessage("Setting wallpaper");
			wallpapers.progressDialog.show();
		}
	}
}
