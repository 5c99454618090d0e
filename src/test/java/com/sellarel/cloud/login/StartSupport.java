package com.sellarel.cloud.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.defender.DefenderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * Accounts on the server stand-in, the app's own logout between tests, and waiting for the
 * background requests and the screens they open.
 */
final class StartSupport {

	static final String PASSWORD = "abc12345";

	/** An account the server knows, its password stored as the app sends it (encoded). */
	static int registerOnServer(Server server, String phone) {
		Map<String, Object> row = server.add("account", "userid",
				Server.row("phone", phone, "password", EncryptUtils.encode(PASSWORD), "nickname", "妈妈"));
		return ((Number) row.get("userid")).intValue();
	}

	/**
	 * Logs out as the app does on a screen in the foreground, so that a test starts without a
	 * logged-in account even when an earlier one logged in (the account proxy lives as long as the
	 * process).
	 */
	static void loggedOut() {
		if (AccountProxy.getLoginState().isLoggedIn()) {
			Activity screen = Robolectric.buildActivity(ActivityLogin.class).setup().get();
			AccountProxy.getInstance().logout(screen, true);
			screen.finish();
		}
		idle();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens opened before this test
		}
	}

	/**
	 * Makes the push daemon bindable as on a device (the host binds no service by itself): the app's
	 * bind at login then connects, starts push, and the push SDK announces this install's id.
	 */
	static void pushDaemonBindable() {
		Application app = RuntimeEnvironment.getApplication();
		DefenderService daemon = Robolectric.buildService(DefenderService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DefenderService.class),
				daemon.onBind(null));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background requests answer on it). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Waits for the app to open a screen of the given class and returns its intent. */
	static Intent waitForStart(final Class<? extends Activity> screen) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next;
				while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
						found[0] = next;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The texts of the dialog shown last, joined. */
	static String latestDialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || dialog.getWindow() == null) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		collectTexts(dialog.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collectTexts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private StartSupport() {
	}
}
