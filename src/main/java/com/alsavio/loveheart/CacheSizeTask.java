/*
 * Measures the image cache folder off the UI thread and writes the result into a preference
 * summary. onPreExecute first shows a loading string, doInBackground sizes Wallpapers.cacheFolder
 * with Commons IO, and onPostExecute puts the readable size into the preference_cache_size format
 * string.
 */
package com.alsavio.loveheart;

import android.os.AsyncTask;
import android.preference.Preference;

import org.apache.commons.io.FileUtils;

class CacheSizeTask extends AsyncTask {
    final AboutTimePreference owner;
    Preference summaryPreference;

    public CacheSizeTask(AboutTimePreference owner, Preference summaryPreference) {
        this.owner = owner;
        this.summaryPreference = summaryPreference;
    }

    protected String computeCacheSize(Void... params) {
        // sizeOfDirectory adds up file sizes recursively, and byteCountToDisplaySize rounds down
        // to whole units, so 1,500,000 bytes is shown as "1 MB".
        return FileUtils.byteCountToDisplaySize(FileUtils.sizeOfDirectory(Wallpapers.cacheFolder));
    }

    protected void onCacheSizeComputed(String result) {
        super.onPostExecute(result);
        summaryPreference.setSummary(String.format(owner.getResources().getString(R.string.preference_cache_size), result));
    }

    @Override
    protected Object doInBackground(Object... params) {
        return computeCacheSize();
    }

    @Override
    protected void onPostExecute(Object result) {
        onCacheSizeComputed((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        summaryPreference.setSummary(R.string.preference_cache_loading);
    }
}
