/*
 * Calls PregnancyService directly against the in-memory server, with no screens involved. Setup
 * logs in through AccountService and keeps the access token that every call passes. babies()
 * parses the server's list, and named() finds a baby by name or fails. The first test creates two
 * babies and switches the active one, checking that exactly one is active afterwards. The second
 * test sets the last period on a bare due-date screen and checks the reckoned date.
 */
package com.sellarel.cloud.pregnancy;

import static org.junit.Assert.assertEquals;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.testing.CloudServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import server.Server;

/**
 * Babies of an account as PregnancyService edits them: one baby is the active one, and switching
 * makes the chosen baby active and every other one inactive; the due date reckoned from the last
 * period.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BabySwitchTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private String token;
	private PregnancyService service;

	@Before
	public void login() {
		cloud.server.add("account", "userid", Server.row("phone", "13800000013", "password", "pw", "nickname", "妈妈"));
		token = ((JsonResponse) RequestFactory.create(AccountService.class).login("13800000013", "pw", null, null))
				.getJson().optString("access_token");
		service = RequestFactory.create(PregnancyService.class);
	}

	private List<Baby> babies() {
		// Parses the list response straight into Baby objects, so each check sees the server's
		// current flags.
		return Baby.createBabyList(((JsonResponse) service.getBabyList(token)).getJson());
	}

	private Baby named(String name) {
		for (Baby b : babies()) {
			if (name.equals(b.getBabyName())) {
				return b;
			}
		}
		// Fails with the missing name as the message.
		throw new AssertionError(name);
	}

	@Test
	public void switchingMakesOnlyTheChosenBabyActive() {
		assertEquals(0, service.createBaby(token, "{\"name\":\"老大\",\"birthday\":\"2023-05-01\"}", "Y").getCode());
		// Both babies are created with "Y", yet only the first becomes active.
		assertEquals(0, service.createBaby(token, "{\"name\":\"老二\",\"birthday\":\"2025-02-01\"}", "Y").getCode());
		// the first baby of an account is the active one
		assertEquals(true, named("老大").isActive());
		assertEquals(false, named("老二").isActive());

		int second = named("老二").getBabyId();
		// Only the flag argument is set, to "Y"; the server must then mark every other baby of the
		// account as inactive.
		assertEquals(0, service.editBaby(token, String.valueOf(second), null, null, "Y", null).getCode());
		assertEquals(true, named("老二").isActive());
		assertEquals(false, named("老大").isActive());
	}

	@Test
	public void dueDateIsReckonedFromTheLastPeriod() {
		// The screen is built with new and never started, so only its calendar field and
		// calculation are used.
		ActivityPregnancyCalculateBornDate screen = new ActivityPregnancyCalculateBornDate();
		screen.calendar.set(2026, Calendar.JANUARY, 1, 12, 0, 0);
		// The expected date lies 279 days after the day set on the calendar.
		assertEquals("2026-10-07", screen.calculatePrebornDay());
	}
}
