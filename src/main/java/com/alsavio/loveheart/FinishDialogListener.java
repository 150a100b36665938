/*
 * Closes the whole activity when the dialog button is pressed, whatever button index it receives.
 */
package com.alsavio.loveheart;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
	final Wallpapers wallpapers;
	FinishDialogListener(Wallpapers w){
		wallpapers = w;
	}
	public void onClick(DialogInterface arg0, int arg1) {
		wallpapers.finish();
	}
}
