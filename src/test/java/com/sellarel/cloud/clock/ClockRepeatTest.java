package com.sellarel.cloud.clock;

import static org.junit.Assert.assertEquals;

import com.sellarel.cloud.clock.bean.Clock;
import com.sellarel.cloud.clock.service.ServiceClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The next firing time ServiceClock arms a clock for, by its weekday repeat (bit 0 Sunday ... bit 6
 * Saturday; 0 rings once).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClockRepeatTest {

	private static Clock clock(String time, int repetition) {
		Clock clock = new Clock();
		clock.setClockTime(time);
		clock.setRepetition(repetition);
		clock.setSwitchState(true);
		return clock;
	}

	/** Midnight starting the day that is the given number of days from today, to the minute. */
	private static String midnightIn(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}

	private static String next(Clock clock) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ServiceClock.nextAlarmTime(clock));
	}

	private static int bitOf(int daysFromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysFromToday);
		return 1 << (c.get(Calendar.DAY_OF_WEEK) - 1);
	}

	@Test
	public void aWeekdayClockRingsOnTheNextDayOfItsRepeat() {
		assertEquals(midnightIn(1), next(clock("00:00", bitOf(1))));
		assertEquals(midnightIn(3), next(clock("00:00", bitOf(3))));
		assertEquals(midnightIn(2), next(clock("00:00", bitOf(2) | bitOf(5))));
	}

	@Test
	public void aClockWhoseTimeHasPassedTodayRingsOnItsNextTurn() {
		// repeating only today: in a week; ringing once: tomorrow
		assertEquals(midnightIn(7), next(clock("00:00", bitOf(0))));
		assertEquals(midnightIn(1), next(clock("00:00", 0)));
	}
}
