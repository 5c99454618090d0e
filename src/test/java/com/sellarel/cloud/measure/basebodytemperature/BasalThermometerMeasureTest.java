package com.sellarel.cloud.measure.basebodytemperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.MeasureHelper;
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTMeasureController;
import com.sellarel.cloud.measure.basebodytemperature.proxy.BodyTemperatureFragmentFactory;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.background.ble.BluetoothBLEHelper;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

import devices.BlePeripheral;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Server;

/**
 * The basal thermometer on BLE as the app opens it: the BBT measure screen scans, connects the
 * thermometer found ("mCloud-T"), reads its countdown to the final temperature and the history it
 * stores, and shows the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class BasalThermometerMeasureTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private ServiceController<MMeasureService> service;
	private Account account;

	interface Condition {
		boolean met() throws Exception;
	}

	static void runUntil(Condition condition, long realTimeoutMs) throws Exception {
		long end = System.currentTimeMillis() + realTimeoutMs;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in " + realTimeoutMs + " ms");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/**
	 * The thermometer: the id query answers its terminal id, a reading counts 2, 1, 0 down to
	 * 36.52 C, the record query answers two stored readings.
	 */
	static List<byte[]> thermometer(byte[] w) {
		List<byte[]> out = new ArrayList<byte[]>();
		int cmd = w.length > 3 ? w[3] & 0xFF : 0;
		if (cmd == 0x52) {
			int[] temps = { 3630, 3641, 3652 };
			for (int i = 0; i < temps.length; i++) {
				out.add(Decode.encode(8, 0xA2, 0, i, new byte[] { (byte) (temps[i] >> 8), (byte) temps[i], 90, 1,
						(byte) (2 - i) }));
			}
		} else if (cmd == 0x55) {
			out.add(Decode.encode(8, 0xA5, 0, 0, new byte[] { 0x0E, 0x44, 26, 12, 14, 7, 30, 0, 0x0E, 0x3A, 26, 12, 13,
					6, 55, 10 }));
		}
		return out;
	}

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		CloudDatabaseHelper.unInit();
		// the DAOs of an earlier test's database are not to be reused
		com.j256.ormlite.dao.DaoManager.clearCache();
		CloudDatabaseHelper.init(app);
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000051", "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000051", "pw", null, null);
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
		service = Robolectric.buildService(MMeasureService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MMeasureService.class),
				service.get().onBind(new Intent()));
		// the application bound the helper before the service was there: bind it again to the service
		MeasureHelper.destroy();
		MeasureHelper.init(app);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void close() throws Exception {
		MeasureHelper.destroy();
		service.destroy();
		// the record's writes and uploads end before the database closes under them
		com.sellarel.cloud.measure.MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	static Fragment shown(MeasureActivity screen) {
		return screen.getSupportFragmentManager().findFragmentById(R.id.activity_measure_fl);
	}

	private MeasureActivity open() {
		BodyTemperatureFragmentFactory proxy = new BodyTemperatureFragmentFactory(MeasureType.BBT);
		return MeasureTestSupport.openMeasure(proxy, account.getId());
	}

	/** A sync of the controller is under way (its task not finished yet). */
	static boolean syncing(Object controller) throws Exception {
		java.lang.reflect.Field f = com.sellarel.cloud.base.controller.DatabaseController.class.getDeclaredField("loadTask");
		f.setAccessible(true);
		android.os.AsyncTask<?, ?, ?> task = (android.os.AsyncTask<?, ?, ?>) f.get(controller);
		return task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED;
	}

	@Test
	public void theThermometerIsFoundReadAndItsHistoryOffered() throws Exception {
		BlePeripheral thermometer = new BlePeripheral("mCloud-T", "C0:FF:EE:00:00:09",
				BluetoothBLEHelper.SULONG_SPP_SERVICE, BluetoothBLEHelper.SULONG_SPP_SERVICE_TX,
				BluetoothBLEHelper.SULONG_SPP_SERVICE_RX, BasalThermometerMeasureTest::thermometer);
		MeasureActivity screen = open();
		assertTrue(shown(screen) instanceof BBTDeviceMeasureFragment);

		// the page scans on its own: the thermometer is heard once a scan runs
		runUntil(() -> thermometer.advertise(-60), 10000);
		runUntil(() -> shown(screen) instanceof BodyTemperatureMeasureFragment, 20000);
		BodyTemperatureMeasureFragment live = (BodyTemperatureMeasureFragment) shown(screen);

		TextView status = (TextView) live.getView().findViewById(R.id.text_status);
		runUntil(() -> status.getText().toString().contains("2"), 15000);
		assertEquals("体温计中有2条历史记录", status.getText().toString());
		assertNotNull(live.temperatureItems);
		assertEquals(2, live.temperatureItems.size());

		runUntil(() -> shown(screen) instanceof TemperatureSaveFragment, 20000);
		TemperatureSaveFragment result = (TemperatureSaveFragment) shown(screen);
		assertEquals("36.52", result.getArguments().getString("bbt"));
		assertEquals("36.52", ((TextView) result.getView().findViewById(R.id.amw_baseTemperature_temperature)).getText().toString());

		// kept as the basal temperature of the account itself: saved, synced up, and its report opened
		// (once the sync the data centre started on opening has answered)
		BBTMeasureController controller = (BBTMeasureController) CloudMeasureModuleCentreRoot.getInstance()
				.obtainCurrent(MeasureType.BBT).getCacheController();
		runUntil(() -> !syncing(controller), 10000);
		((RadioButton) result.getView().findViewById(R.id.rb_bbt)).setChecked(true);
		result.getView().findViewById(R.id.ab_save_AL).performClick();
		BBTCache cache = new BBTCache();
		cache.setAccountAttached(account);
		BaseBodyTemperature saved = cache.queryForLast();
		assertNotNull(saved);
		assertEquals(36.52f, saved.getTemperature(), 0.001f);
		assertTrue(screen.isFinishing());
		Intent report = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityMeasureData.class.getName(), report.getComponent().getClassName());
		runUntil(() -> !cloud.server.where("record", "owner", (long) account.getId(), "type", "bbt").isEmpty(), 10000);
		assertEquals(36.52, ((Number) cloud.server.where("record", "owner", (long) account.getId(), "type", "bbt").get(0)
				.get("value1")).doubleValue(), 0.001);
		// the answer is merged into the local record before the database closes
		runUntil(() -> !syncing(controller), 10000);
	}
}
