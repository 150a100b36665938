/*
 * Tracks the first visible row while a list scrolls. Each time scrolling stops at a different row,
 * it starts a PreloadImagesTask for the next screenful in that direction. It also publishes the
 * visible row count in the static Wallpapers.visibleItemCount, which CacheTrimThread reads.
 */
package com.alsavio.loveheart;

import android.widget.AbsListView;

class PageScrollListener implements AbsListView.OnScrollListener {
	final Wallpapers wallpapers;
	/**
	 * Holds the latest first row from onScroll; when no rows are visible, the previous value is
	 * kept.
	 */
	int firstVisible;
	int previousFirstVisible;
	int scrollTarget;
	PageScrollListener(Wallpapers w){
		wallpapers = w;
	}
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {		
		if (visibleItemCount != 0) {
			Wallpapers.visibleItemCount = visibleItemCount;
			firstVisible = firstVisibleItem;
		}			
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A preload starts only when scrolling stops at a new first row.
		if (scrollState == SCROLL_STATE_IDLE && previousFirstVisible != firstVisible) {
			// Determine the scroll target.
			if (previousFirstVisible < firstVisible) {
				// Scrolling down.
				scrollTarget = firstVisible + Wallpapers.visibleItemCount;
			}else {
				// Scrolling up.
				scrollTarget = firstVisible - Wallpapers.visibleItemCount;
			}
			// At most one preload from this listener runs at a time, because the previous task is
			// cancelled first. For example, stopping at row 12 after row 0 with 6 visible rows
			// sends target 18.
			if (wallpapers.preloadTask != null) {
				wallpapers.preloadTask.cancel(true);
			}
			wallpapers.preloadTask = new PreloadImagesTask(wallpapers);
			wallpapers.preloadTask.execute(new Integer[]{scrollTarget});
			previousFirstVisible = firstVisible;
		}		
	}
}
