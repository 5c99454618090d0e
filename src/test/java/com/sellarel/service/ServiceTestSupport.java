package com.sellarel.service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;

import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * Accounts and waiting for the service screens' background requests, shared by the service tests.
 */
final class ServiceTestSupport {

	/** Registers an account with the server stand-in and logs it in as the app does. */
	static Account login(Server server, String phone) {
		Map<String, Object> row = server.add("account", "userid", Server.row("phone", phone, "password", "pw", "nickname", "妈妈"));
		JsonResponse answer = (JsonResponse) RequestFactory.create(AccountService.class).login(phone, "pw", null, null);
		Account account = new Account();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(answer.getJson().optString("access_token"));
		return account;
	}

	/** Runs the main looper until the condition holds (background requests answer on it). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Whether the view's vertical centre lies within the bar and the bar tops the window (as Screen.tap lays it out). */
	static boolean inTopBar(android.view.View bar, android.view.View view) {
		int[] b = new int[2], v = new int[2];
		bar.getLocationInWindow(b);
		view.getLocationInWindow(v);
		int centre = v[1] + view.getHeight() / 2;
		return b[1] == 0 && centre > 0 && centre < bar.getHeight();
	}

	private ServiceTestSupport() {
	}
}
