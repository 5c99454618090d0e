/*
 * Opens the real contact book and friend settings screens with Robolectric over a contact cache
 * filled from the server. Setup stores two accounts, a mutual friendship with allowview Y on both
 * rows and two contacts without an account. It syncs them, marks each one state 2 and replaces the
 * contents of the ContactModule controller's cache with them. Clicks are checked by the next
 * started activity and by the values left in TemporaryData.
 */
package com.sellarel.cloud.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.testing.CloudServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Server;

/**
 * The contact book and a friend's settings as the app opens them, with the friends the app synced
 * from the server stand-in in the contact cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private List<ContactPerson> synced;

	@Before
	public void friendsOnTheServer() {
		cloud.server.add("account", "userid", Server.row("phone", "13800000001", "password", "pw", "nickname", "我"));
		// The generated user id, read back from the stored row, becomes otherid below.
		Object friendId = cloud.server.add("account", "userid", Server.row("phone", "13800000002", "password", "pw",
				"nickname", "张三")).get("userid");
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000001", "pw", null, null);
		Object me = login.getJson().opt("userid");
		String token = login.getJson().optString("access_token");
		// allowview Y on the friend's row is what hides the ask-to-view entry on the settings
		// screen.
		cloud.server.add("contact", "syncid", Server.row("owner", me, "otherid", friendId, "applying", "N", "allowview", "Y"));
		cloud.server.add("contact", "syncid", Server.row("owner", friendId, "otherid", me, "applying", "N", "allowview", "Y"));
		// No otherid: a contact stored only by name and phone, not linked to an account.
		cloud.server.add("contact", "syncid", Server.row("owner", me, "username", "李四", "phone", "13900000003"));
		cloud.server.add("contact", "syncid", Server.row("owner", me, "username", "阿明", "phone", "13900000004"));
		synced = ContactPerson.createOrUpdateContactPersonList(
				(JsonResponse) RequestFactory.create(ContactApi.class).getContactList(token, null, null), null);
		for (ContactPerson p : synced) {
			// State 2 keeps every contact in its letter section; in ContactBookSectionsTest a
			// state 1 friend goes to the last, pending section instead.
			p.setStateFlag(2);
		}
		ContactPersonController controller = (ContactPersonController) ContactModule.getInstance().getCacheController();
		ContactPersonCache cache = (ContactPersonCache) controller.getCache();
		// Cleared first so only these three contacts are shown, whatever the module held before.
		cache.clear();
		cache.addAll(synced);
	}

	/**
	 * Returns the synced object itself, the same one the cache holds.
	 */
	private ContactPerson named(String name) {
		for (ContactPerson p : synced) {
			if (name.equals(p.getDisplayName())) {
				return p;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void contactBookListsFriendsBySectionAndOpensThem() {
		ContactActivity book = Robolectric.buildActivity(ContactActivity.class).setup().get();
		// Runs whatever the activity posted to the main thread before the list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = (ExpandableListView) book.findViewById(R.id.contact_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Three groups, A, L and Z, from the pinyin initials of 阿明, 李四 and 张三; no cared-for or
		// pending group appears because none is cared-for and all are state 2.
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals("阿明", ((ContactPerson) list.getExpandableListAdapter().getChild(0, 0)).getDisplayName());
		assertEquals("李四", ((ContactPerson) list.getExpandableListAdapter().getChild(1, 0)).getDisplayName());
		assertEquals("张三", ((ContactPerson) list.getExpandableListAdapter().getChild(2, 0)).getDisplayName());

		// Builds the row view with nothing to reuse; clicking it starts the detail screen and
		// leaves the contact under key_contact.
		View row = list.getExpandableListAdapter().getChildView(2, 0, true, null, list);
		assertEquals("张三", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.performClick();
		Intent detail = shadowOf(book).getNextStartedActivity();
		assertEquals(ActivityViewFriendDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("张三", ((ContactPerson) TemporaryData.get("key_contact")).getDisplayName());

		book.findViewById(R.id.contact_add).performClick();
		assertEquals(ActivityAddFriend.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void friendSettingsOfferOnlyThePermissionsNotYetGranted() {
		ContactPerson zhang = named("张三");
		// Saved before the activity is built, so the settings screen finds this contact as it is
		// created.
		TemporaryData.save("contact_person_detail", zhang);
		ActivityViewFriendDetailSetting settings = Robolectric.buildActivity(ActivityViewFriendDetailSetting.class).setup().get();
		// 张三 lets me view the data (allowview on the server), not measure for her nor edit her profile
		assertEquals(View.GONE, settings.findViewById(R.id.setting_apply_view).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_apply_test).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_apply_edit).getVisibility());

		// The apply screen gets the permission name and the very same contact object, checked by
		// identity under the class-name key.
		settings.findViewById(R.id.setting_apply_test).performClick();
		Intent apply = shadowOf(settings).getNextStartedActivity();
		assertEquals(ActivityApplyFriendPermission.class.getName(), apply.getComponent().getClassName());
		assertEquals("allowtest", TemporaryData.get("type_perm"));
		assertTrue(TemporaryData.get(ContactPerson.class.getName()) == zhang);
	}
}
