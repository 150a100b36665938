/*
 * Builds, in the background, the adapter listing one category's entries, then shows it in the side
 * list or grid. doInBackground gathers labels, counts and "new" flags, then builds icon URLs and
 * display names. onPostExecute hides the progress dialog, sets the adapter and slides the flipper
 * to child 1. The Today category is special: its entries are dates counting back from a date in
 * its name.
 */
package com.alsavio.loveheart;

import android.os.AsyncTask;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class LoadCategoryTask extends AsyncTask {
    final Wallpapers wallpapers;

    LoadCategoryTask(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    protected CategoryAdapter buildCategoryAdapter(String... params) {
        // Stored on the activity before any work; the name stays URL-encoded, so spaces appear as
        // %20 in the comparisons below.
        wallpapers.categoryName = params[0];

        // load category images and names
        ArrayList labels = new ArrayList();
        ArrayList counts = new ArrayList();
        ArrayList flags = new ArrayList();

        // special category for today's list of images
        if (wallpapers.categoryName.equals("1.Today's%20wallpapers")) {
            String date = "";
            int daysCount = 0;
            // find how many days images can be loaded for
            for (Category cat : wallpapers.categories) {
                if (cat.hasTag(wallpapers.categoryName)) {
                    daysCount = cat.count;
                    // Splitting on either parenthesis leaves the text inside them at index 1, so
                    // "X (d)" yields "d".
                    String[] tmpParts = cat.name.split("[)(]");

                    if (tmpParts != null && tmpParts.length > 1)
                        date = tmpParts[1];

                    break;
                }
            }

            GregorianCalendar cal = new GregorianCalendar();
            DateFormat df = DateFormat.getDateInstance();
            Date dateInternal = null;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

            // If no category matched or the text is not dd-MM-yyyy, parsing throws and the current
            // date is used instead.
            try {
                dateInternal = dateFormat.parse(date);
            } catch (ParseException e) {
                dateInternal = new Date();
                e.printStackTrace();
            }

            cal.setTime(dateInternal);

            // One label per day, newest first. With daysCount 3 the labels are the start date and
            // the two days before it, only the first is flagged new, and each count is a fixed
            // 100.
            for (int i = 0; i < daysCount; i++) {
                labels.add(df.format(cal.getTime()));
                cal.add(Calendar.DAY_OF_YEAR, -1);
                counts.add(100);
                flags.add(i == 0);
            }
        } else {
            for (Category cat : wallpapers.categories) {
                if (cat.hasTag(wallpapers.categoryName)) {
                    labels.add(cat.name);
                    counts.add(cat.count);
                    flags.add(cat.hasTag("New"));
                }
            }
        }

        wallpapers.categoryIds = new String[labels.size()];
        labels.toArray(wallpapers.categoryIds);
        String[] iconPaths = new String[wallpapers.categoryIds.length];
        String[] names = new String[wallpapers.categoryIds.length];

        // assemble list of category icon urls (.../icon.jpg)
        int length = wallpapers.categoryIds.length;
        StringBuilder sb = new StringBuilder(500);
        StringBuilder imagePath = new StringBuilder(500);

        for (int k = 0; k < length; k++) {
            sb.setLength(0);
            // decode(String) uses the platform default charset and turns %20 into spaces for
            // display.
            sb.append(URLDecoder.decode(wallpapers.categoryIds[k]));
            imagePath.setLength(0);

            if (wallpapers.categoryName.equals("1.Today's%20wallpapers")) {
                // Today icons count down: with 3 entries, index 0 uses today/3 and index 2 uses
                // today/1.
                iconPaths[k] = imagePath.append(Wallpapers.currentUrl).append(Wallpapers.listFolder).append("today/").append(length - k).append("/icon.jpg").toString();
            } else {
                // Other categories use the still-encoded label as the folder name and show their
                // count in parentheses.
                iconPaths[k] = imagePath.append(Wallpapers.currentUrl).append(Wallpapers.listFolder).append(wallpapers.categoryIds[k]).append("/icon.jpg").toString();
                sb.append(" (").append(counts.get(k)).append(")");
            }

            sb.append((boolean) flags.get(k) ? " new!" : "");
            names[k] = sb.toString();
        }

        return new CategoryAdapter(wallpapers, iconPaths, names, wallpapers.imageLoader);
    }

    protected void onCategoryAdapterReady(CategoryAdapter result) {
        super.onPostExecute(result);
        wallpapers.progressDialog.hide();
        // gridMode is read when the task finishes, not when it started.
        wallpapers.setCategoryAdapter(Wallpapers.gridMode ? wallpapers.sideGrid : wallpapers.sideList, result);
        wallpapers.setTopBarVisible(false);
        wallpapers.flipper.setInAnimation(wallpapers.fromRightIn);
        wallpapers.flipper.setOutAnimation(wallpapers.fadeOut);
        wallpapers.flipper.setDisplayedChild(1);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return buildCategoryAdapter((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        onCategoryAdapterReady((CategoryAdapter) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wallpapers.progressDialog.setMessage("Loading selected category...");
        wallpapers.progressDialog.show();
    }
}
