/*
 * Saves blood-sugar readings through the same controller the input page uses, then opens the BS
 * data centre through the module's toDataCenter. It builds ActivityMeasureData from the intent
 * that call started, moves the chart pager to page 2, and finds BloodSugarPeriodFragment among
 * that tab's child fragments. The tests compare the summary line and legend rows with counts
 * derived from each saved record's getAbnormal value, and check which before- and after-meal views
 * are visible. A last test draws a recycled legend row with native graphics to check its dot
 * colour. The database is initialised before each test and released after it.
 */
package com.sellarel.cloud.datacenter.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarPeriodFragment;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarSaveController;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Map;

import server.Server;

/**
 * The statistics tab of a data centre (blood sugar): the last seven days' readings counted per
 * state in the legend (coloured dot, state name, two-digit count) and summed up with the abnormal
 * ones above it; the before- and after-meal charts.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsLegendTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void close() {
		TemporaryData.clear();
		Thread.setDefaultUncaughtExceptionHandler(null);
		CloudDatabaseHelper.unInit();
	}

	private Application app;
	private ContactPerson self;
	/**
	 * A single controller builds and saves every reading in a test.
	 */
	private final BloodSugarSaveController saver = new BloodSugarSaveController();

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		CloudDatabaseHelper.init(app);
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000361", "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000361", "pw", null, null);
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
		self = new ContactPerson();
		self.setContactPersonID(account.getId());
	}

	/** Saves a reading as the input page does, minutes ago, in that meal state. */
	private BloodSugar save(String value, int minutesAgo, int state) {
		// 60000L makes the product long, so large offsets cannot overflow int (past 35,791 minutes
		// they would). For example, 120 minutes gives 7,200,000 ms before now.
		BloodSugar sugar = saver.buildSugarRecord(value, false, System.currentTimeMillis() - minutesAgo * 60000L, state);
		saver.saveSugarRecord(self, sugar, null);
		// Lets work posted by the save finish before the next reading or before the page is
		// opened.
		shadowOf(Looper.getMainLooper()).idle();
		return sugar;
	}

	/** The last seven days' page of the statistics tab, the data centre opened from the module. */
	private BloodSugarPeriodFragment week() {
		MeasureModuleHelper.getModule(MeasureType.BS).toDataCenter(app);
		// Builds the activity from the exact intent toDataCenter started, so whatever extras it
		// carries reach the screen.
		ActivityMeasureData screen = Robolectric.buildActivity(ActivityMeasureData.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment centre = screen.getSupportFragmentManager().findFragmentById(R.id.measure_data_fl);
		ViewPager pager = (ViewPager) centre.getView().findViewById(R.id.concise_chart_pager);
		// Jumps to pager index 2 without a smooth scroll, then idles so that page's fragments are
		// attached before the tab is read from the adapter.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
		for (Fragment child : tab.getChildFragmentManager().getFragments()) {
			if (child instanceof BloodSugarPeriodFragment) {
				return (BloodSugarPeriodFragment) child;
			}
		}
		// Returns null if the tab has no period fragment among its children.
		return null;
	}

	/** The view shows at a phone's size (the window laid out at 360x640), more than 0 px. */
	private static boolean shows(BloodSugarPeriodFragment page, int id) {
		// Runs before sizes are read. A view that is not shown, or has zero width or height,
		// counts as not shown.
		look.TapTargets.blind(page.getActivity().getWindow().getDecorView());
		View view = page.getView().findViewById(id);
		return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
	}

	@Test
	public void theWeeksReadingsAreCountedPerStateInTheLegend() {
		String[] values = { "5.6", "5.2", "12.4" };
		// perState is indexed by getAbnormal with room for values 0 to 7; legend row i reads
		// perState[i + 1], so row 0 holds state 1.
		int[] perState = new int[8];
		int abnormal = 0;
		for (int i = 0; i < values.length; i++) {
			BloodSugar sugar = save(values[i], i, 3);
			perState[sugar.getAbnormal()]++;
			// Every reading whose state is not 4 counts as abnormal. Here 5.6 and 5.2 land in
			// state 4 (as asserted below) and 12.4 does not, so abnormal ends at 1.
			abnormal += sugar.getAbnormal() == 4 ? 0 : 1;
		}
		assertEquals(2, perState[4]);

		View page = week().getView();
		// The arguments are 7 days, 3 readings and the abnormal count, the last two passed as long
		// to match the summary resource.
		assertEquals(app.getString(R.string.statistics_count_summary, 7, 3L, (long) abnormal),
				((TextView) page.findViewById(R.id.statistics_count)).getText().toString());
		LinearLayout legend = (LinearLayout) page.findViewById(R.id.statistics_legend);
		String[] names = app.getResources().getStringArray(R.array.sugar_stat_names);
		// There is one legend row per name in sugar_stat_names, whether or not the state has
		// readings.
		assertEquals(names.length, legend.getChildCount());
		for (int i = 0; i < names.length; i++) {
			View line = legend.getChildAt(i);
			assertEquals(names[i], ((TextView) line.findViewById(R.id.tv_legend_name)).getText().toString());
			// Counts are zero-padded to two digits: 2 shows as "02", and 0 as "00".
			assertEquals(String.format("%02d", perState[i + 1]), ((TextView) line.findViewById(R.id.tv_legend_value)).getText().toString());
		}
	}

	@Test
	public void aStateSeenAgainAfterAnotherIsCountedOnce() {
		// normal, high, normal again
		String[] values = { "5.6", "12.4", "5.2" };
		// The two normal readings are separated by a high one.
		for (int i = 0; i < values.length; i++) {
			save(values[i], i, 3);
		}
		View page = week().getView();
		// The summary still reads 3 readings with 1 abnormal.
		assertEquals(app.getString(R.string.statistics_count_summary, 7, 3L, 1L),
				((TextView) page.findViewById(R.id.statistics_count)).getText().toString());
		LinearLayout legend = (LinearLayout) page.findViewById(R.id.statistics_legend);
		// Row 3 shows state 4; both normal readings count there, giving "02", although a high
		// reading came between them.
		assertEquals("02", ((TextView) legend.getChildAt(3).findViewById(R.id.tv_legend_value)).getText().toString());
	}

	/**
	 * Before-meal readings alone show their pie and legend, the after-meal note in place of the
	 * after-meal chart; with an after-meal reading too both charts show.
	 */
	@Test
	public void theBeforeAndAfterMealChartsShowTheirReadings() {
		// 7.8 before dinner
		save("7.8", 60, 5);
		// Only a state-5 reading, saved 60 minutes ago, exists at this point.
		BloodSugarPeriodFragment week = week();
		assertTrue(shows(week, R.id.statistics_pie));
		assertTrue(shows(week, R.id.statistics_legend));
		// With no after-meal reading, the second chart's empty note shows and the after-meal chart
		// area does not.
		assertTrue(shows(week, R.id.statistics_empty_second));
		assertFalse(shows(week, R.id.statistics_charts));

		// 6.1 after lunch
		save("6.1", 120, 4);
		// refresh reloads the page already open rather than opening the data centre again.
		week.refresh();
		assertTrue(shows(week, R.id.statistics_pie));
		assertTrue(shows(week, R.id.statistics_legend));
		assertTrue(shows(week, R.id.statistics_pie_second));
		assertTrue(shows(week, R.id.statistics_legend_second));
		// Once the after-meal reading exists, its pie and legend replace the empty note.
		assertFalse(shows(week, R.id.statistics_empty_second));
	}

	/** A row given back to the adapter for another legend shows that legend's dot colour. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aReusedLegendRowShowsTheNewLegendsColour() {
		// NATIVE graphics mode renders real pixels, so the drawn dot's colour can be read back.
		LegendAdapter adapter = new LegendAdapter(app);
		adapter.setLegends(Arrays.asList(new LegendItem("a", 1, Color.RED, Color.BLACK),
				new LegendItem("b", 2, Color.BLUE, Color.BLACK)));
		LinearLayout parent = new LinearLayout(app);
		// The row built for position 0 is passed back as convertView for position 1, so the
		// adapter must rebind a recycled row.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		View dot = ((ViewGroup) row.findViewById(R.id.rl_legend_container)).getChildAt(0);
		// Lays the dot out at 40x40 so it has a size to draw into; the bitmap matches, and its
		// centre pixel is sampled.
		dot.layout(0, 0, 40, 40);
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		dot.draw(new Canvas(bitmap));
		assertEquals(Color.BLUE, bitmap.getPixel(20, 20));
	}
}
