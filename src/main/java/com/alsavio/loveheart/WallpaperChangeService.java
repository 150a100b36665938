/*
 * Sets the next favorite image as the system wallpaper each time the service is created. onCreate
 * reads the crop type and scroll setting, lists the files JpgFilenameFilter accepts in the
 * favorites folder under the stored base folder or in the app's files directory, advances the
 * stored lastFavorite index with wrap-around, saves it with the run time, and starts a thread for
 * changeTask; with no files it stops itself. applyCroppedWallpaper crops the chosen file to the
 * wallpaper's aspect ratio, fits it into a bitmap of the wallpaper's size and sets it.
 */
package com.alsavio.loveheart;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.alsavio.loveheart.crop.CropImage;

import java.io.File;
import java.io.IOException;

public class WallpaperChangeService extends Service {	
    
	Runnable changeTask = new ChangeWallpaperRunnable(this);
    
    File currentFile;
    String cropType;
    boolean scrollEnabled;

    @Override
    public void onCreate() {
    	final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	cropType = preferences.getString("cropType", "center");
    	scrollEnabled = preferences.getBoolean("wallpaperScroll", true);
    	
		// The next index is one past the last one used, or 0 when none is stored; with 5 files a
		// stored 4 gives 5, which wraps to 0.
		int currentIndex = preferences.getInt("lastFavorite", -1) + 1;
    	String baseDownloadFolder = getSharedPreferences("Love%20heart Wallpapers", 0).getString("baseFolder", null);
    	
    	File baseFolder = null;
    	
    	if (baseDownloadFolder != null)
    		baseFolder = new File(baseDownloadFolder + "/" + getString(R.string.app_name) + "/Favorite " + getString(R.string.app_name) + "/");
    	else
    		baseFolder = getFilesDir();

    	 // list returns null when the folder does not exist, which is handled like an empty
    	 // folder.
    	 String[] files = baseFolder.list(new JpgFilenameFilter(this));

    	if (files != null && files.length != 0) {
      		if (files.length <= currentIndex) 
     			currentIndex = 0;
     		
     		currentFile = new File(baseFolder, files[currentIndex]);
    		
    		SharedPreferences.Editor editor = preferences.edit();
    		// elapsedRealtime counts time since boot, so the stored run time is compared against
    		// that clock, not wall time.
    		editor.putLong("wallpaperChangerLastRun", SystemClock.elapsedRealtime());
    		editor.putInt("lastFavorite", currentIndex);
    		editor.commit();
    		
    		Thread thread = new Thread(null, changeTask, "WallpaperChangeService");
    		thread.start();
		}
		else
			stopSelf();
    		
     }

	@Override
	public void onDestroy() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	final void applyCroppedWallpaper()
	{
		try
		{
			try 
			{	
				int screenWidth = CropImage.getScreenDimension(this, true, scrollEnabled);
				// With scrolling the wallpaper is twice the returned width, e.g. 720 gives 1440;
				// without scrolling it is one width.
				int wallpaperWidth = (scrollEnabled ? screenWidth : 0) + screenWidth;
				int screenHeight = CropImage.getScreenDimension(this, false, scrollEnabled);

				Bitmap initialBitmap = CropImage.loadBitmap(currentFile);
				int bitmapHeight = initialBitmap.getHeight();
				// The crop keeps the wallpaper's aspect ratio at the bitmap's full height: a
				// 1000-high bitmap for a 1440 by 1280 wallpaper gives 1000 × 1.125 = 1125, capped
				// at the bitmap width.
				int cropWidth = (int) (initialBitmap.getHeight() * (wallpaperWidth * 1.0F / screenHeight));
				if (cropWidth > initialBitmap.getWidth())
					cropWidth = initialBitmap.getWidth();

				int cropLeft;
				int cropRight;
				if (cropType.equals("left")) {
					cropLeft = 0;
					cropRight = cropWidth;
				} else if (cropType.equals("right")) {
					cropRight = initialBitmap.getWidth();
					cropLeft = initialBitmap.getWidth() - cropWidth;
				} else if (cropType.equals("center")) {
					// Centre example: width 1600 and crop 1125 give left (1600 − 1125) / 2 = 237
					// and right 1600 − 237 = 1363.
					cropLeft = (initialBitmap.getWidth() - cropWidth) / 2;
					cropRight = initialBitmap.getWidth() - cropLeft;
				} else if (cropType.equals("nocrop")) {
					cropRight = initialBitmap.getWidth();
					cropLeft = 0;
				} else {
					cropLeft = 0;
					cropRight = 0;
				}
				Rect cropRectangle = new Rect(cropLeft, 0, cropRight, bitmapHeight);

				Bitmap finalBitmap = Bitmap.createBitmap(wallpaperWidth, screenHeight, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(finalBitmap);
				Rect targetRectangle = new Rect(0, 0, wallpaperWidth, screenHeight);

				// Fit the cropped area into the target while keeping its aspect ratio
				int sourceHeight = cropRectangle.height();
				int sourceWidth = cropRectangle.width();
				int targetHeight = targetRectangle.height();
				int targetWidth = targetRectangle.width();
				float sourceRatio = cropRectangle.width() * 1.0F / cropRectangle.height();
				float targetRatio = targetRectangle.width() * 1.0F / targetRectangle.height();
				// A wider source keeps the target width and gets a smaller height: "nocrop" on
				// 1600 by 1000 into 1440 by 1280 gives height 1000 × 1440 / 1600 = 900.
				if (sourceRatio > targetRatio)
					targetHeight = sourceHeight * targetWidth / sourceWidth;
				else if (sourceRatio < targetRatio)
					targetWidth = sourceWidth * targetHeight / sourceHeight;
				// inset shrinks each side by the given amount, centring the fitted area; with
				// height 900 of 1280, 190 pixels are taken off top and bottom, and those bands
				// keep the new bitmap's initial pixels.
				targetRectangle.inset(Math.max(0, (wallpaperWidth - targetWidth) / 2), Math.max(0, (screenHeight - targetHeight) / 2));

				// Because the aspect ratio is kept, the width ratio is also the height ratio,
				// apart from integer rounding.
				float scale = targetWidth * 1.0F / sourceWidth;
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				
				Bitmap map = Bitmap.createBitmap(initialBitmap, cropRectangle.left, cropRectangle.top, cropRectangle.width(), cropRectangle.height(), matrix, true);

				canvas.drawBitmap(map, new Rect(0, 0, map.getWidth(), map.getHeight()), targetRectangle, null);
				map.recycle();
				
				initialBitmap.recycle();
				setWallpaper(finalBitmap);
				this.peekWallpaper().invalidateSelf();
			
			} 
			catch (OutOfMemoryError e) 
			{
				// Not enough memory: the wallpaper stays unchanged
			}
		} 
		catch (IOException e) 
		{
			// An IOException is only printed, and the wallpaper stays unchanged.
			e.printStackTrace();
		}
		
	}
}
