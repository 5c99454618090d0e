/*
 * Stores two weight records for a logged-in account, one a month back and one now, then opens the
 * weight data centre. The test finds WeightHistoryFragment2 among the child fragments of the
 * fragment in measure_data_fl. The month DateSwitchView's children are used by position: child 0
 * is the back arrow, 1 the label and 2 the forward arrow. After each click the test waits on
 * MeasureTestSupport.idle, then checks the label, the switcher's current time, the static
 * WeightHistoryView.startTime and the first record of the top month. Teardown waits for background
 * tasks before closing the database, so none still running touches it after close.
 */
package com.sellarel.cloud.comp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.weight.WeightHistoryFragment2;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.measure.weight.view.WeightHistoryView;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.Calendar;
import java.util.Map;

import server.Server;

/**
 * The date switcher as the weight data centre's monthly history holds it (layout attributes
 * step=month, format): each arrow moves the page one month and the history is queried for it.
 */
@RunWith(RobolectricTestRunner.class)
public class DateSwitchViewTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	/**
	 * Writes one weight record through the cache; the measure time is kept in seconds, so millis
	 * is divided by 1000 (90500 ms becomes 90). The other fields are fixed, and only the UID tells
	 * the records apart in the assertions.
	 */
	private static void store(WeightCache cache, Account account, String uid, long millis) {
		WeightEntity record = new WeightEntity();
		record.setBelongAccount(account);
		record.setMeasureUID(uid);
		record.setWeight(60f);
		record.setBMI(22f);
		record.setAbnormal(2);
		record.setMeasureTime(millis / 1000L);
		record.setStateFlag(1);
		record.setActionFlag(1000);
		cache.flush(record);
	}

	/**
	 * Group 0 is the top month in the expandable list and child 0 its first record, so its UID is
	 * enough to tell which month's records are displayed.
	 */
	private static String newestOfTopMonth(ExpandableListView list) {
		ExpandableListAdapter months = list.getExpandableListAdapter();
		return ((WeightEntity) months.getChild(0, 0)).getMeasureUID();
	}

	@Test
	public void theArrowsMoveTheMonthlyHistoryByAMonth() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Sets Robolectric's clock to the real current time, so the view reading SystemClock and
		// the Calendar values built below refer to the same moment.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		CloudDatabaseHelper.unInit();
		com.j256.ormlite.dao.DaoManager.clearCache();
		CloudDatabaseHelper.init(app);
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000091", "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000091", "pw", null, null);
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
		WeightCache cache = new WeightCache();
		cache.setAccountAttached(account);
		long now = System.currentTimeMillis();
		// One calendar month before now; Calendar.add clamps the day of the month, so a 31st steps
		// to the last day of a shorter previous month and still lands in that month.
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		store(cache, account, "w-last-month", lastMonth.getTimeInMillis());
		store(cache, account, "w-now", now);

		Intent intent = new Intent(app, ActivityMeasureData.class);
		// These two extras select the data-centre entry for the weight measurement.
		intent.putExtra("key_start_flag", ActivityMeasureData.FLAG_DATA_CENTER);
		intent.putExtra("key_measure_type", MeasureType.WEIGHT);
		ActivityMeasureData centre = Robolectric.buildActivity(ActivityMeasureData.class, intent).setup().get();
		MeasureTestSupport.idle();
		WeightHistoryFragment2 history = null;
		Fragment tabs = centre.getSupportFragmentManager().findFragmentById(R.id.measure_data_fl);
		// The loop keeps the last match, and assertNotNull fails if the tab fragment hosts no
		// weight history.
		for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
			if (f instanceof WeightHistoryFragment2) {
				history = (WeightHistoryFragment2) f;
			}
		}
		assertNotNull(history);
		DateSwitchView month = (DateSwitchView) history.getView().findViewById(R.id.mon_dateSwitchView);
		ExpandableListView list = (ExpandableListView) history.getView().findViewById(R.id.mon_statistic_list);
		// Child 1 is the label between the two arrows, and the same view is read again after each
		// click.
		TextView shown = (TextView) month.getChildAt(1);
		assertEquals(DateUtils.formatDate(now, "yyyy年MM月"), shown.getText().toString());
		assertEquals("w-now", newestOfTopMonth(list));

		// the left arrow: one month back, and the history is queried from that month
		month.getChildAt(0).performClick();
		MeasureTestSupport.idle();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(month.getCurrentTime());
		// Only year and month are compared, since the switcher's time need not equal lastMonth to
		// the millisecond; the next check ties the history's query start to that same instant.
		assertEquals(lastMonth.get(Calendar.YEAR), at.get(Calendar.YEAR));
		assertEquals(lastMonth.get(Calendar.MONTH), at.get(Calendar.MONTH));
		assertEquals(month.getCurrentTime(), (long) WeightHistoryView.startTime);
		assertEquals(DateUtils.formatDate(lastMonth.getTimeInMillis(), "yyyy年MM月"), shown.getText().toString());
		assertEquals("w-last-month", newestOfTopMonth(list));

		// the right arrow: back to this month and its records
		month.getChildAt(2).performClick();
		// Waiting again lets the forward step's query finish before the label and the top record
		// are read.
		MeasureTestSupport.idle();
		assertEquals(DateUtils.formatDate(now, "yyyy年MM月"), shown.getText().toString());
		assertEquals("w-now", newestOfTopMonth(list));
	}
}
