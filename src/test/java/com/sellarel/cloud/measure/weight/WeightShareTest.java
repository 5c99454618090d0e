/*
 * Runs the weight report's share flow end to end against the in-memory test server. A weight
 * record is flushed into the account's cache, and the single-record report is opened by its
 * measure UID. The title bar's right button then asks the server for a share link. The test waits
 * for the link row and then for the share dialog, picks the SMS entry and checks that the SMS body
 * ends with the link's path. Setup signs in and clears temporary data; teardown lets background
 * tasks end before it closes the database.
 */
package com.sellarel.cloud.measure.weight;

import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * Sharing a weight report from its title bar: the server gives the record's share link and the
 * share dialog sends it by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightShareTest {

	/**
	 * The rule supplies cloud.server, whose tables the test reads with where() to see what the app
	 * sent.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000068");
		// Clears temporary data so nothing held from an earlier test is seen by this one.
		TemporaryData.clear();
	}

	@After
	public void close() throws Exception {
		// Waits for background tasks before unInit, so no task still uses the database when it is
		// closed.
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}


	@Test
	public void theReportIsSharedByItsServerLink() throws Exception {
		WeightCache cache = new WeightCache();
		cache.setAccountAttached(account);
		WeightEntity record = new WeightEntity();
		record.setBelongAccount(account);
		record.setMeasureUID("w-share");
		// Record id 7 is the value later expected in the share link's recordid column.
		record.setRecordID(7);
		record.setWeight(58.2f);
		record.setBMI(21.4f);
		record.setAbnormal(2);
		// Measure time is stored in seconds, hence the division of the millisecond clock by 1000.
		record.setMeasureTime(System.currentTimeMillis() / 1000L);
		record.setStateFlag(2);
		record.setActionFlag(1000);
		// Flushing stores the record, so the report can find it by the measure UID passed below.
		cache.flush(record);

		Intent single = new Intent(app, ActivityMeasureData.class);
		// The start flag selects the single-record detail mode; the type and UID extras pick which
		// record it shows.
		single.putExtra("key_start_flag", ActivityMeasureData.FLAG_SINGLE_DETAIL);
		single.putExtra("key_measure_type", MeasureType.WEIGHT);
		single.putExtra("key_measure_uid", "w-share");
		ActivityMeasureData report = Robolectric.buildActivity(ActivityMeasureData.class, single).setup().get();
		// Runs pending main-looper work so the report's fragment is attached before shown()
		// inspects the container.
		MeasureTestSupport.idle();
		assertTrue(shown(report, R.id.measure_data_fl) instanceof WeightResultFragment);

		report.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_button_right).performClick();
		long me = account.getId();
		// Polls for up to 10000 ms until a share link owned by this account exists on the server.
		runUntil(() -> !cloud.server.where("sharelink", "owner", me).isEmpty(), 10000);
		List<Map<String, Object>> links = cloud.server.where("sharelink", "owner", me);
		assertEquals("weight", links.get(0).get("type"));
		// The column may come back as any numeric type, so it is compared through
		// Number.longValue().
		assertEquals(7L, ((Number) links.get(0).get("recordid")).longValue());

		// the answer is in the share's text once its task has ended
		MeasureTestSupport.awaitBackgroundTasks();
		// The dialog counts as ready only once it is showing and its window holds the grid of
		// share targets.
		runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class) != null, 10000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = Screen.find(dialog.getWindow().getDecorView(), GridView.class);
		// consult, friends in the app, WeChat timeline, WeChat session, SMS, mail: by SMS
		assertEquals(6, grid.getAdapter().getCount());
		// Builds the view of grid position 4, the SMS entry in the order listed above, and clicks
		// it.
		grid.getAdapter().getView(4, null, grid).performClick();
		MeasureTestSupport.idle();
		Intent sms = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The body is passed as the failure message so a mismatch shows the text that was sent.
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith("/share/" + links.get(0).get("dataid")));
	}
}
