package com.alsavio.loveheart;

import android.view.View;

class ShowDialogListener implements View.OnClickListener {
	final FileManager fileManager;
	ShowDialogListener(FileManager m){
		fileManager = m;
	}
	/**
	 * Opens dialog 0, which CreateFolderListener and DialogCancelListener remove.
	 */
	public void onClick(View v) {
		fileManager.showDialog(0);		
	}
}
