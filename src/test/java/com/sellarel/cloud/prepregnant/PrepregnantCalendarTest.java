package com.sellarel.cloud.prepregnant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.profile.api.ProfileApi;
import com.sellarel.testing.CloudServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import server.Server;

/**
 * The pre-pregnancy calendar and period statistics as the app reads them: the cycle answers and the
 * period days recorded through ProfileApi, the month read back through PregnancyService and the
 * day types CycleCalendar gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrepregnantCalendarTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private String token;

	@Before
	public void periodsRecorded() {
		cloud.server.add("account", "userid", Server.row("phone", "13800000011", "password", "pw", "nickname", "小美"));
		token = ((JsonResponse) RequestFactory.create(AccountService.class).login("13800000011", "pw", null, null))
				.getJson().optString("access_token");
		ProfileApi profile = RequestFactory.create(ProfileApi.class);
		// a 30-day cycle, 4 period days (the pre-pregnancy questionnaire)
		assertEquals(0, profile.editProfile(token, "_ppn",
				"{\"ppreg_menses_circle\":\"30\",\"ppreg_menses_duration\":\"4\"}", null, "Y", null).getCode());
		for (String start : new String[]{"2026-01-01", "2026-01-31", "2026-03-02"}) {
			assertEquals(0, profile.updateProfile(token, "_ppreg_menstruate", "{\"ppreg_menstruate\":\"Y\"}", null, "Y",
					null, start).getCode());
		}
		profile.updateProfile(token, "_ppreg_makelove", "{\"ppreg_makelove\":\"Y\"}", null, "Y", null, "2026-03-17");
	}

	private CycleCalendar month(String date) {
		JsonResponse answer = (JsonResponse) RequestFactory.create(PregnancyService.class).getCalendar(token, date);
		assertEquals(0, answer.getCode());
		return CycleCalendar.fromJson(answer.getJson());
	}

	private static Calendar day(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day, 12, 0, 0);
		return c;
	}

	@Test
	public void recordedPeriodOvulationAndSafeDaysOfTheMonth() {
		CycleCalendar march = month("2026-03-03");
		assertArrayEquals(new int[]{2, 3, 4, 5}, march.getRedDays());
		assertEquals(DayType.Menstruation, march.dayType(day(2026, 3, 3)));
		// the next period is predicted 30 days on (April 1), its ovulation day 14 days before it
		assertArrayEquals(new int[]{18}, march.getOvulationDays());
		assertEquals(DayType.Ovulation, march.dayType(day(2026, 3, 18)));
		assertEquals(DayType.Ovulation, march.dayType(day(2026, 3, 13)));
		assertEquals(DayType.Safe, march.dayType(day(2026, 3, 25)));
		assertArrayEquals(new int[]{17}, march.getLoveDays());
		assertTrue(march.isStateFlag());
	}

	@Test
	public void predictedPeriodInTheNextMonth() {
		CycleCalendar april = month("2026-04-10");
		assertArrayEquals(new int[]{1, 2, 3, 4}, april.getPinkDays());
		assertEquals(DayType.PredictMenstruation, april.dayType(day(2026, 4, 2)));
		assertEquals(DayType.Safe, april.dayType(day(2026, 4, 10)));
	}

	@Test
	public void dayRecordComesBackWithTheDay() {
		CycleCalendar day = month("2026-03-02");
		assertTrue(day.isMenstruating());
		assertTrue(day.isStateFlag());
		assertTrue(!month("2026-03-10").isStateFlag());
	}

	@Test
	public void periodStatisticsFromTheRecordedStarts() {
		JsonResponse answer = (JsonResponse) RequestFactory.create(PregnancyService.class).getMensesStats(token);
		MenstruationStatistics stats = MenstruationStatistics.parse(answer.getJson());
		assertEquals("30", stats.getCycleAvg());
		assertEquals("30", stats.getCycleMax());
		assertEquals("30", stats.getCycleMin());
		assertEquals("4", stats.getLengthAvg());
		assertEquals(3, stats.getCharts().length);
	}
}
