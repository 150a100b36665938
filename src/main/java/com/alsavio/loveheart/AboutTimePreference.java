/*
 * Settings screen for the wallpaper app: onCreate wires each preference to its listener, fills
 * summaries from string resources and schedules the wallpaper change. onActivityResult handles a
 * new wallpapersLocation under request code 5. It sums the sizes of the My and Favorite folders
 * under the old base folder and compares that with the free space at the new location. If they
 * fit, MoveFilesTask moves them; otherwise a dialog handled by DeleteConfirmListener asks whether
 * to move and lose them.
 */
package com.alsavio.loveheart;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StatFs;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.io.File;

import org.apache.commons.io.FileUtils;

@SuppressWarnings("deprecation")
public class AboutTimePreference extends PreferenceActivity {

    Preference folderPreference;

    void updateWallpaperCountSummary(Preference refreshFavsPref) {
        // Counts only the names accepted by JpgCountFilter. A missing folder or a null
        // favorites counts as zero.
        String[] favFiles = Wallpapers.favoritesFolder.list(new JpgCountFilter(this));
        int favSize = favFiles == null ? 0 : favFiles.length;
        int newSize = Wallpapers.favorites == null ? 0 : Wallpapers.favorites.size();

        // The format takes the on-disk favorite count first and the favorites list size second;
        // for example, 3 matching files and 10 list entries give (3, 10).
        String summary = String.format(getResources().getString(R.string.preference_wallpaper_changer_download),
        favSize, newSize);

        refreshFavsPref.setSummary(summary);
    }

    void showCacheSize(Preference clearCachePreference) {
        new CacheSizeTask(this, clearCachePreference).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        // Any result other than RESULT_OK is ignored before the intent is read.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only request code 5 is handled; other codes do nothing.
        switch (requestCode) {
            case 5:
                String newLocation = returnedIntent.getStringExtra("wallpapersLocation");

                // FileManager's back key at the top level returns RESULT_OK with this sentinel, so
                // it is filtered here along with a missing extra.
                if (newLocation == null || newLocation.equalsIgnoreCase("no_set_unhide_folder_remain_default")) {
                    return;
                }

                // Choosing the current base folder again leaves nothing to move.
                if (Wallpapers.baseFolder.equals(newLocation)) {
                    return;
                }

                File oldRootDir = new File(Wallpapers.baseFolder + "/" + Wallpapers.appName);

                File oldMyFolder = new File(Wallpapers.baseFolder + "/" + Wallpapers.appName + "/My " + Wallpapers.appName);
                File oldFavFolder = new File(Wallpapers.baseFolder + "/" + Wallpapers.appName + "/Favorite " + Wallpapers.appName);

                File newMyFolder = new File(newLocation + "/" + Wallpapers.appName + "/My " + Wallpapers.appName);
                File newFavFolder = new File(newLocation + "/" + Wallpapers.appName + "/Favorite " + Wallpapers.appName);

                // Only the My and Favorite folders count towards the space needed, and a missing
                // folder adds zero. Example: 40 MB and 15 MB need 55 MB free at newLocation.
                long totalSize = 0;

                if (oldMyFolder.exists()) {
                    totalSize += FileUtils.sizeOfDirectory(oldMyFolder);
                }
                if (oldFavFolder.exists()) {
                    totalSize += FileUtils.sizeOfDirectory(oldFavFolder);
                }

                StatFs statFs = new StatFs(newLocation);
                // Casting the block size to long makes the product long, avoiding int overflow.
                // Example: 2,000,000 free blocks of 4096 bytes is 8,192,000,000 bytes, past the
                // int limit.
                long available = statFs.getAvailableBlocks() * (long) statFs.getBlockSize();

                // Not enough room: both dialog buttons share one listener, which gets newLocation
                // and oldRootDir.
                if (totalSize > available) {
                    DeleteConfirmListener confirmListener = new DeleteConfirmListener(this, newLocation, oldRootDir);
                    String confirmMessage = "There is not enough space in the new location for your " +
                    		"saved or favorite wallpapers. Move and lose saved and favorite wallpapers?";

                    new AlertDialog.Builder(this)
                        .setMessage(confirmMessage)
                        .setPositiveButton("Yes", confirmListener)
                        .setNegativeButton("No", confirmListener)
                        .show();
                    
                } else {
                	// The task receives the files in this order: old My, new My, old Favorite, new
                	// Favorite, then the old root last.
                	new MoveFilesTask(this, newLocation)
                	.execute(new File[] { oldMyFolder, newMyFolder, oldFavFolder, newFavFolder, oldRootDir });
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key looked up below must exist in R.xml.preferences; findPreference returns null
        // for a missing key, and the next call on it would throw.
        addPreferencesFromResource(R.xml.preferences);

        folderPreference = findPreference("browseForFolder");
        String preferenceSummary = String.format(getResources().getString(R.string.preference_wallpaper_folder),
                Wallpapers.appName, Wallpapers.baseFolder);
        folderPreference.setSummary(preferenceSummary);
        folderPreference.setOnPreferenceClickListener(new OpenFolderListener(this));

        Preference clearCachePreference = findPreference("clearCache");
        showCacheSize(clearCachePreference);
        clearCachePreference.setOnPreferenceClickListener(new ClearCacheClickListener(this));

        CheckBoxPreference enablePreference = (CheckBoxPreference) findPreference("wallpaperChanger");
        enablePreference.setOnPreferenceChangeListener(new ChangerToggleListener(this));

        ListPreference changeTimePreference = (ListPreference) findPreference("changeTime");
        String intervalText = String.format(getResources().getString(R.string.preference_wallpaper_changer_time),
                changeTimePreference.getEntry());
        // The summary shows the entry selected when the screen is created.
        changeTimePreference.setSummary(intervalText);
        changeTimePreference.setOnPreferenceChangeListener(new ChangeTimeListener(this));

        Preference refreshFavsPref = findPreference("downloadFavs");
        updateWallpaperCountSummary(refreshFavsPref);
        refreshFavsPref.setOnPreferenceClickListener(new DownloadFavoritesClickListener(this));

        ListPreference changeCropPreference = (ListPreference) findPreference("cropType");
        String cropText = String.format(getResources().getString(R.string.preference_wallpaper_crop),
                changeCropPreference.getEntry());
        changeCropPreference.setSummary(cropText);
        changeCropPreference.setOnPreferenceChangeListener(new CropPreferenceChangeListener(this));

        Preference noticePreference = findPreference("showNotice");

        noticePreference.setOnPreferenceClickListener(new ChangerNoticeListener(this));

        // Called on every creation of this screen.
        WallpaperScheduler.scheduleWallpaperChange(this);
    }
}
