/*
 * Opens the ET measure screen on its input page, picks a temperature in the picker dialog, saves
 * it, and follows it onto the result page and through saveAndSync from EarThermometerMeasureTest.
 * The picker is checked first: a floating, dimmed box, a column starting at 37.0, its two text
 * labels, and a cancel button that leaves the field empty. A second opening picks 376, which comes
 * back as "37.6".
 */
package com.sellarel.cloud.measure.eartemperature;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;



import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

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

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		// RECORD_AUDIO is granted before the measuring service starts, as in the other
		// headset-jack thermometer tests.
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		account = MeasureTestSupport.signIn(cloud, "13800000057");
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		// Background tasks finish before the service stops and the database helper is released, so
		// nothing still running uses either after they close.
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		CloudDatabaseHelper.unInit();
	}

	@Test
	public void aTemperatureEnteredByHandIsSaved() throws Exception {
		MeasureActivity screen = EarThermometerMeasureTest.open(account, true);
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof EarTemperatureFragment);
		EarTemperatureFragment input = (EarTemperatureFragment) shown(screen, R.id.activity_measure_fl);
		// the temperature field opens the picker: a box over the dimmed page, its title, the column at 37.0 and the unit's words;
		// 取消 leaves the field empty
		TextView field = input.getView().findViewById(R.id.temperature_text);
		Screen.tap(screen, field);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		android.graphics.Point box = Screen.box(picker);
		// The box must fit within 360 by 640, and its window must float over the page.
		assertTrue(box.toString(), box.x < 360 && box.y < 640 && picker.getWindow().isFloating());
		// A nonzero result from masking the window flags with FLAG_DIM_BEHIND means the page
		// behind the dialog is dimmed.
		assertTrue((picker.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		NumberPicker column = picker.findViewById(R.id.num_picker);
		// getDisplayedValues is indexed from 0, while getValue counts from getMinValue, so the
		// shown label sits at the value minus the minimum.
		assertEquals("37.0", column.getDisplayedValues()[column.getValue() - column.getMinValue()]);
		for (String words : new String[] {"请输入耳温", "请选择体温值"}) {
			java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
			picker.getWindow().getDecorView().findViewsWithText(shown, words, android.view.View.FIND_VIEWS_WITH_TEXT);
			// Each label must be found exactly once in the dialog's window, and that view must be
			// visible.
			assertTrue(words, shown.size() == 1 && shown.get(0).isShown());
		}
		Screen.tap(picker, picker.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("", field.getText().toString());
		// opened again, its column turned to 37.6 by a finger
		Screen.tap(screen, field);
		picker = ShadowAlertDialog.getLatestAlertDialog();
		// The column's values are in tenths: 376 is read back as "37.6" on the result page.
		Screen.pick(picker, (NumberPicker) picker.findViewById(R.id.num_picker), 376);
		assertEquals("确定", picker.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Screen.tap(picker, picker.getButton(AlertDialog.BUTTON_POSITIVE));
		android.view.View save = new android.view.View(app);
		save.setId(R.id.bt_right);
		// onClick is driven with a new View whose id is bt_right; idle() then lets the switch to
		// the result page run.
		input.onClick(save);
		idle();

		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof EarTemperatureMeasureFragment2);
		EarTemperatureMeasureFragment2 result = (EarTemperatureMeasureFragment2) shown(screen, R.id.activity_measure_fl);
		// The result fragment carries the value as a string under the key "temperatue", together
		// with a measure time above zero.
		assertEquals("37.6", result.getArguments().getString("temperatue"));
		assertTrue(result.getArguments().getLong("measureTime") > 0);

		EarTemperature saved = EarThermometerMeasureTest.saveAndSync(cloud, account, result);
		assertEquals(37.6f, saved.getTemperature(), 0.001f);
	}
}
