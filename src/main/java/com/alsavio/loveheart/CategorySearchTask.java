/*
 * Filters the owner's loaded categories by a space-separated query in the background and builds an
 * adapter of labels and icon URLs for the matches. search sets owner.categoryTitle and collects
 * each match's name, count and "New" flag. It then fills owner.categoryIds under a class-wide
 * lock. onPostExecute puts the adapter in the side grid or list and copies the title into the
 * header view. A cancel is checked in both loops and yields a null adapter, which showResults
 * ignores.
 */
package com.alsavio.loveheart;

import android.os.AsyncTask;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;

class CategorySearchTask extends AsyncTask {
    boolean active;
    final Wallpapers owner;

    CategorySearchTask(Wallpapers owner) {
        this.active = true;
        this.owner = owner;
    }

    protected CategoryAdapter search(String... queries) {
        // A null array or null first element becomes an empty query. The query is lowercased
        // because containsTag lowercases only the tags.
        final String query = queries != null && queries[0] != null ? queries[0].toLowerCase() : null;
        final String searchQuery = query != null ? query : "";
        owner.categoryTitle = "Search: " + searchQuery;

        final ArrayList<String> names = new ArrayList();
        final ArrayList<Integer> counts = new ArrayList();
        final ArrayList<Boolean> newFlags = new ArrayList();
        // Splitting on runs of whitespace makes the terms all required: for "red car", a category
        // must match both "red" and "car" in its name or in some tag. An empty query splits to one
        // empty string, which every name contains, so all categories match.
        final String[] tags = searchQuery.split("[\\s]+");

        for (final Category cat : this.owner.categories) {
            boolean show = true;
            for (final String tag : tags) {
                if (cat != null && !cat.containsTag(tag) && !cat.name.toLowerCase().contains(tag)) {
                    show = false;
                    break;
                }
            }
            if (!show) continue;
            names.add(cat.name);
            counts.add(cat.count);
            newFlags.add(cat.hasTag("New"));
            if (this.isCancelled()) {
                return null;
            }
        }
        // The title changes only when nothing matched; an adapter with zero items is still built.
        if (names.size() == 0) {
            this.owner.categoryTitle = "Nothing found for: " + searchQuery;
        }
        // The lock is the class object, so searches from any instance don't interleave their
        // writes to owner.categoryIds.
        synchronized (CategorySearchTask.class) {
            this.owner.categoryIds = new String[names.size()];
            names.toArray(this.owner.categoryIds);
            final String[] labels = new String[this.owner.categoryIds.length];
            final String[] icons = new String[this.owner.categoryIds.length];
            final int count = this.owner.categoryIds.length;
            final StringBuilder buffer = new StringBuilder(1000);
            for (int i = 0; i < count; ++i) {
                buffer.setLength(0);
                // Example: name "Red%20Cars" with count 12 and a "New" tag gives the label "Red
                // Cars (12) new!".
                labels[i] = URLDecoder.decode(this.owner.categoryIds[i]) + " (" + counts.get(i) + ")" + (newFlags.get(i) ? " new!" : "");
                // The icon URL uses the raw, still-encoded name: currentUrl + listFolder + name +
                // "/icon.jpg". The buffer is reset and reused on each pass.
                icons[i] = buffer.append(Wallpapers.currentUrl).append(Wallpapers.listFolder).append(this.owner.categoryIds[i]).append("/icon.jpg").toString();
                if (this.isCancelled()) {
                    return null;
                }
            }
            return new CategoryAdapter(this.owner, icons, labels, this.owner.imageLoader);
        }
    }

    protected void showResults(final CategoryAdapter adapter) {
        super.onPostExecute(adapter);
        if (adapter != null) {
            // Results go to the side views, not to the category views that CategoryLoadTask fills.
            this.owner.setCategoryAdapter(Wallpapers.gridMode ? this.owner.sideGrid : this.owner.sideList, adapter);
            final TextView categoryTitle = (TextView) this.owner.findViewById(R.id.main_category_title);
            if (categoryTitle != null) {
                categoryTitle.setText(this.owner.categoryTitle);
            }
        }
    }

    @Override
    protected Object doInBackground(final Object... params) {
        // Only the first execute argument is used, and it must be a String or null.
        return this.search((String) params[0]);
    }

    @Override
    protected void onPostExecute(final Object result) {
        this.showResults((CategoryAdapter) result);
    }
}
