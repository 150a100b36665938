package com.alsavio.loveheart;

import android.preference.Preference;

class SyncClickListener implements Preference.OnPreferenceClickListener {

    final AboutTimePreference preference;
    SyncClickListener(final AboutTimePreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Starts CacheClearTask; returning true marks the click handled.
        new CacheClearTask(this.preference).execute(new Void[0]);
        return true;
    }
}
