package com.sellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application as the host creates it in the app's main process: it keeps its instance, becomes
 * the crash handler, opens the database, starts the measuring service and reads the display size.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

	@After
	public void dropTheAppsCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void theMainProcessRunsTheWholeStart() throws Exception {
		ApplicationCloud app = (ApplicationCloud) RuntimeEnvironment.getApplication();
		assertSame(app, ApplicationCloud.getInstance());
		assertNotNull(Thread.getDefaultUncaughtExceptionHandler()); // the app's, behind the crash report's
		assertNotNull(CloudDatabaseHelper.getInstance().getDao(Account.class));
		Intent service = shadowOf(app).getNextStartedService();
		assertNotNull(service);
		assertEquals(MMeasureService.class.getName(), service.getComponent().getClassName());
		assertTrue(ApplicationCloud.screenWidth > 0 && ApplicationCloud.screenHeight > 0);
	}
}
