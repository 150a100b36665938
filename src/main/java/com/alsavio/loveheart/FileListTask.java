/*
 * Lists one directory for the file manager in the background, with folders first and then files,
 * each group in collation order. onPreExecute resets the manager's lists and adapter and builds
 * the path from storageRoot plus the path segments. listFiles adds each entry to
 * manager.folderNames and folderTypes and publishes it with a position. addEntry hands each
 * published entry to manager.addEntry on the UI thread. onPostExecute shows either the list or the
 * "Empty folder" view.
 */
package com.alsavio.loveheart;

import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.text.Collator;
import java.util.Arrays;

class FileListTask extends AsyncTask {
    String path;
    final FileManager manager;

    FileListTask(FileManager manager) {
        this.manager = manager;
    }

    protected Boolean listFiles(final String... args) {
        final String[] list = new File(this.path).list();
        // A missing, unreadable or empty directory returns false, which shows the empty view.
        if (list == null || list.length < 1) {
            return false;
        }
        // Collator orders the names by locale rules instead of raw char codes.
        Arrays.sort(list, Collator.getInstance());
        int i = 0;
        // The outer loop runs once: the for loop ends or stops on cancel, then the method returns
        // true.
        while (true) {
            for (int length = list.length; i < length && !this.isCancelled(); ++i) {
                final String name = list[i];
                if (new File(this.path + "/" + name).isDirectory()) {
                    // Folders are inserted at pendingIndex, which counts the folders seen so far,
                    // so they stay ahead of the files. Example: sorted [a.jpg, b, c.txt, d] with b
                    // and d as folders puts b at 0 and d at 1, with the files after them.
                    manager.folderNames.add(manager.pendingIndex, name);
                    manager.folderTypes.add(manager.pendingIndex, "folder");
                    this.publishProgress(new String[]{name, "folder", String.valueOf(manager.pendingIndex)});
                    ++manager.pendingIndex;
                } else {
                    manager.folderNames.add(name);
                    manager.folderTypes.add("file");
                    // Files publish i, their index in the sorted listing. In the example, a.jpg
                    // goes with 0 and c.txt with 2.
                    this.publishProgress(new String[]{name, "file", String.valueOf(i)});
                }
            }
            return true;
        }
    }

    protected void showListing(Boolean result) {
        if (!result) {
            manager.folderList.setVisibility(View.GONE);
            manager.emptyFolderView.setVisibility(View.VISIBLE);
            manager.emptyFolderView.setText("Empty folder");
        } else {
            manager.emptyFolderView.setVisibility(View.GONE);
            manager.folderList.setVisibility(View.VISIBLE);
        }
        // The adapter is refreshed on both outcomes, so a listing cleared in onPreExecute redraws
        // even when the folder is empty.
        manager.fileAdapter.notifyDataSetChanged();
    }

    public void addEntry(final String... values) {
        if (!this.isCancelled()) {
            int n = Integer.parseInt(values[2]);
            manager.addEntry(values[0], values[1], n);
        }
    }

    @Override
    protected Object doInBackground(final Object... params) {
        return this.listFiles();
    }

    @Override
    protected void onPostExecute(final Object result) {
        this.showListing((Boolean) result);
    }

    @Override
    public void onPreExecute() {
        FileManager.cancelled = false;
        manager.pendingIndex = 0;
        manager.folderNames.clear();
        manager.folderTypes.clear();
        manager.fileAdapter.clearItems();
        manager.fileAdapter.notifyDataSetChanged();
        // Example: storageRoot "root" with segments [Pictures, Love] gives "root/Pictures/Love".
        if (manager.pathSegments == null || manager.pathSegments.size() == 0) {
            this.path = manager.storageRoot;
        } else {
            this.path = manager.storageRoot;

            for (int n = 0; n < manager.pathSegments.size(); ++n) {
                this.path += "/" + manager.pathSegments.get(n);
            }
        }
        manager.currentPathView.setText(this.path);
    }

    @Override
    public void onProgressUpdate(final Object... values) {
        this.addEntry((String[]) values);
    }
}
