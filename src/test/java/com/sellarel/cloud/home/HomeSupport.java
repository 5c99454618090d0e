package com.sellarel.cloud.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.ActivityLogin;
import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.R;
import com.sellarel.testing.Screen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.Server;

/**
 * Logging in through the login screen as the launcher path does, and waiting for the background
 * requests (they answer on the main looper) and the screens they open.
 */
final class HomeSupport {

	static final String PASSWORD = "abc12345";

	/** Registers the account on the server, logs in on the login screen and opens the main screen the app starts. */
	static ActivityMain loginToMain(Server server, String phone) throws Exception {
		register(server, phone);
		return openMain(phone);
	}

	/** The account on the server; its userid. */
	static Object register(Server server, String phone) {
		return server.add("account", "userid", Server.row("phone", phone, "password", EncryptUtils.encode(PASSWORD), "nickname", "妈妈"))
				.get("userid");
	}

	/** Logs the registered phone in on the login screen and opens the main screen the app starts. */
	static ActivityMain openMain(String phone) throws Exception {
		if (AccountProxy.getLoginState().isLoggedIn()) {
			Activity screen = Robolectric.buildActivity(ActivityLogin.class).setup().get();
			AccountProxy.getInstance().logout(screen, true);
			screen.finish();
		}
		idle();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens opened before this test
		}
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_account)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		Intent main = waitForStart(ActivityMain.class);
		return Robolectric.buildActivity(ActivityMain.class, main).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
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

	/** Taps the clickable view that shows the given text (a list row, a button). */
	static void tapText(View root, String text) {
		View shown = find(root, text);
		if (shown == null) {
			throw new AssertionError("not shown: " + text);
		}
		while (!shown.hasOnClickListeners() && shown.getParent() instanceof View) {
			shown = (View) shown.getParent();
		}
		shown.performClick();
		idle();
	}

	/** Touches the given text where it shows, as a finger does (Screen.tap): the view under it that takes taps gets the tap. */
	static void touchText(Activity screen, String text) {
		View shown = find(screen.getWindow().getDecorView(), text);
		if (shown == null) {
			throw new AssertionError("not shown: " + text);
		}
		Screen.tap(screen, shown);
	}

	/** Lays the screen's window out at a phone's size, 360x640, as its next frame does. */
	static void layOut(Activity screen) {
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
	}

	/** Drags a finger up (dy < 0) or down over the middle of the screen, and holds it still before lifting it (no fling). */
	static void swipe(Activity screen, int dy) {
		swipe(screen, 180, 320 - dy / 2f, 0, dy);
	}

	/** Drags a finger by dx, dy from the point x, y of the window, as swipe(Activity, int) does. */
	static void swipe(Activity screen, float x, float y, int dx, int dy) {
		layOut(screen);
		View root = screen.getWindow().getDecorView();
		long t = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i <= 22; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 22 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20 + (i > 20 ? 400 : 0), action, x + dx * Math.min(i, 20) / 20f, y + dy * Math.min(i, 20) / 20f, 0);
			root.dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private HomeSupport() {
	}
}
