package com.sellarel.cloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.login.guide.GuideManager;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.defender.CloudPush;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import cn.jpush.android.api.JPushInterface;

/**
 * The launcher as the host opens it: after the splash delay it opens the login screen when no
 * account is stored and the main screen when one is; a tapped push rides along for the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	/**
	 * ApplicationCloud.onCreate makes itself the process's crash handler, which restarts and exits;
	 * the test JVM outlives this test, so the handler goes with it.
	 */
	@After
	public void dropTheAppsCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Rule
	public CloudServer cloud = new CloudServer();

	@Before
	public void welcomeAlreadySeen() {
		// as the welcome screen's last page does
		GuideManager.getInstance().onGuideFinished(false);
		StartSupport.loggedOut();
	}

	@After
	public void clearPush() {
		TemporaryData.clear();
	}

	private static void afterTheSplashDelay() {
		shadowOf(Looper.getMainLooper()).idleFor(ActivitySplashScreen.SPLASH_DELAY, TimeUnit.MILLISECONDS);
	}

	/**
	 * What an earlier login on this phone left behind: the account of a phone registered on the
	 * server, with its password and the token that login got.
	 */
	private void storeAccount(String phone) {
		Account stored = new Account();
		stored.setId(StartSupport.registerOnServer(cloud.server, phone));
		stored.setPhone(phone);
		stored.setPasswordUnEncodedPassword(StartSupport.PASSWORD);
		Account.updateAccount((JsonResponse) RequestFactory.create(AccountService.class)
				.login(phone, EncryptUtils.encode(StartSupport.PASSWORD), null, null), stored);
		AccountManager.getInstance().saveAccount(stored);
	}

	@Test
	public void withoutAStoredAccountTheLoginScreenOpens() throws Exception {
		AccountManager.getInstance().clearCurrentAccount();
		Robolectric.buildActivity(ActivitySplashScreen.class).setup();
		afterTheSplashDelay();
		StartSupport.waitForStart(ActivityLogin.class);
	}

	@Test
	public void withAStoredAccountTheMainScreenOpens() throws Exception {
		storeAccount("13800000001");

		Robolectric.buildActivity(ActivitySplashScreen.class).setup();
		afterTheSplashDelay();
		StartSupport.waitForStart(ActivityMain.class);
	}

	@Test
	public void aSecondStartWithTheSavedLoginStaysSignedIn() throws Exception {
		String phone = "13800000002";
		StartSupport.registerOnServer(cloud.server, phone);
		// the first start: the login screen
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_account)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText(StartSupport.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		StartSupport.waitForStart(ActivityMain.class);

		// the second start logs in again from this phone (the token in use stays valid beside the
		// new one): the main screen opens, and its start-up requests keep the user signed in
		Robolectric.buildActivity(ActivitySplashScreen.class).setup();
		afterTheSplashDelay();
		Intent main = StartSupport.waitForStart(ActivityMain.class);
		Robolectric.buildActivity(ActivityMain.class, main).setup();
		MeasureTestSupport.awaitBackgroundTasks();
		assertTrue(AccountProxy.getLoginState().isLoggedIn());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aSavedLoginStartWaitsForTheAppsOwnLoginCheckStillRunning() throws Exception {
		storeAccount("13800000004");
		// as on a device: the saved login binds the push daemon, whose SDK announces this install's
		// id; on a slow network (logins answer 0.4 s late) it reports the connection back 0.9 s
		// after the launch, so the app checks the account with logins of its own, and the splash's
		// login, started while one runs, is not taken
		StartSupport.pushDaemonBindable();
		final List<String> refused = new CopyOnWriteArrayList<>();
		cloud.server.answering = (path, code) -> {
			if (code != null && ((Number) code).intValue() != 0) {
				refused.add(path + " " + code);
			}
			if (path.equals("/api/login")) {
				LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(400));
			}
		};
		Robolectric.buildActivity(ActivitySplashScreen.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(900, TimeUnit.MILLISECONDS);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
		afterTheSplashDelay();

		Intent main = StartSupport.waitForStart(ActivityMain.class);
		// from here on the main screen's start-up requests
		refused.clear();
		Robolectric.buildActivity(ActivityMain.class, main).setup();
		MeasureTestSupport.awaitBackgroundTasks();
		assertTrue(AccountProxy.getLoginState().isLoggedIn());
		assertEquals("[]", refused.toString());
	}

	@Test
	public void aSavedAccountWhosePasswordTheServerRefusesOpensTheLoginScreen() throws Exception {
		storeAccount("13800000005");
		// the password was changed on another phone
		cloud.server.find("account", "phone", "13800000005").put("password", EncryptUtils.encode("other123"));

		Robolectric.buildActivity(ActivitySplashScreen.class).setup();
		afterTheSplashDelay();
		StartSupport.waitForStart(ActivityLogin.class);
	}

	@Test
	public void withTheServerOutOfReachASavedLoginStartsOffline() throws Exception {
		storeAccount("13800000003");
		cloud.server.stop();

		Robolectric.buildActivity(ActivitySplashScreen.class).setup();
		afterTheSplashDelay();
		StartSupport.waitForStart(ActivityMain.class);
		assertTrue(AccountProxy.getLoginState().isLoggedIn());
	}

	@Test
	public void aTappedPushIsKeptForTheMainScreen() {
		Bundle push = new Bundle();
		push.putString("cn.jpush.android.EXTRA", "{\"type\":\"open_url\",\"subtype\":\"news\"}");
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(CloudPush.tag, push);
		Robolectric.buildActivity(ActivitySplashScreen.class, intent).setup();
		// get hands the entry over once
		CloudPush kept = (CloudPush) TemporaryData.get(CloudPush.class.getName());
		assertNotNull(kept);
		assertEquals("open_url", kept.getType());
	}
}
