/*
 * Cancels the new-folder dialog. It hides both hints and empties the input, then removes dialog 0
 * so that it is built afresh the next time it is shown.
 */
package com.alsavio.loveheart;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class NewFolderCancelListener implements View.OnClickListener {
	final FileManager fileManager;
	private final TextView messageView;
	private final TextView errorView;
	private final EditText inputField;
	NewFolderCancelListener(FileManager m, TextView message, TextView error, EditText input){
		fileManager = m;
		messageView = message;
		errorView = error;
		inputField = input;
	}
	public void onClick(View v) {
		messageView.setVisibility(View.GONE);
    	errorView.setVisibility(View.GONE);
		inputField.setText("");
		fileManager.removeDialog(0);
	}
}
