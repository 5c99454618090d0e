/*
 * Drives the growth-curve screen against a local cloud server. The test adds a baby row owned by
 * the logged-in account and clicks the growth row on that baby's detail screen. It then builds a
 * live GrowthActivity from the intent that click started. shownUrl finds the visible curve
 * fragment's WebView and reads the last URL Robolectric recorded for it. waitFor polls that URL,
 * running the main looper between checks, until a page has loaded. The test then switches tabs and
 * checks the history intent that the action-bar button starts.
 */
package com.sellarel.cloud.pregnancy;

import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.started;
import static com.sellarel.cloud.pregnancy.PregnancySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.sellarel.cloud.widget.BabyCurveFragment;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/**
 * The growth curves opened from a baby's detail: one tab per measure (weight, height, head), the
 * shown page loading the baby's curve page from the server; the right-hand button opens the same
 * baby's history.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthCurvesTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	/** The address the shown curve page loaded. */
	public static String shownUrl(GrowthActivity growth) {
		// Several curve fragments can be attached at once, so the visible-hint check picks the
		// shown one; a null view means that fragment has not been laid out yet.
		for (Fragment f : growth.getSupportFragmentManager().getFragments()) {
			if (f instanceof BabyCurveFragment && f.getUserVisibleHint() && f.getView() != null) {
				WebView web = (WebView) f.getView().findViewById(R.id.horizontal_scroll_view);
				// The Robolectric shadow only records the address passed to the WebView and
				// renders nothing, so that address is all the test can check.
				return shadowOf(web).getLastLoadedUrl();
			}
		}
		// Null until a visible curve fragment has a view, which the callers' waitFor conditions
		// rely on.
		return null;
	}

	@Test
	public void theBabysCurvesOpenFromItsDetail() throws Exception {
		int me = login(cloud.server, "13900000221");
		// The server assigns babyid when the row is added and returns it as a Number, so intValue
		// accepts whatever numeric type the row holds.
		int baby = ((Number) cloud.server.add("baby", "babyid", Server.row("owner", me, "name", "豆豆",
				"birthday", "2025-01-01", "activated", "Y")).get("babyid")).intValue();
		// The baby id goes in under key_baby_id, while the history intent checked at the end
		// carries it under key:baby_id.
		Intent detailIntent = new Intent().putExtra("key_baby_id", baby);
		ActivityBabyInfoDetail detail = Robolectric.buildActivity(ActivityBabyInfoDetail.class, detailIntent).setup().get();
		// The click only records an intent and Robolectric does not launch it, so the next step
		// fetches that intent and builds the activity by hand.
		detail.findViewById(R.id.layout_growth).performClick();

		GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class, started(GrowthActivity.class)).setup().get();
		TabLayout tabs = (TabLayout) growth.findViewById(R.id.layout_tabs);
		assertEquals(3, tabs.getTabCount());
		waitFor(() -> shownUrl(growth) != null);
		String url = shownUrl(growth);
		// The URL is the assertion message, so a failure prints it; its base must be the local
		// server on this rule's port.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + cloud.port + "/app/babyCurve?"));
		assertTrue(url, url.contains("babyid=" + baby));

		// the second tab shows the height curve
		tabs.getTabAt(1).select();
		// Comparing against the first tab's URL makes the wait end only once the newly shown
		// fragment has loaded its own page.
		waitFor(() -> shownUrl(growth) != null && !url.equals(shownUrl(growth)));
		assertTrue(shownUrl(growth).contains("babyid=" + baby));

		// history of the same baby
		growth.findViewById(R.id.actionbar_share).performClick();
		// History is the same activity class, told apart only by the key:isHistory extra.
		Intent history = started(GrowthActivity.class);
		assertEquals(true, history.getBooleanExtra("key:isHistory", false));
		assertEquals(baby, history.getIntExtra("key:baby_id", 0));
	}
}
