package com.sellarel.testing;

import com.bumptech.glide.request.target.ViewTarget;
import com.sellarel.ApplicationCloud;
import com.sellarel.mcloud.base.data.CoreDatabaseHelper;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.mcloud.util.ActionConfirmDialog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app's own application, started as in a fresh process: Robolectric keeps the JVM and its
 * static state from one test to the next, so the once-per-process state that ApplicationCloud
 * sets (Glide's view tag id, the crash handler, the database helper and its DAOs, the tap guard's last
 * taps) is cleared before it runs again.
 */
public class FreshProcessApplication extends ApplicationCloud {
	private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void onCreate() {
		try {
			Field tagId = ViewTarget.class.getDeclaredField("tagId");
			tagId.setAccessible(true);
			tagId.set(null, null);
			Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
			used.setAccessible(true);
			used.setBoolean(null, false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
		// the open database is the last test's; a new process opens its own
		CloudDatabaseHelper.unInit();
		try {
			// its DAOs were bound to that database
			Field daos = CoreDatabaseHelper.class.getDeclaredField("daoCache");
			daos.setAccessible(true);
			((Map<?, ?>) daos.get(null)).clear();
			// the tap guard's times are of the last test's clock
			Field taps = ActionConfirmDialog.class.getDeclaredField("lastRun");
			taps.setAccessible(true);
			((Map<?, ?>) taps.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
