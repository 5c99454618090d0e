/*
 * Checks the fetal heart data centre against the local server that the CloudServer rule runs. The
 * first test writes a small recording, turns it into a finished record with the recorder and saves
 * it through the result controller. It then polls until the cache holds the record ID the server
 * gave it and the server serves the audio at /x/fh/<id>.mp3. Only then does it build the data
 * centre: the month list shows the record, and a click on it starts the single report. The other
 * two tests call the cache controller's merges of downloaded and uploaded lists directly.
 */
package com.sellarel.cloud.measure.fetalheart;

import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartController;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartRecorder;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartResultController;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.testing.CloudServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The fetal heart data centre as the home card opens it: the month's records; a record opens its
 * single report, whose recording the server keeps at the record's address.
 */
@RunWith(RobolectricTestRunner.class)
public class FetalHeartDataCentreTest {

	/**
	 * The rule's port builds every server address below, and setup signs in on this server.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		// The caches below are attached to this account so that they read the signed-in user's
		// records.
		account = MeasureTestSupport.signIn(cloud, "13800000066");
	}

	@After
	public void close() throws Exception {
		// Waits for the background work to finish while the database is still open, and only then
		// closes the helper.
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	@Test
	public void theMonthListsTheRecordWhichOpensItsReport() throws Exception {
		// a recording saved and uploaded with its wav
		File wav = new File(app.getFilesDir(), "fh-2.wav");
		// The content only has to come back from the server byte for byte as written.
		byte[] recording = { 'R', 'I', 'F', 'F', 1, 2, 3 };
		try (FileOutputStream out = new FileOutputStream(wav)) {
			out.write(recording);
		}
		FetalHeartRecorder recorder = new FetalHeartRecorder();
		FetalHeart record = recorder.createRecord(wav.getAbsolutePath());
		// Gives the record a 30000 ms span from its begin time.
		record.setRecordEndTime(record.getRecordBeginTime() + 30000L);
		// Rates 140 and 150 at times 1 and 2 become the row text "140~150" checked below; with
		// true the recorder sets action flag 1001 instead of 1002.
		record = recorder.appendRecord(record, Arrays.asList(140, 150), Arrays.asList(1, 2), true);
		// Saves the record for the self contact person, with null as the third argument.
		new FetalHeartResultController().saveResult(ContactPersonController.createSelfContactPerson(), record, null);
		FetalHeartCache cache = new FetalHeartCache();
		cache.setAccountAttached(account);
		final String uid = record.getMeasureUID();
		// The record ID appears in the cache only after the upload succeeds, so this waits up to
		// 10 s of real time.
		runUntil(() -> cache.queryForMeasureUID(uid).getRecordID() != null, 10000);
		String address = "http://127.0.0.1:" + cloud.port + "/x/fh/" + cache.queryForMeasureUID(uid).getRecordID() + ".mp3";
		// Waits until the recording has followed the record to the server, then lets the remaining
		// background work settle before any screen is built.
		runUntil(() -> MeasureTestSupport.fetch(address) != null, 10000);
		MeasureTestSupport.awaitBackgroundTasks();

		Intent intent = new Intent(app, ActivityMeasureData.class);
		// The data centre flag and the FH measure type together make the activity show the month
		// fragment.
		intent.putExtra("key_start_flag", ActivityMeasureData.FLAG_DATA_CENTER);
		intent.putExtra("key_measure_type", MeasureType.FH);
		ActivityMeasureData centre = Robolectric.buildActivity(ActivityMeasureData.class, intent).setup().get();
		// Runs the posted work so the fragment has loaded its list before the checks.
		MeasureTestSupport.idle();
		assertTrue(shown(centre, R.id.measure_data_fl) instanceof FetalHeartFragment);
		FetalHeartFragment month = (FetalHeartFragment) shown(centre, R.id.measure_data_fl);

		// The empty placeholder is hidden because the month holds the one saved record.
		assertEquals(View.GONE, month.getView().findViewById(R.id.lm_fetalheart_empty).getVisibility());
		ExpandableListView list = (ExpandableListView) month.getView().findViewById(R.id.lsv_fetalheart);
		assertEquals(uid, month.cacheController.getChildData3().get(0).get(0).getMeasureUID());
		// Builds the row straight from the adapter, group 0 and child 0, with no view to reuse.
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("140~150", ((TextView) row.findViewById(R.id.tv_measure_fetal_heart_history_range)).getText().toString());

		// Clicks child (0,0) with a null view; the activity it starts is read from the shadow's
		// queue.
		new ChildClickListener(month).onChildClick(list, null, 0, 0, 0);
		Intent single = shadowOf(centre).getNextStartedActivity();
		assertEquals(ActivityMeasureData.FLAG_SINGLE_DETAIL, single.getIntExtra("key_start_flag", 0));
		assertEquals(uid, single.getStringExtra("key_measure_uid"));
		// Builds the report from exactly the intent the click started.
		ActivityMeasureData report = Robolectric.buildActivity(ActivityMeasureData.class, single).setup().get();
		MeasureTestSupport.idle();
		assertTrue(shown(report, R.id.measure_data_fl) instanceof FetalHeartDetailsFragment);
		// the report plays the recording from the record's address on the server
		assertArrayEquals(recording, MeasureTestSupport.fetch(address));
		// the month list and the report at a phone's size: every button shows its word or picture
		assertEquals("", look.TapTargets.blind(centre.getWindow().getDecorView()) + look.TapTargets.blind(report.getWindow().getDecorView()));
	}

	@Test
	public void aRecordFromAnotherPhoneKeepsItsMeasureTimeInTheMonth() throws Exception {
		// A time in seconds, a minute before now, so that the record falls in a month the cache
		// can read back.
		long time = System.currentTimeMillis() / 1000L - 60;
		// The same JSON form as a server download, with record ID 7 and that measure time.
		FetalHeart down = FetalHeart.createFetalHeartList(new JSONArray("[{\"measureuid\":\"other-device-2\",\"recordid\":7,\"measuretime\":"
				+ time + "}]"), account).get(0);
		((FetalHeartController) MeasureModuleHelper.getModule(MeasureType.FH).getCacheController()).mergeDownloaded(Arrays.asList(down), 1);
		FetalHeartCache cache = new FetalHeartCache();
		cache.setAccountAttached(account);
		// The help string begins with the year as four digits, characters 0 to 3, then the month
		// as two digits, characters 4 and 5; these pick the month to read.
		String help = down.getMeasureTimeHelp();
		List<FetalHeart> month = cache.readMonthlyAllData(Integer.valueOf(help.substring(0, 4)), Integer.valueOf(help.substring(4, 6)));
		// The month keeps the server's seconds value rather than a time of its own.
		assertEquals(Long.valueOf(time), month.get(0).getMeasureTime());
	}

	@Test
	public void theServersAnswerForARecordDeletedMeanwhileIsStillMerged() throws Exception {
		FetalHeartRecorder recorder = new FetalHeartRecorder();
		// The record is created and deleted locally before the server's answer for it is merged.
		FetalHeart record = recorder.createRecord(new File(app.getFilesDir(), "fh-3.wav").getAbsolutePath());
		recorder.deleteRecord(record);
		// The server's answer uses the deleted record's measure UID and gives record ID 8.
		FetalHeart up = FetalHeart.createFetalHeartList(new JSONArray("[{\"measureuid\":\"" + record.getMeasureUID() + "\",\"recordid\":8}]"),
				account).get(0);
		SparseArray merged = ((FetalHeartController) MeasureModuleHelper.getModule(MeasureType.FH).getCacheController()).mergeUploaded(Arrays.asList(up), 1);
		// The merge still returns one entry even though the local record is gone.
		assertEquals(1, merged.size());
	}
}
