/*
 * Cancels the dialog whose button was pressed; neither the activity reference nor the button index
 * is used.
 */
package com.alsavio.loveheart;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final Wallpapers wallpapers;
	DismissDialogListener(Wallpapers w){
		wallpapers = w;
	}
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.cancel();		
	}
}
