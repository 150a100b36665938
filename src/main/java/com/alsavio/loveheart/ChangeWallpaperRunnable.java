/*
 * Applies the service's cropped wallpaper and then stops the service, so stopSelf runs only after
 * the wallpaper call has returned.
 */
package com.alsavio.loveheart;

/**
 * stop service after wallpaper is changed
 */
class ChangeWallpaperRunnable implements Runnable {
    final WallpaperChangeService service;

    ChangeWallpaperRunnable(WallpaperChangeService wallpaperChangeService) {
        this.service = wallpaperChangeService;
    }

    @Override
    public void run() {
        service.applyCroppedWallpaper();
        this.service.stopSelf();
    }
}
