/*
 * Reacts to the wallpaper-changer switch; the returned true lets the preference accept the new
 * value either way.
 */
package com.alsavio.loveheart;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

class ChangerToggleListener implements Preference.OnPreferenceChangeListener {
    final AboutTimePreference preference;

    ChangerToggleListener(final AboutTimePreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // Switching on only starts DownloadFavoritesTask with true. Switching off stores false,
        // clears the last-run time and reschedules the changer.
        if ((Boolean) newValue) {
            new DownloadFavoritesTask(this.preference, true).execute(new Void[0]);
        } else {
            final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.preference).edit();
            edit.putBoolean("wallpaperChanger", (Boolean)newValue);
            edit.putLong("wallpaperChangerLastRun", 0L);
            edit.commit();
            WallpaperScheduler.scheduleWallpaperChange(this.preference);
        }
        return true;
    }
}
