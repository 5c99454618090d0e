/*
 * Drives the notification screen end to end against the CloudServer rule. It seeds two accounts
 * and three notices, logs in through AccountService, and copies the returned id and token onto the
 * current account before opening ActivityNotify. waitFor pumps the main looper until a condition
 * holds, because loading, marking read and deleting all finish asynchronously. The test then
 * checks order and read state, deletes the first row through its confirm dialog, and checks the
 * server rows of both owners.
 */
package com.sellarel.cloud.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * The notification centre as a push or the home screen opens it: the account's notices newest
 * first, all of them marked read once shown, and one deleted after confirming.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCentreTest {

	@After
	public void dropTheAppsCrashHandler() {
		// Resets the JVM-wide default handler after each test, so a handler set while the activity
		// ran does not carry into later tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Rule
	public CloudServer cloud = new CloudServer();

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls for up to 30 s. Each round idles the main looper so posted callbacks run, then
		// checks the condition, then sleeps 25 ms so background work can progress. A timeout
		// throws AssertionError, so the test fails rather than hangs.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	private Map<String, Object> notice(Object owner, Object sender, String content) {
		// Stores an unread ("N") notify row keyed by messageid, with owner as receiver and sendid
		// as sender, stamped now, and returns the stored row.
		return cloud.server.add("notify", "messageid", Server.row("owner", owner, "sendid", sender, "system", 0, "type", 1,
				"content", content, "isread", "N", "createtime", System.currentTimeMillis()));
	}

	@Test
	public void noticesAreShownMarkedReadAndOneIsDeleted() throws Exception {
		Object me = cloud.server.add("account", "userid", Server.row("phone", "13800000081", "password", "pw", "nickname", "我"))
				.get("userid");
		Object friend = cloud.server.add("account", "userid", Server.row("phone", "13800000082", "password", "pw",
				"nickname", "小红")).get("userid");
		notice(me, friend, "accepted");
		notice(me, friend, "refused");
		// Owned by the friend, so it must neither be listed nor be touched by the delete (checked
		// at the end).
		notice(friend, me, "not mine");
		// Logs in against the server, then copies the returned userid and access_token onto the
		// current account and sets the login state, so the screen's requests go out as this user.
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000081", "pw", null, null);
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(login.getJson().optInt("userid"));
		account.setAccessToken(login.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);

		final ActivityNotify centre = Robolectric.buildActivity(ActivityNotify.class).setup().get();
		final ListView list = (ListView) centre.findViewById(R.id.notify_recent_msg);
		// The count is 2, not 3: only the notices owned by the signed-in account are listed.
		waitFor(() -> list.getAdapter().getCount() == 2);
		NotifyMessage newest = (NotifyMessage) list.getAdapter().getItem(0);
		// "refused" was added second, and the test expects it at position 0.
		assertEquals("refused", newest.getContent());
		// Showing the list must flip isread on the server for every notice this account owns; the
		// wait ends once none is left with "N".
		waitFor(() -> cloud.server.where("notify", "owner", me, "isread", "N").isEmpty());

		// Fires the long press for position 0 with a null view, so the listener must work from the
		// position alone.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Only the confirmed notice is gone: one row remains for this owner and it is "accepted",
		// while the friend's notice still exists.
		assertEquals(1, cloud.server.where("notify", "owner", me).size());
		assertEquals("accepted", cloud.server.where("notify", "owner", me).get(0).get("content"));
		assertEquals(1, cloud.server.where("notify", "owner", friend).size());
	}
}
