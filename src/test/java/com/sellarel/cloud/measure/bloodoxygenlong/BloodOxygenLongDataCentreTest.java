/*
 * Checks how the data centre shows long-term blood oxygen. Before each test the database is
 * reopened, the current account gets id 48 and is marked logged in, and one record is stored with
 * four samples, hand-set averages and action flag 1001. The tests open the data centre or a single
 * detail through MeasureModuleHelper for OXYL, then build the started ActivityMeasureData from the
 * application's captured intent. They also check that a sync finishes a record left without that
 * flag, and that a detail for an unknown UID closes.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.cloud.measure.bloodoxygenlong.controller.BloodOxygenLongMeasureController;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.mcloud.util.UnitConverter;
import com.sellarel.pregnancy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Long-term blood oxygen as the data centre shows it: a finished overnight record in the history
 * of its month, and its result page with the averages, the lowest sample and the time in each
 * SpO2 band.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodOxygenLongDataCentreTest {

	private Application app;
	private BloodOxygenLong record;

	@Before
	public void aFinishedRecord() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// unInit before init makes each test open the database helper again instead of reusing one
		// from an earlier test.
		CloudDatabaseHelper.unInit();
		CloudDatabaseHelper.init(app);
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(48);
		AccountProxy.getLoginState().setLoggedIn(true);
		BloodOxygenLongCache cache = new BloodOxygenLongCache();
		cache.setAccountAttached(account);
		// Oxygen samples 97, 96, 88 and 79 and rates 70, 72, 80 and 90 are converted to the byte
		// form the cache stores.
		record = cache.addNewMeasureData(UnitConverter.toOxygenBytes(Arrays.asList(97, 96, 88, 79)),
				UnitConverter.toRateBytes(Arrays.asList(70, 72, 80, 90)));
		// The averages are set by hand and equal the samples' means: 360 / 4 = 90 for oxygen and
		// 312 / 4 = 78 for rate.
		record.setOxygenAverage(90);
		record.setRateAverage(78);
		// Flag 1001 marks the record as finished; the rules test shows that only a record with
		// this flag is packed for upload.
		record.setActionFlag(1001);
		cache.flush(record);
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		TemporaryData.clear();
	}

	private ActivityMeasureData opened() {
		// The module starts its activity from the application context, so the intent comes from
		// the application's shadow and is checked to target ActivityMeasureData.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityMeasureData.class.getName(), next.getComponent().getClassName());
		ActivityMeasureData screen = Robolectric.buildActivity(ActivityMeasureData.class, next).setup().get();
		idle();
		return screen;
	}

	@Test
	public void theHistoryListsTheRecordInItsMonth() throws Exception {
		MeasureModuleHelper.getModule(MeasureType.OXYL).toDataCenter(app);
		ActivityMeasureData screen = opened();
		assertTrue(shown(screen, R.id.measure_data_fl) instanceof BloodOxygenLongPagerFragment);
		ViewPager pager = (ViewPager) shown(screen, R.id.measure_data_fl).getView().findViewById(R.id.vp_pager);
		// The history is the last page, so its index is taken from the adapter's count rather than
		// a fixed number.
		Fragment history = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getAdapter().getCount() - 1);
		assertTrue(history instanceof BloodOxygenLongHistoryFragment2);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		idle();
		final ExpandableListView list = (ExpandableListView) history.getView().findViewById(R.id.statistic_list);
		// The history list loads asynchronously; this waits for the first month group.
		runUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0, 20000);
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		// the row shows the record's day and time, its month header the month's days
		Calendar at = Calendar.getInstance();
		// The measure time is in seconds and Calendar takes milliseconds, hence the factor of
		// 1000.
		at.setTimeInMillis(record.getMeasureTime() * 1000L);
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		// The day is shown without padding followed by 日, so the 5th would read "5日".
		assertEquals(at.get(Calendar.DAY_OF_MONTH) + "日", ((TextView) row.findViewById(R.id.tv_measure_time_short)).getText().toString());
		assertEquals(String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)),
				((TextView) row.findViewById(R.id.tv_measure_item_rrc_time)).getText().toString());
		View month = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		// The month header spans from the 1st to the month's last day; for a 30-day month it reads
		// "01日-30日".
		assertEquals("01日-" + at.getActualMaximum(Calendar.DAY_OF_MONTH) + "日", ((TextView) month.findViewById(R.id.distance_day_tv)).getText().toString());
	}

	@Test
	public void theResultShowsAveragesTheLowestSampleAndTheBands() throws Exception {
		MeasureModuleHelper.getModule(MeasureType.OXYL).toSingleDetail(app, record.getMeasureUID(), false);
		ActivityMeasureData screen = opened();
		assertTrue(shown(screen, R.id.measure_data_fl) instanceof BloodOxygenLongResultFragment);
		android.view.View page = shown(screen, R.id.measure_data_fl).getView();
		assertEquals("90%", ((TextView) page.findViewById(R.id.tv_oxygen_avg_content)).getText().toString());
		assertEquals("78bpm", ((TextView) page.findViewById(R.id.tv_rate_duration_content)).getText().toString());
		// The lowest of the four samples is 79, shown with a percent sign.
		assertTrue(((TextView) page.findViewById(R.id.tv_minimum_content)).getText().toString().contains("79%"));
		// one sample of four below 80 %, two in 95..99 %
		assertTrue(((TextView) page.findViewById(R.id.tv_below_80)).getText().toString().contains("25.0%"));
		// The percentages carry one decimal: 1 of 4 samples gives 25.0 %, and 2 of 4 (97 and 96)
		// give 50.0 %.
		assertTrue(((TextView) page.findViewById(R.id.tv_95_100)).getText().toString().contains("50.0%"));
	}

	/** A record left measuring when the app went away gets its averages and is queued for upload at the next sync. */
	@Test
	public void aSyncFinishesARecordLeftMeasuring() throws Exception {
		BloodOxygenLongCache cache = new BloodOxygenLongCache();
		cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		// This record is added without action flag 1001 or averages, as a record whose measurement
		// never ended would be.
		BloodOxygenLong left = cache.addNewMeasureData(UnitConverter.toOxygenBytes(Arrays.asList(96, 94)),
				UnitConverter.toRateBytes(Arrays.asList(70, 74)));
		((BloodOxygenLongMeasureController) MeasureModuleHelper.getModule(MeasureType.OXYL).getCacheController()).refresh(null, null, null);
		BloodOxygenLong stored = cache.queryForMeasureUID(left.getMeasureUID());
		assertEquals(1001, stored.getActionFlag().intValue());
		// The sync fills in the mean of the samples: (96 + 94) / 2 = 95.
		assertEquals(95, stored.getOxygenAverage().intValue());
	}

	@Test
	public void aResultWhoseRecordIsGoneClosesItsPage() throws Exception {
		// No record has this UID, so the result page has nothing to show and finishes its
		// activity.
		MeasureModuleHelper.getModule(MeasureType.OXYL).toSingleDetail(app, "a-deleted-record", false);
		ActivityMeasureData screen = opened();
		assertTrue(screen.isFinishing());
	}
}
