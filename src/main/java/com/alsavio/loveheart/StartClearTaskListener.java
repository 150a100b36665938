/*
 * Starts a new ClearSettingsTask when the dialog button is pressed; that task wipes cache and
 * settings and then closes the activity.
 */
package com.alsavio.loveheart;

import android.content.DialogInterface;

class StartClearTaskListener implements DialogInterface.OnClickListener {
	final Wallpapers wallpapers;
	StartClearTaskListener(Wallpapers w){
		wallpapers = w;
	}
	public void onClick(DialogInterface arg0, int arg1) {
		new ClearSettingsTask(wallpapers).execute();
	}
}
