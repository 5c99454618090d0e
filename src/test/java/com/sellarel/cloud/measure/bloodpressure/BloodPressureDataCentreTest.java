/*
 * Tests the blood pressure data centre and a single record's detail against a fake cloud server,
 * starting from one reading already uploaded. Setup re-initialises the database and adds an
 * account row to the server. It logs in through the AccountService request and fills the current
 * account with that row's id and the returned token. It then saves a 146/92 reading for a contact
 * person carrying the account's id and polls until the cache holds it with a server record id.
 * Each test starts a screen through the module helper, rebuilds it from the recorded intent with
 * opened(), and uses waitFor to let main-thread work and server answers arrive.
 */
package com.sellarel.cloud.measure.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureContactController;
import com.sellarel.cloud.share.ShareActivity;
import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * The blood pressure data centre and a single record as the app opens them from the module: the
 * three tabs (trend, statistics, history), the record's detail with its outward share (the link
 * from the server, sent by SMS), and the record's page of the in-app share.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureDataCentreTest {

	/**
	 * Per-test fake server; its tables ("record", "sharelink", "chat", "contact") are queried
	 * directly to check uploads, deletes and shares.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;
	/**
	 * Replaced at the end of setup by the stored row, so getRecordID() returns the server's id in
	 * the tests.
	 */
	private BloodPressure saved;

	/**
	 * Polls every 25 ms for up to 20000 ms and idles the main looper before each check, so posted
	 * callbacks run between polls. It returns on the first true and throws AssertionError on
	 * timeout; an exception from the condition propagates at once.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	@Before
	public void signedInWithARecordInTheCloud() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The database helper is torn down and initialised again against this test's application
		// before any cache or DAO is used.
		CloudDatabaseHelper.unInit();
		CloudDatabaseHelper.init(app);
		// add returns the new row with its generated "userid", which becomes the account id.
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000045", "password", "pw", "nickname", "小雨"));
		// The login answer's access_token is copied onto the current account; later requests such
		// as the contact list pass it.
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000045", "pw", null, null);
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
		account.setNickname("小雨");
		AccountProxy.getLoginState().setLoggedIn(true);

		// A contact person with the account's own id, so the record is saved for the signed-in
		// user.
		ContactPerson self = new ContactPerson();
		self.setContactPersonID(account.getId());
		BloodPressureContactController controller = new BloodPressureContactController();
		saved = controller.createRecord("hand", 146f, 92f, 77, System.currentTimeMillis());
		// The reading is evaluated before it is saved.
		MeasureManager.getInstance().evaluate(saved);
		controller.saveForContact(self, saved, null);
		final BloodPressureCache cache = new BloodPressureCache();
		cache.setAccountAttached(account);
		// Both conditions are needed: the row appears locally first, and its record ID is filled
		// in only once the upload's answer has been handled.
		waitFor(() -> cache.queryForMeasureUID(saved.getMeasureUID()) != null
				&& cache.queryForMeasureUID(saved.getMeasureUID()).getRecordID() != null);
		// Re-read so the field holds the server record id used by the share and delete checks.
		saved = cache.queryForMeasureUID(saved.getMeasureUID());
	}

	@After
	public void close() {
		// Clears TemporaryData after each test so nothing carries over into the next one.
		TemporaryData.clear();
	}

	/**
	 * The module helper starts the activity from the application, so the intent is taken from the
	 * application's shadow and built here with setup(); the idle lets its fragment transactions
	 * run.
	 */
	private ActivityMeasureData opened() {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityMeasureData.class.getName(), next.getComponent().getClassName());
		ActivityMeasureData screen = Robolectric.buildActivity(ActivityMeasureData.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static Fragment shown(ActivityMeasureData screen) {
		return screen.getSupportFragmentManager().findFragmentById(R.id.measure_data_fl);
	}

	@Test
	public void theDataCentreShowsTheRecordInItsHistory() throws Exception {
		// Starts the data centre activity through the application; opened() then builds it.
		MeasureModuleHelper.getModule(MeasureType.BP).toDataCenter(app);
		ActivityMeasureData screen = opened();
		assertTrue(shown(screen) instanceof BloodPressureMeasureFragment2);
		ViewPager pager = (ViewPager) shown(screen).getView().findViewById(R.id.pager);
		// Three tabs: trend, statistics, history.
		assertEquals(3, pager.getAdapter().getCount());

		// Index 2 is history; the pager must be idled before the adapter's page has a view.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment history = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
		assertTrue(history instanceof BloodPressureHistoryFragment2);
		final ExpandableListView list = (ExpandableListView) history.getView().findViewById(R.id.lv_bpm_histroy);
		// The history list fills asynchronously, so the test waits for at least one month group
		// before reading it.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		// the month row the list draws: its month and its count of one record
		View month = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		assertEquals("1", ((TextView) month.findViewById(R.id.text_sum)).getText().toString());
		// the upload's answer updated the reading's row: one row, with the server's record id
		List<BloodPressure> rows = rows(saved.getMeasureUID());
		assertEquals(1, rows.size());
		assertEquals(saved.getRecordID(), rows.get(0).getRecordID());

		// deleted from the history (long press, confirm), it is gone from the server and the phone
		list.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		// The child's flat position minus the first visible position gives the index of the row's
		// view among the list's children.
		int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		View row = list.getChildAt(child - list.getFirstVisiblePosition());
		// The long-press listener is called directly with the row, which shows the delete
		// confirmation pressed on the next line.
		list.getOnItemLongClickListener().onItemLongClick(list, row, child, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion must reach both sides: no "bp" row left on the server and no local row for the
		// measure UID.
		waitFor(() -> cloud.server.where("record", "type", "bp").isEmpty() && rows(saved.getMeasureUID()).isEmpty());
		// the data centre at a phone's size: every button shows its word or picture
		assertEquals("", look.TapTargets.blind(screen.getWindow().getDecorView()));
	}

	/** With the kPa unit on, the statistics tab shows the highest and lowest readings to one decimal. */
	@Test
	public void theStatisticsShowKpaToOneDecimal() throws Exception {
		// The unit setting is saved and set to "1" (kPa), and restored in finally so the other
		// tests keep their units even if this one fails.
		ModuleSpecification units = MeasureModuleHelper.getModule(MeasureType.BP).getModuleSpecification();
		String mmHg = units.getSettings();
		units.setSettings("1");
		try {
			MeasureModuleHelper.getModule(MeasureType.BP).toDataCenter(app);
			ActivityMeasureData screen = opened();
			ViewPager pager = (ViewPager) shown(screen).getView().findViewById(R.id.pager);
			// Tab 1 holds the statistics pager; its first statistics page is the week.
			pager.setCurrentItem(1);
			shadowOf(Looper.getMainLooper()).idle();
			final BloodPressurePagerFragment pages = (BloodPressurePagerFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
			// the week's page, once it has counted the reading
			waitFor(() -> pages.getFirstStatistics() != null && pages.getFirstStatistics().getTotalCount() > 0
					&& pages.getFirstStatistics().getView() != null);
			final Fragment statistics = pages.getFirstStatistics();
			// 146/92 mmHg
			assertEquals("19.5/12.3", ((TextView) statistics.getView().findViewById(R.id.high_lower_pressure)).getText().toString());
			assertEquals("19.5/12.3", ((TextView) statistics.getView().findViewById(R.id.high_lower_pressure_compare)).getText().toString());
		} finally {
			units.setSettings(mmHg);
		}
	}

	/**
	 * Queries the ORMLite DAO on the "measureUID" column, bypassing the cache, so duplicate rows
	 * would show up as more than one result.
	 */
	private static List<BloodPressure> rows(String measureUID) throws Exception {
		return CloudDatabaseHelper.getInstance().<com.j256.ormlite.dao.Dao<BloodPressure, Integer>, BloodPressure>getDao(BloodPressure.class)
				.queryForEq("measureUID", measureUID);
	}


	@Test
	public void aRecordIsShownAndSharedBySms() throws Exception {
		// Opens the detail for the saved record by its measure UID.
		MeasureModuleHelper.getModule(MeasureType.BP).toSingleDetail(app, saved.getMeasureUID(), false);
		final ActivityMeasureData screen = opened();
		assertTrue(shown(screen) instanceof BloodPressureDetailFragment);
		View page = shown(screen).getView();
		// The stored floats 146 and 92 are shown without decimals.
		assertEquals("146", ((TextView) page.findViewById(R.id.tv_high)).getText().toString());
		assertEquals("92", ((TextView) page.findViewById(R.id.tv_low)).getText().toString());

		GridView grid = shareGrid(screen);
		// Six share targets, in the order given in shareGrid's comment.
		assertEquals(6, grid.getAdapter().getCount());
		// the link is asked for while the grid shows
		waitFor(() -> !cloud.server.where("sharelink", "kind", "record").isEmpty());
		// A short sleep and idle let the link's answer be handled on the main thread before the
		// SMS item is tapped.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// Position 4 is SMS in the grid's order.
		grid.getAdapter().getView(4, null, grid).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		Map<String, Object> link = cloud.server.where("sharelink", "kind", "record").get(0);
		assertEquals("bp", link.get("type"));
		assertEquals(saved.getRecordID().longValue(), ((Number) link.get("recordid")).longValue());
		// The SMS body must contain the server link's dataid under "/share/", and the link must
		// point at this record's id with type "bp".
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("/share/" + link.get("dataid")));
	}

	/** The record's share grid (consult, in-app, timeline, session, SMS, mail), from the action bar. */
	private static GridView shareGrid(ActivityMeasureData screen) {
		// The action bar's right image button opens the share dialog, and the first GridView in
		// its window is returned.
		screen.getSupportActionBar().getCustomView().findViewById(R.id.imgbtn_right).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		return Screen.find(share.getWindow().getDecorView(), GridView.class);
	}

	/** The in-app share: a contact chosen in the share screen gets the record with its link in a chat. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void theRecordIsSharedIntoAChat() throws Exception {
		// Adds a second account and mutual contact rows, both not applying and both allowing
		// viewing, so the synced list holds one contact.
		Object friendId = cloud.server.add("account", "userid", Server.row("phone", "13800000046", "password", "pw", "nickname", "张三"))
				.get("userid");
		cloud.server.add("contact", "syncid", Server.row("owner", (long) account.getId(), "otherid", friendId, "applying", "N", "allowview", "Y"));
		cloud.server.add("contact", "syncid", Server.row("owner", friendId, "otherid", (long) account.getId(), "applying", "N", "allowview", "Y"));
		// The contact list is fetched with the account's token and turned into ContactPerson
		// objects.
		List<ContactPerson> synced = ContactPerson.createOrUpdateContactPersonList(
				(JsonResponse) RequestFactory.create(ContactApi.class).getContactList(account.getAccessToken(), null, null), null);
		for (ContactPerson p : synced) {
			// Each synced contact gets state flag 2 before it is put into the cache.
			p.setStateFlag(2);
		}
		// The cache is fetched, the module initialised for this account, then the cache is cleared
		// and refilled with the synced contacts.
		ContactPersonCache contacts = (ContactPersonCache) ContactModule.getInstance().getCacheController().getCache();
		ContactModule.getInstance().init(app, account);
		contacts.clear();
		contacts.addAll(synced);

		MeasureModuleHelper.getModule(MeasureType.BP).toSingleDetail(app, saved.getMeasureUID(), false);
		final ActivityMeasureData screen = opened();
		GridView grid = shareGrid(screen);
		// Position 1 is the in-app share, which starts ShareActivity.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		ShareActivity chooser = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = (ExpandableListView) chooser.findViewById(R.id.elv);
		// The first group holds exactly the one synced contact.
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		// the contact's row, tapped where it shows, opens the send dialog
		look.TapTargets.blind(chooser.getWindow().getDecorView());
		// Screen.tap taps the contact's row where it is shown; the one-second idle lets the send
		// dialog appear.
		Screen.tap(chooser, list.getChildAt(1));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog.findViewById(R.id.share_dialog_container));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for a chat message sent by the signed-in account to reach the server.
		waitFor(() -> !cloud.server.where("chat", "sendid", (long) account.getId()).isEmpty());

		// The chat content is JSON holding the type and the high and low values of the record.
		JSONObject content = new JSONObject((String) cloud.server.where("chat", "sendid", (long) account.getId()).get(0).get("content"));
		assertEquals("bp", content.getString("type"));
		assertEquals(146.0, content.getDouble("value1"), 0.01);
		assertEquals(92.0, content.getDouble("value2"), 0.01);
		// the grid asked for a link, the chat page asks for its own
		List<Map<String, Object>> links = cloud.server.where("sharelink", "kind", "record");
		Map<String, Object> link = links.get(links.size() - 1);
		assertEquals(saved.getRecordID().longValue(), ((Number) link.get("recordid")).longValue());
		assertTrue(content.getString("url"), content.getString("url").endsWith("/share/" + link.get("dataid")));
	}
}
