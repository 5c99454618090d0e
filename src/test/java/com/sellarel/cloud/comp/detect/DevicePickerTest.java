/*
 * Sets up a signed-in account, a fresh database and a created MMeasureService bound to the
 * application, then opens the basal thermometer's measure screen through MeasureTestSupport. Two
 * found reports are fed straight into the screen's onMessage, as if the service had sent them, and
 * the picker dialog that appears is inspected through its adapter. Pressing the second row's
 * action must set the screen's selected device to that address and dismiss the dialog. Teardown
 * destroys the helper, the service and the database in that order, so the next test starts with
 * none of them.
 */
package com.sellarel.cloud.comp.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.comp.detect.adapter.AdapterDetectionDevice;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.MeasureHelper;
import com.sellarel.cloud.measure.basebodytemperature.proxy.BodyTemperatureFragmentFactory;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.background.MMeasureService;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import server.Server;

/**
 * The device picker the measure screens reuse (AdapterDetectionDevice), on the basal thermometer's
 * measure screen: the devices the measuring service reports found are listed by name (the first row
 * is the add entry), and a row's test button measures with that device and closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePickerTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private ServiceController<MMeasureService> service;
	private Account account;

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		// Declares Bluetooth LE on the shadow package manager, so code that checks for the feature
		// sees it as present.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// Un-initialising and clearing the ORMLite DAO cache before init makes the helper open a
		// new database, not reuse DAOs tied to one from an earlier test.
		CloudDatabaseHelper.unInit();
		com.j256.ormlite.dao.DaoManager.clearCache();
		CloudDatabaseHelper.init(app);
		// The returned row carries the userid the server assigned, which becomes the current
		// account's id below.
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000071", "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000071", "pw", null, null);
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
		// The service is only created, not started; its binder is registered for its component, so
		// a bindService for MMeasureService from the app is answered by this instance.
		service = Robolectric.buildService(MMeasureService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MMeasureService.class),
				service.get().onBind(new Intent()));
		// Destroying before init makes the helper bind afresh to the service registered above;
		// idling the looper lets the queued bind result be delivered.
		MeasureHelper.destroy();
		MeasureHelper.init(app);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void close() {
		// The helper goes first, while the service it is bound to still exists, then the service,
		// then the database.
		MeasureHelper.destroy();
		service.destroy();
		CloudDatabaseHelper.unInit();
	}

	/** A "found" report of the measuring service, as MeasureActivity receives it. */
	private static Message found(String device) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("detail", device);
		data.put("rssi", -60);
		// Message.obtain(handler, what, arg1, arg2, obj): what 100, arg1 0 and arg2 1003, with the
		// address and a signal strength of -60 in the map as the object.
		return Message.obtain(null, 100, 0, 1003, data);
	}

	@Test
	public void foundThermometersAreListedAndTheChosenOneIsMeasured() {
		BodyTemperatureFragmentFactory proxy = new BodyTemperatureFragmentFactory(MeasureType.BBT);
		MeasureActivity screen = MeasureTestSupport.openMeasure(proxy, account.getId());

		// Two distinct addresses are reported, and the picker is looked for only after the looper
		// has run.
		screen.onMessage(found("C0:FF:EE:00:00:01"));
		screen.onMessage(found("C0:FF:EE:00:00:02"));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		ListView list = (ListView) picker.findViewById(R.id.list_mcloud_device);
		AdapterDetectionDevice adapter = (AdapterDetectionDevice) list.getAdapter();
		assertEquals(2, adapter.getCount());

		View add = adapter.getView(0, null, list);
		assertFalse(add.findViewById(R.id.tv_action).isEnabled());
		View second = adapter.getView(1, null, list);
		// The row shows a name derived from the address rather than the address itself: the device
		// ending in :02 must read as starting with "mCloud-T_0002".
		assertTrue(((TextView) second.findViewById(R.id.tv_device_name)).getText().toString().startsWith("mCloud-T_0002"));
		second.findViewById(R.id.tv_action).performClick();
		// selectedDevice is read as a field of the screen, set by the row's action before the
		// dialog closes.
		assertEquals("C0:FF:EE:00:00:02", screen.selectedDevice);
		assertFalse(picker.isShowing());
	}
}
