package com.alsavio.loveheart;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final Wallpapers wallpapers;
	CancelDialogListener2(Wallpapers w){
		wallpapers = w;
	}
	public void onClick(DialogInterface arg0, int arg1) {
		// cancel also fires the dialog's cancel listener.
		arg0.cancel();				
	}
}
