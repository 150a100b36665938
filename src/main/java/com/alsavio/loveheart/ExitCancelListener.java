/*
 * Cancels the dialog whose button was pressed; the activity reference and the button index go
 * unused.
 */
package com.alsavio.loveheart;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
	final Wallpapers wallpapers;
	ExitCancelListener(Wallpapers w){
		wallpapers = w;
	}
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.cancel();				
	}
}
