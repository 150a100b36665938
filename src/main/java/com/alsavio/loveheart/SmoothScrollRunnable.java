package com.alsavio.loveheart;

class SmoothScrollRunnable implements Runnable {
    final Wallpapers wallpapers;

    SmoothScrollRunnable(Wallpapers wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public void run() {
        int diff = 0;
        int scrollY = wallpapers.flipper.getScrollY();

        // Moves a tenth of topBarHeight every 20 ms and reposts until the target is reached. With
        // height 500, each step is 50.
        if (scrollY != wallpapers.topBarOffset) {
            diff = Math.abs(scrollY - wallpapers.topBarOffset);
            // diff becomes the new scroll position. Closer than one step, it snaps straight to the
            // target.
            if (diff < wallpapers.topBarHeight / 10) {
                diff = wallpapers.topBarOffset;
            } else if (wallpapers.topBarOffset > scrollY) {
                diff = scrollY + wallpapers.topBarHeight / 10;
            } else {
                diff = scrollY - wallpapers.topBarHeight / 10;
            }

            wallpapers.flipper.scrollTo(0, diff);
            wallpapers.handler.postDelayed(this, 20L);
        }
    }
}
