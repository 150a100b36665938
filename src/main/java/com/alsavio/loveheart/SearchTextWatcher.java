/*
 * Starts a category search each time the search box text changes to a new, non-empty value. It
 * cancels the search still running and switches the flipper to its results child.
 */
package com.alsavio.loveheart;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	final Wallpapers wallpapers;
	
	CategorySearchTask searchTask;
	String query;
	
	SearchTextWatcher(Wallpapers w){
		wallpapers = w;
	}
	
	public void afterTextChanged(Editable arg0) {		
	}
	
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {			
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {		
		// Clearing the box leaves query as it was, so retyping the same text starts no new search.
		if (s.length() == 0){
			// query cleared.		
		}else if(query == null || !query.equals(s.toString())){
			query = s.toString();
			if(searchTask != null){
				searchTask.cancel(true);
			}
			searchTask = new CategorySearchTask(wallpapers);
			searchTask.execute(query);

			// Child 1 of the flipper holds the search results.
			if(wallpapers.flipper.getDisplayedChild() != 1){
				wallpapers.flipper.setDisplayedChild(1);
			}
		}		
	}	
}
