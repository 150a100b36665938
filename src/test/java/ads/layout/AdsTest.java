/*
 * Robolectric test that starts the Wallpapers activity, finds the AdsLayout banner in its window
 * and checks that it holds AdManager's AdWhirlLayout. It then drives the AdWhirlCustomEvents
 * callbacks and checks the layout's rollovers and impressions counters, the shared failCount, and
 * which view ends up inside the layout.
 */
package ads.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alsavio.loveheart.Wallpapers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Depth-first search that returns the first AdsLayout under the group. A nested group that
	 * contains one is searched twice, once to test it and once to return the result.
	 */
	static AdsLayout banner(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof AdsLayout) return (AdsLayout) group.getChildAt(i);
			if (group.getChildAt(i) instanceof ViewGroup && banner((ViewGroup) group.getChildAt(i)) != null)
				return banner((ViewGroup) group.getChildAt(i));
		}
		return null;
	}

	@Test
	public void theBannerShowsTheAdWhirlLayoutWhoseEventsRollOverWithoutAnAd() {
		Wallpapers w = Robolectric.buildActivity(Wallpapers.class).setup().get();
		ViewGroup window = (ViewGroup) w.getWindow().getDecorView();
		// the host shows the window
		window.dispatchWindowVisibilityChanged(View.VISIBLE);
		AdsLayout banner = banner(window);
		assertSame(AdManager.adWhirlLayout, banner.getChildAt(0));
		AdWhirlCustomEvents events = (AdWhirlCustomEvents) AdManager.adWhirlLayout.adWhirlInterface;
		int rollovers = AdManager.adWhirlLayout.rollovers;
		events.callBravoTraOne();
		events.callBravoTraTwo();
		events.callInMobiOne();
		// Idling the main looper runs whatever the callbacks posted, so the counters are read only
		// after that work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rollovers + 3, AdManager.adWhirlLayout.rollovers);
		assertEquals(0, AdWhirlCustomEvents.failCount);
		events.b(events.inMobiView);
		assertEquals(rollovers + 3, AdManager.adWhirlLayout.rollovers);

		events.r();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(events.bravoTraView, AdManager.adWhirlLayout.getChildAt(0));
		// failCount is preset to 1 so that the assertion below can show it was brought back to 0.
		AdWhirlCustomEvents.failCount = 1;
		events.a(events.inMobiView);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, AdWhirlCustomEvents.failCount);
		assertSame(events.inMobiView, events.adContainer.getChildAt(0));
		assertSame(events.adContainer, AdManager.adWhirlLayout.getChildAt(0));
		assertEquals(2, AdManager.adWhirlLayout.impressions);
	}
}
