/*
 * On click, opens FileManager at Wallpapers.baseFolder with "folderFor" set to "default". It uses
 * request code 5, which the settings activity gets back in onActivityResult.
 */
package com.alsavio.loveheart;

import android.content.Intent;
import android.preference.Preference;

class OpenFolderListener implements Preference.OnPreferenceClickListener {
    final AboutTimePreference preference;

    OpenFolderListener(final AboutTimePreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        final Intent intent = new Intent(this.preference, FileManager.class);
        intent.putExtra("openAt", Wallpapers.baseFolder);
        intent.putExtra("folderFor", "default");
        this.preference.startActivityForResult(intent, 5);
        return true;
    }
}
