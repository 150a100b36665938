/*
 * Accepts names ending in ".jpg". The match is case-sensitive, so ".JPG" is rejected, and the
 * service and dir are not consulted.
 */
package com.alsavio.loveheart;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Jpeg filename filter
 */
class JpgFilenameFilter implements FilenameFilter {
    final WallpaperChangeService service;

    JpgFilenameFilter(WallpaperChangeService wallpaperChangeService) {
        service = wallpaperChangeService;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(".jpg");
    }
}
