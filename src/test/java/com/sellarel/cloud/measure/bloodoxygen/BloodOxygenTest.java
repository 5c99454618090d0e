/*
 * Robolectric tests drive the spot blood-oxygen screens end to end against the in-process
 * CloudServer rule. enterAndSave types values into the manual input page and saves them, then
 * waits until the account's newest BloodOxygenCache row carries a server record id. The tests
 * start from the detail page that this opens, or from the data centre, and read the server's
 * tables ("record", "sharelink", "chat", "contact") directly to confirm what the app sent. A fresh
 * account is signed in before each test, and afterwards background work is awaited before
 * TemporaryData is cleared.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.cloud.measure.bloodoxygen.proxy.BloodOxygenFragmentFactory;
import com.sellarel.cloud.share.ShareActivity;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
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

import server.Server;

/**
 * Spot blood oxygen as the app opens it: a manual entry checked and saved from the result page
 * (stored, sent up, its detail opened), the data centre's three tabs with the record in its
 * history, and the record's detail shared outward by SMS with the link the server gives and in
 * the app into a contact's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodOxygenTest {

	/**
	 * JUnit builds a new test instance per test, so each test gets its own server whose tables it
	 * can seed and query through cloud.server.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;

	@Before
	public void signedIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000047");
		// The nickname is written both to the server's account row and to the local Account so
		// that the two sides agree.
		cloud.server.find("account", "phone", "13800000047").put("nickname", "小雨");
		account.setNickname("小雨");
	}

	@After
	public void close() throws Exception {
		// Background work is awaited before the clear so that nothing still running touches the
		// shared temporary data after it has been reset.
		MeasureTestSupport.awaitBackgroundTasks();
		TemporaryData.clear();
	}

	/**
	 * A new cache bound to the signed-in account is built on every call; the polling lambdas below
	 * call this repeatedly, so each poll reads the database afresh.
	 */
	private BloodOxygenCache cache() {
		BloodOxygenCache cache = new BloodOxygenCache();
		cache.setAccountAttached(account);
		return cache;
	}

	/** Enters 93 % and 71 /min by hand and saves them; returns the detail screen the save opens. */
	private ActivityMeasureData enterAndSave() throws Exception {
		BloodOxygenFragmentFactory proxy = new BloodOxygenFragmentFactory(MeasureType.OXY);
		// This extra makes the factory open the manual input fragment instead of a device page,
		// which the next assertion confirms.
		proxy.putExtra("key_is_input_entry", true);
		MeasureActivity screen = MeasureTestSupport.openMeasure(proxy, account.getId());
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodOxygenInputFragment);
		BloodOxygenInputFragment input = (BloodOxygenInputFragment) shown(screen, R.id.activity_measure_fl);
		// The save button lives in the activity's action bar custom view, not inside the fragment,
		// so it is looked up through the activity.
		View save = screen.getSupportActionBar().getCustomView().findViewById(R.id.cloud_imgBtn_common_actionBar_right);

		// no oxygen yet: the entry stays
		input.rateText.setText("71");
		// With only a rate entered, saving is refused and the input page stays in place.
		save.performClick();
		idle();
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodOxygenInputFragment);

		input.oxygenText.setText("93");
		save.performClick();
		idle();
		// With both values present, save moves on to the result page; nothing is stored until that
		// page's complete button is pressed.
		assertTrue(shown(screen, R.id.activity_measure_fl) instanceof BloodOxygenMeasureFragment2);
		View result = shown(screen, R.id.activity_measure_fl).getView();
		assertEquals("93", ((TextView) result.findViewById(R.id.bloodoxygen_measure_oxygenT)).getText().toString());

		result.findViewById(R.id.bo_measure_bottom_complete).performClick();
		// A record id is set only once the server has accepted the upload, so this waits for both
		// the local save and the upload, for up to 20 seconds.
		runUntil(() -> cache().queryForLast() != null && cache().queryForLast().getRecordID() != null, 20000);
		// Completing starts ActivityMeasureData and finishes the measuring screen.
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityMeasureData.class.getName(), detail.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// Robolectric records started activities without launching them, so the detail page is
		// built and set up from the captured intent.
		ActivityMeasureData page = Robolectric.buildActivity(ActivityMeasureData.class, detail).setup().get();
		idle();
		return page;
	}

	@Test
	public void aManualEntryIsSavedSentUpAndOpened() throws Exception {
		ActivityMeasureData detail = enterAndSave();
		BloodOxygen saved = cache().queryForLast();
		assertEquals(93, saved.getOxygen().intValue());
		assertEquals(71, saved.getRate().intValue());
		// below 95 % is not normal
		assertEquals(2, saved.getAbnormal().intValue());
		// Exactly one "oxy" record exists on the server for this owner, so a single save uploads
		// the reading once.
		assertEquals(1, cloud.server.where("record", "owner", (long) account.getId(), "type", "oxy").size());

		// The detail page opens on the result fragment showing the saved oxygen value.
		assertTrue(shown(detail, R.id.measure_data_fl) instanceof BloodOxygenResultFragment);
		assertEquals("93", ((TextView) shown(detail, R.id.measure_data_fl).getView().findViewById(R.id.measure_result_info_tv_oxygenvalue)).getText().toString());
	}

	@Test
	public void theDataCentreShowsTheRecordInItsHistory() throws Exception {
		enterAndSave();
		// toDataCenter starts the activity from the application context, so the intent is read
		// from the application's shadow rather than from an activity's.
		MeasureModuleHelper.getModule(MeasureType.OXY).toDataCenter(app);
		Intent next = shadowOf(app).getNextStartedActivity();
		ActivityMeasureData screen = Robolectric.buildActivity(ActivityMeasureData.class, next).setup().get();
		idle();
		assertTrue(shown(screen, R.id.measure_data_fl) instanceof BloodOxygenTabsFragment);
		ViewPager pager = (ViewPager) shown(screen, R.id.measure_data_fl).getView().findViewById(R.id.layout_pager_oxy);
		// Three tabs; index 2 is the history and index 1 the statistics.
		assertEquals(3, pager.getAdapter().getCount());
		// Switching without smooth scroll lets the page be created on the following idle instead
		// of after an animation.
		pager.setCurrentItem(2, false);
		idle();
		Fragment history = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
		assertTrue(history instanceof BloodOxygenHistoryFragment2);
		final ExpandableListView list = (ExpandableListView) history.getView().findViewById(R.id.list_main);
		// The history list loads asynchronously, so this waits until the adapter exists and has at
		// least one month group.
		runUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0, 20000);
		// The first month group holds exactly the one saved reading.
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		// the month row the list draws, with its count of one record
		View month = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		assertEquals("1", ((TextView) month.findViewById(R.id.tv_health_oxygen_numeric_information)).getText().toString());
		// tapped at its place, the month row opens to its reading; the screen's buttons show their words or pictures
		assertEquals("", look.TapTargets.blind(screen.getWindow().getDecorView()));
		// getChildAt counts the list's header views, so the first group row sits just after them.
		Screen.tap(screen, list.getChildAt(list.getHeaderViewsCount()));
		// The tap expands the group asynchronously through normal touch dispatch, so this polls
		// for up to 2 seconds.
		runUntil(() -> list.isGroupExpanded(0), 2000);
		look.TapTargets.blind(screen.getWindow().getDecorView());
		// Once expanded, the reading's row sits directly under its group row, one position past
		// the headers.
		assertEquals("93", ((TextView) list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.tv_health_oxygen_data)).getText().toString());
		assertEquals("71", ((TextView) list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.tv_health_oxygen_heart_rate)).getText().toString());

		// the statistics tab: the last 7 days' page names each state in its legend and shows its analysis
		pager.setCurrentItem(1);
		idle();
		Fragment statistics = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		// The seven-day page is a child fragment held in the statistics fragment's own R.id.view1
		// container.
		View week = statistics.getChildFragmentManager().findFragmentById(R.id.view1).getView();
		TextView analysis = (TextView) week.findViewById(R.id.statistics_analysis);
		assertEquals(View.VISIBLE, analysis.getVisibility());
		assertEquals(app.getString(R.string.mc_measure_statistics_analysis_default), analysis.getText().toString());
		ViewGroup legend = (ViewGroup) week.findViewById(R.id.statistics_legend);
		// One legend entry for each of the three states, in state order.
		assertEquals(3, legend.getChildCount());
		// 93 % is state 2
		View low = legend.getChildAt(1);
		assertEquals("偏低", ((TextView) low.findViewById(R.id.tv_legend_name)).getText().toString());
		// The count is shown two digits wide, so the single low reading reads "01".
		assertEquals("01", ((TextView) low.findViewById(R.id.tv_legend_value)).getText().toString());
		assertEquals("正常", ((TextView) legend.getChildAt(0).findViewById(R.id.tv_legend_name)).getText().toString());
	}


	@Test
	public void theRecordIsSharedBySms() throws Exception {
		final ActivityMeasureData detail = enterAndSave();
		BloodOxygen saved = cache().queryForLast();
		// The action bar's right image opens the share dialog, which holds a grid of share
		// targets.
		detail.getSupportActionBar().getCustomView().findViewById(R.id.ib_actionBar_right_img).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		GridView grid = Screen.find(share.getWindow().getDecorView(), GridView.class);
		// The share link row is created on the server while the dialog is open; the SMS text needs
		// that link, so the tap waits for it.
		runUntil(() -> !cloud.server.where("sharelink", "kind", "record").isEmpty(), 20000);
		// The row existing on the server does not yet mean the app has handled the reply, so a
		// short pause and an idle come before the tap.
		Thread.sleep(100);
		idle();
		// the SMS cell
		grid.getAdapter().getView(grid.getAdapter().getCount() - 2, null, grid).performClick();
		// The SMS intent is started only after the cell's work completes, so this waits until one
		// is pending.
		runUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 20000);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		// ACTION_SENDTO is the intent that opens a messaging app with the text prefilled in
		// sms_body.
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		List<Map<String, Object>> links = cloud.server.where("sharelink", "kind", "record");
		assertEquals("oxy", links.get(0).get("type"));
		// The link row ties the "oxy" type to the saved reading's server record id, and the
		// message body carries the link's dataid under /share/.
		assertEquals(saved.getRecordID().longValue(), ((Number) links.get(0).get("recordid")).longValue());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("/share/" + links.get(0).get("dataid")));
		assertNotNull(saved);
	}

	/** The in-app share: a contact chosen in the share screen gets the record with its link in a chat. */
	@Test
	public void theRecordIsSharedIntoAContactsChat() throws Exception {
		// A second account is seeded on the server; add returns the new row, including its
		// generated userid.
		Object friendId = cloud.server.add("account", "userid", Server.row("phone", "13800000053", "password", "pw", "nickname", "张三"))
				.get("userid");
		// Contact rows are added in both directions, neither pending ("applying" N) and both
		// allowing viewing, so each side sees the other as a contact.
		cloud.server.add("contact", "syncid", Server.row("owner", (long) account.getId(), "otherid", friendId, "applying", "N", "allowview", "Y"));
		cloud.server.add("contact", "syncid", Server.row("owner", friendId, "otherid", (long) account.getId(), "applying", "N", "allowview", "Y"));
		// The contact list is fetched through ContactApi with this account's access token and
		// converted into ContactPerson objects.
		List<ContactPerson> synced = ContactPerson.createOrUpdateContactPersonList(
				(JsonResponse) RequestFactory.create(ContactApi.class).getContactList(account.getAccessToken(), null, null), null);
		for (ContactPerson p : synced) {
			p.setStateFlag(2);
		}
		// The cache is taken before the module is initialised, then cleared and refilled after
		// init so that it holds exactly the synced persons when the chooser reads it.
		ContactPersonCache contacts = (ContactPersonCache) ContactModule.getInstance().getCacheController().getCache();
		ContactModule.getInstance().init(app, account);
		contacts.clear();
		contacts.addAll(synced);

		ActivityMeasureData detail = enterAndSave();
		detail.getSupportActionBar().getCustomView().findViewById(R.id.ib_actionBar_right_img).performClick();
		GridView grid = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
		// Grid cell 1 is the in-app share target; the started ShareActivity confirms which cell
		// was pressed.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		ShareActivity chooser = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
		idle();
		((ExpandableListView) chooser.findViewById(R.id.elv)).performItemClick(null, 1, 0);
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUntil(() -> !cloud.server.where("chat", "sendid", (long) account.getId()).isEmpty(), 20000);

		// The chat content is a JSON string: the measurement type, value1 the oxygen, value2 the
		// rate, and the share url.
		JSONObject content = new JSONObject((String) cloud.server.where("chat", "sendid", (long) account.getId()).get(0).get("content"));
		assertEquals("oxy", content.getString("type"));
		assertEquals(93, content.getInt("value1"));
		assertEquals(71, content.getInt("value2"));
		List<Map<String, Object>> links = cloud.server.where("sharelink", "kind", "record");
		// The newest link row is used, since this share created it, and the chat url ends with
		// that link's dataid.
		assertTrue(content.getString("url"), content.getString("url").endsWith("/share/" + links.get(links.size() - 1).get("dataid")));
	}
}
