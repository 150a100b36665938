/*
 * On click, shows a cancelable alert with the wallpaper-changer notice, using the settings
 * activity as the dialog context, and returns true to mark the click handled.
 */
package com.alsavio.loveheart;

import android.app.AlertDialog;
import android.preference.Preference;

class ChangerNoticeListener implements Preference.OnPreferenceClickListener {
    final AboutTimePreference preference;

    ChangerNoticeListener(final AboutTimePreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        new AlertDialog.Builder(this.preference).setMessage(R.string.preference_wallpaper_changer_notice).setCancelable(true).show();
        return true;
    }
}
