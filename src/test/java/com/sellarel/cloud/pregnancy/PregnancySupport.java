package com.sellarel.cloud.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountRequest;
import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.management.ManagementFactory;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/** Logging in through the app's account proxy and waiting for background requests. */
public final class PregnancySupport {

	/** Registers the phone on the server stand-in and logs in with it as the login screen does. */
	public static int login(Server server, String phone) throws Exception {
		Map<String, Object> row = server.add("account", "userid",
				Server.row("phone", phone, "password", EncryptUtils.encode("abc12345"), "nickname", "妈妈"));
		Account account = new Account();
		account.setPhone(phone);
		account.setPasswordUnEncodedPassword("abc12345");
		final int[] event = {-100};
		AccountProxy.getInstance();
		EventBus.getDefault().post(AccountRequest.newRequest(account, new TaskCallback() {
			@Override
			public void onTaskEvent(int code, Object message) {
				event[0] = code;
			}
		}));
		waitFor(() -> event[0] != -100);
		assertEquals(0, event[0]);
		// The app's guard against double taps (ActionConfirmDialog) remembers taps by the clock,
		// which Robolectric restarts for each test: move it past the taps of earlier tests.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 2000 + ManagementFactory.getRuntimeMXBean().getUptime());
		return ((Number) row.get("userid")).intValue();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (at most 20 s). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** The next screen the app started, of the given class (others started before it are skipped). */
	public static Intent started(Class<? extends Activity> screen) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private PregnancySupport() {
	}
}
