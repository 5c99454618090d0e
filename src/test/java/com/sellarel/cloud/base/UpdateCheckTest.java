package com.sellarel.cloud.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sellarel.cloud.base.util.UpdateChecker;
import com.sellarel.cloud.login.ActivityWelcome;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;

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
 * the update screen with its version and notes.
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

		Intent update = null;
		for (int i = 0; i < 400 && update == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && UpdateActivity.class.getName().equals(next.getComponent().getClassName())) {
				update = next;
			}
			Thread.sleep(25);
		}
		assertTrue(update != null);
		assertFalse(update.getBooleanExtra("key_forced", true));
		UpdateActivity shown = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
		assertTrue(((TextView) shown.findViewById(R.id.tv_update_title)).getText().toString().contains("9.9.9"));
		assertTrue(((TextView) shown.findViewById(R.id.tv_update_content)).getText().toString().contains("更快更稳"));
	}
}
