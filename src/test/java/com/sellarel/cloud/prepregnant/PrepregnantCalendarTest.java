package com.sellarel.cloud.prepregnant;

import static org.junit.Assert.assertEquals;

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
 * The pre-pregnancy calendar as the app reads it: the cycle answers and the period days recorded
 * through ProfileApi, the month read back through PregnancyService and the day types CycleCalendar
 * gives (the statistics are read on their tile in PeriodStatisticsTest).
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
	public void eachMarkedDayOfTheMonthHasItsType() {
		CycleCalendar march = month("2026-03-03");
		CycleCalendar april = month("2026-04-10");
		// the day types the calendar colours today with: a period day, a fertile day, a predicted
		// period day and an unmarked day, each taken from the marks the month came back with
		assertEquals(DayType.Menstruation, march.dayType(day(2026, 3, march.getRedDays()[0])));
		assertEquals(DayType.Ovulation, march.dayType(day(2026, 3, march.getOrangeDays()[0])));
		assertEquals(DayType.PredictMenstruation, april.dayType(day(2026, 4, april.getPinkDays()[0])));
		assertEquals(DayType.Safe, march.dayType(day(2026, 3, march.getGreenDays()[0])));
	}
}
