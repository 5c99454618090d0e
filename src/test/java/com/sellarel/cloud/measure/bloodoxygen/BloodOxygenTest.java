package com.sellarel.cloud.measure.bloodoxygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.cloud.measure.bloodoxygen.proxy.BloodOxygenFragmentFactory;
import com.sellarel.cloud.share.ShareActivity;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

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
 * Spot blood oxygen as the app opens it: a manual entry checked and saved from the result page
 * (stored, sent up, its detail opened), the data centre's three tabs with the record in its
 * history, and the record's detail shared outward by SMS with the link the server gives and in
 * the app into a contact's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodOxygenTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;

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
	public void signedIn() throws Exception {
		// the tap guard keeps its last taps across tests while the clock starts again in each
		java.lang.reflect.Field taps = ActionConfirmDialog.class.getDeclaredField("lastRun");
		taps.setAccessible(true);
		((Map<?, ?>) taps.get(null)).clear();
		app = RuntimeEnvironment.getApplication();
		CloudDatabaseHelper.unInit();
		CloudDatabaseHelper.init(app);
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000047", "password", "pw", "nickname", "小雨"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000047", "pw", null, null);
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
		account.setNickname("小雨");
		AccountProxy.getLoginState().setLoggedIn(true);
	}

	@After
	public void close() {
		TemporaryData.clear();
	}

	private BloodOxygenCache cache() {
		BloodOxygenCache cache = new BloodOxygenCache();
		cache.setAccountAttached(account);
		return cache;
	}

	private static Fragment shown(MeasureActivity screen) {
		return screen.getSupportFragmentManager().findFragmentById(R.id.activity_measure_fl);
	}

	private static Fragment shown(ActivityMeasureData screen) {
		return screen.getSupportFragmentManager().findFragmentById(R.id.measure_data_fl);
	}

	/** Enters 93 % and 71 /min by hand and saves them; returns the detail screen the save opens. */
	private ActivityMeasureData enterAndSave() throws Exception {
		BloodOxygenFragmentFactory proxy = new BloodOxygenFragmentFactory(MeasureType.OXY);
		proxy.putExtra("key_is_input_entry", true);
		ContactPerson self = new ContactPerson();
		self.setContactPersonID(account.getId());
		proxy.bindContact(self);
		Intent intent = new Intent(app, MeasureActivity.class);
		intent.putExtra(MeasureActivity.KEY_PROXY, proxy);
		MeasureActivity screen = Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();
		assertTrue(shown(screen) instanceof BloodOxygenInputFragment);
		BloodOxygenInputFragment input = (BloodOxygenInputFragment) shown(screen);
		View save = screen.getSupportActionBar().getCustomView().findViewById(R.id.cloud_imgBtn_common_actionBar_right);

		// no oxygen yet: the entry stays
		input.rateText.setText("71");
		save.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(screen) instanceof BloodOxygenInputFragment);

		input.oxygenText.setText("93");
		save.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(screen) instanceof BloodOxygenMeasureFragment2);
		View result = shown(screen).getView();
		assertEquals("93", ((TextView) result.findViewById(R.id.bloodoxygen_measure_oxygenT)).getText().toString());

		result.findViewById(R.id.bo_measure_bottom_complete).performClick();
		waitFor(() -> cache().queryForLast() != null && cache().queryForLast().getRecordID() != null);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityMeasureData.class.getName(), detail.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		ActivityMeasureData page = Robolectric.buildActivity(ActivityMeasureData.class, detail).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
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
		assertEquals(1, cloud.server.where("record", "owner", (long) account.getId(), "type", "oxy").size());

		assertTrue(shown(detail) instanceof BloodOxygenResultFragment);
		assertEquals("93", ((TextView) shown(detail).getView().findViewById(R.id.measure_result_info_tv_oxygenvalue)).getText().toString());
	}

	@Test
	public void theDataCentreShowsTheRecordInItsHistory() throws Exception {
		enterAndSave();
		MeasureModuleHelper.getModule(MeasureType.OXY).toDataCenter(app);
		Intent next = shadowOf(app).getNextStartedActivity();
		ActivityMeasureData screen = Robolectric.buildActivity(ActivityMeasureData.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(screen) instanceof BloodOxygenTabsFragment);
		ViewPager pager = (ViewPager) shown(screen).getView().findViewById(R.id.layout_pager_oxy);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment history = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
		assertTrue(history instanceof BloodOxygenHistoryFragment2);
		final ExpandableListView list = (ExpandableListView) history.getView().findViewById(R.id.list_main);
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
	}

	private static GridView findGrid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView g = findGrid(((ViewGroup) view).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	@Test
	public void theRecordIsSharedBySms() throws Exception {
		final ActivityMeasureData detail = enterAndSave();
		BloodOxygen saved = cache().queryForLast();
		detail.getSupportActionBar().getCustomView().findViewById(R.id.ib_actionBar_right_img).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		GridView grid = findGrid(share.getWindow().getDecorView());
		waitFor(() -> !cloud.server.where("sharelink", "kind", "record").isEmpty());
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// the SMS cell
		grid.getAdapter().getView(grid.getAdapter().getCount() - 2, null, grid).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		List<Map<String, Object>> links = cloud.server.where("sharelink", "kind", "record");
		assertEquals("oxy", links.get(0).get("type"));
		assertEquals(saved.getRecordID().longValue(), ((Number) links.get(0).get("recordid")).longValue());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("/share/" + links.get(0).get("dataid")));
		assertNotNull(saved);
	}

	/** The in-app share: a contact chosen in the share screen gets the record with its link in a chat. */
	@Test
	public void theRecordIsSharedIntoAContactsChat() throws Exception {
		Object friendId = cloud.server.add("account", "userid", Server.row("phone", "13800000053", "password", "pw", "nickname", "张三"))
				.get("userid");
		cloud.server.add("contact", "syncid", Server.row("owner", (long) account.getId(), "otherid", friendId, "applying", "N", "allowview", "Y"));
		cloud.server.add("contact", "syncid", Server.row("owner", friendId, "otherid", (long) account.getId(), "applying", "N", "allowview", "Y"));
		List<ContactPerson> synced = ContactPerson.createOrUpdateContactPersonList(
				(JsonResponse) RequestFactory.create(ContactApi.class).getContactList(account.getAccessToken(), null, null), null);
		for (ContactPerson p : synced) {
			p.setStateFlag(2);
		}
		ContactPersonCache contacts = (ContactPersonCache) ContactModule.getInstance().getCacheController().getCache();
		ContactModule.getInstance().init(app, account);
		contacts.clear();
		contacts.addAll(synced);

		ActivityMeasureData detail = enterAndSave();
		detail.getSupportActionBar().getCustomView().findViewById(R.id.ib_actionBar_right_img).performClick();
		GridView grid = findGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		ShareActivity chooser = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ExpandableListView) chooser.findViewById(R.id.elv)).performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !cloud.server.where("chat", "sendid", (long) account.getId()).isEmpty());

		JSONObject content = new JSONObject((String) cloud.server.where("chat", "sendid", (long) account.getId()).get(0).get("content"));
		assertEquals("oxy", content.getString("type"));
		assertEquals(93, content.getInt("value1"));
		assertEquals(71, content.getInt("value2"));
		List<Map<String, Object>> links = cloud.server.where("sharelink", "kind", "record");
		assertTrue(content.getString("url"), content.getString("url").endsWith("/share/" + links.get(links.size() - 1).get("dataid")));
	}
}
