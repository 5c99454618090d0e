/*
 * Seeds two ear temperatures for a signed-in account through the data controller and its cache,
 * then opens the measure data screen twice. The first opening is the data centre, where a history
 * row's height and tap are checked. The second is the single report for the newer record, where
 * the shown value and the tap targets of both windows are checked. The CloudServer rule backs the
 * sign-in, and background work is awaited before the database helper is released.
 */
package com.sellarel.cloud.measure.eartemperature;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureDataController;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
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

/**
 * The ear temperature data centre as the home tools open it: curve, statistics and record tabs
 * over the account's temperatures, and a record's single report.
 */
@RunWith(RobolectricTestRunner.class)
public class EarTemperatureDataCentreTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000054");
	}

	@After
	public void close() throws Exception {
		// Background tasks are awaited first so that none is still running when unInit releases
		// the database helper.
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	/**
	 * The qualifiers give the screen 360 by 640 dp, the phone size that the tap-target check at
	 * the end is measured on.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void theCurveHistoryAndSingleReportShowTheRecords() throws Exception {
		EarTemperatureDataController controller = new EarTemperatureDataController();
		EarTemperatureCache cache = (EarTemperatureCache) controller.getCache();
		// The cache is attached to the account before flushing, and each record also names the
		// account as its owner, so both records are stored for this account.
		cache.setAccountAttached(account);
		long now = System.currentTimeMillis();
		// 24L * 3600 * 1000 is 86,400,000 ms, so the first record is timed exactly one day before
		// the second.
		EarTemperature yesterday = controller.createMeasure("mCloud-ET", 36.6f, now - 24L * 3600 * 1000);
		EarTemperature today = controller.createMeasure("mCloud-ET", 38.2f, now);
		yesterday.setBelongAccount(account);
		today.setBelongAccount(account);
		cache.flush(yesterday);
		cache.flush(today);

		Intent intent = new Intent(app, ActivityMeasureData.class);
		intent.putExtra("key_start_flag", ActivityMeasureData.FLAG_DATA_CENTER);
		intent.putExtra("key_measure_type", MeasureType.ET);
		ActivityMeasureData centre = Robolectric.buildActivity(ActivityMeasureData.class, intent).setup().get();
		idle();
		assertTrue(shown(centre, R.id.measure_data_fl) instanceof EarTemperatureTabFragment);
		// a history row holds its three lines (temperature, time and date) and, tapped, opens its report
		android.view.View row = MeasureTestSupport.historyRow(centre, R.id.et_time, R.id.tv_temperature);
		// The row may be at most three times the height of its temperature line; the assertion
		// message shows the measured height in pixels.
		assertTrue(row.getHeight() + " px", row.getHeight() <= 3 * row.findViewById(R.id.tv_temperature).getHeight());
		Screen.tap(centre, row);
		// Running the main looper for a second lets the work posted by the tap run before the next
		// started activity is read.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// The report that opens must be for today's record, the one at 38.2.
		assertEquals(today.getMeasureUID(), org.robolectric.Shadows.shadowOf(centre).getNextStartedActivity().getStringExtra("key_measure_uid"));

		Intent single = new Intent(app, ActivityMeasureData.class);
		single.putExtra("key_start_flag", ActivityMeasureData.FLAG_SINGLE_DETAIL);
		single.putExtra("key_measure_type", MeasureType.ET);
		single.putExtra("key_measure_uid", today.getMeasureUID());
		ActivityMeasureData report = Robolectric.buildActivity(ActivityMeasureData.class, single).setup().get();
		idle();
		assertTrue(shown(report, R.id.measure_data_fl) instanceof EarTemperatureResultFragment);
		TextView value = (TextView) shown(report, R.id.measure_data_fl).getView().findViewById(R.id.temperature_value_text);
		// The 38.2f reading is shown with two decimals, as "38.20".
		assertEquals("38.20", value.getText().toString());
		// the curve page and the report at a phone's size: every button shows its word or picture
		assertEquals("", look.TapTargets.blind(centre.getWindow().getDecorView()) + look.TapTargets.blind(report.getWindow().getDecorView()));
	}
}
