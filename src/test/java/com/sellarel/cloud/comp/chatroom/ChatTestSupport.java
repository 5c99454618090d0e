package com.sellarel.cloud.comp.chatroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * Accounts, friends and waiting for background requests, shared by the chat tests.
 */
final class ChatTestSupport {

	/** An account registered with the server stand-in: its id, token and contact rows. */
	static final class User {
		long id;
		String token;
		String nickname;
	}

	static User register(Server server, String phone, String nickname) {
		Map<String, Object> row = server.add("account", "userid", Server.row("phone", phone, "password", "pw", "nickname", nickname));
		User u = new User();
		u.id = ((Number) row.get("userid")).longValue();
		u.nickname = nickname;
		u.token = ((JsonResponse) RequestFactory.create(AccountService.class).login(phone, "pw", null, null)).getJson()
				.optString("access_token");
		return u;
	}

	/** Makes a and b friends on the server; gives a's contact sync id for b. */
	static long befriend(Server server, User a, User b) {
		Object ab = server.add("contact", "syncid", Server.row("owner", a.id, "otherid", b.id, "applying", "N")).get("syncid");
		server.add("contact", "syncid", Server.row("owner", b.id, "otherid", a.id, "applying", "N"));
		return ((Number) ab).longValue();
	}

	/** The sync id of owner's contact row for other. */
	static long syncId(Server server, User owner, User other) {
		return ((Number) server.find("contact", "owner", owner.id, "otherid", other.id).get("syncid")).longValue();
	}

	/** Logs u in as the app's current account. */
	static Account useAccount(User u) {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId((int) u.id);
		account.setAccessToken(u.token);
		AccountProxy.getLoginState().setLoggedIn(true);
		account.setNickname(u.nickname);
		return account;
	}

	/** The current account's friends as the contact list gives them, stored in the database. */
	static List<ContactPerson> syncFriends(Account account) throws Exception {
		List<ContactPerson> friends = ContactPerson.createOrUpdateContactPersonList(
				(JsonResponse) RequestFactory.create(ContactApi.class).getContactList(account.getAccessToken(), null, null), account);
		for (ContactPerson p : friends) {
			p.setId(p.getContactPersonID());
			CloudDatabaseHelper.getInstance().getDao(ContactPerson.class).createOrUpdate(p);
		}
		return friends;
	}

	/** An activity to open screens from, as the app opens them from its own screens. */
	static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper until the condition holds (background requests answer on it). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	private ChatTestSupport() {
	}
}
