/*
 * Tests startup through the harness's start(). With a mirror reachable, the first mirror is chosen
 * with no retries, the tag and category lists fill in, and the options menu gets seven items. With
 * no mirror answering, startup ends in retry state 2 with the retry button shown.
 */
package com.alsavio.loveheart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class StartTest extends AppHarness {
	@Test
	public void startsOnTheFirstMirrorWithTagsAndTheLoveCategories() {
		start();
		assertTrue(w.findViewById(R.id.flipper).isShown());
		assertEquals(Wallpapers.mirrors[0], Wallpapers.currentUrl);
		assertEquals(0, w.retryState);
		assertFalse(shown(w.findViewById(R.id.internet_retry_btn)));
		// The tag list holds the Favorites tag and the Today's wallpapers tag alongside the
		// catalogue's category tags.
		assertArrayEquals(new String[] {"1.Today's%20wallpapers", "5.Favorites", "Flowers", "Love", "Nature", "New", "Space"}, w.tagNames);
		assertEquals(7, adapter(categoryView()).getCount());
		assertEquals(1, w.flipper.getDisplayedChild());
		assertEquals("Love", ((TextView) w.findViewById(R.id.main_category_title)).getText().toString());
		assertArrayEquals(new String[] {"Red%20Hearts", "Pink%20Hearts", "Roses"}, w.categoryIds);
		RoboMenu menu = new RoboMenu(w);
		assertTrue(w.onCreateOptionsMenu(menu));
		assertEquals(7, menu.size());
	}

	@Test
	public void withNoMirrorAnsweringItEndsInTheRetryState() throws Exception {
		// Requests are sent to a port that proxyTo(closedPort()) names, so no mirror can answer.
		proxyTo(closedPort());
		start();
		assertEquals(2, w.retryState);
		assertTrue(shown(w.findViewById(R.id.internet_retry_btn)));
	}
}
