/*
 * Checks sharing a fetal movement report from its single-detail page under Robolectric. A record
 * is built with FetalMovementRecordController and opened in ActivityMeasureData by its measure
 * UID. It is then shared from the page's share button or from the action bar. Two tests poll the
 * CloudServer rule's sharelink table for a row owned by the account and compare it with what a
 * FetalMovementCache attached to the same account holds for the UID. The first test uploads the
 * record and waits for its server id before sharing. The other two share a record that was never
 * uploaded, and the last of them destroys the page while the share's request is still out.
 */
package com.sellarel.cloud.measure.fetalmovement;

import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementRecordController;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementUploadController;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.testing.CloudServer;
import com.sellarel.service.ServiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Sharing a fetal movement report from its page with a doctor: the server gives the record's share
 * link, which goes with the record to the consultation.
 */
@RunWith(RobolectricTestRunner.class)
public class FetalMovementShareTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000069");
		// Temporary data is cleared so values a previous test left there do not reach this test's
		// pages.
		TemporaryData.clear();
	}

	@After
	public void close() throws Exception {
		// Drains background work before the database is released, so no task writes after unInit.
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	@Test
	public void theReportIsSharedByItsServerLink() throws Exception {
		FetalMovementRecordController recorder = new FetalMovementRecordController();
		long begin = System.currentTimeMillis() - 3600000L;
		FetalMovement record = recorder.createRecord(begin);
		int first = (int) (begin / 1000L) + 60;
		record = recorder.appendMeasurements(record, System.currentTimeMillis(), 3, Arrays.asList(first, first + 900), true);
		new FetalMovementUploadController().uploadRecord(ContactPersonController.createSelfContactPerson(), record, null);
		// A separate cache attached to the same account reads the rows the upload writes back.
		FetalMovementCache cache = new FetalMovementCache();
		cache.setAccountAttached(account);
		final String uid = record.getMeasureUID();
		// The record's server id appears in the cache when the upload's answer has been stored, so
		// polling on it waits for the upload to finish.
		runUntil(() -> cache.queryForMeasureUID(uid).getRecordID() != null, 10000);
		// Remaining background work finishes before the id is read and the report opens.
		MeasureTestSupport.awaitBackgroundTasks();
		// The id the share link is expected to point at.
		Integer recordId = cache.queryForMeasureUID(uid).getRecordID();

		Intent single = new Intent(app, ActivityMeasureData.class);
		single.putExtra("key_start_flag", ActivityMeasureData.FLAG_SINGLE_DETAIL);
		single.putExtra("key_measure_type", MeasureType.FM);
		single.putExtra("key_measure_uid", uid);
		// The report is opened as a single record, found by its measure UID.
		ActivityMeasureData report = Robolectric.buildActivity(ActivityMeasureData.class, single).setup().get();
		MeasureTestSupport.idle();
		assertTrue(shown(report, R.id.measure_data_fl) instanceof FetalMovementDetailFragment);

		shown(report, R.id.measure_data_fl).getView().findViewById(R.id.share_report).performClick();
		long me = account.getId();
		// A share link owned by this account appears once the share request has reached the
		// server.
		runUntil(() -> !cloud.server.where("sharelink", "owner", me).isEmpty(), 10000);
		List<Map<String, Object>> links = cloud.server.where("sharelink", "owner", me);
		assertEquals("fm", links.get(0).get("type"));
		// The link names the uploaded record by the same server id the cache holds.
		assertEquals(recordId.longValue(), ((Number) links.get(0).get("recordid")).longValue());

		// the link goes with the record to a doctor's consultation
		runUntil(() -> shadowOf(report).peekNextStartedActivity() != null, 10000);
		Intent consult = shadowOf(report).getNextStartedActivity();
		assertEquals(ServiceActivity.class.getName(), consult.getComponent().getClassName());
		Bundle b = consult.getBundleExtra("key:bundle");
		// The link's dataid travels in the bundle as a string, next to the measure type fm.
		assertEquals(String.valueOf(links.get(0).get("dataid")), b.getString("key:consult_data_id"));
		assertEquals("fm", b.getString("key:consult_measure_type"));
	}

	@Test
	public void aReportNotUploadedYetIsSharedByItsRecordOnceSent() throws Exception {
		// Asking for the module's cache controller creates the module and its cache first. Idling
		// and the background wait let that setup finish before the record is made.
		MeasureModuleHelper.getModule(MeasureType.FM).getCacheController();
		MeasureTestSupport.idle();
		MeasureTestSupport.awaitBackgroundTasks();
		FetalMovementRecordController recorder = new FetalMovementRecordController();
		long begin = System.currentTimeMillis() - 3600000L;
		FetalMovement record = recorder.createRecord(begin);
		int first = (int) (begin / 1000L) + 60;
		// No upload here, so the record stays local only.
		record = recorder.appendMeasurements(record, System.currentTimeMillis(), 3, Arrays.asList(first, first + 900), true);
		final String uid = record.getMeasureUID();
		Intent single = new Intent(app, ActivityMeasureData.class);
		single.putExtra("key_start_flag", ActivityMeasureData.FLAG_SINGLE_DETAIL);
		single.putExtra("key_measure_type", MeasureType.FM);
		single.putExtra("key_measure_uid", uid);
		ActivityMeasureData report = Robolectric.buildActivity(ActivityMeasureData.class, single).setup().get();
		MeasureTestSupport.idle();
		FetalMovementCache cache = new FetalMovementCache();
		cache.setAccountAttached(account);
		// The record has no server id yet, so the share below starts from a record the server has
		// never seen.
		assertNull(cache.queryForMeasureUID(uid).getRecordID());

		// This time the share starts from the action bar's right button rather than from the
		// page's share button.
		report.getSupportActionBar().getCustomView().findViewById(R.id.right).performClick();
		long me = account.getId();
		runUntil(() -> !cloud.server.where("sharelink", "owner", me).isEmpty(), 10000);
		Number shared = (Number) cloud.server.where("sharelink", "owner", me).get(0).get("recordid");
		// A null recordid maps to null instead of being unboxed, so two Integers are compared.
		// They match once sharing has sent the record and its id has been written back to the
		// cache.
		assertEquals(cache.queryForMeasureUID(uid).getRecordID(), shared == null ? null : shared.intValue());
	}

	@Test
	public void leavingAReportNotUploadedBeforeItsListComesBack() throws Exception {
		MeasureModuleHelper.getModule(MeasureType.FM).getCacheController();
		MeasureTestSupport.idle();
		MeasureTestSupport.awaitBackgroundTasks();
		FetalMovementRecordController recorder = new FetalMovementRecordController();
		long begin = System.currentTimeMillis() - 3600000L;
		FetalMovement record = recorder.createRecord(begin);
		// A single tap time is enough here, since the test is about leaving the page.
		record = recorder.appendMeasurements(record, System.currentTimeMillis(), 3, Arrays.asList((int) (begin / 1000L) + 60), true);
		Intent single = new Intent(app, ActivityMeasureData.class);
		single.putExtra("key_start_flag", ActivityMeasureData.FLAG_SINGLE_DETAIL);
		single.putExtra("key_measure_type", MeasureType.FM);
		single.putExtra("key_measure_uid", record.getMeasureUID());
		// The ActivityController is kept so the page can be taken through pause, stop and destroy.
		ActivityController<ActivityMeasureData> page = Robolectric.buildActivity(ActivityMeasureData.class, single).setup();
		MeasureTestSupport.idle();
		// share asks for the list again; the page is left before the answer comes back
		shown(page.get(), R.id.measure_data_fl).getView().findViewById(R.id.share_report).performClick();
		// The page is destroyed while the share's request is still out. The waits afterwards let
		// the answer arrive with no page to receive it, and the test passes as long as nothing
		// throws.
		page.pause().stop().destroy();
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.idle();
	}
}
