/*
 * Follows the measure modules from login to the device-management screen and back. The test opens
 * the local database, logs in, and checks that obtain builds one module per entry in TYPES, each
 * matching MeasureModuleHelper.getModule. It then hides the pressure module on the grid and saves.
 * Finally it checks the module object, the server rows, a local reload and a server reload in that
 * order. close undoes the database and crash-handler state so later tests start clean.
 */
package com.sellarel.cloud.setting;

import static com.sellarel.cloud.pregnancy.PregnancySupport.idle;
import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.started;
import static com.sellarel.cloud.pregnancy.PregnancySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.setting.adapter.FilteredModuleAdapter;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The account's measure modules as login builds them (twelve, by class name from MeasureType),
 * and their settings: a module hidden on the device-management screen is saved to the server, and
 * settings the server holds are applied when the modules are loaded from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleSettingsTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void close() {
		// Resets the process-wide crash handler and closes the database, so the next test's app
		// starts without this test's state.
		Thread.setDefaultUncaughtExceptionHandler(null);
		CloudDatabaseHelper.unInit();
	}

	/**
	 * One type per module login builds; TYPES.length, 12, is both the expected module count and
	 * the number of rows the server holds after the save.
	 */
	private static final MeasureType[] TYPES = { MeasureType.BP, MeasureType.OXY, MeasureType.OXYL, MeasureType.BS,
			MeasureType.FH, MeasureType.FM, MeasureType.ET, MeasureType.WEIGHT, MeasureType.HEIGHT, MeasureType.HS,
			MeasureType.ECG, MeasureType.BBT };

	@Test
	public void aModuleHiddenOnTheSettingsScreenIsSavedToTheServer() throws Exception {
		// Opened before login and closed again in close, so this test's modules live in a database
		// of their own.
		CloudDatabaseHelper.init(RuntimeEnvironment.getApplication());
		int me = login(cloud.server, "13800000331");
		Account account = AccountProxy.getInstance().getCurrentAccount();
		List<MeasureModule<?>> modules = CloudMeasureModuleCentreRoot.getInstance().obtain(account);
		assertEquals(TYPES.length, modules.size());
		for (MeasureType type : TYPES) {
			MeasureModule<?> module = MeasureModuleHelper.getModule(type);
			// getModule returns the same instance obtain put in the list, so a visibility change
			// made through the screen shows on these objects.
			assertTrue(type.name(), modules.contains(module) && module.getDevice() == type);
			// The module id equals the type's device id, the moduleid the server row for that
			// module is found by.
			assertEquals(type.getDeviceId(), module.getModuleSpecification().getModuleId());
			assertTrue(type.name(), module.getName() != null && module.getName().length() > 0);
		}
		// the measure types' modules keep their records in their own caches
		for (MeasureType type : new MeasureType[] { MeasureType.WEIGHT, MeasureType.FH, MeasureType.FM, MeasureType.BBT, MeasureType.ET }) {
			assertTrue(type.name(), MeasureModuleHelper.getModule(type).getCacheController() != null);
		}
		MeasureModule<?> pressure = MeasureModuleHelper.getModule(MeasureType.BP);
		assertEquals(ModuleVisibility.DISPLAY, pressure.getModuleStatus());

		// settings tab -> inner settings -> manage devices
		ActivityInnerSetting inner = Robolectric.buildActivity(ActivityInnerSetting.class).setup().get();
		// The click only records an intent; the screen is then built separately with
		// started(ActivitySettingManagerDevice.class).
		inner.findViewById(R.id.item_manager_device).performClick();
		ActivitySettingManagerDevice screen = Robolectric.buildActivity(ActivitySettingManagerDevice.class,
				started(ActivitySettingManagerDevice.class)).setup().get();
		FilteredModuleAdapter grid = (FilteredModuleAdapter) ((GridView) screen.findViewById(R.id.gridview_scanner_rapair_accomplish)).getAdapter();
		int shownPublic = 0;
		for (MeasureModule<?> m : modules) {
			shownPublic += m.isPublic() ? 1 : 0;
		}
		// The grid lists only public modules, so its count is the number of modules whose isPublic
		// is true.
		assertEquals(shownPublic, grid.getCount());
		int row = 0;
		// Finds the row holding the pressure module by identity, since its position depends on the
		// filtering.
		while (grid.getModule(row) != pressure) {
			row++;
		}
		// Clicking the pressure cell changes its visibility; the result is checked only after the
		// save in the bar.
		grid.getView(row, null, null).performClick();
		assertEquals("", look.TapTargets.blind(screen.getWindow().getDecorView()));
		Screen.tap(screen, screen.getSupportActionBar().getCustomView().findViewById(R.id.imageBtn_right));
		waitFor(() -> screen.isFinishing());

		assertEquals(ModuleVisibility.HIDDEN, pressure.getModuleStatus());
		Map<String, Object> saved = cloud.server.find("module", "owner", me, "moduleid", MeasureType.BP.getDeviceId());
		// Status 0 on the server row is the hidden state, and every one of the 12 modules has a
		// row for this owner after the save.
		assertEquals(0, ((Number) saved.get("status")).intValue());
		assertEquals(TYPES.length, cloud.server.where("module", "owner", me).size());
		// the device keeps the setting: a load from local storage leaves it hidden
		CloudMeasureModuleCentreRoot.getInstance().loadModuleSpecification(false);
		idle();
		assertEquals(ModuleVisibility.HIDDEN, pressure.getModuleStatus());

		// another device shows it again; loading from the server applies that
		cloud.server.find("module", "owner", me, "moduleid", MeasureType.BP.getDeviceId()).put("status", 1);
		// true loads from the server, whose row was just set to status 1, so the module turns back
		// to DISPLAY.
		CloudMeasureModuleCentreRoot.getInstance().loadModuleSpecification(true);
		waitFor(() -> pressure.getModuleStatus() == ModuleVisibility.DISPLAY);
	}
}
