/*
 * Downloads each favorite URL that has no file yet in the favorites folder, as a background task
 * with a horizontal progress dialog counted in favorites. onPreExecute sizes and shows the dialog,
 * and doInBackground walks Wallpapers.favorites and publishes the index of each one it handles.
 * Both onPostExecute and onCancelled end in onDownloadFinished, which closes the dialog, reports
 * the folder when anything was fetched, refreshes the count summary and, when asked, reschedules
 * wallpaper changes. Cancelling the dialog goes through DownloadCancelListener.
 */
package com.alsavio.loveheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.Preference;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class DownloadFavoritesTask extends AsyncTask
{
	/**
	 * When true, the finish step calls scheduleWallpaperChange after the summary is refreshed.
	 */
	boolean refreshPreferences;	
	final AboutTimePreference preference;
	ProgressDialog progressDialog;
	/**
	 * Set as soon as any stream opens; it alone decides whether the folder toast and the media
	 * broadcast appear.
	 */
	boolean downloaded;

	public DownloadFavoritesTask(AboutTimePreference preference, boolean refreshPreferences)
	{
		downloaded = false;
		this.preference = preference;
		progressDialog = new ProgressDialog(preference);
		this.refreshPreferences = refreshPreferences;
	}

	protected Void downloadFavorites(Void... params)
	{
		for(int i = 0; i < Wallpapers.favorites.size(); i++)
		{
			String favorite = (String)Wallpapers.favorites.get(i);
			// Files are stored as fileNameFor plus ".jpg". Existing ones are skipped, so a
			// rerun fetches only what is missing.
			File file = new File(Wallpapers.favoritesFolder, Wallpapers.fileNameFor(favorite) + ".jpg");
			if(!file.exists())
			{
				try
				{
					InputStream inputStream = (new URL(favorite)).openStream();
					if(inputStream != null)
					{
						downloaded = true;
						WallpaperScheduler.copyToFile(inputStream, file);
					}
				}
				catch(IOException e)
				{
					// A failed download is logged (copyToFile leaves no partial file, so a rerun
					// fetches it again), and the loop goes on with the next favorite.
					e.printStackTrace();
				}
				// Cancellation is checked only after a download attempt, so a cancel while
				// existing files are being skipped takes effect at the next missing one.
				if(isCancelled())
					return null;
			}
			// Progress is the zero-based index: with 3 favorites the values 0, 1 and 2 are
			// published against a maximum of 3.
			publishProgress(new Integer[] {i});
		}
		return null;
	}

	protected void onDownloadFinished(Void result)
	{
		if(progressDialog != null && progressDialog.getWindow() != null)
		{
			progressDialog.hide();
			progressDialog.dismiss();
		}
		if(downloaded)
		{
			Toast.makeText(preference, Wallpapers.favoritesFolder.getAbsolutePath(), Toast.LENGTH_SHORT).show();
			// The media-mounted broadcast for the external storage root asks the media scanner to
			// pick up the new images.
			preference.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
		Preference downloadPreference = preference.findPreference("downloadFavs");
		preference.updateWallpaperCountSummary(downloadPreference);
		if(refreshPreferences)
			WallpaperScheduler.scheduleWallpaperChange(preference);
	}

	protected void updateProgress(Integer... values)
	{
		// A null value is shown as 0.
		progressDialog.setProgress(values[0] != null ? values[0] : 0);
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return downloadFavorites((Void[]) params);
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		// Cancellation takes the same finish step, so the dialog is closed and the summary
		// refreshed even when the download stops part way.
		onDownloadFinished((Void)null);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		onDownloadFinished((Void) result);
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog.setMessage("Downloading favorites. This may take some time");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(Wallpapers.favorites.size());
		progressDialog.setProgress(0);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DownloadCancelListener(this));
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		updateProgress((Integer[]) values);
	}
}
