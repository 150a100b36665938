/*
 * Dismisses the popup's window on a touch outside it and consumes that event; every other touch is
 * left unhandled.
 */
package ui.quickaction;

import android.view.MotionEvent;
import android.view.View;

class PopupDismissTouchListener implements View.OnTouchListener {
	final BasePopupWindow popup;

	PopupDismissTouchListener(BasePopupWindow context) {
		this.popup = context;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_OUTSIDE) {
			popup.popupWindow.dismiss();
			return true;
		}
		return false;
	}

}
