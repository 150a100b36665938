package com.alsavio.loveheart;

import android.os.AsyncTask;
import android.widget.Toast;

import ads.layout.RegionDetector;

/**
 * Finds a server that returns categories, then sets the static currentUrl and the matching retry
 * state.
 */
class ConnectionCheckTask extends AsyncTask<String, Void, String>{
	final Wallpapers wallpapers;
	long startTime;
	CategoryAdapter foundSource;
	
	ConnectionCheckTask(Wallpapers w){
		wallpapers = w;
	}
	
	protected String checkConnection(String... params){
		
		RegionDetector.detect(wallpapers);		
		// Pick the server list by the phone's continent
		final String[] activeSources;
		
		// When the continent is unknown, the americas list is used.
		if(RegionDetector.continent != null){
			if(RegionDetector.continent.equals("North America") || RegionDetector.continent.equals("South America")){
				activeSources = Wallpapers.mirrors;
			}else{
				activeSources = Wallpapers.mirrorsAlt;
			}
		}else{
			activeSources = Wallpapers.mirrors;
		}		
		
		boolean found = false;

		// Tries the whole list again and again until a source returns categories or 5000 ms have
		// passed since onPreExecute set startTime.
		while (!found){
			if(wallpapers.isOnline()){
				for(int i =0; i< activeSources.length && !found; i++){			
					try {						
						foundSource = wallpapers.loadSuperCategories(activeSources[i]);
						// The first server with non-null categories wins; failures are logged and
						// the next server is tried.
						if(foundSource != null){
							return activeSources[i];
						}
					} catch (Exception e) {
						Wallpapers.logger.logException(e);
					}
				}	
			}
			if (System.currentTimeMillis() - startTime > 5000L) {
				return null;
			}
		}
		return null;
	}
	
	protected void onConnectionChecked( String result) {	
		try {
			wallpapers.progressDialog.hide();
			wallpapers.retryState = 0;
			
			// A fresh server gives retry state 0. Otherwise a cached URL gives state 1, and with neither
			// currentUrl becomes "none" and state 2 follows.
			if (result != null) {
				Wallpapers.currentUrl =result;
				wallpapers.setRetryState(0);
			} else if (wallpapers.oldUrl != null) {
				Wallpapers.currentUrl = wallpapers.oldUrl;
				Toast.makeText(wallpapers,
						"No internet. Retry from menu. Only cache avalable, sorry.", Toast.LENGTH_LONG).show();
				wallpapers.setRetryState(1);
			} else {
				Wallpapers.currentUrl ="none";
				Toast.makeText(wallpapers,
						"No internet, please retry. Sorry", Toast.LENGTH_LONG).show();
				wallpapers.setRetryState(2);
			}
			wallpapers.openCategory(wallpapers.categoryName);
			
			// A null foundSource switches to state 2 even when the cached URL was used.
			if (foundSource == null) {
				wallpapers.setRetryState(2);
			} else {
				wallpapers.setCategoryAdapter(Wallpapers.gridMode ? wallpapers.categoryGrid : wallpapers.categoryList, foundSource);
				
				// When both views exist, categoryList asks for focus last.
				if (wallpapers.categoryGrid != null) {wallpapers.categoryGrid.requestFocus();}
				if (wallpapers.categoryList != null) {wallpapers.categoryList.requestFocus();}
			}			
		} catch (Exception ex) {
			Wallpapers.logger.logException(ex);
		}
	}
	
	protected String doInBackground( String... params){
		return checkConnection(params);
	}
	
	protected void onPostExecute( String result) {
		onConnectionChecked(result);
	}
	
	protected void onPreExecute() {
		// Set on the UI thread before the background work starts, so the 5 s limit covers the
		// whole check.
		startTime = System.currentTimeMillis();	
		wallpapers.progressDialog.setMessage("Checking internet connection");
		wallpapers.progressDialog.show();
	}
}
