/*
 * Accepts file names that end in ".jpg", case-sensitively; the stored preference plays no part in
 * accept.
 */
package com.alsavio.loveheart;

import java.io.File;
import java.io.FilenameFilter;

class JpgCountFilter implements FilenameFilter {
    final AboutTimePreference preference;

    JpgCountFilter(final AboutTimePreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean accept(final File dir, final String fileName) {
        return fileName.endsWith(".jpg");
    }
}
