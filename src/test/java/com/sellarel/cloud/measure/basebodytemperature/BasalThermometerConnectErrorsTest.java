package com.sellarel.cloud.measure.basebodytemperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureHelper;
import com.sellarel.cloud.measure.basebodytemperature.proxy.BodyTemperatureFragmentFactory;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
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
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Map;

import server.Server;

/**
 * The BBT connect page's errors, as the measuring service reports them: a failed connection
 * stops the scan and asks to leave.
 */
@RunWith(RobolectricTestRunner.class)
public class BasalThermometerConnectErrorsTest {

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

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		CloudDatabaseHelper.unInit();
		// the DAOs of an earlier test's database are not to be reused
		com.j256.ormlite.dao.DaoManager.clearCache();
		CloudDatabaseHelper.init(app);
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000056", "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000056", "pw", null, null);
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
	public void close() {
		MeasureHelper.destroy();
		service.destroy();
		CloudDatabaseHelper.unInit();
	}

	static Fragment shown(MeasureActivity screen) {
		return screen.getSupportFragmentManager().findFragmentById(R.id.activity_measure_fl);
	}

	private MeasureActivity open(boolean input) {
		BodyTemperatureFragmentFactory proxy = new BodyTemperatureFragmentFactory(MeasureType.BBT);
		proxy.putExtra("key_is_input_entry", input);
		ContactPerson self = new ContactPerson();
		self.setContactPersonID(account.getId());
		proxy.bindContact(self);
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, proxy);
		return Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();
	}

	@Test
	public void aFailedConnectionIsShown() throws Exception {
		MeasureActivity screen = open(false);
		assertTrue(shown(screen) instanceof BBTDeviceMeasureFragment);
		android.os.Message failed = android.os.Message.obtain();
		failed.what = 100;
		failed.arg1 = 8;
		failed.arg2 = 1013;
		screen.onMessage(failed);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, screen.measureState);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals("未能连接体温计，请确认蓝牙已打开且体温计已唤醒",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
