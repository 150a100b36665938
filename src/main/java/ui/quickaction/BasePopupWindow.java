package ui.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window around one content view, dismissed by a touch outside it.
 */
public class BasePopupWindow {
	protected PopupWindow popupWindow;
	protected WindowManager windowManager;

	public BasePopupWindow(Context context) {
		popupWindow = new PopupWindow(context);
		popupWindow.setTouchInterceptor(new PopupDismissTouchListener(this));
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Readies the window before it is shown: a background, so outside touches reach the
	 * interceptor, and a size that wraps the content view.
	 */
	protected void preShow() {
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	public void setContentView(View view) {
		popupWindow.setContentView(view);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
