/*
 * Builds one shared AdWhirlLayout in init, with AdWhirlCustomEvents as its callback target, and
 * showAdView moves that single layout into whichever AdsLayout asks for it. init must run before
 * showAdView, which reads the static field.
 */
package ads.layout;

import android.app.Activity;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlLayout;

/**
 * Holds the one AdWhirl layout of the app, fed by AdWhirlCustomEvents, and moves it into the
 * banner that shows.
 */
public class AdManager {
	static AdWhirlLayout adWhirlLayout;

	static final String ADWHIRL_KEY = "loveheart-adwhirl";

	public static void init(Activity activity) {
		adWhirlLayout = new AdWhirlLayout(activity, ADWHIRL_KEY);
		adWhirlLayout.setAdWhirlInterface(new AdWhirlCustomEvents());
	}

	public static void showAdView(AdsLayout adsLayout) {
		// A view can have only one parent, so the layout is detached from the previous banner
		// before it is added; if it already sits in this banner, nothing is done.
		ViewGroup parent = (ViewGroup) adWhirlLayout.getParent();
		if (parent == adsLayout) return;
		if (parent != null) parent.removeView(adWhirlLayout);
		adsLayout.addView(adWhirlLayout);
	}

	static String getBravoTraKeyOne() {
		return "loveheart-bravotra-1";
	}

	static String getBravoTraKeyTwo() {
		return "loveheart-bravotra-2";
	}

	static String getInMobiKeyOne() {
		return "loveheart-inmobi-1";
	}

	static String getInMobiKeyTwo() {
		return "loveheart-inmobi-2";
	}
}
