package com.sellarel.cloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sign-up by phone as a new user does it from the login screen: the check code the server sends
 * (it prints it), a password, then the nickname; the account is created on the server, logged in,
 * and the device screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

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

	private String codeSentTo(final String phone) throws Exception {
		final Pattern sent = Pattern.compile("check code for " + phone + " \\(.*\\): (\\d+)");
		final String[] code = new String[1];
		StartSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Matcher m = sent.matcher(printed.toString());
				if (m.find()) {
					code[0] = m.group(1);
				}
				return code[0] != null;
			}
		});
		return code[0];
	}

	@Test
	public void aNewPhoneSignsUpAndIsLoggedIn() throws Exception {
		final String phone = "13900000021";
		ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		((EditText) register.findViewById(R.id.et_register_input_account)).setText(phone);
		register.findViewById(R.id.btn_register_get_verify).performClick();
		String code = codeSentTo(phone);

		((EditText) register.findViewById(R.id.et_register_input_password)).setText(StartSupport.PASSWORD);
		((EditText) register.findViewById(R.id.tv_register_input_verify)).setText(code);
		register.findViewById(R.id.btn_register_sub_info).performClick();
		Intent personInfo = StartSupport.waitForStart(ActivityRegisterPersonInfo.class);

		ActivityRegisterPersonInfo info = Robolectric.buildActivity(ActivityRegisterPersonInfo.class, personInfo).setup().get();
		((EditText) info.findViewById(R.id.et_register_person_nickname)).setText("小美");
		// as the birthday picker fills it (the registration needs a birthday)
		((TextView) info.findViewById(R.id.tv_register_person_birth_date)).setText("1990-05-06");
		info.findViewById(R.id.btn_register_person_sub_info).performClick();
		StartSupport.waitForStart(ActivityRegisterDevice.class);

		Map<String, Object> account = cloud.server.find("account", "phone", phone);
		assertNotNull(account);
		assertEquals("小美", account.get("nickname"));
	}
}
