package com.sellarel.cloud.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.util.UpdateChecker;
import com.sellarel.cloud.login.ActivityWelcome;
import com.sellarel.cloud.setting.ActivitySettingAbout;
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

import server.Server;

/**
 * The update check the main screen and the about screen run: a newer release on the server opens
 * the update screen with its version and notes under no window title; 以后再说 closes it, unless forced.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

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

	@Test
	public void aNewerReleaseOpensTheUpdateScreen() throws Exception {
		cloud.server.add("release", null, Server.row("version", "9.9.9", "content", "更快更稳", "url", "http://example.invalid/app.apk"));
		Activity screen = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		UpdateChecker.checkForUpdate(screen, false, false);

		Intent update = updateStarted();
		assertFalse(update.getBooleanExtra("key_forced", true));
		UpdateActivity shown = shown(update);
		assertTrue(((TextView) shown.findViewById(R.id.tv_update_content)).getText().toString().contains("更快更稳"));
		Screen.tap(shown, shown.findViewById(R.id.btn_update_later));
		assertTrue(shown.isFinishing());
	}

	/** 设置 → 关于 → 检查更新 offers the release as a forced update: no 以后再说, and the back key keeps it. */
	@Test
	public void aForcedUpdateIgnoresTheBackKey() throws Exception {
		cloud.server.add("release", null, Server.row("version", "9.9.9", "content", "更快更稳", "url", "http://example.invalid/app.apk"));
		ActivitySettingAbout about = Robolectric.buildActivity(ActivitySettingAbout.class).setup().get();
		Screen.tap(about, about.findViewById(R.id.item_check_update));

		Intent update = updateStarted();
		assertTrue(update.getBooleanExtra("key_forced", false));
		UpdateActivity shown = shown(update);
		assertEquals(View.GONE, shown.findViewById(R.id.btn_update_later).getVisibility());
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown.isFinishing());
	}

	private static Intent updateStarted() throws InterruptedException {
		for (int i = 0; i < 800; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && UpdateActivity.class.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no update screen within 20 s");
	}

	/** The update screen laid out at 360x640: its own title with the version, and no window title (the app's label) above it. */
	private static UpdateActivity shown(Intent update) {
		UpdateActivity shown = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
		Screen.box(shown);
		String texts = Screen.texts(shown);
		assertTrue(texts, texts.startsWith("发现新版本 9.9.9\n"));
		assertFalse(texts, texts.contains("Pregnancy"));
		return shown;
	}
}
