/*
 * Adds or removes the current image as a favorite off the UI thread, depending on whether the
 * tapped checkbox is checked. The background step changes the shared Wallpapers.favorites list,
 * the favorites store and the saved copy in the favorites folder, and records an outcome code. The
 * UI step then hides the activity's shared progress dialog and refreshes the favorites view
 * according to that code.
 */
package com.alsavio.loveheart;

import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import java.io.File;

class FavoriteUpdateTask
	extends AsyncTask
{

	final Wallpapers wallpapers;
	/**
	 * 1 is failure, 2 added, 3 removed, 4 removed the last favorite while favorites are shown.
	 */
	int result;

	FavoriteUpdateTask(Wallpapers wallpapers)
	{
		this.wallpapers = wallpapers;
	}
	
	/**
	 * The first view given to execute must be the CheckBox; the image acted on is imageUrls at
	 * wallpapers.imageIndex.
	 */
	protected Void updateFavorite(View... views)
	{
		View view = views[0];

		try
		{
			if(((CheckBox)view).isChecked())
			{
				Wallpapers.favorites.add(wallpapers.imageUrls[wallpapers.imageIndex]);
				wallpapers.favoritesStore.insertName(wallpapers.imageUrls[wallpapers.imageIndex]);
				wallpapers.saveImage(Wallpapers.favoritesFolder, wallpapers.imageUrls[wallpapers.imageIndex]);
				result = 2;
			}
			else
			{
				Wallpapers.favorites.remove(wallpapers.imageUrls[wallpapers.imageIndex]);
				wallpapers.favoritesStore.deleteName(wallpapers.imageUrls[wallpapers.imageIndex]);
				// The removed file is found by the same name rule the downloads use: fileNameFor
				// plus ".jpg".
				File file = new File(Wallpapers.favoritesFolder, Wallpapers.fileNameFor(wallpapers.imageUrls[wallpapers.imageIndex]) + ".jpg");
				if(file.exists())
					file.delete();
				result = 3;
				// In favorites mode imageUrls is the favorites list; with none left 3 turns into 4,
				// which triggers onFavoritesEmpty.
				if(wallpapers.favoritesMode && Wallpapers.favorites.isEmpty())
					result++;
			}
		}
		catch(Exception exception)
		{
			// Any exception, including a failed cast of the view to CheckBox, ends as code 1.
			result = 1;
		}
		return null;
	}

	protected void onFavoriteUpdated(Void unused)
	{
		super.onPostExecute(unused);
		wallpapers.progressDialog.hide();
		switch(result)
		{
		case 1:
			Toast.makeText(wallpapers, "Unable to update favorites", Toast.LENGTH_LONG).show();
		case 2:
            wallpapers.refreshFavorites(false);
			break;

		case 3:
			wallpapers.refreshFavorites(wallpapers.favoritesMode);
			break;

		case 4:
			wallpapers.refreshFavorites(wallpapers.favoritesMode);
			// Case 4 refreshes the view first and only then tells the activity that no favorites
			// remain.
			wallpapers.onFavoritesEmpty();
			break;
		}
		
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return updateFavorite((View[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		onFavoriteUpdated((Void) result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		wallpapers.progressDialog.setMessage("Updating Favorites...");
		wallpapers.progressDialog.show();
	}
}
