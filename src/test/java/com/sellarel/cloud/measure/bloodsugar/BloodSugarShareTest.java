/*
 * Shares a saved 8.4 reading from its detail screen through the test server held by the `cloud`
 * rule. Set-up saves the reading and waits until it has a cloud record ID, then reads it back from
 * the cache. `detailShareGrid` opens the detail, taps the action bar's right button and returns
 * the grid of the share dialog that appears. The SMS test checks the outgoing intent against the
 * share-link row on the server. The chat test first sets up a two-way contact on the server and
 * syncs it into the contact cache, then checks the chat message the in-app share sends.
 */
package com.sellarel.cloud.measure.bloodsugar;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarSaveController;
import com.sellarel.cloud.share.ShareActivity;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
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
 * A blood sugar record shared from its detail, as the app does it: outward by SMS with the link
 * the server gives, and in the app to a contact chosen in the share screen, whose chat gets the
 * record with its link.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarShareTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;
	private BloodSugar saved;

	@Before
	public void signedInWithARecordInTheCloud() throws Exception {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000049");
		// The nickname is set both on the server and on the local account, so the two copies
		// agree.
		cloud.server.find("account", "userid", account.getId()).put("nickname", "小雨");
		account.setNickname("小雨");

		ContactPerson self = new ContactPerson();
		self.setContactPersonID(account.getId());
		BloodSugarSaveController controller = new BloodSugarSaveController();
		BloodSugar record = controller.buildSugarRecord("8.4", false, System.currentTimeMillis(), 4);
		controller.saveSugarRecord(self, record, null);
		final BloodSugarCache cache = new BloodSugarCache();
		cache.setAccountAttached(account);
		final String uid = record.getMeasureUID();
		// A record ID is present only once the upload has come back, so the test waits up to 20
		// seconds for it. The share-link checks later compare against this ID.
		runUntil(() -> cache.queryForMeasureUID(uid) != null && cache.queryForMeasureUID(uid).getRecordID() != null, 20000);
		// The record is read back from the cache because the freshly built bean does not carry the
		// ID returned by the server.
		saved = cache.queryForMeasureUID(uid);
	}

	@After
	public void close() throws Exception {
		TemporaryData.clear();
		MeasureTestSupport.awaitBackgroundTasks();
	}


	/** The record's detail, and its share grid (consult, in-app, timeline, session, SMS, mail). */
	private GridView detailShareGrid(ActivityMeasureData[] screen) {
		// The array parameter gives the built screen back to the caller, since the method itself
		// returns only the grid.
		MeasureModuleHelper.getModule(MeasureType.BS).toSingleDetail(app, saved.getMeasureUID(), false);
		Intent next = shadowOf(app).getNextStartedActivity();
		screen[0] = Robolectric.buildActivity(ActivityMeasureData.class, next).setup().get();
		idle();
		// The share dialog opens from the right button in the action bar's custom view, and the
		// latest dialog is taken to be that one.
		screen[0].getSupportActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		return Screen.find(share.getWindow().getDecorView(), GridView.class);
	}

	@Test
	public void theRecordGoesOutBySmsWithItsLink() throws Exception {
		final ActivityMeasureData[] screen = new ActivityMeasureData[1];
		GridView grid = detailShareGrid(screen);
		// Six entries in the order consult, in-app, timeline, session, SMS, mail, which puts SMS
		// at index 4 and in-app at index 1.
		assertEquals(6, grid.getAdapter().getCount());
		// The share link is created in the background, so the test waits for a share-link row and
		// for the progress display to close before tapping SMS.
		runUntil(() -> !cloud.server.where("sharelink", "kind", "record").isEmpty() && MeasureTestSupport.progressClosed(), 20000);
		grid.getAdapter().getView(4, null, grid).performClick();
		// The SMS intent is started asynchronously. `peekNextStartedActivity` is used for the wait
		// so the intent stays queued for `getNextStartedActivity` below.
		runUntil(() -> shadowOf(screen[0]).peekNextStartedActivity() != null, 20000);
		Intent sms = shadowOf(screen[0]).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		Map<String, Object> link = cloud.server.where("sharelink", "kind", "record").get(0);
		assertEquals("bs", link.get("type"));
		assertEquals(saved.getRecordID().longValue(), ((Number) link.get("recordid")).longValue());
		// The message body holds the server's share path followed by the link's data ID.
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("/share/" + link.get("dataid")));
	}

	@Test
	public void theRecordIsSharedIntoAContactsChat() throws Exception {
		Object friendId = cloud.server.add("account", "userid", Server.row("phone", "13800000050", "password", "pw", "nickname", "张三"))
				.get("userid");
		// Contact rows are added in both directions, each accepted and allowing the other to view,
		// so the friend appears in the account's synced contact list.
		cloud.server.add("contact", "syncid", Server.row("owner", (long) account.getId(), "otherid", friendId, "applying", "N", "allowview", "Y"));
		cloud.server.add("contact", "syncid", Server.row("owner", friendId, "otherid", (long) account.getId(), "applying", "N", "allowview", "Y"));
		List<ContactPerson> synced = ContactPerson.createOrUpdateContactPersonList(
				(JsonResponse) RequestFactory.create(ContactApi.class).getContactList(account.getAccessToken(), null, null), null);
		for (ContactPerson p : synced) {
			// Each synced contact gets state flag 2 before it goes into the cache.
			p.setStateFlag(2);
		}
		ContactPersonCache contacts = (ContactPersonCache) ContactModule.getInstance().getCacheController().getCache();
		ContactModule.getInstance().init(app, account);
		contacts.clear();
		// `init` runs first, and then the cache's contents are replaced with just the synced
		// contacts.
		contacts.addAll(synced);

		ActivityMeasureData[] screen = new ActivityMeasureData[1];
		GridView grid = detailShareGrid(screen);
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent next = shadowOf(screen[0]).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		ShareActivity chooser = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
		idle();
		ExpandableListView list = (ExpandableListView) chooser.findViewById(R.id.elv);
		// Clicks the row at flat position 1 of the contact list, and `idle` lets the confirmation
		// dialog appear.
		list.performItemClick(null, 1, 0);
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The share sends a chat message in the background, so the test waits up to 20 seconds for
		// one sent by this account.
		runUntil(() -> !cloud.server.where("chat", "sendid", (long) account.getId()).isEmpty(), 20000);

		JSONObject content = new JSONObject((String) cloud.server.where("chat", "sendid", (long) account.getId()).get(0).get("content"));
		assertEquals("bs", content.getString("type"));
		assertEquals(8.4, content.getDouble("value1"), 0.01);
		List<Map<String, Object>> links = cloud.server.where("sharelink", "kind", "record");
		// The URL is matched against the newest share-link row, because that is the link the
		// in-app share attached to the message.
		assertTrue(content.getString("url"), content.getString("url").endsWith("/share/" + links.get(links.size() - 1).get("dataid")));
	}
}
