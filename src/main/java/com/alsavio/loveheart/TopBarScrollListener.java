/*
 * Shows or hides the activity's top bar according to how far the list has scrolled from its top.
 */
package com.alsavio.loveheart;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

class TopBarScrollListener implements AbsListView.OnScrollListener {
	final Wallpapers wallpapers;
	TopBarScrollListener(Wallpapers w){
		wallpapers = w;
	}
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		final int topPosition;
		
		// The real offset is measured only while row 0 is first. Any later first row counts as 10
		// pixels beyond the bar height, which always passes the hide threshold.
		if(firstVisibleItem == 0){
			topPosition = view.getChildAt(0) != null ? view.getChildAt(0).getTop() : 0;
		}else{
			topPosition = - wallpapers.topBarHeight - 10;
		}	

		final LinearLayout topView = (LinearLayout) wallpapers.findViewById(R.id.topBar);
		
		// The bar shows once row 0's top is within 5 pixels and hides once it is more than
		// topBarHeight plus 2 above. For example, with height 40, -3 shows it, -43 hides it, and
		// values in between change nothing.
		if( visibleItemCount != 0 && topPosition >=-5 && firstVisibleItem == 0 && topView.getVisibility() != View.VISIBLE){
			wallpapers.setTopBarVisible(true);
		}else if ( visibleItemCount != 0 && topPosition <(-wallpapers.topBarHeight-2) && topView.getVisibility() != View.GONE){
			wallpapers.setTopBarVisible(false);
		}		
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
