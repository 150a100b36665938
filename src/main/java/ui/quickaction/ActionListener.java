package ui.quickaction;

/**
 * Told which action item of a QuickActionPopup was clicked, by its zero-based insertion index.
 */
public interface ActionListener {
	void onActionSelected(int position);
}
