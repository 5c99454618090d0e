/*
 * Drives hand entry of a weight, and supplementing a record, on MeasureActivity and the data
 * centre, with the test server rule and the measuring service running. Setup signs in and sets a
 * height of 160 cm, from which the result page computes the BMI. inputPage sets the weight proxy's
 * input extras and flags and starts the measuring screen on the input fragment. Each test checks
 * the page flow, then the local record through WeightCache and the upload in the server's record
 * table. Teardown waits for background work, then stops the service and closes the database.
 */
package com.sellarel.cloud.measure.weight;

import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller.WeightType;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * Entering a weight by hand as the home card's input link opens it (the weight proxy with the
 * input flags): the input page takes the weight, the result page shows it with the BMI from the
 * height of the profile, and saving keeps it, sends it to the server and opens its report; and
 * supplementing a record from the data centre.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightInputTest {

	/**
	 * The rule provides the server whose record table is queried for the uploaded weighings.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;
	private ServiceController<MMeasureService> service;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000062");
		// 160 cm gives the BMI checked later: 64.5 / (1.60 × 1.60) = 25.195..., shown as 25.2.
		account.setTall(160f);
		account.setMale(false);
		// the page's taps let the screen bind the measuring service
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		// Background work is awaited first, so pending saves and uploads finish while the service
		// and database are still open.
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		CloudDatabaseHelper.unInit();
	}

	/** The input page as the home weight card's startInputEntry() opens it. */
	private MeasureActivity inputPage() {
		// Both the extras and the setters mark the entry as input; the Normal type makes the
		// result page the personal one, WeightMeasureFragment2.
		WeightMeasureController proxy = (WeightMeasureController) MeasureModuleHelper.getModule(MeasureType.WEIGHT)
				.getMeasureFragmentProxy();
		proxy.bindContact(ContactPersonController.createSelfContactPerson());
		proxy.putExtra("key_is_input_entry", true);
		proxy.putExtra("key_measuretype", "input");
		proxy.putExtra("key_input_entry_helper", true);
		proxy.setInput(true);
		proxy.setWeightType(WeightType.Normal);
		MeasureActivity.start(app, proxy);
		// start only queues the intent; the activity is built from it and must open on the input
		// fragment.
		Intent started = shadowOf(app).getNextStartedActivity();
		MeasureActivity screen = Robolectric.buildActivity(MeasureActivity.class, started).setup().get();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof WeightInputFragment2);
		return screen;
	}

	@Test
	public void enteredWeightIsSavedAndSent() throws Exception {
		MeasureActivity screen = inputPage();
		WeightInputFragment2 input = (WeightInputFragment2) shown(screen, R.id.activity_measure_fl);
		// the weight field shows its hint and opens the picker
		Screen.tap(screen, input.getView().findViewById(R.id.weight_value));
		// The left wheel takes the whole kilograms and the right the tenth, so 64 and 5 make the
		// 64.5 checked on the result page.
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.numberpicker_left)).setValue(64);
		((NumberPicker) picker.findViewById(R.id.numberpicker_right)).setValue(5);
		// Confirming the picker is what carries 64.5 into the input page.
		Screen.tap(picker, picker.getButton(DialogInterface.BUTTON_POSITIVE));
		// onClick is called directly with the activity's confirm view.
		input.onClick(screen.findViewById(R.id.ic_confirm));
		// The switch to the result page may be posted, so the test polls for up to 5 s.
		runUntil(() -> shown(screen, R.id.activity_measure_fl) instanceof WeightMeasureFragment2, 5000);

		WeightMeasureFragment2 result = (WeightMeasureFragment2) shown(screen, R.id.activity_measure_fl);
		assertEquals("64.5", ((TextView) result.getView().findViewById(R.id.tv_weight)).getText().toString());
		// 64.5 kg at 1.60 m
		assertEquals("25.2", ((TextView) result.getView().findViewById(R.id.tv_bodybmi_count)).getText().toString());

		// Completing finishes the measuring screen and starts the report in ActivityMeasureData.
		result.getView().findViewById(R.id.llComplete).performClick();
		assertTrue(screen.isFinishing());
		Intent report = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityMeasureData.class.getName(), report.getComponent().getClassName());

		WeightCache cache = new WeightCache();
		cache.setAccountAttached(account);
		// A new cache attached to the account reads the record back by the UID the result fragment
		// used.
		WeightEntity saved = cache.queryForMeasureUID(result.measureEntity.getMeasureUID());
		assertNotNull(saved);
		assertEquals(64.5f, saved.getWeight(), 0.001f);
		// The upload runs in the background, so the test waits up to 10 s for a weight record
		// owned by the account.
		runUntil(() -> !cloud.server.where("record", "owner", (long) account.getId(), "type", "weight").isEmpty(), 10000);
		List<Map<String, Object>> sent = cloud.server.where("record", "owner", (long) account.getId(), "type", "weight");
		assertEquals(64.5, ((Number) sent.get(0).get("value1")).doubleValue(), 0.001);
	}

	@Test
	public void theInputPagesButtonReturnsToMeasuring() throws Exception {
		MeasureActivity screen = inputPage();
		// a profile complete for measuring (the connect page asks for the rest first)
		ContactPerson me = screen.getMeasureProxy().getContact();
		me.setAthleteType(1);
		me.setGender(false);
		me.setBirthday("1995-05-05");
		Screen.tap(screen, shown(screen, R.id.activity_measure_fl).getView().findViewById(R.id.btn_save));
		// With the profile complete, btn_save leads to the connect page rather than asking for the
		// profile.
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof WeightConnectFragment);
	}

	@Test
	public void aRecordSupplementedFromTheDataCentreIsSent() throws Exception {
		Intent intent = new Intent(app, ActivityMeasureData.class);
		intent.putExtra("key_start_flag", ActivityMeasureData.FLAG_DATA_CENTER);
		intent.putExtra("key_measure_type", MeasureType.WEIGHT);
		ActivityMeasureData centre = Robolectric.buildActivity(ActivityMeasureData.class, intent).setup().get();
		// Lets the data centre finish attaching its pages before the action bar is used.
		MeasureTestSupport.idle();
		// the data centre's measure button supplements a record
		centre.getSupportActionBar().getCustomView().findViewById(R.id.imageButton_menu_action).performClick();
		Intent started = shadowOf(centre).getNextStartedActivity();
		// The controller is kept so the activity can be taken through pause, stop and destroy at
		// the end.
		ActivityController<MeasureActivity> measuring = Robolectric.buildActivity(MeasureActivity.class, started).setup();
		MeasureActivity screen = measuring.get();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof WeightSupplementFragment);

		WeightSupplementFragment supplement = (WeightSupplementFragment) shown(screen, R.id.activity_measure_fl);
		((TextView) supplement.getView().findViewById(R.id.weight_data)).setText("59.6");
		// Save uses the 59.6 set on weight_data and finishes the page.
		screen.getSupportActionBar().getCustomView().findViewById(R.id.save_progress).performClick();
		assertTrue(screen.isFinishing());
		// The upload runs in the background, so the test waits up to 10 s before reading value1.
		runUntil(() -> !cloud.server.where("record", "owner", (long) account.getId(), "type", "weight").isEmpty(), 10000);
		assertEquals(59.6, ((Number) cloud.server.where("record", "owner", (long) account.getId(), "type", "weight").get(0)
				.get("value1")).doubleValue(), 0.001);

		// once the page is gone the weight proxy measures normally again
		measuring.pause().stop().destroy();
		WeightMeasureController proxy = (WeightMeasureController) MeasureModuleHelper.getModule(MeasureType.WEIGHT)
				.getMeasureFragmentProxy();
		assertFalse(proxy.isSupplement());
		assertNull(proxy.getWeightType());
	}
}
