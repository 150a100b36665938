/*
 * Handles the confirm button of the new-folder dialog. It hides the keyboard, checks the typed
 * name and asks the file manager to create that folder. On success it clears the form, removes
 * dialog 0, sets cancelled, cancels the running load task and opens the entry at index 0 of
 * folderNames. A create that throws is rethrown unchecked.
 */
package com.alsavio.loveheart;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class CreateFolderListener implements View.OnClickListener {
	final FileManager fileManager;
	private final EditText inputField;
	private final TextView messageView;
	private final TextView errorView;
	CreateFolderListener(FileManager m, EditText input, TextView message, TextView error){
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
		
		// After a failed attempt exactly one hint is visible: messageView when createFolder
		// returned false, errorView when the name failed validation.
		if(isValid){
			boolean fs;
			try { 
				fs = fileManager.createFolder(inputField.getText().toString());
			} catch (Exception e) { 
				throw new RuntimeException(e.getMessage(), e.getCause()); 		     
			}
			if(fs){
		    	messageView.setVisibility(View.GONE);
		    	errorView.setVisibility(View.GONE);
				inputField.setText("");
				fileManager.removeDialog(0);
				FileManager.cancelled = true;
		    	fileManager.loadTask.cancel(true);
				fileManager.pushFolder(fileManager.folderNames.get(0));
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
