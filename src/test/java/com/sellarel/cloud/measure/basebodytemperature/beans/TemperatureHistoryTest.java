/*
 * Checks how TemperatureListItem turns the thermometer's history strings into list items: the
 * order they come back in, which readings count as basal, how malformed entries are handled and
 * how readings already imported are pruned. Each test parses the shared HISTORY array again, so no
 * parsed state carries from one test to the next.
 */
package com.sellarel.cloud.measure.basebodytemperature.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The thermometer's stored history ("36.52-2026-12-14-07-30-00 ..."): parsed newest first, the
 * first reading of a day before 10:00 kept as basal temperature and every other one as a plain
 * temperature, and what was imported before left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemperatureHistoryTest {

	/**
	 * Four well-formed entries over two days, given out of time order, plus one entry that cannot
	 * parse. Each entry is the temperature followed by year, month, day, hour, minute and second,
	 * all separated by dashes.
	 */
	private static final String[] HISTORY = { "36.42-2026-12-13-06-55-10", "36.52-2026-12-14-07-30-00",
			"36.80-2026-12-14-11-00-00", "36.60-2026-12-14-08-00-00", "no data" };

	@Test
	public void theHistoryLineIsParsedNewestFirst() {
		ArrayList<TemperatureListItem> items = TemperatureListItem.parseList(HISTORY);
		// Four items rather than five, because the trailing non-reading is dropped instead of
		// failing the whole parse.
		assertEquals(4, items.size());
		// The 11:00 reading on the 14th is the latest one, so it comes first even though it is
		// third in the input; the order comes from the timestamps and not from the array.
		assertEquals(36.80f, items.get(0).getTemperature(), 0.001f);
		assertEquals("12/14", items.get(0).getDate());
		assertEquals("11:00", items.get(0).getTime());
		assertEquals(36.42f, items.get(3).getTemperature(), 0.001f);
		// A null array yields null, not an empty list.
		assertNull(TemperatureListItem.parseList(null));
	}

	@Test
	public void onlyADaysFirstMorningReadingIsBasalTemperature() {
		ArrayList<TemperatureListItem> items = TemperatureListItem.parseList(HISTORY);
		// 14th 11:00 (after ten), 08:00 (second of the day), 07:30 (first), 13th 06:55 (first)
		assertEquals(TemperatureType.T, items.get(0).getType());
		// 08:00 is before ten, but 07:30 on the same day came earlier, so this reading stays a
		// plain temperature.
		assertEquals(TemperatureType.T, items.get(1).getType());
		assertEquals(TemperatureType.BBT, items.get(2).getType());
		assertEquals(TemperatureType.BBT, items.get(3).getType());
	}

	@Test
	public void anEntryThatDoesNotParseIsLeftOutAlone() {
		ArrayList<TemperatureListItem> items = TemperatureListItem
				.parseList(new String[] { "36.42-2026-12-13-06-55-10", "36.61--2026-12-14-07-10-00" });
		assertEquals(1, items.size());
		assertEquals(36.42f, items.get(0).getTemperature(), 0.001f);
	}

	@Test
	public void readingsImportedBeforeAreLeftOut() {
		ArrayList<TemperatureListItem> items = TemperatureListItem.parseList(HISTORY);
		// Index 2 is the 07:30 reading on the 14th, used as the timestamp of the last import.
		long lastImported = items.get(2).getTimestamp();
		TemperatureListItem.removeItemsBefore(items, lastImported);
		// Only 11:00 and 08:00 remain: the reading whose timestamp equals the boundary is removed
		// along with the older one from the 13th.
		assertEquals(2, items.size());
		assertEquals(36.60f, items.get(1).getTemperature(), 0.001f);
	}
}
