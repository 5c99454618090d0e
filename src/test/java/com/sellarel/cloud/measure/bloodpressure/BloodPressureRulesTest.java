/*
 * Checks the blood pressure rules against a fresh database for one account. Some tests call the
 * rule methods directly: the state a reading gets, the mmHg and kPa conversion, manual-entry
 * validation and the time held in a measure UID. Others write readings through `store` into the
 * cache and read back month counts, range counts, the upload package and the highest and lowest
 * readings of a recent window. Every test gets a newly initialised database, and `closeDatabase`
 * waits for background work before closing it.
 */
package com.sellarel.cloud.measure.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.mcloud.util.UnitConverter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The rules blood pressure rests on: the state a reading gets from its high and low pressure, the
 * kPa display, the limits of manual entry, and the data centre's counts as the cache gives them
 * (states 2 to 4 are normal, records waiting for deletion or measured for someone else left out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BloodPressureRulesTest {

	private Account account;
	/**
	 * Every reading written by `store` belongs to `account`, the same account this cache is
	 * attached to, so reads see only this test's records.
	 */
	private BloodPressureCache cache;

	@Before
	public void openDatabase() {
		// Calling `unInit` before `init` makes each test start from a freshly initialised helper
		// for this test's application, not one left open by an earlier test.
		CloudDatabaseHelper.unInit();
		CloudDatabaseHelper.init(RuntimeEnvironment.getApplication());
		account = new Account();
		account.setId(41);
		cache = new BloodPressureCache();
		cache.setAccountAttached(account);
	}

	@After
	public void closeDatabase() throws Exception {
		// Background tasks are awaited before the database is closed, so none of them is still
		// writing when `unInit` runs.
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	private static int state(float high, float low) {
		BloodPressure bp = new BloodPressure();
		bp.setHigh(high);
		bp.setLow(low);
		// `evaluate` sets the state on the bean itself, and the helper reads it back through
		// `getAbnormal`.
		MeasureManager.getInstance().evaluate(bp);
		return bp.getAbnormal();
	}

	@Test
	public void theStateComesFromHighAndLowPressure() {
		assertEquals(1, state(85, 55));
		assertEquals(2, state(115, 75));
		assertEquals(3, state(125, 82));
		assertEquals(4, state(135, 88));
		assertEquals(5, state(145, 95));
		assertEquals(6, state(165, 105));
		// Either pressure alone can reach state 7: 185 over 100 gets there from the high value,
		// and 150 over 112 from the low value.
		assertEquals(7, state(185, 100));
		assertEquals(7, state(150, 112));
	}

	@Test
	public void pressuresConvertBetweenMmHgAndKpa() {
		assertEquals(16.0f, UnitConverter.fromMmHg(120f), 0.001f);
		assertEquals(120f, UnitConverter.toMmHg(16.0f), 0.001f);
		BloodPressure bp = new BloodPressure();
		bp.setHigh(120f);
		bp.setLow(80f);
		// The cast drops the fraction, so this pins a whole part of 15 for 120 mmHg, while
		// `fromMmHg(120f)` above gives 16.0.
		assertEquals(15, (int) bp.getHighKPA());
		assertEquals(10, (int) bp.getLowKPA());
		assertEquals("kPa", bp.getPressureUnit(true));
		assertEquals("mmHg", bp.getPressureUnit(false));
	}

	@Test
	public void manualEntryIsValidatedInOrder() {
		assertEquals(0, BloodPressureModule.numericalValidation(120, 80, 70));
		// The arguments are checked in order, and each one gives its own code: a negative first
		// value returns 11412, a negative second value 11413.
		assertEquals(11412, BloodPressureModule.numericalValidation(-1, 80, 70));
		assertEquals(11413, BloodPressureModule.numericalValidation(120, -1, 70));
		// Here 80 over 120 is also the wrong way round, yet the negative third value still returns
		// 11411, so that check runs before the high-low comparison.
		assertEquals(11411, BloodPressureModule.numericalValidation(80, 120, -1));
		assertEquals(11415, BloodPressureModule.numericalValidation(80, 80, 70));
		// A high value equal to the low value (80 over 80) fails in the same way as one below it.
		assertEquals(11415, BloodPressureModule.numericalValidation(80, 120, 70));
	}

	@Test
	public void aLocalRecordTakesItsTimeFromItsMeasureUid() {
		BloodPressure bp = new BloodPressure();
		bp.setMeasureUID(UnitConverter.createMeasureUID(1500000000123L));
		// The time comes back in seconds with the milliseconds dropped: 1500000000123 ms gives
		// 1500000000.
		assertEquals(Long.valueOf(1500000000L), bp.getMeasureTime());
	}

	private static long millis(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// `clear` zeroes the seconds and milliseconds, so the same date always gives the same
		// value. The month is passed one lower because `Calendar` counts months from 0.
		c.clear();
		c.set(year, month - 1, day, 8, 15);
		return c.getTimeInMillis();
	}

	private BloodPressure store(long millis, float high, float low, Integer state, int actionFlag, boolean forSomeoneElse) {
		BloodPressure bp = new BloodPressure();
		bp.setBelongAccount(account);
		bp.setMeasureUID(UnitConverter.createMeasureUID(millis));
		bp.setHigh(high);
		bp.setLow(low);
		bp.setRate(70);
		bp.setAbnormal(state);
		// Only the state flag is fixed. The state, the action flag and the someone-else mark come
		// from each caller, so a test can mix records that are counted with records that are left
		// out.
		bp.setStateFlag(1);
		bp.setActionFlag(actionFlag);
		bp.setTestCreateData(forSomeoneElse);
		cache.flush(bp);
		return bp;
	}

	private static HashMap<String, String> month(List<HashMap<String, String>> stats, String month) {
		for (HashMap<String, String> m : stats) {
			if (month.equals(m.get("month"))) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void theDataCentreCountsMonthsAndExceptions() {
		// In March, 1001 marks counted records. The 1201 record and the one measured for someone
		// else are both left out, so the month's count is 3.
		store(millis(2015, 3, 2), 118, 76, 2, 1001, false);
		store(millis(2015, 3, 9), 136, 86, 4, 1001, false);
		store(millis(2015, 3, 20), 150, 96, 5, 1001, false);
		store(millis(2015, 3, 21), 182, 112, 7, 1201, false);
		store(millis(2015, 3, 22), 182, 112, 7, 1001, true);
		// This July reading has state 1 and still counts as an exception, so any state outside 2
		// to 4 counts, not only the high ones.
		store(millis(2015, 7, 5), 85, 55, 1, 1000, false);

		List<HashMap<String, String>> stats = cache.readStatListByYear(2015);
		assertEquals(12, stats.size());
		// The list always has 12 entries, newest month first. Months are written with two digits
		// ("03"), and a month with no readings still appears with a count of "0".
		assertEquals("12", stats.get(0).get("month"));
		assertEquals("3", month(stats, "03").get("all_count"));
		assertEquals("1", month(stats, "03").get("exception_count"));
		assertEquals("1", month(stats, "07").get("exception_count"));
		assertEquals("0", month(stats, "05").get("all_count"));

		assertEquals(3, cache.readMeasureCounts(millis(2015, 3, 1), millis(2015, 3, 31)));
		// Of March's counted states 2, 4 and 5, only state 5 lies outside 2 to 4, which gives the
		// one exception.
		assertEquals(1, cache.readMeasureExceptionCounts(millis(2015, 3, 1), millis(2015, 3, 31)));
		assertEquals(3, cache.retrieveData(millis(2015, 3, 1), millis(2015, 3, 31)).size());
		assertEquals(Long.valueOf(millis(2015, 3, 2) / 1000L), cache.readFirstMeasureTime());
		// The July record is the latest by measure time, so it comes back here even though its
		// action flag is 1000.
		assertEquals(85f, cache.queryForLast().getHigh(), 0.01f);
	}

	@Test
	public void recordsWaitingForUploadArePackedForTheServer() throws Exception {
		// With nothing stored there is nothing to pack, and the result is null rather than an
		// empty array.
		assertNull(cache.getSourcePacked(1001));
		store(millis(2016, 1, 4), 128, 82, 3, 1001, false);
		// This record has action flag 1000, so packing for 1001 leaves it out and the array has
		// one entry.
		store(millis(2016, 1, 5), 120, 80, 2, 1000, false);
		JSONArray packed = new JSONArray(cache.getSourcePacked(1001));
		assertEquals(1, packed.length());
		JSONObject item = packed.getJSONObject(0);
		assertEquals(128.0, item.getDouble("value1"), 0.01);
		assertEquals(82.0, item.getDouble("value2"), 0.01);
		assertEquals(70, item.getInt("value3"));
		assertEquals(3, item.getInt("state"));
		// The measure time goes to the server in seconds, like `getMeasureTime`.
		assertEquals(millis(2016, 1, 4) / 1000L, item.getLong("measuretime"));
		assertTrue(item.getString("measureuid").length() > 0);
	}

	@Test
	public void theStatisticsPageSeesTheHighestAndLowestReadingOfItsDays() {
		long now = System.currentTimeMillis();
		store(now - 3600000L, 150, 96, 5, 1001, false);
		store(now - 2 * 3600000L, 110, 70, 2, 1001, false);
		// The reading from 40 days ago lies outside the 7-day window, so its 190 sets neither the
		// maximum nor the minimum.
		store(now - 40L * 86400000L, 190, 120, 7, 1001, false);
		long end = now / 1000L;
		// `queryMax`, `queryMin` and `readStatistical` take an end time and a span, both in
		// seconds, so 7 days is 604800.
		long week = 7L * 86400L;
		assertEquals(150f, cache.queryMax(end, week).getHigh(), 0.01f);
		assertEquals(110f, cache.queryMin(end, week).getHigh(), 0.01f);
		List<HashMap<String, String>> counts = cache.readStatistical(end, week, 0);
		// Only the two readings from the last few hours fall in the window. They produce two
		// entries.
		assertEquals(2, counts.size());
	}
}
