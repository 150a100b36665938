package com.alsavio.loveheart;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.preference.Preference;

/**
 * Background task that empties the image cache behind a horizontal progress dialog, then hands the
 * "clearCache" preference to showCacheSize.
 */
class CacheClearTask extends AsyncTask {
    final ProgressDialog progressDialog;
    final AboutTimePreference preference;

    public CacheClearTask(AboutTimePreference aboutTimePreference) {
        preference = aboutTimePreference;
        progressDialog = new ProgressDialog(preference);
    }

    protected Void clearCacheFiles(Void... params) {
        // check number of files in image cache directory
        String[] cacheFiles = Wallpapers.cacheFolder.list();
        int fileAmount = cacheFiles.length;

        // delete
        for (int i = 0; i < fileAmount; i += 10) {
            // Wallpapers.deleteBatch runs once per step of ten listed files. With 0 files
            // the loop body never runs, so there is no division by zero.
            Wallpapers.deleteBatch();
            // Percent of files stepped past. With 250 files this reports 0, 4, 8 ... 96, never
            // 100.
            publishProgress(new Integer[]{(int) ((float) (i * 100) / fileAmount)});
        }

        return null;
    }

    /**
     * The dialog is closed only while it is still attached to a window.
     */
    protected void onCacheCleared(Void result) {
        if (progressDialog != null && progressDialog.getWindow() != null) {
            progressDialog.hide();
            progressDialog.cancel();
            progressDialog.dismiss();
        }

        final Preference pref = preference.findPreference("clearCache");
        preference.showCacheSize(pref);
    }

    protected void updateProgress(Integer... values) {
        progressDialog.setProgress(values[0] == null ? 0 : values[0]);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return clearCacheFiles((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onCacheCleared((Void) result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("Clearing cache. This might take a few minutes.");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        // Not cancelable, so the dialog stays up until onPostExecute closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object... progresses) {
        updateProgress((Integer[]) progresses);
    }
}
