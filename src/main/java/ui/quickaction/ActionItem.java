package ui.quickaction;

import android.graphics.drawable.Drawable;

/**
 * Holds one popup entry. Either field may stay null, and the popup then hides the matching icon or
 * title view.
 */
public class ActionItem {
    private String title;
    private Drawable icon;

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    
    /**
     * Set icon
     * 
     * @param icon {@link Drawable} action icon
     */
    public void setIcon(Drawable icon) {
            this.icon = icon;
    }
    /**
     * Set action title
     * 
     * @param title action title
     */
    public void setTitle(String title) {
            this.title = title;
    }

    /**
     * @return {@link Drawable} action icon
     */
    public Drawable getIcon() {
            return this.icon;
    }
}
