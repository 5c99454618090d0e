package com.sellarel.cloud.base.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.sellarel.cloud.base.ApiRequest;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountRequest;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarSaveController;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarStatisticsController;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.testing.CloudServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.Server;

/**
 * The blood sugar module's sync as the app runs it after a save or a delete: the SyncTask first
 * sends the deleted records, then uploads the new ones and takes in what other devices posted,
 * keeping the server's down serial for the account and module.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureSyncTest {

	@Rule public CloudServer cloud = new CloudServer();

	private static final String PHONE = "13800000071", PASSWORD = "abc12345";
	private Application app;
	private Account account;
	private BloodSugarStatisticsController sugars;

	@Before
	public void anotherDevicePostedThenThisOneLogsIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		CloudDatabaseHelper.unInit();
		CloudDatabaseHelper.init(app);
		cloud.server.add("account", "userid", Server.row("phone", PHONE, "password", EncryptUtils.encode(PASSWORD)));
		// the other device: logged in with its own token, it posts a reading taken there
		String other = ((JsonResponse) RequestFactory.create(AccountService.class).login(PHONE, EncryptUtils.encode(PASSWORD), null, null))
				.getJson().getString("access_token");
		String up = "[{\"measureuid\":\"other-device-1\",\"value1\":6.1,\"value_period\":1,\"state\":0,\"measuretime\":"
				+ (System.currentTimeMillis() / 1000 - 3600) + "}]";
		assertEquals(0, RequestFactory.create(ApiRequest.class).sync(other, "bs", up, null, 0L, null).getCode());

		// this device logs in through the app's login chain
		Account login = new Account();
		login.setPhone(PHONE);
		login.setPasswordUnEncodedPassword(PASSWORD);
		final int[] event = { -1 };
		AccountProxy.getInstance(); // it takes the login requests from its start, as in the app
		EventBus.getDefault().post(AccountRequest.newRequest(login, new TaskCallback() {
			@Override
			public void onTaskEvent(int e, Object message) {
				event[0] = e;
			}
		}));
		waitFor(() -> event[0] != -1);
		assertEquals(0, event[0]);
		account = AccountProxy.getInstance().getCurrentAccount();
		sugars = (BloodSugarStatisticsController) MeasureModuleHelper.getModule(MeasureType.BS).getCacheController();
		// the login's own sync of the module brings the other device's reading
		waitFor(() -> sugars.readMeasure("other-device-1") != null && finished());
	}

	@After
	public void close() {
		AccountProxy.getInstance().logout(app, true);
		Thread.setDefaultUncaughtExceptionHandler(null);
		CloudDatabaseHelper.unInit();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	private boolean finished() {
		return sugars.loadTask != null && sugars.loadTask.getStatus() == AsyncTask.Status.FINISHED;
	}

	/**
	 * One test: the account's modules and their controllers live as long as the process, so a later
	 * login of the same account in this JVM would find the earlier test's.
	 */
	@Test
	public void recordsOfBothDevicesMeetTheSerialIsKeptAndDeletesReachTheServer() throws Exception {
		// (1) a reading saved here as the app saves it (the save starts the module's sync) meets the other device's
		ContactPerson self = new ContactPerson();
		self.setContactPersonID(account.getId());
		BloodSugarSaveController saver = new BloodSugarSaveController();
		final BloodSugar saved = saver.buildSugarRecord("5.6", false, System.currentTimeMillis(), 3);
		saver.saveSugarRecord(self, saved, null);
		waitFor(() -> cloud.server.find("record", "measureuid", saved.getMeasureUID()) != null && finished());
		final BloodSugar mine = sugars.readMeasure(saved.getMeasureUID());
		assertEquals(2, cloud.server.where("record", "type", "bs").size());
		assertEquals(6.1f, sugars.readMeasure("other-device-1").getSugar(), 0.001f);
		assertEquals(((Number) cloud.server.find("record", "measureuid", mine.getMeasureUID()).get("recordid")).intValue(),
				(int) mine.getRecordID());
		assertEquals(1000, (int) mine.getActionFlag());
		// the upload's answer updated the reading's own row, it added none
		assertEquals(1, rows(mine.getMeasureUID()));

		// (3) the server's down serial is kept for this account and module only
		long serial = ((JsonResponse) RequestFactory.create(ApiRequest.class).sync(account.getAccessToken(), "bs", null, null, 0L, null))
				.getJson().getLong("down_serial");
		assertTrue(serial > 0);
		assertEquals(serial, MeasureModuleHelper.getModule(MeasureType.BS).getDownSerial());
		assertEquals(serial, app.getSharedPreferences("module_serial_" + account.getId(), Context.MODE_PRIVATE)
				.getLong("down_serial:" + MeasureModuleHelper.getModule(MeasureType.BS).getModuleID(), -1));
		assertEquals(0, MeasureModuleHelper.getModule(MeasureType.BP).getDownSerial());

		// (2) a reading deleted here is deleted on the server by the sync's delete step
		sugars.deleteRecord(mine, System.currentTimeMillis(), null);
		waitFor(() -> cloud.server.find("record", "measureuid", mine.getMeasureUID()) == null && finished());
		assertEquals(1, cloud.server.where("record", "type", "bs").size());
		assertNotNull(cloud.server.find("record", "measureuid", "other-device-1"));
		assertEquals(0, rows(mine.getMeasureUID()));
	}

	private static int rows(String measureUID) throws Exception {
		return CloudDatabaseHelper.getInstance().<com.j256.ormlite.dao.Dao<BloodSugar, Integer>, BloodSugar>getDao(BloodSugar.class)
				.queryForEq("measureUID", measureUID).size();
	}
}
