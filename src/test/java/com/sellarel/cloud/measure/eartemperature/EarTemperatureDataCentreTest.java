package com.sellarel.cloud.measure.eartemperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureDataController;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;



import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import server.Server;

/**
 * The ear temperature data centre as the home tools open it: curve, statistics and record tabs
 * over the account's temperatures, and a record's single report.
 */
@RunWith(RobolectricTestRunner.class)
public class EarTemperatureDataCentreTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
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

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		CloudDatabaseHelper.unInit();
		// the DAOs of an earlier test's database are not to be reused
		com.j256.ormlite.dao.DaoManager.clearCache();
		CloudDatabaseHelper.init(app);
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000054", "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000054", "pw", null, null);
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void close() {
		CloudDatabaseHelper.unInit();
	}

	private static Fragment shown(ActivityMeasureData screen) {
		return screen.getSupportFragmentManager().findFragmentById(R.id.measure_data_fl);
	}

	@Test
	public void theCurveHistoryAndSingleReportShowTheRecords() throws Exception {
		EarTemperatureDataController controller = new EarTemperatureDataController();
		EarTemperatureCache cache = (EarTemperatureCache) controller.getCache();
		cache.setAccountAttached(account);
		long now = System.currentTimeMillis();
		EarTemperature yesterday = controller.createMeasure("mCloud-ET", 36.6f, now - 24L * 3600 * 1000);
		EarTemperature today = controller.createMeasure("mCloud-ET", 38.2f, now);
		yesterday.setBelongAccount(account);
		today.setBelongAccount(account);
		cache.flush(yesterday);
		cache.flush(today);

		Intent intent = new Intent(app, ActivityMeasureData.class);
		intent.putExtra("key_start_flag", ActivityMeasureData.FLAG_DATA_CENTER);
		intent.putExtra("key_measure_type", MeasureType.ET);
		ActivityMeasureData centre = Robolectric.buildActivity(ActivityMeasureData.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(centre) instanceof EarTemperatureTabFragment);

		Intent single = new Intent(app, ActivityMeasureData.class);
		single.putExtra("key_start_flag", ActivityMeasureData.FLAG_SINGLE_DETAIL);
		single.putExtra("key_measure_type", MeasureType.ET);
		single.putExtra("key_measure_uid", today.getMeasureUID());
		ActivityMeasureData report = Robolectric.buildActivity(ActivityMeasureData.class, single).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(report) instanceof EarTemperatureResultFragment);
		TextView value = (TextView) shown(report).getView().findViewById(R.id.temperature_value_text);
		assertEquals("38.20", value.getText().toString());
	}
}
