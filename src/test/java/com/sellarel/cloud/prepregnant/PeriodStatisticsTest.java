/*
 * Exercises the cycle statistics screen against the in-memory server the CloudServer rule holds.
 * Each test logs a new account in, seeds its cycle answers and period starts with periods, opens a
 * screen, and polls with waitFor until the figures fetched from the server reach the text views.
 * The tile test goes through DynamicActivity.start with a PrepregnantPresenterProvider and then
 * builds the activity from started(DynamicActivity.class). The centre test builds
 * ActivityPrePregnantCenter with no intent and pages to its third tab.
 */
package com.sellarel.cloud.prepregnant;

import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.started;
import static com.sellarel.cloud.pregnancy.PregnancySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sellarel.cloud.home.DynamicActivity;
import com.sellarel.cloud.home.provider.PrepregnantPresenterProvider;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

/**
 * The period statistics as the MensesStatistic tile opens them (DynamicActivity with
 * PrepregnantPresenterProvider), each figure with its word, and the pre-pregnancy centre (nothing
 * opens it yet; started here directly) with its calendar, temperature and statistics tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodStatisticsTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	/** A 30-day cycle of 4 period days, periods recorded from three starts 30 days apart. */
	private void periods(int me) {
		// Cycle length and period length are stored as strings under type _ppn with an empty date;
		// the 30 and 4 asserted later come straight from these two rows.
		cloud.server.add("answer", null, Server.row("owner", me, "type", "_ppn", "date", "", "key", "ppreg_menses_circle", "value", "30"));
		cloud.server.add("answer", null, Server.row("owner", me, "type", "_ppn", "date", "", "key", "ppreg_menses_duration", "value", "4"));
		// The starts are 30 days apart: Jan 1 + 30 is Jan 31, and Jan 31 + 30 is Mar 2, because
		// February 2026 has 28 days. Both measured cycles are therefore 30, so longest, shortest
		// and average cycle all read 30.
		for (String start : new String[]{"2026-01-01", "2026-01-31", "2026-03-02"}) {
			cloud.server.add("answer", null, Server.row("owner", me, "type", "_ppreg_menstruate", "date", start,
					"key", "ppreg_menstruate", "value", "Y"));
		}
	}

	/**
	 * Throws NullPointerException while the fragment has no view yet, which is why the centre test
	 * checks getView() before reading.
	 */
	private static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void theTileShowsTheCycleStatistics() throws Exception {
		// login returns the new account's id, which periods uses as the owner of every seeded row.
		int me = login(cloud.server, "13900000271");
		periods(me);
		DynamicActivity.start(RuntimeEnvironment.getApplication(), new PrepregnantPresenterProvider());
		// The activity is built from the intent started(DynamicActivity.class) gives back after
		// the start call above, and its first fragment is expected to be the statistics one.
		DynamicActivity screen = Robolectric.buildActivity(DynamicActivity.class, started(DynamicActivity.class)).setup().get();
		Fragment stats = screen.getSupportFragmentManager().getFragments().get(0);
		assertTrue(stats instanceof PrepregnantFragment);
		// The figures arrive asynchronously, so the test waits on the average cycle alone and then
		// reads the other views directly.
		waitFor(() -> "30".equals(text(stats, R.id.tv_average_period)));
		assertEquals("4", text(stats, R.id.tv_average_length));
		assertEquals("30", text(stats, R.id.tv_max_period));
		assertEquals("30", text(stats, R.id.tv_min_period));
		// each figure stands after its word, in days
		assertTrue(Screen.texts(screen), Screen.texts(screen).contains("最长经期\n4\n天\n最长周期\n30\n天\n最短经期\n4\n天\n"
				+ "最短周期\n30\n天\n平均经期\n4\n天\n平均周期\n30\n天\n"));
		// The back control in the fragment's own bar finishes the hosting activity.
		Screen.tap(screen, stats.getView().findViewById(R.id.tab_back));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theCentreHoldsCalendarTemperatureAndStatistics() throws Exception {
		int me = login(cloud.server, "13900000272");
		periods(me);
		ActivityPrePregnantCenter centre = Robolectric.buildActivity(ActivityPrePregnantCenter.class).setup().get();
		ViewPager pager = (ViewPager) centre.findViewById(R.id.viewpager);
		// Three tabs: calendar, temperature and statistics, with the calendar as page 0.
		assertEquals(3, ((TabLayout) centre.findViewById(R.id.tabs)).getTabCount());
		assertTrue(centre.pages[0] instanceof MenstrualCalendarFragment);
		// Selecting page 2 makes the pager create the statistics page; until then its view can be
		// null, hence the check inside the wait.
		pager.setCurrentItem(2);
		waitFor(() -> centre.pages[2].getView() != null && "30".equals(text(centre.pages[2], R.id.tv_average_period)));
	}
}
