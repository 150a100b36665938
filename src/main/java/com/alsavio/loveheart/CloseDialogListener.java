/*
 * Cancels the dialog whose button was pressed; the stored activity and the button index are not
 * used.
 */
package com.alsavio.loveheart;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
	final Wallpapers wallpapers;
	CloseDialogListener(Wallpapers w){
		wallpapers = w;
	}
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.cancel();		
	}
}
