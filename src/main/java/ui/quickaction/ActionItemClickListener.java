/*
 * Click handler for one popup item: it reports its fixed position to the popup's listener if one
 * is set, then always dismisses the popup.
 */
package ui.quickaction;

import android.view.View;

class ActionItemClickListener implements View.OnClickListener {

	private final int position;
	final QuickActionPopup popup;

	ActionItemClickListener(QuickActionPopup context, int pos) {
		this.popup = context;
		this.position = pos;
	}

	@Override
	public void onClick(View v) {
		if (popup.listener != null) {
			popup.listener.onActionSelected(this.position);
		}
		popup.dismiss();
	}
}
