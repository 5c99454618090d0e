/*
 * Opens the BBT result page for a hand-entered 36.45 under different entries, hours and persons,
 * and checks which save option is preselected and which is enabled. resultPage() sets input mode,
 * the entry and the self flag on the factory, and opens the measure screen for the account or for
 * a different id. It then calls showResult with a bundle shaped like the arguments the input page
 * produces. Each call opens a new MeasureActivity; the four cases share only the signed-in account
 * and the service.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.basebodytemperature.proxy.BodyTemperatureFragmentFactory;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;

/**
 * What the result page offers to save a temperature as: a morning oral reading of one's own, the
 * day's first, as basal temperature; a later one as ear temperature; a task entry only as basal
 * temperature; a contact's reading only as ear temperature.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureSaveChoiceTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private ServiceController<MMeasureService> service;
	private Account account;

	@Before
	public void signedInWithTheMeasuringService() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000064");
		service = MeasureTestSupport.startMeasuringService();
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
		CloudDatabaseHelper.unInit();
	}

	/** The result page of a reading of 36.45 taken today at the given hour, opened from the entry. */
	private View resultPage(String entry, boolean self, int hour) {
		BodyTemperatureFragmentFactory proxy = new BodyTemperatureFragmentFactory(MeasureType.BBT);
		proxy.putExtra("key_is_input_entry", true);
		proxy.putExtra("key_measure_entry", entry);
		proxy.putExtra("key_is_self_enter", self);
		// A contact's page is opened with an id one above the account's, so it never matches the
		// account itself.
		MeasureActivity screen = MeasureTestSupport.openMeasure(proxy, self ? account.getId() : account.getId() + 1);
		// The reading is dated today at the given hour and 30 minutes, with seconds and
		// milliseconds left as those of now: 7 gives 07:30 and 11 gives 11:30.
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, 30);
		Bundle reading = new Bundle();
		// The keys bbt and measureTime match the arguments the input page passes on in
		// BasalTemperatureInputTest.
		reading.putString("bbt", "36.45");
		reading.putLong("measureTime", at.getTimeInMillis());
		screen.showResult(reading);
		// idle lets the fragment switch run before the page's view is returned.
		idle();
		return shown(screen, R.id.activity_measure_fl).getView();
	}

	@Test
	public void basalOrEarTemperatureIsOfferedByTimeEntryAndPerson() {
		// At 07:30 on one's own bbt entry, basal is preselected while ear stays selectable.
		View morning = resultPage("bbt", true, 7);
		assertTrue(((RadioButton) morning.findViewById(R.id.rb_bbt)).isChecked());
		assertTrue(morning.findViewById(R.id.rb_ear).isEnabled());

		// At 11:30 the same reading on the temperature entry defaults to ear, with basal left
		// unchecked.
		View noon = resultPage("temperature", true, 11);
		assertTrue(((RadioButton) noon.findViewById(R.id.rb_ear)).isChecked());
		assertFalse(((RadioButton) noon.findViewById(R.id.rb_bbt)).isChecked());

		// The task entry keeps basal even at 11:30 and disables ear.
		View task = resultPage("task", true, 11);
		assertTrue(((RadioButton) task.findViewById(R.id.rb_bbt)).isChecked());
		assertFalse(task.findViewById(R.id.rb_ear).isEnabled());

		// For another person at 07:30, ear is preselected and basal is disabled, whatever the
		// hour.
		View contact = resultPage("bbt", false, 7);
		assertTrue(((RadioButton) contact.findViewById(R.id.rb_ear)).isChecked());
		assertFalse(contact.findViewById(R.id.rb_bbt).isEnabled());
	}
}
