package com.alsavio.loveheart;

import android.os.AsyncTask;

import java.io.File;

class CategoryLoadTask extends AsyncTask {
    final Wallpapers owner;

    CategoryLoadTask(Wallpapers owner) {
        this.owner = owner;
    }

    protected CategoryAdapter loadCategories(final Boolean... params) {
        // A true flag on page 0 deletes the cached copy of index.php before loading.
        if (params[0] && owner.currentPage == 0) {
            final String fileName = Wallpapers.cacheFileName(Wallpapers.baseUrl + "index.php");
            final File file = new File(Wallpapers.cacheDir, fileName);
            file.delete();
        }
        return owner.loadCategories(Wallpapers.baseUrl);
    }

    protected void showCategories(final CategoryAdapter adapter) {
        super.onPostExecute(adapter);
        owner.progressDialog.hide();
        // A null adapter shows error dialog 2. The progress dialog is hidden in both cases.
        if (adapter == null) {
            owner.showErrorDialog(2);
        } else {
            owner.setCategoryAdapter(Wallpapers.largeLayout ? owner.categoryGridLarge : owner.categoryGridSmall, adapter);
            // Each grid that exists requests focus; when both exist, the small grid asks last.
            if (owner.categoryGridLarge != null) {
                owner.categoryGridLarge.requestFocus();
            }
            if (owner.categoryGridSmall != null) {
                owner.categoryGridSmall.requestFocus();
            }
        }
    }

    @Override
    protected Object doInBackground(final Object... params) {
        return this.loadCategories((Boolean[]) params);
    }

    @Override
    protected void onPostExecute(final Object result) {
        this.showCategories((CategoryAdapter) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown before background work starts and hidden in showCategories.
        owner.progressDialog.setMessage("Loading categories...");
        owner.progressDialog.show();
    }
}
