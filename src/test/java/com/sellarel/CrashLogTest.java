package com.sellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;

import com.sellarel.cloud.login.ActivitySplashScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.Permission;

/**
 * The application's crash handler in a release build: the report goes to
 * &lt;external storage&gt;/&lt;package&gt;/log/crash-*.txt and the launcher is scheduled to
 * restart before the process exits (the exit is stopped here so the test can look).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

	/**
	 * ApplicationCloud.onCreate makes itself the process's crash handler, which restarts and exits;
	 * the test JVM outlives this test, so the handler goes with it.
	 */
	@After
	public void dropTheAppsCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void anUncaughtExceptionIsLoggedAndTheLauncherRestarts() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ApplicationCloud app = (ApplicationCloud) RuntimeEnvironment.getApplication();

		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			app.uncaughtException(Thread.currentThread(), new IllegalStateException("boom in a test"));
			fail("the process should exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}

		File[] logs = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/log").listFiles();
		assertNotNull(logs);
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().startsWith("crash-"));
		String report = new String(Files.readAllBytes(logs[0].toPath()), Charset.defaultCharset());
		assertTrue(report.contains("boom in a test"));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm restart = alarms.getNextScheduledAlarm();
		assertNotNull(restart);
		assertEquals(ActivitySplashScreen.class.getName(),
				shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
	}
}
