/*
 * Preference click handler that starts a DownloadFavoritesTask for the stored AboutTimePreference.
 * The clicked preference argument is ignored, and the click is reported as handled.
 */
package com.alsavio.loveheart;

import android.preference.Preference;

class DownloadFavoritesClickListener implements Preference.OnPreferenceClickListener
{

	final AboutTimePreference preference;

	DownloadFavoritesClickListener(AboutTimePreference preference)
	{
		this.preference = preference;
	}

	/**
	 * Flag false: the wallpaper changer is not rescheduled afterwards.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		AboutTimePreference WallpaperPreference = this.preference;
		(new DownloadFavoritesTask(WallpaperPreference, false)).execute(new Void[0]);
		return true;
	}
}
