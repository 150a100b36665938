/*
 * Handles a change of the wallpaper-changer interval. It finds the chosen value among the list's
 * entry values and shows the matching entry label in the summary. It then saves the value under
 * "changeTime", resets "wallpaperChangerLastRun" to 0 and reschedules the changer.
 */
package com.alsavio.loveheart;

import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

class ChangeTimeListener implements Preference.OnPreferenceChangeListener {

    final AboutTimePreference preference;
    ChangeTimeListener(final AboutTimePreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        final CharSequence[] entryValues = ((ListPreference) preference).getEntryValues();
        int n = 0;

        // The loop stops at the first entry value equal to newValue. If none matches, n is left
        // equal to entryValues.length.
        while (true) {
            if (n >= entryValues.length) {
                break;
            }
            if (((String) newValue).equals(entryValues[n])) {
                break;
            }
            ++n;
        }
        final String format = String.format(this.preference.getResources().getString(R.string.preference_wallpaper_changer_time), ((ListPreference) preference).getEntries()[n]);
        preference.setSummary(format);
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.preference).edit();
        edit.putString("changeTime", (String) newValue);
        // The stored last-run time is zeroed before rescheduling, so the scheduler reads no
        // previous run.
        edit.putLong("wallpaperChangerLastRun", 0L);
        edit.commit();
        WallpaperScheduler.scheduleWallpaperChange(this.preference);
        // Returning true lets the ListPreference keep newValue as well.
        return true;
    }
}
