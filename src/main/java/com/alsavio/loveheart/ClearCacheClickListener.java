/*
 * Preference click handler that starts a CacheClearTask for the AboutTimePreference stored at
 * construction, not for the clicked preference it is passed.
 */
package com.alsavio.loveheart;

import android.preference.Preference;

class ClearCacheClickListener implements Preference.OnPreferenceClickListener {

    final AboutTimePreference preference;
    ClearCacheClickListener(final AboutTimePreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Starts CacheClearTask; returning true marks the click handled.
        new CacheClearTask(this.preference).execute(new Void[0]);
        return true;
    }
}
