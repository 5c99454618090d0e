package com.sellarel.cloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login screen as the launcher opens it: phone and password go to the server; the right
 * password opens the main screen, a wrong one shows the server's message and stays.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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

	private static ActivityLogin submit(String phone, String password) {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_account)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void theRightPasswordOpensTheMainScreen() throws Exception {
		StartSupport.registerOnServer(cloud.server, "13800000011");
		submit("13800000011", StartSupport.PASSWORD);
		StartSupport.waitForStart(ActivityMain.class);
		assertTrue(AccountProxy.getLoginState().isLoggedIn());
		assertTrue(AccountProxy.getInstance().getCurrentAccount().getAccessToken() != null);
	}

	@Test
	public void aFirstLoginOnANewInstallStaysOnTheMainScreen() throws Exception {
		StartSupport.registerOnServer(cloud.server, "13800000013");
		// as on a device: the login binds the push daemon, whose SDK then announces this install's
		// id, and the app logs in again with it while the main screen's start-up requests are out
		StartSupport.pushDaemonBindable();
		List<String> refused = new CopyOnWriteArrayList<>();
		cloud.server.answering = (path, code) -> {
			if (code != null && ((Number) code).intValue() != 0) {
				refused.add(path + " " + code);
			}
		};
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_account)).setText("13800000013");
		((EditText) login.findViewById(R.id.et_login_password)).setText(StartSupport.PASSWORD);
		Screen.tap(login, login.findViewById(R.id.btn_login));
		Intent main = StartSupport.waitForStart(ActivityMain.class);
		Robolectric.buildActivity(ActivityMain.class, main).setup();
		MeasureTestSupport.awaitBackgroundTasks();

		assertEquals("[]", refused.toString());
		assertTrue(AccountProxy.getLoginState().isLoggedIn());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		StartSupport.registerOnServer(cloud.server, "13800000012");
		final ActivityLogin login = submit("13800000012", "wrong-password");
		StartSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.loginButton.isEnabled();
			}
		});
		assertTrue(StartSupport.latestDialogText().contains("wrong password"));
		assertTrue(!AccountProxy.getLoginState().isLoggedIn());
	}

	/** The server's message closes by itself two seconds after it shows. */
	@Test
	public void theServersMessageClosesAfterTwoSeconds() throws Exception {
		StartSupport.registerOnServer(cloud.server, "13800000013");
		final ActivityLogin login = submit("13800000013", "wrong-password");
		StartSupport.waitFor(() -> login.loginButton.isEnabled());
		Dialog message = ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(message.isShowing());
	}
}
