/*
 * Clears the image cache, every saved preference and the in-memory exception log on a background
 * thread while the activity's progress dialog is shown, then closes the activity. onPreExecute
 * shows the dialog, doInBackground hands off to clearInBackground, and onPostExecute hands off to
 * finishClear, which hides the dialog.
 */
package com.alsavio.loveheart;

import android.content.SharedPreferences;
import android.os.AsyncTask;

class ClearSettingsTask extends AsyncTask<Void, Void, Void>{
	final Wallpapers wallpapers;
	ClearSettingsTask(Wallpapers w){
		wallpapers = w;
	}
	
	/**
	 * If any step throws, the remaining steps are skipped without a trace. For example, a failing
	 * clearCache leaves the preferences and the log untouched.
	 */
	protected Void clearInBackground(Void... params){
		try{
			wallpapers.clearCache();

			SharedPreferences prefs = wallpapers.getSharedPreferences("Love%20heart Wallpapers", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
			Wallpapers.logger.reset();
		}catch(Exception e){}
		return null;
	}
	
	protected void finishClear( Void result) {
		try {
			wallpapers.progressDialog.hide();

			// currentUrl is static, so it is nulled before the activity finishes.
			Wallpapers.currentUrl = null;
			wallpapers.finish();
		} catch (Exception ex) {				
			Wallpapers.logger.logException(ex);
		}
	}
	
	protected Void doInBackground( Void... params){
		return clearInBackground(params);
	}
	
	protected void onPostExecute( Void result) {
		finishClear(result);
	}
	
	protected void onPreExecute() {
		wallpapers.progressDialog.setMessage("Clearing all settings and cache. This may take a few minutes.");
		wallpapers.progressDialog.show();
	}	
	
}
