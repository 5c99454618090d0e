/*
 * Saves an ear temperature of 38.4 for the signed-in account and waits until it has a record id.
 * It then opens the record's single report through the ET module and shares it by SMS from the
 * share grid. opened builds the activity the app last started, shareGrid waits for the share
 * dialog, and synced polls the module's sync task by reflection. The server's sharelink row is
 * then matched against the record and against the SMS text.
 */
package com.sellarel.cloud.measure.eartemperature;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureDataController;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * An ear temperature report shared outward from its single report page: the link the server
 * makes for the record, sent by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class EarTemperatureShareTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;
	private ContactPerson self;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000061");
		// The nickname is set both on the server's account row and on the local account, so the
		// two agree.
		cloud.server.where("account", "phone", "13800000061").get(0).put("nickname", "小温");
		account.setNickname("小温");
		// self is a contact person carrying the account's id, and saveMeasure takes it as the
		// owner of the saved record.
		self = new ContactPerson();
		self.setContactPersonID(account.getId());
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		// TemporaryData is cleared so that nothing one test leaves there carries over to the next.
		TemporaryData.clear();
		CloudDatabaseHelper.unInit();
	}

	private ActivityMeasureData opened() {
		// Takes the intent the app last started and asserts that it targets ActivityMeasureData
		// before building that activity with setup and letting it idle.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityMeasureData.class.getName(), next.getComponent().getClassName());
		ActivityMeasureData screen = Robolectric.buildActivity(ActivityMeasureData.class, next).setup().get();
		idle();
		return screen;
	}


	/** The report's share grid (consult, in-app, timeline, session, SMS, mail), from the action bar. */
	private static GridView shareGrid(ActivityMeasureData screen, int button) throws Exception {
		screen.getSupportActionBar().getCustomView().findViewById(button).performClick();
		// the share link's answer is in before the grid is used
		runUntil(() -> MeasureTestSupport.progressClosed() && ShadowDialog.getLatestDialog() != null && Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class) != null, 20000);
		Dialog share = ShadowDialog.getLatestDialog();
		return Screen.find(share.getWindow().getDecorView(), GridView.class);
	}

	/** The controller's first sync has run to its end (none under way). */
	static boolean synced(Object controller) throws Exception {
		// loadTask is a private field of DatabaseController, so it is read through reflection with
		// setAccessible.
		java.lang.reflect.Field f = com.sellarel.cloud.base.controller.DatabaseController.class.getDeclaredField("loadTask");
		f.setAccessible(true);
		android.os.AsyncTask<?, ?, ?> task = (android.os.AsyncTask<?, ?, ?>) f.get(controller);
		// A null task counts as not synced, so the wait lasts until a task has both started and
		// finished.
		return task != null && task.getStatus() == android.os.AsyncTask.Status.FINISHED;
	}

	@Test
	public void anEarTemperatureReportIsSharedBySms() throws Exception {
		// once the sync the module started on loading has answered
		Object sync = CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.ET).getCacheController();
		runUntil(() -> synced(sync), 20000);
		EarTemperatureDataController controller = new EarTemperatureDataController();
		EarTemperature et = controller.createMeasure("mCloud-ET", 38.4f, System.currentTimeMillis());
		controller.saveMeasure(self, et, null);
		EarTemperatureCache cache = new EarTemperatureCache();
		cache.setAccountAttached(account);
		// The stored copy is polled until it carries a record id; that id is compared with the
		// share link further down.
		runUntil(() -> cache.queryForMeasureUID(et.getMeasureUID()).getRecordID() != null, 20000);
		EarTemperature saved = cache.queryForMeasureUID(et.getMeasureUID());

		MeasureModuleHelper.getModule(MeasureType.ET).toSingleDetail(app, saved.getMeasureUID(), false);
		ActivityMeasureData screen = opened();
		assertTrue(shown(screen, R.id.measure_data_fl) instanceof EarTemperatureResultFragment);
		GridView grid = shareGrid(screen, R.id.ib_right);
		// The grid's order is consult, in-app, timeline, session, SMS, mail; counting from 0,
		// index 4 is SMS.
		grid.getAdapter().getView(4, null, grid).performClick();
		runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000);
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The first sharelink row of kind "record" must have type "et" and name the saved record's
		// id.
		Map<String, Object> link = cloud.server.where("sharelink", "kind", "record").get(0);
		assertEquals("et", link.get("type"));
		assertEquals(saved.getRecordID().longValue(), ((Number) link.get("recordid")).longValue());
		// The SMS body must contain the path /share/ followed by the link's dataid.
		assertTrue(sms.getStringExtra("sms_body").contains("/share/" + link.get("dataid")));
	}
}
