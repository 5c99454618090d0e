/*
 * Tests the blood-oxygen rules directly against the evaluator and the caches, with no screens.
 * Each test reopens the database for an Account with id 42 that is never signed in, and afterwards
 * awaits background work before closing the database. The spot tests cover the normal threshold
 * and the monthly and yearly counts; the long-term tests cover batch appends, averages, band
 * shares, the lowest sample and packing for upload.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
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

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The rules blood oxygen rests on: the spot reading's state, its monthly counts, and the long-term
 * record as the sampling keeps it - samples appended in batches, averages over all samples, the
 * share of time in each SpO2 band and the lowest sample.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BloodOxygenRulesTest {

	private Account account;

	@Before
	public void openDatabase() {
		CloudDatabaseHelper.unInit();
		CloudDatabaseHelper.init(RuntimeEnvironment.getApplication());
		account = new Account();
		account.setId(42);
	}

	@After
	public void closeDatabase() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	/**
	 * The rate is fixed at 70 so that only the oxygen value decides the state that evaluate writes
	 * into the abnormal field.
	 */
	private static int oxygenState(int oxygen) {
		BloodOxygen record = new BloodOxygen();
		record.setOxygen(oxygen);
		record.setRate(70);
		MeasureManager.getInstance().evaluate(record);
		return record.getAbnormal();
	}

	@Test
	public void aSpotReadingIsNormalFrom95() {
		assertEquals(1, oxygenState(98));
		assertEquals(1, oxygenState(95));
		// 92 is below 95, so it is state 2.
		assertEquals(2, oxygenState(92));
	}

	/**
	 * Calendar months are zero-based, hence month - 1. clear() zeroes the seconds and
	 * milliseconds, so the same date always gives the same value, at 21:00 local time.
	 */
	private static long millis(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, 21, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void spotReadingsAreCountedPerMonth() {
		BloodOxygenCache cache = new BloodOxygenCache();
		cache.setAccountAttached(account);
		// Each row holds a month, an oxygen value and its state; the day 2 + i gives March 2, 3
		// and 4 and April 5 of 2017, so no two UIDs collide.
		int[][] readings = { { 3, 98, 1 }, { 3, 91, 2 }, { 3, 85, 3 }, { 4, 97, 1 } };
		for (int i = 0; i < readings.length; i++) {
			BloodOxygen record = new BloodOxygen();
			record.setBelongAccount(account);
			record.setMeasureUID(UnitConverter.createMeasureUID(millis(2017, readings[i][0], 2 + i)));
			record.setOxygen(readings[i][1]);
			record.setRate(66);
			record.setAbnormal(readings[i][2]);
			record.setStateFlag(1);
			record.setActionFlag(1001);
			cache.flush(record);
		}
		assertEquals(3, cache.readMonthMeasureCounts(2017, 3));
		// Two of March's three readings have a state other than 1 (91 and 85).
		assertEquals(2, cache.readMonthMeasureExceptionCounts(2017, 3));
		assertEquals(3, cache.readMonthlyAllData(2017, 3).size());
		// The first monthly item is 85, the reading on March 4, so the month's data come newest
		// first.
		assertEquals(85, (int) cache.readMonthlyAllData(2017, 3).get(0).getOxygen());
		List<HashMap<String, String>> year = cache.readStatListByYear(2017);
		// The year's list starts with December, so index 8 is April (12 - 8), holding its single
		// reading.
		assertEquals("12", year.get(0).get("month"));
		assertEquals("1", year.get(8).get("all_count"));
		// The newest reading overall is April's 97.
		assertEquals(97, (int) cache.queryForLast().getOxygen());
	}

	@Test
	public void aLongRecordKeepsItsSamplesInBatches() throws Exception {
		BloodOxygenLongCache cache = new BloodOxygenLongCache();
		cache.setAccountAttached(account);
		BloodOxygenLong record = cache.addNewMeasureData(UnitConverter.toOxygenBytes(Arrays.asList(97, 96)),
				UnitConverter.toRateBytes(Arrays.asList(70, 72)));
		// Six samples are appended to the stored row by its id, after the two it was created with.
		cache.appendLongData(record.getId(), UnitConverter.toOxygenBytes(Arrays.asList(88, 83, 79, 94, 99, 100)),
				UnitConverter.toRateBytes(Arrays.asList(80, 85, 90, 75, 68, 200)));

		BloodOxygenLong stored = cache.queryForMeasureUID(record.getMeasureUID());
		assertEquals(Arrays.asList(97, 96, 88, 83, 79, 94, 99, 100), stored.getOxygenLongList());
		assertEquals(Arrays.asList(70, 72, 80, 85, 90, 75, 68, 200), stored.getRateLongList());
		// The oxygen samples sum to 736, and 736 / 8 = 92; the rates sum to 740, and 740 / 8 =
		// 92.5, which the int cast truncates to 92.
		assertEquals(92, (int) UnitConverter.average(stored.getOxygenLongList()));
		assertEquals(92, (int) UnitConverter.average(stored.getRateLongList()));
		assertEquals(79, stored.getOxygenMin());
		assertEquals(100, stored.getOxygenMax());

		// one sample of eight below 80 %, three in 95..99 (100 is outside every band)
		assertEquals(12.5, stored.getScopeRate(0, 80, 2), 0.001);
		// 96, 97 and 99 give 3 of 8 = 37.5 %; 94 falls below the band and 100 is excluded, so its
		// upper bound is exclusive.
		assertEquals(37.5, stored.getScopeRate(95, 100, 2), 0.001);
		// The three samples in the band count for 2000 ms each.
		assertEquals(3 * 2000L, stored.getDuration(95, 100));

		HashMap<String, Object> minimum = stored.getMinimumInfo();
		assertEquals(79, minimum.get("oxygen"));
		assertEquals(90, minimum.get("rate"));
		// The minimum, 79, is sample index 4, so its time is the start plus 4 × 2000 ms, and its
		// rate is the rate at the same index, 90.
		assertEquals(stored.getMeasureTime() * 1000L + 4 * 2000L, minimum.get("time"));
	}

	@Test
	public void aFinishedLongRecordIsPackedWithItsAverages() throws Exception {
		BloodOxygenLongCache cache = new BloodOxygenLongCache();
		cache.setAccountAttached(account);
		BloodOxygenLong record = cache.addNewMeasureData(UnitConverter.toOxygenBytes(Arrays.asList(95, 93)),
				UnitConverter.toRateBytes(Arrays.asList(60, 64)));
		// still measuring: not packed for upload
		assertEquals(null, cache.getSourcePacked(1001));
		record.setOxygenAverage(94);
		record.setRateAverage(62);
		record.setActionFlag(1001);
		cache.flush(record);
		// Once flagged 1001 the record is packed as a JSON array: value1 holds the oxygen samples
		// joined by commas, value2 the rates, value3 the sample count, plus the average oxygen.
		JSONArray packed = new JSONArray(cache.getSourcePacked(1001));
		JSONObject item = packed.getJSONObject(0);
		assertEquals("95,93", item.getString("value1"));
		assertEquals("60,64", item.getString("value2"));
		assertEquals(2, item.getInt("value3"));
		assertEquals(94, item.getInt("avg_oxygen"));
		// Parsing the packed array back for the account rebuilds both samples, so packing and
		// parsing agree.
		assertTrue(BloodOxygenLong.createBloodOxygenList(packed, account).get(0).getOxygenLongList().size() == 2);
	}
}
