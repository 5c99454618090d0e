/*
 * Checks a fetal movement record end to end under Robolectric. Each test signs an account in
 * against the CloudServer rule and opens MeasureActivity through open(), with a fetal movement
 * module bound to the account's own contact. It then reads what reached the server through sent().
 * The counting tests move the main looper's clock with idleFor so the save happens past the time
 * threshold. The other tests build a record directly with FetalMovementRecordController and then
 * show its result page, upload it, or open its report by UID. dataCentre() only returns once the
 * month list holds a record, so it is called after a record has been saved or uploaded.
 */
package com.sellarel.cloud.measure.fetalmovement;

import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementRecordController;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementUploadController;
import com.sellarel.cloud.measure.fetalmovement.module.FetalMovementModule2;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A fetal movement record from the counting to the server and the data centre: saving after
 * fifteen minutes sends it and opens its report; the result page keeps a note; the data centre
 * lists the month's records and opens one.
 */
@RunWith(RobolectricTestRunner.class)
// instrumented so the pages' System.currentTimeMillis() reads Robolectric's clock, which idleFor moves
@Config(instrumentedPackages = "com.sellarel.cloud.measure.fetalmovement")
public class FetalMovementRecordTest {

	/**
	 * Each test's uploads land in this rule's server tables, which sent() queries.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000067");
		account.setMale(false);
		// the home has made the account's measure modules (a save sends its record through its module)
		MeasureModuleHelper.getModule(MeasureType.FM);
	}

	@After
	public void close() throws Exception {
		// Background tasks are drained first, so a pending upload or save finishes while the
		// database is still initialised; the database is released only after that.
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	/**
	 * Builds the measuring screen the way a module starts it. A FetalMovementModule2 for FM, bound
	 * to the self contact, travels in the intent under KEY_PROXY. setup() takes the activity
	 * through create, start and resume before it is returned.
	 */
	private MeasureActivity open() {
		FetalMovementModule2 proxy = new FetalMovementModule2(MeasureType.FM);
		proxy.bindContact(ContactPersonController.createSelfContactPerson());
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, proxy);
		return Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();
	}

	/**
	 * Rows of the server's record table owned by this account with type fm. Each call queries
	 * again, so a lambda that polls with it sees uploads as they arrive.
	 */
	private List<Map<String, Object>> sent() {
		return cloud.server.where("record", "owner", (long) account.getId(), "type", "fm");
	}

	@Test
	public void countedForFifteenMinutesIsSavedSentAndReported() throws Exception {
		MeasureActivity screen = open();
		FetalMovementMeasureFragment counting = (FetalMovementMeasureFragment) shown(screen, R.id.activity_measure_fl);
		View root = counting.getView();
		// First tap at minute zero of the counting clock.
		Screen.tap(screen, root.findViewById(R.id.ivTapButton));
		// Six minutes, then ten more after the second tap, put the save sixteen minutes after the
		// first tap; the second tap falls at minute six.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		Screen.tap(screen, root.findViewById(R.id.ivTapButton));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

		Screen.tap(screen, root.findViewById(R.id.ivSave));
		// Saving both finishes the counting screen and starts the report, so the finishing flag is
		// polled before the started intent is taken.
		runUntil(() -> screen.isFinishing(), 5000);
		// The report intent is kept so the report activity below is built from exactly what the
		// save started.
		Intent report = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityMeasureData.class.getName(), report.getComponent().getClassName());
		// The upload runs in the background, so the row is polled for rather than read at once.
		runUntil(() -> !sent().isEmpty(), 10000);
		// two taps, both movements
		assertEquals(2L, ((Number) sent().get(0).get("value2")).longValue());
		// value3 carries the tap times joined by commas, so two taps split into two parts.
		assertEquals(2, String.valueOf(sent().get(0).get("value3")).split(",").length);

		ActivityMeasureData detail = Robolectric.buildActivity(ActivityMeasureData.class, report).setup().get();
		// Idling lets the report place its fragment before the container is inspected.
		MeasureTestSupport.idle();
		assertTrue(shown(detail, R.id.measure_data_fl) instanceof FetalMovementDetailFragment);
	}

	/** The data centre as the module opens it, once its month list holds a record. */
	private ActivityMeasureData dataCentre() throws Exception {
		// Background saves finish first, so the month list reads a database that already holds the
		// record.
		MeasureTestSupport.awaitBackgroundTasks();
		Intent intent = new Intent(app, ActivityMeasureData.class);
		intent.putExtra("key_start_flag", ActivityMeasureData.FLAG_DATA_CENTER);
		intent.putExtra("key_measure_type", MeasureType.FM);
		ActivityMeasureData centre = Robolectric.buildActivity(ActivityMeasureData.class, intent).setup().get();
		MeasureTestSupport.idle();
		FetalMovementRecordFragment month = (FetalMovementRecordFragment) shown(centre, R.id.measure_data_fl);
		// Polls until the controller's first child group is present and non-empty, so callers can
		// expand group 0 and open child 0.
		runUntil(() -> !month.controller.getChildData4().isEmpty() && !month.controller.getChildData4().get(0).isEmpty(), 10000);
		return centre;
	}

	@Test
	public void sixteenMinutesWithoutATapAreSavedAsNoMovements() throws Exception {
		MeasureActivity screen = open();
		View root = shown(screen, R.id.activity_measure_fl).getView();
		// No tap at all: the whole sixteen minutes pass before the save.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
		Screen.tap(screen, root.findViewById(R.id.ivSave));
		runUntil(() -> !sent().isEmpty(), 10000);
		// value1 is 0 because nothing was tapped.
		assertEquals(0L, ((Number) sent().get(0).get("value1")).longValue());
		// The duration is sent in seconds: 16 minutes × 60 = 960.
		assertEquals(960L, ((Number) sent().get(0).get("duration")).longValue());

		// the month list shows it with 0 movements an hour
		ActivityMeasureData centre = dataCentre();
		ExpandableListView list = (ExpandableListView) shown(centre, R.id.measure_data_fl).getView().findViewById(R.id.list_data_center_fm);
		// Only an expanded group has child rows to show.
		list.expandGroup(0);
		View window = centre.getWindow().getDecorView();
		// An ExpandableListView makes its row views during layout, so the decor view is measured
		// and laid out at 360 by 640 before Screen.of reads the rows.
		window.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 360, 640);
		// The screen dump is the assertion message, so a failure shows what was on screen.
		assertTrue(Screen.of(centre), Screen.of(centre).contains("#tv_item_fetal_movement_detail_count \"0\""));

		// and the record tab's log with its 16 minutes
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// record(null) is called straight on the activity; idling lets its content load before the
		// subtitle tab is tapped.
		main.record(null);
		MeasureTestSupport.idle();
		Screen.tap(main, main.findViewById(R.id.tab_subtitle_view));
		String log = Screen.of(main);
		// 960 seconds are shown as 16'0'', minutes then seconds, next to an index value of 0.
		assertTrue(log, log.contains("#item_index_value \"0\"") && log.contains("#item_time_duration \"16'0''\""));
	}

	@Test
	public void theResultPageSendsTheNote() throws Exception {
		// The record is built without the counting page.
		FetalMovementRecordController recorder = new FetalMovementRecordController();
		// begin is an hour before now, and with first at begin plus 60 s, the taps at first, +600
		// s and +1800 s fall at minutes 1, 11 and 31 of that hour.
		long begin = System.currentTimeMillis() - 3600000L;
		FetalMovement record = recorder.createRecord(begin);
		int first = (int) (begin / 1000L) + 60;
		// The count passed here, 5, is what arrives as value2, apart from the three tap times.
		record = recorder.appendMeasurements(record, System.currentTimeMillis(), 5, Arrays.asList(first, first + 600, first + 1800), true);

		MeasureActivity screen = open();
		Bundle result = new Bundle();
		// showResult finds the record in the bundle under the FetalMovement class name.
		result.putSerializable(FetalMovement.class.getName(), record);
		screen.showResult(result);
		MeasureTestSupport.idle();
		FetalMovementResultFragment page = (FetalMovementResultFragment) shown(screen, R.id.activity_measure_fl);
		((EditText) page.getView().findViewById(R.id.et_readme)).setText("上午");
		page.getView().findViewById(R.id.save).performClick();
		// The wait ends only when the note itself has arrived, not merely any row.
		runUntil(() -> !sent().isEmpty() && "上午".equals(sent().get(0).get("readme")), 10000);
		// Still exactly one row, so saving with a note does not add a second record for the same
		// counting.
		assertEquals(1, sent().size());
		// value2 is the count given to appendMeasurements, 5, not the number of tap times, 3.
		assertEquals(5L, ((Number) sent().get(0).get("value2")).longValue());
	}

	@Test
	public void theDataCentreListsTheMonthAndOpensARecord() throws Exception {
		FetalMovementRecordController recorder = new FetalMovementRecordController();
		long begin = System.currentTimeMillis() - 3600000L;
		FetalMovement record = recorder.createRecord(begin);
		int first = (int) (begin / 1000L) + 60;
		// Two taps, at minute 1 and minute 16 of the hour-long record, with a count of 4.
		record = recorder.appendMeasurements(record, System.currentTimeMillis(), 4, Arrays.asList(first, first + 900), true);
		// saved as the counting page saves it
		new FetalMovementUploadController().uploadRecord(ContactPersonController.createSelfContactPerson(), record, null);
		// The record must be on the server before the data centre reads the month.
		runUntil(() -> !sent().isEmpty(), 10000);

		ActivityMeasureData centre = dataCentre();
		FetalMovementRecordFragment month = (FetalMovementRecordFragment) shown(centre, R.id.measure_data_fl);
		// The empty-month label stays hidden once the month holds a record.
		assertEquals(View.GONE, month.getView().findViewById(R.id.tvFMEmpty).getVisibility());

		ExpandableListView list = (ExpandableListView) month.getView().findViewById(R.id.list_data_center_fm);
		// The listener is invoked directly for group 0, child 0, with a null row view; its started
		// intent then builds the detail page.
		new ChildClickListener(month).onChildClick(list, null, 0, 0, 0);
		ActivityMeasureData detail = Robolectric.buildActivity(ActivityMeasureData.class,
				shadowOf(centre).getNextStartedActivity()).setup().get();
		MeasureTestSupport.idle();
		assertTrue(shown(detail, R.id.measure_data_fl) instanceof FetalMovementDetailFragment);
		// A non-empty time field shows the detail was filled from the record, not just created.
		assertTrue(((TextView) shown(detail, R.id.measure_data_fl).getView().findViewById(R.id.time_content)).getText()
				.length() > 0);
		// the month list and the record at a phone's size: every button shows its word or picture
		assertEquals("", look.TapTargets.blind(centre.getWindow().getDecorView()) + look.TapTargets.blind(detail.getWindow().getDecorView()));
	}

	@Test
	public void theReportOfARecordNoLongerKeptIsLeft() {
		Intent single = new Intent(app, ActivityMeasureData.class);
		single.putExtra("key_start_flag", ActivityMeasureData.FLAG_SINGLE_DETAIL);
		single.putExtra("key_measure_type", MeasureType.FM);
		single.putExtra("key_measure_uid", "a-deleted-record");
		// The UID matches no stored record.
		ActivityMeasureData report = Robolectric.buildActivity(ActivityMeasureData.class, single).setup().get();
		MeasureTestSupport.idle();
		// With no record for the UID, the single-detail page finishes itself instead of staying
		// open.
		assertTrue(report.isFinishing());
	}
}
