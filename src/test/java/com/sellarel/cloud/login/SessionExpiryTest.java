package com.sellarel.cloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountRequest;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.testing.CloudServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * A session the server no longer knows: the next request answers 40001, the app marks the token
 * invalid, logs out and opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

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
	public void noAccountLoggedIn() {
		StartSupport.loggedOut();
	}

	@Test
	public void anUnknownTokenLogsOut() throws Exception {
		loggedIn("13900000041");
		// a screen of the app is in front
		Robolectric.buildActivity(ActivityWelcome.class).setup();
		// the session ends on the server
		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		RequestFactory.create(AccountService.class).logout(token);

		AccountProxy.getInstance().requestCurrentAccountDetail();
		StartSupport.waitForStart(ActivityLogin.class);
		assertTrue(!AccountProxy.getLoginState().isLoggedIn());
		assertTrue(AccountProxy.getLoginState().isLoggedOut());
	}

	@Test
	public void aLoginOfTheSameAccountOnAnotherPhoneLogsThisOneOutAsKicked() throws Exception {
		// as on a device: the login binds the push daemon, and the app logs in again from this
		// phone with the push id, which leaves this phone signed in
		StartSupport.pushDaemonBindable();
		loggedIn("13900000042");
		MeasureTestSupport.awaitBackgroundTasks();
		Robolectric.buildActivity(ActivityWelcome.class).setup();
		// another phone logs in to the same account (it has no token of its own yet)
		RequestFactory.create(AccountService.class).login("13900000042", EncryptUtils.encode(StartSupport.PASSWORD), null, null);

		AccountProxy.getInstance().requestCurrentAccountDetail();
		StartSupport.waitForStart(ActivityLogin.class);
		assertTrue(AccountProxy.getLoginState().isKickedOff());
		assertTrue(AccountProxy.getLoginState().isLoggedOut());
	}

	/** Logs in as the sign-up screens and the push daemon ask for a login. */
	private void loggedIn(String phone) throws Exception {
		StartSupport.registerOnServer(cloud.server, phone);
		Account account = new Account();
		account.setPhone(phone);
		account.setPasswordUnEncodedPassword(StartSupport.PASSWORD);
		final int[] event = {-100};
		EventBus.getDefault().post(AccountRequest.newRequest(account, new TaskCallback() {
			@Override
			public void onTaskEvent(int code, Object message) {
				event[0] = code;
			}
		}));
		StartSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return event[0] != -100;
			}
		});
		assertEquals(0, event[0]);
		assertTrue(AccountProxy.getLoginState().isLoggedIn());
	}
}
