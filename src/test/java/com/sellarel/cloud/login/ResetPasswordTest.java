package com.sellarel.cloud.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A forgotten password: the login screen asks the server to send a check code to the registered
 * phone, the reset screen sends it with the new password, and the login screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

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

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void readTheServersPrintout() {
		StartSupport.loggedOut();
		out = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	@Test
	public void theNewPasswordIsSetWithTheSentCode() throws Exception {
		final String phone = "13900000031";
		StartSupport.registerOnServer(cloud.server, phone);
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_account)).setText(phone);
		login.findViewById(R.id.tv_login_forget_pwd).performClick();

		final Pattern sent = Pattern.compile("check code for " + phone + " \\(.*\\): (\\d+)");
		final String[] code = new String[1];
		StartSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Matcher m = sent.matcher(printed.toString());
				if (m.find()) {
					code[0] = m.group(1);
				}
				// the code is printed before the answer reaches the app, which then asks for it
				return code[0] != null && ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});

		// the login screen asks for the code in a dialog
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(code[0]);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent reset = StartSupport.waitForStart(ActivityResetPwd.class);
		assertEquals(phone, reset.getStringExtra("target"));
		ActivityResetPwd screen = Robolectric.buildActivity(ActivityResetPwd.class, reset).setup().get();
		((EditText) screen.findViewById(R.id.et_new_pwd)).setText("newpass99");
		screen.findViewById(R.id.btn_save_pwd).performClick();
		StartSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return EncryptUtils.encode("newpass99").equals(cloud.server.find("account", "phone", phone).get("password"));
			}
		});
		// the success message stays two seconds before the login screen opens (the server may
		// have the password before the app has its answer)
		StartSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
				Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next != null && ActivityLogin.class.getName().equals(next.getComponent().getClassName());
			}
		});
	}
}
