// Stand-in for the AdWhirl SDK's banner layout (the ad mediation service is not rebuilt here):
// only the members the app calls. It shows the ad view it is handed and counts rollovers; there
// is no other network to roll over to.
package com.adwhirl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout {
	/** The custom-event object that AdWhirl would call by method name. */
	public interface AdWhirlInterface {
	}

	/** Puts a loaded ad view in the layout, on the handler's thread. */
	public static class ViewAdRunnable implements Runnable {
		private final AdWhirlLayout layout;
		private final ViewGroup adView;

		public ViewAdRunnable(AdWhirlLayout layout, ViewGroup adView) {
			this.layout = layout;
			this.adView = adView;
		}

		public void run() {
			layout.removeAllViews();
			if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
			layout.addView(adView);
		}
	}

	/** The network now asked for an ad. */
	public static class Ration {
		public boolean filled;

		/** The network filled its request. */
		public void d() {
			filled = true;
		}
	}

	public final Ration j = new Ration();
	public final Handler b = new Handler(Looper.getMainLooper());
	public AdWhirlInterface adWhirlInterface;
	public int impressions, rollovers;

	public AdWhirlLayout(Activity activity, String key) {
		super(activity);
	}

	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
		this.adWhirlInterface = adWhirlInterface;
	}

	/** Counts the ad just shown. */
	public void b() {
		impressions++;
	}

	/** Rolls over to the next network after a failed request. */
	public void c() {
		j.filled = false;
		rollovers++;
	}
}
