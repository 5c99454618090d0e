package com.sellarel.cloud.measure.eartemperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureHelper;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureController;
import com.sellarel.cloud.measure.eartemperature.proxy.EarTemperatureModuleFactory;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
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
 * A temperature entered by hand, as the ET measure screen opens the input page: it goes to the
 * result page and is saved for the account and synced up.
 */
@RunWith(RobolectricTestRunner.class)
public class EarTemperatureInputTest {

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
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		CloudDatabaseHelper.unInit();
		// the DAOs of an earlier test's database are not to be reused
		com.j256.ormlite.dao.DaoManager.clearCache();
		CloudDatabaseHelper.init(app);
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000057", "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000057", "pw", null, null);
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

	/** A sync of the controller is under way (its task not finished yet). */
	static boolean syncing(Object controller) throws Exception {
		java.lang.reflect.Field f = com.sellarel.cloud.base.controller.DatabaseController.class.getDeclaredField("loadTask");
		f.setAccessible(true);
		android.os.AsyncTask<?, ?, ?> task = (android.os.AsyncTask<?, ?, ?>) f.get(controller);
		return task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED;
	}

	private MeasureActivity open(boolean input) {
		EarTemperatureModuleFactory proxy = new EarTemperatureModuleFactory(MeasureType.ET);
		proxy.putExtra("key_is_input_entry", input);
		ContactPerson self = new ContactPerson();
		self.setContactPersonID(account.getId());
		proxy.bindContact(self);
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, proxy);
		return Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();
	}

	/** Saves the result page's record for the account and waits until it is synced up as "et". */
	private EarTemperature saveAndSync(EarTemperatureMeasureFragment2 result) throws Exception {
		EarTemperatureController controller = (EarTemperatureController) CloudMeasureModuleCentreRoot.getInstance()
				.obtainCurrent(MeasureType.ET).getCacheController();
		runUntil(() -> !syncing(controller), 10000);
		result.getView().findViewById(R.id.complete_layout).performClick();
		EarTemperatureCache cache = new EarTemperatureCache();
		cache.setAccountAttached(account);
		EarTemperature saved = cache.queryForLast();
		assertNotNull(saved);
		runUntil(() -> !cloud.server.where("record", "owner", (long) account.getId(), "type", "et").isEmpty(), 10000);
		runUntil(() -> !syncing(controller), 10000);
		return saved;
	}

	@Test
	public void aTemperatureEnteredByHandIsSaved() throws Exception {
		MeasureActivity screen = open(true);
		assertTrue(shown(screen) instanceof EarTemperatureFragment);
		EarTemperatureFragment input = (EarTemperatureFragment) shown(screen);
		((TextView) input.getView().findViewById(R.id.temperature_text)).setText("37.6");
		android.view.View save = new android.view.View(app);
		save.setId(R.id.bt_right);
		input.onClick(save);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(shown(screen) instanceof EarTemperatureMeasureFragment2);
		EarTemperatureMeasureFragment2 result = (EarTemperatureMeasureFragment2) shown(screen);
		assertEquals("37.6", result.getArguments().getString("temperatue"));
		assertTrue(result.getArguments().getLong("measureTime") > 0);

		EarTemperature saved = saveAndSync(result);
		assertEquals(37.6f, saved.getTemperature(), 0.001f);
	}
}
