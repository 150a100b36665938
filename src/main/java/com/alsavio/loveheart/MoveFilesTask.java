/*
 * Moves the app's folders to a new base folder off the UI thread, then records that base. The
 * files given to execute are read as source and destination pairs followed by one folder to
 * delete: each existing source is copied with FileUtils.copyDirectory, progress 1 switches the
 * dialog to a deleting message, and the last folder is removed. On success the finish step stores
 * baseFolder in shared preferences, reinitialises the Wallpapers folders and updates the folder
 * summary; on an IO error it only shows a toast.
 */
package com.alsavio.loveheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

class MoveFilesTask extends AsyncTask
{

	String newBaseFolder;
	final ProgressDialog progressDialog;
	final AboutTimePreference preference;

	public MoveFilesTask(AboutTimePreference preference, String newBaseFolder)
	{
		this.preference = preference;
		this.newBaseFolder = newBaseFolder;
		// The dialog is already shown here, at construction, before onPreExecute shows it again.
		progressDialog = ProgressDialog.show(preference, "Moving files", "Moving files");
	}

	protected Boolean moveFiles(File... files)
	{
		try
		{
	        // With five files i takes 0 and 2, copying file 0 to file 1 and file 2 to file 3, and
	        // file 4 is the one deleted.
	        for (int i = 0; i < files.length - 1; i += 2) {
	        	
	        	if (files[i].exists())
	        		FileUtils.copyDirectory(files[i], files[i + 1]);
			}
	        
	        publishProgress(new Integer[] { 1 });
	        
	        // Deletion runs only after every copy succeeded, since a copy IOException jumps to the
	        // catch and returns false.
	        if (files[files.length - 1] != null && files[files.length - 1].exists() )
	        	FileUtils.deleteDirectory(files[files.length - 1]);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	protected void onMoveFinished(Boolean moved)
	{
		super.onPostExecute(moved);
		if(progressDialog != null && progressDialog.getWindow() != null)
		{
			progressDialog.hide();
			progressDialog.cancel();
			progressDialog.dismiss();
		}
		// The media-mounted broadcast is sent whether or not the move succeeded.
		preference.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		if(!moved)
			Toast.makeText(preference, "IO Error. Operation failed", Toast.LENGTH_SHORT).show();
		else
			saveBaseFolder(newBaseFolder);
	}

	void saveBaseFolder(String folder)
	{
		// This preference file and key are the ones WallpaperChangeService reads baseFolder from.
		SharedPreferences sharedPreferences = preference.getSharedPreferences("Love%20heart Wallpapers", 0);
		
		SharedPreferences.Editor editor = sharedPreferences != null ? sharedPreferences.edit() : null;
		if (editor != null) {
			editor.putString("baseFolder", folder);
			editor.commit();
		}

		Wallpapers.baseFolder = folder;
		Wallpapers.initMyWallpapersFolder(preference);
		Wallpapers.initFavoritesFolder(preference);
		Wallpapers.initCacheFolder(preference);
		String str = preference.getResources().getString(R.string.preference_wallpaper_folder);
		preference.folderPreference.setSummary(String.format(str, Wallpapers.appName, folder));
	}

	protected void updateMoveProgress(Integer... values)
	{
		super.onProgressUpdate(values);
		// Only the value 1, published after the copies, changes the message.
		if (values[0] == 1)
			progressDialog.setMessage("Deleting old files");
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return moveFiles((File[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		onMoveFinished((Boolean) result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog.setMessage("Moving files");
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		updateMoveProgress((Integer[]) values);
	}
}
