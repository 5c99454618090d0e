/*
 * Drives ContactApi and AccountService against the server held by the CloudServer rule and turns
 * each contact list into ContactPerson objects with createOrUpdateContactPersonList. Setup
 * registers and logs in two accounts and stores both rows of their friendship. Each test then
 * changes the server through the API or by writing rows, syncs again and finds contacts by display
 * name. The friend's pages are fetched as HTML.
 */
package com.sellarel.cloud.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.testing.CloudServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import server.Server;

/**
 * The contact model against the server stand-in: the list the app syncs, a friend added here and
 * one added on the server (still applying: inactive), tags and remarks, and the friend's pages
 * (the permissions a friend grants are read on the gegua list in FriendScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactModelTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Account me;
	private Account friend;

	@Before
	public void twoAccountsWhoAreFriends() {
		me = login("13800000001", "我");
		friend = login("13800000002", "张三");
		// both sides of an accepted friendship, as the server keeps them
		cloud.server.add("contact", "syncid", Server.row("owner", (long) me.getId(), "otherid", (long) friend.getId(),
				"username", "张三", "applying", "N"));
		// The friend's row pointing back to me; permissions she grants live on it, as the
		// allowview change in the last test shows.
		cloud.server.add("contact", "syncid", Server.row("owner", (long) friend.getId(), "otherid", (long) me.getId(),
				"username", "我", "applying", "N"));
	}

	/**
	 * Stores the account row first so the login can succeed, then keeps only the user id and
	 * access token that the other helpers use.
	 */
	private Account login(String phone, String nickname) {
		cloud.server.add("account", "userid", Server.row("phone", phone, "password", "pw", "nickname", nickname));
		JsonResponse r = (JsonResponse) RequestFactory.create(AccountService.class).login(phone, "pw", null, null);
		assertEquals(0, r.getCode());
		Account a = new Account();
		a.setId(r.getJson().optInt("userid"));
		a.setAccessToken(r.getJson().optString("access_token"));
		return a;
	}

	/**
	 * A nonzero status fails the test before parsing; the objects are built for the given account.
	 */
	private List<ContactPerson> sync(Account account) {
		StatusInfo status = RequestFactory.create(ContactApi.class).getContactList(account.getAccessToken(), null, null);
		assertEquals(0, status.getCode());
		return ContactPerson.createOrUpdateContactPersonList((JsonResponse) status, account);
	}

	/**
	 * Matches the display name, so once a remark is set the contact is found by the remark, as 三哥
	 * is; the error reports how many contacts were synced.
	 */
	private static ContactPerson named(List<ContactPerson> list, String name) {
		for (ContactPerson p : list) {
			if (name.equals(p.getDisplayName())) {
				return p;
			}
		}
		throw new AssertionError("no contact " + name + " in " + list.size());
	}

	@Test
	public void friendAddedHereAndOneAddedOnTheServerMeetAfterSync() {
		StatusInfo added = RequestFactory.create(ContactApi.class).addContact(me.getAccessToken(), "李四", "13900000003",
				null, null, null, null, null);
		assertEquals(0, added.getCode());
		// one added on the server whose application is not answered yet
		cloud.server.add("contact", "syncid", Server.row("owner", (long) me.getId(), "username", "阿明", "phone", "13900000004",
				"applying", "Y"));

		List<ContactPerson> contacts = sync(me);
		// 张三 from setup, 李四 from the API and 阿明 written directly; the applying Y row is listed but
		// inactive.
		assertEquals(3, contacts.size());
		assertEquals("13900000003", named(contacts, "李四").getPhone());
		assertEquals("13900000004", named(contacts, "阿明").getPhone());
		assertTrue(named(contacts, "张三").isActive());
		assertFalse(named(contacts, "阿明").isActive());
	}

	@Test
	public void tagRenamedAndRemarkEditedComeBackOnSync() {
		ContactPerson zhang = named(sync(me), "张三");
		String id = String.valueOf(zhang.getContactPersonID());
		// A null old name sets the tag; the next call names 家人 as the old tag, so it is renamed to
		// 亲人 instead of a second tag being added.
		assertEquals(0, RequestFactory.create(ContactApi.class).setContactLabel(me.getAccessToken(), "家人", null, id).getCode());
		assertEquals(0, RequestFactory.create(ContactApi.class).setContactLabel(me.getAccessToken(), "亲人", "家人", id).getCode());
		assertEquals(0, RequestFactory.create(ContactApi.class).editContact(me.getAccessToken(), id, "三哥", "Y",
				null, null, null, null, null, null, null).getCode());

		ContactPerson again = named(sync(me), "三哥");
		assertEquals(java.util.Collections.singletonList("亲人"), again.getTagsList());
		assertTrue(again.isCare());
	}

	@Test
	public void friendPagesShowTheFriendsDataOnlyWhenViewIsAllowed() throws Exception {
		ContactPerson zhang = named(sync(me), "张三");
		// obtain gives the page URL without sending anything; the page text is the failure
		// message.
		String summary = fetch(RequestFactory.obtain(ContactApi.class).peekSummary(zhang.getContactPersonID(), me.getAccessToken()));
		assertTrue(summary, summary.contains("张三"));
		assertTrue(fetch(RequestFactory.obtain(ContactApi.class).peekIndex(zhang.getContactPersonID(), me.getAccessToken()))
				.contains("no-view"));

		// The friend's row holds allowview; the map find returns is changed in place, and the next
		// page reflects it without a sync.
		Map<String, Object> theirs = cloud.server.find("contact", "owner", (long) friend.getId());
		theirs.put("allowview", "Y");
		assertFalse(fetch(RequestFactory.obtain(ContactApi.class).peekIndex(zhang.getContactPersonID(), me.getAccessToken()))
				.contains("no-view"));
	}

	/**
	 * Only HTML is accepted, its content type reported on failure; the body is read whole as
	 * UTF-8.
	 */
	private static String fetch(String url) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertTrue(c.getContentType(), c.getContentType().startsWith("text/html"));
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

}
