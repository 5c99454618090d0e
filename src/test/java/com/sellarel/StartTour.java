package com.sellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.login.ActivityLogin;
import com.sellarel.cloud.login.ActivitySplashScreen;
import com.sellarel.cloud.login.ActivityWelcome;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The app as the host starts it: the launcher, the login screen with an account registered on the
 * server stand-in, and the main screen; each screen's views and texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTour {

	private static final String PHONE = "13900000099";
	private static final String PASSWORD = "abc12345";

	@Rule
	public CloudServer cloud = new CloudServer();

	/** The app's crash handler restarts and exits; the test JVM outlives the run. */
	@After
	public void dropTheAppsCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void fromTheLauncherToTheMainScreen() throws Exception {
		// sign up as the registration screen does: a check code to the phone, then the account
		AccountService accounts = RequestFactory.create(AccountService.class);
		accounts.verifyCode(PHONE, null, null, null);
		String code = cloud.server.codes.get(PHONE);
		assertNotNull(code);
		assertEquals(0, accounts.registerByPhone(PHONE, code, EncryptUtils.encode(PASSWORD), "小美", "女",
				"1990-05-06", null).getCode());

		show(Robolectric.buildActivity(ActivitySplashScreen.class).setup().get());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		Intent next = nextStarted();
		if (ActivityWelcome.class.getName().equals(next.getComponent().getClassName())) {
			Activity welcome = show(Robolectric.buildActivity(ActivityWelcome.class, next).setup().get());
			welcome.findViewById(R.id.btn_welcome_start).performClick();
			next = nextStarted();
		}
		assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
		Activity login = show(Robolectric.buildActivity(ActivityLogin.class, next).setup().get());
		((EditText) login.findViewById(R.id.et_login_account)).setText(PHONE);
		((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();

		next = nextStarted();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		show(Robolectric.buildActivity(ActivityMain.class, next).setup().get());
	}

	private static Activity show(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("=== " + screen.getClass().getSimpleName() + "\n" + Screen.of(screen));
		return screen;
	}

	/** Idles the main looper in small steps while requests run, until the app opens a screen. */
	private static Intent nextStarted() throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no screen opened");
	}
}
