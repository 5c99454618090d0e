/*
 * Seeds basal temperatures for the signed-in account through the BBT cache, then opens the data
 * centre with the flag and measure type set in openCentre and checks what it shows. Each test
 * builds records with BBTContactPersonController, attaches them to the account and flushes them
 * through that controller's own cache before opening, so the page reads them from the database.
 * Tapping the latest reading or a history row starts a new ActivityMeasureData whose intent
 * carries the record's measure UID. The first test builds that activity from the captured intent
 * to check the single report. Teardown waits for background tasks before closing the database.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTContactPersonController;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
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
 * The BBT data centre as the home card opens it: the curve of the account's basal temperatures
 * and the monthly history, and a record's single report.
 */
@RunWith(RobolectricTestRunner.class)
public class BasalTemperatureDataCentreTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000053");
	}

	@After
	public void close() throws Exception {
		// Background tasks are awaited first because their writes could otherwise still be running
		// when unInit closes the database.
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	@Test
	public void theCurveHistoryAndSingleReportShowTheRecords() throws Exception {
		BBTContactPersonController controller = new BBTContactPersonController();
		// The cache is attached to the account before any flush, so the records it writes belong
		// to that account.
		BBTCache cache = (BBTCache) controller.getCache();
		cache.setAccountAttached(account);
		long now = System.currentTimeMillis();
		// Yesterday's reading is 86,400,000 ms before now, computed in long arithmetic. The
		// readings of 36.4 and 36.8 give the 0.4 difference checked at the end.
		BaseBodyTemperature yesterday = controller.buildTemperature("mCloud-T", 36.4f, now - 24L * 3600 * 1000);
		BaseBodyTemperature today = controller.buildTemperature("mCloud-T", 36.8f, now);
		yesterday.setBelongAccount(account);
		today.setBelongAccount(account);
		cache.flush(yesterday);
		cache.flush(today);

		ActivityMeasureData centre = openCentre();
		assertTrue(shown(centre, R.id.measure_data_fl) instanceof BBTMeasureTabsFragment);
		assertEquals("", look.TapTargets.blind(centre.getWindow().getDecorView()));

		// the latest reading under the curve opens its report
		Screen.tap(centre, centre.findViewById(R.id.layout_temperature));
		// The tap only starts an activity, which the shadow captures. Its measure UID must be the
		// later record's, not yesterday's.
		Intent single = shadowOf(centre).getNextStartedActivity();
		assertEquals(today.getMeasureUID(), single.getStringExtra("key_measure_uid"));
		// Building the report from the captured intent runs it with exactly the extras the centre
		// set.
		ActivityMeasureData report = Robolectric.buildActivity(ActivityMeasureData.class, single).setup().get();
		idle();
		assertTrue(shown(report, R.id.measure_data_fl) instanceof BodyTemperatureDetailFragment);
		TextView value = (TextView) shown(report, R.id.measure_data_fl).getView().findViewById(R.id.ds_baseTemperature_info_temp);
		assertEquals("36.8", value.getText().toString());
		// the change against the day before: its direction is the arrow, the text only the amount
		TextView change = (TextView) shown(report, R.id.measure_data_fl).getView().findViewById(R.id.ds_layout_baseTemperature_temp_change);
		// 36.8 minus 36.4 gives 0.4, so the text reads "differs from last time by 0.4℃" with no
		// plus or minus sign.
		assertEquals("与上次相差0.4℃", change.getText().toString());
	}

	/**
	 * The fixed 360 by 640 dp screen gives the row measurement below a known width and height.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void aHistoryRowIsAsHighAsItsLinesAndOpensItsReport() throws Exception {
		BBTContactPersonController controller = new BBTContactPersonController();
		BBTCache cache = (BBTCache) controller.getCache();
		cache.setAccountAttached(account);
		BaseBodyTemperature today = controller.buildTemperature("mCloud-T", 36.8f, System.currentTimeMillis());
		today.setBelongAccount(account);
		cache.flush(today);
		ActivityMeasureData centre = openCentre();

		// its four lines: value, time, date and state
		android.view.View row = MeasureTestSupport.historyRow(centre, R.id.tv_statistical_month, R.id.tv_measure_value);
		// The assertion message carries the measured height in pixels. The row passes when it is
		// no taller than four times the value text's height; for example, a 40 px value line
		// allows up to 160 px.
		assertTrue(row.getHeight() + " px", row.getHeight() <= 4 * row.findViewById(R.id.tv_measure_value).getHeight());
		Screen.tap(centre, row);
		// Looper time advances one second after the tap, so click handling the list posts with a
		// delay has run before the started intent is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(today.getMeasureUID(), shadowOf(centre).getNextStartedActivity().getStringExtra("key_measure_uid"));
	}

	/** The basal-temperature data centre as its page opens it. */
	private ActivityMeasureData openCentre() {
		Intent intent = new Intent(app, ActivityMeasureData.class);
		// FLAG_DATA_CENTER together with MeasureType.BBT is what the first test expects to put the
		// BBT tabs fragment into measure_data_fl.
		intent.putExtra("key_start_flag", ActivityMeasureData.FLAG_DATA_CENTER);
		intent.putExtra("key_measure_type", MeasureType.BBT);
		ActivityMeasureData centre = Robolectric.buildActivity(ActivityMeasureData.class, intent).setup().get();
		// idle runs the posted fragment transactions, so shown() finds the attached fragment.
		idle();
		return centre;
	}
}
