/*
 * Checks FetalMovementCache's reads against a real database that openDatabase re-initialises for
 * each test, under the plain Application class. store() writes one record for account 31 with a
 * chosen measure time, action flag, abnormal value and contact flag. Every other field is fixed,
 * so each test varies only what it checks. The tests then read the stored records back as year
 * statistics, month counts and lists, the first measure time, and the packed upload text.
 */
package com.sellarel.cloud.measure.fetalmovement.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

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
 * The fetal movement records of the data centre as the cache reads them: counted per month of a
 * year (abnormal ones apart), listed per month newest first, without the records still being
 * counted (actionFlag 1002), those waiting to be deleted (1201) or those measured for someone else;
 * and the records waiting for upload packed as the server reads them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FetalMovementCacheTest {

	private Account account;
	private FetalMovementCache cache;

	@Before
	public void openDatabase() {
		// unInit first, so a database a previous test left initialised is replaced before init.
		CloudDatabaseHelper.unInit();
		CloudDatabaseHelper.init(RuntimeEnvironment.getApplication());
		account = new Account();
		account.setId(31);
		cache = new FetalMovementCache();
		cache.setAccountAttached(account);
	}

	@After
	public void closeDatabase() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	/**
	 * Calendar months count from zero, hence month - 1. clear() zeroes the seconds and
	 * milliseconds, so the result is whole seconds at 9:30 local time.
	 */
	private static long seconds(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, 9, 30);
		return c.getTimeInMillis() / 1000L;
	}

	private FetalMovement store(long measureTime, int actionFlag, Integer abnormal, boolean forSomeoneElse) {
		FetalMovement record = new FetalMovement();
		record.setBelongAccount(account);
		// The UID joins time and flag, so each record stored by these tests gets a UID of its own.
		record.setMeasureUID("fm-" + measureTime + "-" + actionFlag);
		record.setMeasureTime(measureTime);
		record.setStateFlag(1);
		record.setActionFlag(actionFlag);
		record.setAbnormal(abnormal);
		record.setTestCreateData(forSomeoneElse);
		// Begin and end times are milliseconds, one hour apart, while measureTime stays in
		// seconds.
		record.setRecordBeginTime(measureTime * 1000L);
		record.setRecordEndTime(measureTime * 1000L + 3600000L);
		record.setMeasureDuration(3600);
		record.setHmClickCount(9);
		record.setHmArray(Arrays.asList(12, 345, 1800));
		record.setAvgFetal(3);
		record.convertByte();
		cache.flush(record);
		return record;
	}

	/**
	 * Finds a month's row by its two-digit name and fails the test when the statistics have no
	 * such month.
	 */
	private static HashMap<String, String> month(List<HashMap<String, String>> stats, String month) {
		for (HashMap<String, String> row : stats) {
			if (month.equals(row.get("month"))) {
				return row;
			}
		}
		throw new AssertionError("no month " + month);
	}

	@Test
	public void monthsCountOnlyFinishedOwnRecords() {
		store(seconds(2025, 3, 2), 1001, 0, false);
		store(seconds(2025, 3, 20), 1000, 1, false);
		store(seconds(2025, 5, 1), 1000, null, false);
		// This record and the next two are in March too, so March's counts show whether they are
		// left out.
		store(seconds(2025, 3, 21), 1002, null, false); // still counting
		store(seconds(2025, 3, 22), 1201, null, false); // waiting to be deleted
		store(seconds(2025, 3, 23), 1000, null, true); // measured for a contact

		List<HashMap<String, String>> stats = cache.readStatListByYear(2025);
		// Twelve rows, one for each month, and row 0 is "12", so the year is listed newest month
		// first.
		assertEquals(12, stats.size());
		assertEquals("12", stats.get(0).get("month"));
		// March keeps only the 2nd and the 20th, so all_count is 2. Of those two, only the 20th
		// has abnormal 1, so exception_count is 1.
		assertEquals("2", month(stats, "03").get("all_count"));
		assertEquals("1", month(stats, "03").get("exception_count"));
		assertEquals("1", month(stats, "05").get("all_count"));
		// A month without records still gets a row, with a count of 0.
		assertEquals("0", month(stats, "04").get("all_count"));

		assertEquals(2, cache.readMonthMeasureCounts(2025, 3));
		List<FetalMovement> march = cache.readMonthlyAllData(2025, 3);
		assertEquals(2, march.size());
		// Newest first: the 20th comes before the 2nd.
		assertEquals(Long.valueOf(seconds(2025, 3, 20)), march.get(0).getMeasureTime());
		// The earliest counted record is the 2nd of March; the May record is later.
		assertEquals(Long.valueOf(seconds(2025, 3, 2)), cache.readFirstMeasureTime());
	}

	@Test
	public void recordsWaitingForUploadArePackedForTheServer() throws Exception {
		// With nothing stored, packing gives null rather than an empty array.
		assertNull(cache.getSourcePacked(1001));
		store(seconds(2025, 6, 1), 1001, null, false);
		store(seconds(2025, 6, 2), 1000, null, false);

		// Only the record stored with flag 1001 is packed; the 1000 one on June 2 is left out.
		JSONArray packed = new JSONArray(cache.getSourcePacked(1001));
		assertEquals(1, packed.length());
		JSONObject item = packed.getJSONObject(0);
		assertEquals(seconds(2025, 6, 1), item.getLong("measuretime"));
		assertEquals(9, item.getInt("value2"));
		// The tap array becomes comma-joined text in value3, and the click count becomes value2.
		assertEquals("12,345,1800", item.getString("value3"));
		assertEquals(3600, item.getInt("duration"));

		// what the server gives back is read as the same record
		FetalMovement back = FetalMovement.createFetalMovementList(packed, account).get(0);
		assertEquals(Arrays.asList(12, 345, 1800), back.getHmArray());
		assertEquals(9, back.getHmClickCount());
	}
}
