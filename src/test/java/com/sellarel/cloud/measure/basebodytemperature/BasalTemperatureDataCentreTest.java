package com.sellarel.cloud.measure.basebodytemperature;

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
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTContactPersonController;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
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
 * The BBT data centre as the home card opens it: the curve of the account's basal temperatures
 * and the monthly history, and a record's single report.
 */
@RunWith(RobolectricTestRunner.class)
public class BasalTemperatureDataCentreTest {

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
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000053", "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000053", "pw", null, null);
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
		BBTContactPersonController controller = new BBTContactPersonController();
		BBTCache cache = (BBTCache) controller.getCache();
		cache.setAccountAttached(account);
		long now = System.currentTimeMillis();
		BaseBodyTemperature yesterday = controller.buildTemperature("mCloud-T", 36.4f, now - 24L * 3600 * 1000);
		BaseBodyTemperature today = controller.buildTemperature("mCloud-T", 36.8f, now);
		yesterday.setBelongAccount(account);
		today.setBelongAccount(account);
		cache.flush(yesterday);
		cache.flush(today);

		Intent intent = new Intent(app, ActivityMeasureData.class);
		intent.putExtra("key_start_flag", ActivityMeasureData.FLAG_DATA_CENTER);
		intent.putExtra("key_measure_type", MeasureType.BBT);
		ActivityMeasureData centre = Robolectric.buildActivity(ActivityMeasureData.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(centre) instanceof BBTMeasureTabsFragment);

		Intent single = new Intent(app, ActivityMeasureData.class);
		single.putExtra("key_start_flag", ActivityMeasureData.FLAG_SINGLE_DETAIL);
		single.putExtra("key_measure_type", MeasureType.BBT);
		single.putExtra("key_measure_uid", today.getMeasureUID());
		ActivityMeasureData report = Robolectric.buildActivity(ActivityMeasureData.class, single).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(report) instanceof BodyTemperatureDetailFragment);
		TextView value = (TextView) shown(report).getView().findViewById(R.id.ds_baseTemperature_info_temp);
		assertEquals("36.8", value.getText().toString());
	}
}
