/*
 * Turns the favorites collection into image and thumbnail URL arrays in the background, then sets
 * a grid adapter on the main grid. The Boolean parameter passes through unchanged and decides
 * whether showFavorites is called afterwards.
 */
package com.alsavio.loveheart;

import android.os.AsyncTask;

class LoadFavoritesTask extends AsyncTask {
    final Wallpapers wallpapers;

    LoadFavoritesTask(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    /**
     * Each thumb URL is its image URL with every "android/"+sizeFolder replaced by
     * "android/"+gridFolder. The returned flag is params[0] unchanged.
     */
    protected Boolean buildFavorites(Boolean... params) {
        // Both arrays are replaced whole and filled by the same index, so thumbUrls[i] always
        // belongs to imageUrls[i].
        wallpapers.imageUrls = new String[Wallpapers.favorites.size()];
        Wallpapers.favorites.toArray(wallpapers.imageUrls);
        wallpapers.thumbUrls = new String[Wallpapers.favorites.size()];
        String from = "android/" + Wallpapers.sizeFolder;
        String to = "android/" + Wallpapers.gridFolder;

        for (int i = 0; i < wallpapers.imageUrls.length; i++) {
            wallpapers.thumbUrls[i] = wallpapers.imageUrls[i].replace(from, to);
        }

        return params[0];
    }

    protected void onFavoritesLoaded(Boolean result) {
        // The grid is given the thumbnail URLs, while imageUrls keeps the full URLs at the same
        // positions.
        ImageGridAdapter gridAdapter = new ImageGridAdapter(wallpapers, wallpapers.thumbUrls, wallpapers.imageLoader);
        wallpapers.mainGrid.setAdapter(gridAdapter);
        wallpapers.progressDialog.hide();

        // The result is unboxed here, so a null Boolean passed to execute would throw.
        if (result)
            wallpapers.showFavorites();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return buildFavorites((Boolean) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        onFavoritesLoaded((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        wallpapers.progressDialog.setMessage("Loading favorite list");
        wallpapers.progressDialog.show();
    }
}
