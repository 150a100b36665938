/*
 * Handles the confirm button of the rename dialog. It hides the keyboard, checks the typed name
 * and passes it to renameFolder. A successful rename clears both hints and the input and removes
 * dialog 1. A false result shows messageView, and an invalid name shows errorView, each hiding the
 * other.
 */
package com.alsavio.loveheart;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class RenameFolderListener implements View.OnClickListener {	
	final FileManager fileManager;
	private final EditText inputField;
	private final TextView messageView;
	private final TextView errorView;
	RenameFolderListener(FileManager m, EditText input, TextView message, TextView error){		
		fileManager = m;
		inputField = input;
		messageView = message;
		errorView = error;
	}
	public void onClick(View v) {
		Boolean isValid = fileManager.isValidFolderName(inputField.getText().toString());
		InputMethodManager imm = (InputMethodManager)fileManager.getSystemService(
		    	      Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
		
		if(isValid){
			if(fileManager.renameFolder(inputField.getText().toString())){
				messageView.setVisibility(View.GONE);
		    	errorView.setVisibility(View.GONE);
				inputField.setText("");
				fileManager.removeDialog(1);
				return;
			}else{
				messageView.setVisibility(View.VISIBLE);
				if(errorView.isShown()){
					errorView.setVisibility(View.GONE);
				}
				return;
			}
		}else{
			errorView.setVisibility(View.VISIBLE);
			if(messageView.isShown()){
				messageView.setVisibility(View.GONE);
			}
			return;
		}		
	}
}
