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
import com.sellarel.cloud.base.controller.module.MeasureModule;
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

	@Rule
	public CloudServer cloud = new CloudServer();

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
		AccountProxy.getInstance(); // subscribes to login requests, as at the app's start
		EventBus.getDefault().post(AccountRequest.newRequest(login, new TaskCallback() {
			@Override
			public void onTaskEvent(int e, Object message) {
				event[0] = e;
			}
		}));
		waitFor(() -> event[0] != -1);
		assertEquals(0, event[0]);
		account = AccountProxy.getInstance().getCurrentAccount();
		sugars = (BloodSugarStatisticsController) module(MeasureType.BS).getCacheController();
	}

	@After
	public void close() {
		AccountProxy.getInstance().logout(app, true);
		Thread.setDefaultUncaughtExceptionHandler(null);
		CloudDatabaseHelper.unInit();
	}

	private static MeasureModule<?> module(MeasureType type) {
		return MeasureModuleHelper.getModule(type);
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

	/** A reading saved here as the app saves it; the save starts the module's sync. */
	private BloodSugar measuredHere() throws Exception {
		ContactPerson self = new ContactPerson();
		self.setContactPersonID(account.getId());
		BloodSugarSaveController controller = new BloodSugarSaveController();
		final BloodSugar sugar = controller.buildSugarRecord("5.6", false, System.currentTimeMillis(), 3);
		controller.saveSugarRecord(self, sugar, null);
		waitFor(() -> cloud.server.find("record", "measureuid", sugar.getMeasureUID()) != null
				&& sugars.readMeasure("other-device-1") != null && finished());
		return sugar;
	}

	@Test
	public void aRecordMadeHereAndOneFromAnotherDeviceMeet() throws Exception {
		BloodSugar mine = measuredHere();
		assertEquals(2, cloud.server.where("record", "type", "bs").size());
		BloodSugar theirs = sugars.readMeasure("other-device-1");
		assertEquals(6.1f, theirs.getSugar(), 0.001f);
		BloodSugar stored = sugars.readMeasure(mine.getMeasureUID());
		assertEquals(((Number) cloud.server.find("record", "measureuid", mine.getMeasureUID()).get("recordid")).intValue(),
				(int) stored.getRecordID());
		assertEquals(1000, (int) stored.getActionFlag());
	}

	@Test
	public void aRecordDeletedHereIsDeletedOnTheServer() throws Exception {
		final BloodSugar mine = sugars.readMeasure(measuredHere().getMeasureUID());
		assertNotNull(mine.getRecordID());
		sugars.deleteRecord(mine, System.currentTimeMillis(), null);
		waitFor(() -> cloud.server.find("record", "measureuid", mine.getMeasureUID()) == null && finished());
		assertEquals(1, cloud.server.where("record", "type", "bs").size());
		assertNotNull(cloud.server.find("record", "measureuid", "other-device-1"));
	}

	@Test
	public void theDownSerialIsKeptForTheAccountAndModule() throws Exception {
		measuredHere();
		long serial = ((JsonResponse) RequestFactory.create(ApiRequest.class).sync(account.getAccessToken(), "bs", null, null, 0L, null))
				.getJson().getLong("down_serial");
		assertTrue(serial > 0);
		assertEquals(serial, module(MeasureType.BS).getDownSerial());
		assertEquals(serial, app.getSharedPreferences("module_serial_" + account.getId(), Context.MODE_PRIVATE)
				.getLong("down_serial:" + module(MeasureType.BS).getModuleID(), -1));
		assertEquals(0, module(MeasureType.BP).getDownSerial());
	}
}
