/*
 * Opens the subscription grid under a logged-in account, takes the org account at grid position 1
 * and starts the detail screen from the Intent that callMe produces. It then checks the shown
 * title, presses cancel, and verifies the servicedel row on the server and the removal from
 * CacheSubscribe. setUp logs in against the CloudServer rule's server, and waitFor polls the main
 * looper for asynchronous results.
 */
package com.sellarel.cloud.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.subscribe.cache.CacheSubscribe;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.testing.CloudServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * The org account's detail screen (NOT REACHED in the app: nothing calls ActivitySubscribeDetail.callMe,
 * so the test opens it as callMe does, with an org account from the subscription grid): it shows the
 * account and unsubscribing removes it on the server and from the subscribe cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeDetailTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Account account;

	@Before
	public void setUp() {
		// Seeds the account row and logs in with a real request, then copies the generated userid
		// and the token into the current account.
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000193", "password", "pw", "nickname", "妈妈"));
		String token = ((JsonResponse) RequestFactory.create(AccountService.class).login("13800000193", "pw", null, null)).getJson()
				.optString("access_token");
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(token);
		AccountProxy.getLoginState().setLoggedIn(true);
	}

	/**
	 * Drains the main looper, then checks the condition, every 25 ms for up to 30 seconds, and
	 * fails with AssertionError on timeout.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	@Test
	public void unsubscribingFromTheDetailRemovesTheOrgAccountOnTheServerAndFromTheCache() throws Exception {
		// The service row is seeded before the grid opens, so the grid lists it after the entry at
		// position 0.
		Map<String, Object> org = cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal",
				"description", "孕期检查"));
		ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
		controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		AppCompatActivity host = controller.setup().get();
		final FragmentService grid = new FragmentService();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
		// A count of 2 means the position 0 entry plus the one seeded org account.
		waitFor(() -> grid.adapter.getCount() == 2);
		Subscribe subscribe = grid.adapter.getItem(1);

		// callMe only starts an Intent. Robolectric does not launch it, so the detail activity is
		// built from that Intent by hand.
		ActivitySubscribeDetail.callMe(host, subscribe);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertNotNull(started);
		ActivityController<ActivitySubscribeDetail> dc = Robolectric.buildActivity(ActivitySubscribeDetail.class, started);
		dc.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		final ActivitySubscribeDetail detail = dc.setup().get();
		assertEquals("产科门诊", ((TextView) detail.findViewById(R.id.tvNickName)).getText().toString());

		// The cache holds the row before the cancel, so the null check after it shows a removal.
		assertNotNull(CacheSubscribe.querySubscribeForId(account, subscribe.getId()));
		detail.findViewById(R.id.btnCancel).performClick();
		// Unsubscribing finishes the screen, and the server check runs only after that.
		waitFor(detail::isFinishing);
		assertEquals(1, cloud.server.where("servicedel", "owner", account.getId(), "serviceid", org.get("serviceid")).size());
		// the org account's row is gone from the subscribe cache (as the server's service id)
		assertNotNull(subscribe.getId());
		// The Subscribe id equals the server's serviceid, so the cache lookup below uses the
		// server's id.
		assertEquals(((Number) org.get("serviceid")).intValue(), subscribe.getId().intValue());
		assertNull(CacheSubscribe.querySubscribeForId(account, subscribe.getId()));
	}
}
