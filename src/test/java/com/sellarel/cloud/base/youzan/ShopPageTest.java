/*
 * Signs an account in on the CloudServer rule's server and opens the shop web activity as a fresh
 * page. The shop manager is logged out and re-initialised before each test and logged out after.
 * The first test waits for the shop SDK's token, sees the server record a shop token on the
 * account's row, reloads the page without a second shop login, and closes it from the bar. The
 * second test gives the account a token the server does not know, waits for the failure alert, and
 * leaves through its negative button with no SDK token set.
 */
package com.sellarel.cloud.base.youzan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;
import com.youzan.androidsdk.YouzanSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * The shop page as the main screen's qa tab opens it: a shop page that needs a shop user logs the
 * account in to the shop through the server first; a failed shop login offers only to leave.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	/**
	 * The account's server row; it is read again after the shop login for the shop token field the
	 * server stored.
	 */
	private Map<String, Object> row;
	private Account account;

	@Before
	public void signedIn() {
		row = cloud.server.add("account", "userid", Server.row("phone", "13800000081", "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000081", "pw", null, null);
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		// no shop user from an earlier test: the shop starts as the application leaves it
		YouzanManager.getInstance().logout(RuntimeEnvironment.getApplication());
		YouzanManager.getInstance().init(RuntimeEnvironment.getApplication());
	}

	@After
	public void noShopUser() {
		YouzanManager.getInstance().logout(RuntimeEnvironment.getApplication());
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls for up to 30 seconds in 25 ms steps, idling the main looper before each check so
		// that posted callbacks run.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	private YouzanWebActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouzanWebActivity.class);
		return Robolectric.buildActivity(YouzanWebActivity.class, intent).setup().get();
	}

	@Test
	public void theShopPageLogsTheAccountInToTheShopOnce() throws Exception {
		YouzanWebActivity shop = open();
		assertEquals("https://shop.example/home", shadowOf(shop.browser).getLastLoadedUrl());
		// The shop login finishes asynchronously, and its end shows as the SDK's token becoming
		// non-null.
		waitFor(() -> YouzanSDK.getToken() != null);
		Object shopToken = row.get("youzan_token");
		assertNotNull(shopToken);
		assertTrue(YouzanManager.getInstance().isLoggedIn());

		// loaded again (retry), the page needs no second shop login, whose progress would show at once
		int dialogs = ShadowDialog.getShownDialogs().size();
		shop.loadUrl();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(shopToken, row.get("youzan_token"));

		// the bar's close leaves the shop
		assertEquals("", look.TapTargets.blind(shop.getWindow().getDecorView()));
		Screen.tap(shop, shop.findViewById(R.id.ib_action_right));
		assertTrue(shop.isFinishing());
	}

	@Test
	public void aFailedShopLoginOffersOnlyToLeaveThePage() throws Exception {
		// An access token that the server does not know makes the shop login fail.
		account.setAccessToken("no-such-token");
		final YouzanWebActivity shop = open();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "登陆失败，请退出".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// Pressing the negative button finishes the page, and the shop SDK is left with no token.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shop.isFinishing());
		assertEquals(null, YouzanSDK.getToken());
	}
}
