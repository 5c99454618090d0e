package com.sellarel.cloud.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.detect.ActivityDetectionCentre;
import com.sellarel.cloud.comp.detect.FragmentMeasureItems;
import com.sellarel.cloud.comp.detect.adapter.ModuleAdapter;
import com.sellarel.cloud.setting.ActivitySettingManagerDevice;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starting a measurement from the measuring panel of the measure tab: a module's icon opens the
 * measuring screen with that module's proxy (not manual entry; the thermometers name their entry)
 * and closes the panel; the account's own entry opens the choice of devices instead.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureStartTest {

	private Activity host;
	private ActivityDetectionCentre panel;
	private ModuleAdapter grid;

	@Before
	public void thePanelIsOpen() {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(9);
		account.setAccessToken("token-9");
		AccountProxy.getLoginState().setLoggedIn(true);
		// the ear thermometer is hidden until chosen among the account's devices
		MeasureModuleHelper.getModule(MeasureType.ET).getModuleSpecification().setVisibility(ModuleVisibility.DISPLAY);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityDetectionCentre.start(host);
		panel = Robolectric.buildActivity(ActivityDetectionCentre.class, shadowOf(host).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment page : panel.getSupportFragmentManager().getFragments()) {
			if (page instanceof FragmentMeasureItems) {
				grid = (ModuleAdapter) ((GridView) page.getView().findViewById(R.id.gvItems)).getAdapter();
			}
		}
	}

	/** The icons ignore a tap within a short time of the last one: each test taps at its own time. */
	private static void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@After
	public void close() {
		TemporaryData.clear();
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Taps the icon of the panel's entry at position. */
	private Intent tap(int position) {
		grid.getView(position, null, null).findViewById(R.id.gv_detection_item_icon_src).performClick();
		return shadowOf(panel).getNextStartedActivity();
	}

	private int position(MeasureType type) {
		for (int i = 0; i < grid.getCount(); i++) {
			MeasureModule<?> m = grid.getModule(i);
			if (m != null && m.getDevice() == type) {
				return i;
			}
		}
		throw new AssertionError(type + " not on the panel");
	}

	@Test
	public void aModulesIconOpensItsMeasuringScreen() {
		later(10);
		Intent next = tap(position(MeasureType.ET));
		assertEquals(MeasureActivity.class.getName(), next.getComponent().getClassName());
		AbstractMeasureProxy<?> proxy = (AbstractMeasureProxy<?>) next.getSerializableExtra(MeasureActivity.KEY_PROXY);
		assertTrue(proxy.getModule().getDevice() == MeasureType.ET);
		assertEquals(false, proxy.getExtra("key_is_input_entry", true));
		assertEquals("temperature", proxy.getExtra("key_measure_entry", ""));
		assertTrue(panel.isFinishing());
	}

	@Test
	public void theBloodPressureMeterNamesNoEntry() {
		later(20);
		Intent next = tap(position(MeasureType.BP));
		AbstractMeasureProxy<?> proxy = (AbstractMeasureProxy<?>) next.getSerializableExtra(MeasureActivity.KEY_PROXY);
		assertEquals("none", proxy.getExtra("key_measure_entry", "none"));
	}

	@Test
	public void theAccountsOwnEntryOpensTheChoiceOfDevices() {
		later(30);
		int self = -1;
		for (int i = 0; i < grid.getCount(); i++) {
			if (grid.getModule(i) != null && panel.getString(R.string.module_name_self).equals(grid.getModule(i).getName())) {
				self = i;
			}
		}
		Intent next = tap(self);
		assertEquals(ActivitySettingManagerDevice.class.getName(), next.getComponent().getClassName());
	}
}
