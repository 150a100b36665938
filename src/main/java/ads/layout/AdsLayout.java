/*
 * Layout that shows ads whenever its window becomes visible, first initializing AdManager from the
 * hosting Activity if adWhirlLayout is still null.
 */
package ads.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdsLayout extends RelativeLayout {

    public AdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdsLayout(Context context) {
        super(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Init runs only while adWhirlLayout is null; the context must be an Activity or the
            // cast throws.
            if (AdManager.adWhirlLayout == null) {
               AdManager.init((Activity) this.getContext());
            }
           AdManager.showAdView(this);
        }
    }
}
