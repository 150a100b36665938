/*
 * Loads the top-level category list off the UI thread and shows it in whichever category view
 * matches the grid mode. onPreExecute shows the owner's shared progress dialog. doInBackground may
 * delete the cached index file, then calls the owner's loader. onPostExecute hides the dialog and
 * either installs the adapter or sets a retry state.
 */
package com.alsavio.loveheart;

import android.os.AsyncTask;

import java.io.File;

class CategoryLoadTask extends AsyncTask {
    final Wallpapers owner;

    CategoryLoadTask(Wallpapers owner) {
        this.owner = owner;
    }

    protected CategoryAdapter loadCategories(final Boolean... params) {
        // A true first argument forces a fresh fetch by deleting the cached copy of currentUrl +
        // "index.php", but only while retryState is 0. params must hold at least one non-null
        // element, or the unboxing throws.
        if (params[0] && owner.retryState == 0) {
            final String fileName = Wallpapers.fileNameFor(Wallpapers.currentUrl + "index.php");
            final File file = new File(Wallpapers.cacheFolder, fileName);
            file.delete();
        }
        // A null return is the failure signal that showCategories turns into retry state 2.
        return owner.loadSuperCategories(Wallpapers.currentUrl);
    }

    protected void showCategories(final CategoryAdapter adapter) {
        super.onPostExecute(adapter);
        owner.progressDialog.hide();
        // A null adapter sets retry state 2. The progress dialog is hidden in both cases.
        if (adapter == null) {
            owner.setRetryState(2);
        } else {
            owner.setCategoryAdapter(Wallpapers.gridMode ? owner.categoryGrid : owner.categoryList, adapter);
            // Each grid that exists requests focus; when both exist, the list asks last.
            if (owner.categoryGrid != null) {
                owner.categoryGrid.requestFocus();
            }
            if (owner.categoryList != null) {
                owner.categoryList.requestFocus();
            }
        }
    }

    @Override
    protected Object doInBackground(final Object... params) {
        // The cast needs the array given to execute to be a Boolean[].
        return this.loadCategories((Boolean[]) params);
    }

    @Override
    protected void onPostExecute(final Object result) {
        this.showCategories((CategoryAdapter) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.progressDialog.setMessage("Loading categories...");
        owner.progressDialog.show();
    }
}
