/*
 * Opens the weight data centre in ActivityMeasureData with records written straight into the local
 * cache. It then checks the week curve, the month-grouped history, the single report opened from a
 * row, and how the report handles a missing record and one without factor levels. Setup resets the
 * database and ORMLite's DAO cache, creates an account on the test server and logs in through the
 * app's request factory, so the current account carries the server's id and token. store writes
 * records with UIDs made from their times, openCentre and page find the tabs and their child
 * pages, and runUntil steps the main looper against a real-time deadline.
 */
package com.sellarel.cloud.measure.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.mcloud.util.UnitConverter;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.Server;

/**
 * The weight data centre as the home card opens it (ActivityMeasureData, flag data centre): the
 * curve page and the history grouped by month; tapping a record of the history opens its single
 * report.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightDataCentreTest {

	/**
	 * The rule provides the server that setup adds the account to and logs in against.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;

	/**
	 * Lets a condition throw, so lambdas given to runUntil can call code that declares checked
	 * exceptions.
	 */
	interface Condition {
		boolean met() throws Exception;
	}

	/**
	 * The deadline is in real milliseconds, not looper time.
	 */
	static void runUntil(Condition condition, long realTimeoutMs) throws Exception {
		long end = Instant.now().toEpochMilli() + realTimeoutMs;
		// A condition that already holds returns at once without advancing anything; a false one
		// fails only after the deadline has passed.
		while (!condition.met()) {
			if (Instant.now().toEpochMilli() > end) {
				fail("condition not met in " + realTimeoutMs + " ms");
			}
			// Each try advances the main looper by 50 ms of virtual time and sleeps 5 ms of real
			// time, so both posted UI work and background threads get to run before the next
			// check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		// Sets the shadow clock to the wall-clock time, so SystemClock and
		// System.currentTimeMillis, which the tests use for measure times, start from the same
		// moment.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		// The database is closed, ORMLite's cached DAOs dropped and the database reopened, so no
		// DAO cached by an earlier test is reused.
		CloudDatabaseHelper.unInit();
		com.j256.ormlite.dao.DaoManager.clearCache();
		CloudDatabaseHelper.init(app);
		// The server assigns the userid; the row is kept so that id can be copied onto the local
		// account.
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000061", "password", "pw"));
		// Logging in through the app's request factory fills the current account; its id and token
		// are then set from the server row and the login JSON, so later requests match the
		// server's account.
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000061", "pw", null, null);
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
		// Runs main-thread work posted during the login.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void close() throws Exception {
		// Background tasks finish before the database is closed.
		com.sellarel.cloud.measure.MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	/** A record as the app makes it: the UID is made from the measure time, which follows from it. */
	private WeightEntity store(WeightCache cache, float weight, long measureSeconds) {
		WeightEntity record = new WeightEntity();
		record.setBelongAccount(account);
		// measureSeconds is converted to milliseconds before the UID is made from it.
		record.setMeasureUID(UnitConverter.createMeasureUID(measureSeconds * 1000L));
		record.setWeight(weight);
		record.setBMI(22f);
		record.setAbnormal(2);
		record.setStateFlag(1);
		record.setActionFlag(1000);
		// The cache must already have the account attached, as each test does before calling
		// store.
		cache.flush(record);
		return record;
	}

	private static Fragment shown(ActivityMeasureData screen) {
		// The data centre shows its page in measure_data_fl: the tabs fragment for
		// FLAG_DATA_CENTER, the result fragment for a single report.
		return screen.getSupportFragmentManager().findFragmentById(R.id.measure_data_fl);
	}

	private ActivityMeasureData openCentre() {
		Intent intent = new Intent(app, ActivityMeasureData.class);
		intent.putExtra("key_start_flag", ActivityMeasureData.FLAG_DATA_CENTER);
		intent.putExtra("key_measure_type", MeasureType.WEIGHT);
		ActivityMeasureData centre = Robolectric.buildActivity(ActivityMeasureData.class, intent).setup().get();
		// Idling lets the tab pages attach before the check and before page looks for them.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(centre) instanceof WeightMeasureTabsFragment);
		return centre;
	}

	/** The data centre's page of that kind (curve or history). */
	private static <T extends Fragment> T page(ActivityMeasureData centre, Class<T> kind) {
		// Returns the first child fragment of the tabs that is an instance of kind; none found
		// fails with the page's name rather than returning null.
		for (Fragment f : shown(centre).getChildFragmentManager().getFragments()) {
			if (kind.isInstance(f)) {
				return kind.cast(f);
			}
		}
		throw new AssertionError("no " + kind.getSimpleName());
	}

	@Test
	public void theWeekCurveHasOnePointADay() throws Exception {
		WeightCache cache = new WeightCache();
		cache.setAccountAttached(account);
		// now is in seconds. yesterday is today's midnight minus 3600 s, i.e. 23:00 of the
		// previous day; seconds and milliseconds are not cleared, so it can lie up to a minute
		// after 23:00.
		long now = System.currentTimeMillis() / 1000L;
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		long yesterday = today.getTimeInMillis() / 1000L - 3600;
		// Two records today, 150 s apart, and one yesterday; even just after midnight, now - 150
		// still lands on one of the two expected days.
		store(cache, 61.2f, yesterday);
		store(cache, 61.5f, now - 150);
		store(cache, 61.8f, now);

		ActivityMeasureData centre = openCentre();
		WeightMeasureFragment3 curve = page(centre, WeightMeasureFragment3.class);
		Screen.tap(centre, curve.getView().findViewById(R.id.by_one_week));
		List<String> days = new ArrayList<String>();
		// One day string is collected per curve point; a third point for today would give three
		// entries and fail the comparison with two.
		for (WeightEntity point : curve.trendChart.allData.values()) {
			days.add(DateHelper.formatDayOfMonth(point.getMeasureTime()));
		}
		// Both lists are sorted, so the order in which allData yields its points does not matter.
		Collections.sort(days);
		List<String> expected = Arrays.asList(DateHelper.formatDayOfMonth(yesterday), DateHelper.formatDayOfMonth(now));
		Collections.sort(expected);
		assertEquals(expected, days);
	}

	@Test
	public void historyListsTheMonthAndARecordOpensItsReport() throws Exception {
		WeightCache cache = new WeightCache();
		cache.setAccountAttached(account);
		long now = System.currentTimeMillis() / 1000L;
		store(cache, 61.2f, now - 3600);
		// The newer record is kept to check that the month group lists it first.
		WeightEntity newest = store(cache, 61.8f, now);

		ActivityMeasureData centre = openCentre();
		WeightHistoryFragment2 history = page(centre, WeightHistoryFragment2.class);
		View root = history.getView();
		// The no-history hint must be hidden once records exist.
		assertEquals(View.GONE, root.findViewById(R.id.hint_nohistory).getVisibility());
		ExpandableListView list = (ExpandableListView) root.findViewById(R.id.mon_statistic_list);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		// The controller's month lists are checked directly: one month with two records, newest
		// first.
		List<WeightEntity> month = history.cacheController.scheduleUpdate().get(0);
		assertEquals(2, month.size());
		assertEquals(newest.getMeasureUID(), month.get(0).getMeasureUID());

		// each row, scrolled into view, shows its own record's day and time, the newest first
		list.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<String>();
		for (int position = 1; position < list.getCount(); position++) {
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
			// getChildAt counts only the views on screen, so the position is offset by the first
			// visible one after each scroll.
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			rows.add(((TextView) row.findViewById(R.id.weight_history_item_date)).getText() + " "
					+ ((TextView) row.findViewById(R.id.weight_history_item_time)).getText());
		}
		assertEquals(Arrays.asList(DateHelper.formatDayOfMonth(now) + " " + DateHelper.formatHourMinute(now),
				DateHelper.formatDayOfMonth(now - 3600) + " " + DateHelper.formatHourMinute(now - 3600)), rows);

		// the newest record of the month opens its report
		list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		// The listener is called directly with group 0 and child 0 and no row view.
		new WeightChildClickListener(history).onChildClick(list, null, 0, 0, 0);
		// The report is another ActivityMeasureData; it is built from the captured intent and must
		// show WeightResultFragment with the newest weight.
		Intent single = shadowOf(centre).getNextStartedActivity();
		assertEquals(ActivityMeasureData.class.getName(), single.getComponent().getClassName());
		ActivityMeasureData report = Robolectric.buildActivity(ActivityMeasureData.class, single).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(report) instanceof WeightResultFragment);
		assertEquals("61.8", ((TextView) shown(report).getView().findViewById(R.id.tv_weight)).getText().toString());
		// the data centre and the report at a phone's size: every button shows its word or picture
		assertEquals("", look.TapTargets.blind(centre.getWindow().getDecorView()) + look.TapTargets.blind(report.getWindow().getDecorView()));
	}

	@Test
	public void aRecordNoLongerStoredClosesItsReport() throws Exception {
		// the link of a weighing deleted since, e.g. from a chat
		CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.WEIGHT).toSingleDetail(app,
				UnitConverter.createMeasureUID(System.currentTimeMillis() - 3600000L), false);
		// toSingleDetail was given the application, so the intent is taken from the shadow
		// application.
		Intent single = shadowOf(app).getNextStartedActivity();
		ActivityMeasureData report = Robolectric.buildActivity(ActivityMeasureData.class, single).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// With nothing to show, the report finishes itself.
		assertTrue(report.isFinishing());
	}

	@Test
	public void aWeighingWithUngradedFactorsOpensItsReport() throws Exception {
		// factors as the server sends plain values, without their levels
		WeightCache cache = new WeightCache();
		cache.setAccountAttached(account);
		WeightEntity stored = store(cache, 61.8f, System.currentTimeMillis() / 1000L);
		// Passing null for the levels gives plain values only; the record is then flushed again
		// with them.
		stored.setValues(new float[] {28.5f, 51.2f, 36.4f, 22.1f, 2.4f, 6f, 1320f}, null);
		cache.flush(stored);
		CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.WEIGHT).toSingleDetail(app, stored.getMeasureUID(), false);
		ActivityMeasureData report = Robolectric.buildActivity(ActivityMeasureData.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The report's texts must include the first factor, 28.5; on failure the message prints
		// all of them.
		assertTrue(Screen.texts(report), Screen.texts(report).contains("28.5"));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void aWeighingOfTheListShowsItsFactorsAndOpensItsReportAfterTheWeekCurve() throws Exception {
		WeightCache cache = new WeightCache();
		cache.setAccountAttached(account);
		long now = System.currentTimeMillis() / 1000L;
		WeightEntity stored = store(cache, 61.8f, now);
		stored.setValues(new float[] {28.5f, 51.2f, 36.4f, 22.1f, 2.4f, 6f, 1320f}, new float[] {2, 2, 2, 2, 2, 2, 2});
		cache.flush(stored);

		ActivityMeasureData centre = openCentre();
		final View screen = centre.getWindow().getDecorView();
		// the week curve is shown first
		WeightMeasureFragment3 curve = page(centre, WeightMeasureFragment3.class);
		Screen.tap(centre, curve.getView().findViewById(R.id.by_one_week));
		// Work started by the week tap completes before switching to the list tab.
		com.sellarel.cloud.measure.MeasureTestSupport.awaitBackgroundTasks();
		// Finds the view showing the list tab's label and taps it.
		Screen.tap(centre, com.sellarel.cloud.measure.MeasureTestSupport.word(screen, "列表"));
		// the pager's scroll to the list ends when the window is drawn
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The bitmap has the same 360 by 640 size as the configured screen.
		screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(360, 640, android.graphics.Bitmap.Config.ARGB_8888)));
		ExpandableListView months = (ExpandableListView) page(centre, WeightHistoryFragment2.class).getView().findViewById(R.id.mon_statistic_list);
		// The month list fills in later, so the test waits up to 5 s for its group.
		runUntil(() -> months.getCount() > 0, 5000);
		// Tapping a group header toggles it, so it is tapped only when still closed.
		if (!months.isGroupExpanded(0)) {
			Screen.tap(centre, months.getChildAt(0));
		}
		// Waits until a child row of the open month is in the view tree.
		runUntil(() -> screen.findViewById(R.id.weight_history_item_date) != null, 5000);
		// the weighing's row, as high as its words, opens to its seven factors with their labels
		View row = (View) screen.findViewById(R.id.weight_history_item_date).getParent();
		// The 200-pixel bound fails a row stretched far beyond one line of text.
		assertTrue(row.getHeight() < 200);
		Screen.tap(centre, row);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View factors = screen.findViewById(R.id.weight_history_factor08);
		// factor08 shows the seventh value, 1320; being shown with a height proves the factor
		// panel opened.
		assertTrue(factors != null && factors.isShown() && factors.getHeight() > 0);
		String shown = Screen.texts(centre);
		// The labels are BMI and the Chinese names of body fat rate, muscle, water, bone mass,
		// visceral fat and basal metabolism.
		for (String label : new String[] {"BMI", "体脂率", "肌肉", "水分", "骨量", "内脏脂肪", "基础代谢"}) {
			assertTrue(label + " in " + shown, shown.contains(label));
		}
		assertEquals("1320", ((TextView) factors).getText().toString());
		// the factor row opens the weighing's report, which finds the weighing after the curve
		Screen.tap(centre, (View) factors.getParent().getParent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The report is started from the data centre, so the intent is taken from its shadow.
		Intent single = shadowOf(centre).getNextStartedActivity();
		ActivityMeasureData report = Robolectric.buildActivity(ActivityMeasureData.class, single).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("61.8", ((TextView) shown(report).getView().findViewById(R.id.tv_weight)).getText().toString());
	}
}
