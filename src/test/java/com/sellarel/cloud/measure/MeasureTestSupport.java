package com.sellarel.cloud.measure;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.testing.CloudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;

import server.Server;

/** What the measure tests share: a signed-in account with a fresh database, the measuring service, waiting. */
public final class MeasureTestSupport {

	private MeasureTestSupport() {
	}

	public interface Condition {
		boolean met() throws Exception;
	}

	/** Runs the main looper (and with it the clock) in 50 ms steps until the condition holds. */
	public static void runUntil(Condition condition, long realTimeoutMs) throws Exception {
		long end = Instant.now().toEpochMilli() + realTimeoutMs;
		while (!condition.met()) {
			if (Instant.now().toEpochMilli() > end) {
				fail("condition not met in " + realTimeoutMs + " ms");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/**
	 * Waits until no AsyncTask (the app's syncs) is in its background work and no attachment is
	 * being uploaded, runs what they posted and waits for the caches' background writes.
	 */
	public static void awaitBackgroundTasks() throws Exception {
		java.lang.reflect.Field writer = com.sellarel.cloud.base.store.BaseCache.class.getDeclaredField("writer");
		writer.setAccessible(true);
		for (int round = 0; round < 2; round++) {
			runUntil(() -> {
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
					for (StackTraceElement frame : stack) {
						if (frame.getClassName().startsWith("android.os.AsyncTask") && "call".equals(frame.getMethodName())
								|| frame.getClassName().startsWith("com.sellarel.mcloud.upload.")) {
							return false;
						}
					}
				}
				return true;
			}, 15000);
			idle();
			// the caches write in order on one thread: a marker task ends after every earlier write
			((java.util.concurrent.ExecutorService) writer.get(null)).submit(() -> { }).get(15, java.util.concurrent.TimeUnit.SECONDS);
		}
	}

	/** What the server answers to a GET of url, or null when it has nothing there. */
	public static byte[] fetch(String url) throws java.io.IOException {
		java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		if (get.getResponseCode() != 200) {
			return null;
		}
		try (java.io.InputStream in = get.getInputStream()) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in a new account on the server stand-in, with the local database opened afresh. */
	public static Account signIn(CloudServer cloud, String phone) {
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		CloudDatabaseHelper.unInit();
		com.j256.ormlite.dao.DaoManager.clearCache();
		CloudDatabaseHelper.init(RuntimeEnvironment.getApplication());
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", phone, "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login(phone, "pw", null, null);
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
		// as after the login screen: screens that check the login state keep the account
		AccountProxy.getLoginState().setLoggedIn(true);
		idle();
		return account;
	}

	/** Binds the measure helper to a measuring service of this test, as the application does. */
	public static ServiceController<MMeasureService> startMeasuringService() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		ServiceController<MMeasureService> service = Robolectric.buildService(MMeasureService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MMeasureService.class),
				service.get().onBind(new Intent()));
		MeasureHelper.destroy();
		MeasureHelper.init(app);
		idle();
		return service;
	}

	public static void stopMeasuringService(ServiceController<MMeasureService> service) {
		// the test ends here: what the stopped service leaves running must not end the test JVM
		Thread.setDefaultUncaughtExceptionHandler(null);
		MeasureHelper.destroy();
		service.destroy();
		// the device factory caches discoveries and workers built with this service's handler
		for (DeviceType type : DeviceType.values()) {
			BFactory.closeWorker(type);
			BFactory.closeDiscovery(type);
		}
	}

	/** The measure screen of the proxy's type for the contact of that id, as a module opens it. */
	public static MeasureActivity openMeasure(AbstractMeasureProxy<?> proxy, int contactId) {
		ContactPerson contact = new ContactPerson();
		contact.setContactPersonID(contactId);
		proxy.bindContact(contact);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, proxy);
		return Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();
	}

	/** Starts the screen's device search and answers it from the peer until the device is connected. */
	public static void connect(final MeasureActivity screen, final devices.ClassicPeer peer) throws Exception {
		screen.startMeasure(null);
		runUntil(() -> {
			if (screen.measureState == 2) {
				return true;
			}
			peer.answerDiscovery(RuntimeEnvironment.getApplication());
			return false;
		}, 30000);
		idle();
	}

	/** No task's progress dialog is showing: the request it stood for has been answered. */
	public static boolean progressClosed() {
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (dialog instanceof com.sellarel.mcloud.base.task.progress.MessageProgressDialog && dialog.isShowing()) {
				return false;
			}
		}
		return true;
	}

	public static Fragment shown(FragmentActivity screen, int containerId) {
		return screen.getSupportFragmentManager().findFragmentById(containerId);
	}

	/** The shown view under root whose text is word. */
	public static android.view.View word(android.view.View root, String word) {
		if (root instanceof android.widget.TextView && word.contentEquals(((android.widget.TextView) root).getText()) && root.isShown()) {
			return root;
		}
		for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
			android.view.View found = word(((android.view.ViewGroup) root).getChildAt(i), word);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A data centre's 记录 tab and the month (monthId's row) tapped, the first reading's row of the history once it shows. */
	public static android.view.View historyRow(FragmentActivity centre, int monthId, int valueId) throws Exception {
		android.view.View screen = centre.getWindow().getDecorView();
		com.sellarel.testing.Screen.tap(centre, word(screen, "记录"));
		// the pager's scroll to the history ends when the window is drawn
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(360, 640, android.graphics.Bitmap.Config.ARGB_8888)));
		runUntil(() -> screen.findViewById(monthId) != null && screen.findViewById(monthId).isShown(), 5000);
		if (screen.findViewById(valueId) == null) {
			com.sellarel.testing.Screen.tap(centre, (android.view.View) screen.findViewById(monthId).getParent());
		}
		runUntil(() -> screen.findViewById(valueId) != null && screen.findViewById(valueId).isShown(), 5000);
		look.TapTargets.blind(screen);
		return (android.view.View) screen.findViewById(valueId).getParent();
	}
}
