/*
 * Runs the chat room activity against the server from the CloudServer rule. ChatTestSupport writes
 * accounts and mutual friendships as server rows, logs one account in as the app's account and
 * syncs its friends into the database. Each room is opened through ActivityChatRoom.start from a
 * host activity and built from the intent that host recorded. Background requests answer on the
 * main looper, so each wait goes through waitFor, which idles that looper until the adapter
 * reaches the expected count. Server-side results are read back either with ChatRoomApi calls
 * under the friend's token or directly from the server's chat table.
 */
package com.sellarel.cloud.comp.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.sellarel.cloud.comp.chatroom.ChatTestSupport.User;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.component.pulltorefresh.PullToRefreshListView;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.json.JSONArray;
import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The chat room with a friend as the contact screen opens it: the friend's earlier message shows, a
 * message typed and sent here reaches the server and is read back there after it, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

	/**
	 * Resetting the JVM-wide default handler after each test stops a handler set during one test
	 * from catching failures in later tests.
	 */
	@After
	public void dropTheAppsCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * The rule supplies the server that the helpers write rows to and that the tests read the chat
	 * table from.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	/**
	 * Reads the row at the given position as a plain chat message and returns its text.
	 */
	private static String textOf(ActivityChatRoom room, int position) {
		return room.adapter.getItemAt(position).parseChatNormal().message;
	}

	@Test
	public void aMessageSentInTheRoomIsReadBackFromTheServerAfterTheFriendsInOrder() throws Exception {
		final User me = ChatTestSupport.register(cloud.server, "13800000051", "我");
		User friend = ChatTestSupport.register(cloud.server, "13800000052", "小红");
		// befriend returns my contact sync id for the friend, and this id must match the contact
		// id synced into the database below.
		long mine = ChatTestSupport.befriend(cloud.server, me, friend);
		// The friend's sync id for me is the address that the friend's posts and reads go through.
		long theirs = ChatTestSupport.syncId(cloud.server, friend, me);
		ChatRoomApi api = RequestFactory.create(ChatRoomApi.class);
		// A code of 0 must come back before the room is opened, so the friend's earlier message is
		// already on the server.
		assertEquals(0, api.postChatMessage(friend.token, 0L, theirs, 0, "你好").getCode());

		Account account = ChatTestSupport.useAccount(me);
		// With only one friend, index 0 is that friend.
		ContactPerson xiaohong = ChatTestSupport.syncFriends(account).get(0);
		assertEquals(mine, (long) xiaohong.getContactPersonID());

		Activity host = ChatTestSupport.host();
		ActivityChatRoom.start(host, xiaohong);
		// Building from the recorded intent keeps whatever extras start put into it.
		final ActivityChatRoom room = Robolectric.buildActivity(ActivityChatRoom.class, shadowOf(host).getNextStartedActivity())
				.setup().get();
		assertTrue(room.findViewById(R.id.chat_list_view) instanceof PullToRefreshListView);
		// The earlier message arrives through a background request, so the adapter count is polled
		// instead of read at once.
		ChatTestSupport.waitFor(() -> room.adapter.getCount() == 1);
		assertEquals("你好", textOf(room, 0));

		((EditText) room.findViewById(R.id.chat_input_edit)).setText("晚上好");
		room.findViewById(R.id.chat_send_button).performClick();
		ChatTestSupport.waitFor(() -> room.adapter.getCount() == 2);
		assertEquals("晚上好", textOf(room, 1));
		// After a successful send the input box is emptied.
		assertEquals("", ((EditText) room.findViewById(R.id.chat_input_edit)).getText().toString());

		// Reads as the friend through the friend's sync id, and both messages are expected under
		// root in send order.
		JSONArray read = ((JsonResponse) api.getChatMessages(friend.token, 0L, theirs, null, null, null, null)).getJson()
				.getJSONArray("root");
		assertEquals(2, read.length());
		assertEquals("你好", read.getJSONObject(0).getString("content"));
		assertEquals("晚上好", read.getJSONObject(1).getString("content"));
		assertEquals(me.id, read.getJSONObject(1).getLong("sendid"));
		// Rising message ids show that the server stored the two messages in the order they were
		// sent, not just that the list shows them in that order.
		assertTrue(read.getJSONObject(0).getLong("messageid") < read.getJSONObject(1).getLong("messageid"));
	}

	@Test
	public void anEmptyOrTooLongMessageIsNotSent() throws Exception {
		User me = ChatTestSupport.register(cloud.server, "13800000053", "我");
		User friend = ChatTestSupport.register(cloud.server, "13800000054", "小明");
		ChatTestSupport.befriend(cloud.server, me, friend);
		ContactPerson xiaoming = ChatTestSupport.syncFriends(ChatTestSupport.useAccount(me)).get(0);

		Activity host = ChatTestSupport.host();
		ActivityChatRoom.start(host, xiaoming);
		ActivityChatRoom room = Robolectric.buildActivity(ActivityChatRoom.class, shadowOf(host).getNextStartedActivity()).setup()
				.get();
		// The first click happens with the input still empty, so nothing may be posted.
		room.findViewById(R.id.chat_send_button).performClick();
		StringBuilder longText = new StringBuilder();
		// 251 characters is long enough for the room to refuse the send.
		for (int i = 0; i < 251; i++) {
			longText.append("长");
		}
		Thread.sleep(600);
		((EditText) room.findViewById(R.id.chat_input_edit)).setText(longText);
		room.findViewById(R.id.chat_send_button).performClick();
		// A condition that is true at once makes waitFor idle the main looper exactly once, so
		// anything the clicks posted runs before the table is checked.
		ChatTestSupport.waitFor(() -> true);
		// An empty chat table shows that neither the empty text nor the long text reached the
		// server.
		assertEquals(0, cloud.server.table("chat").size());
		// the text stays for the user to shorten
		assertEquals(longText.toString(), ((EditText) room.findViewById(R.id.chat_input_edit)).getText().toString());
	}

	@Test
	public void aBloodPressureRecordWithoutItsReadingShowsADash() throws Exception {
		User me = ChatTestSupport.register(cloud.server, "13800000055", "我");
		User friend = ChatTestSupport.register(cloud.server, "13800000056", "小红");
		ChatTestSupport.befriend(cloud.server, me, friend);
		long theirs = ChatTestSupport.syncId(cloud.server, friend, me);
		// a blood pressure record shared with no systolic and diastolic values, only the pulse
		assertEquals(0, RequestFactory.create(ChatRoomApi.class).postChatMessage(friend.token, 0L, theirs, 2,
				"{\"type\":\"bp\",\"value1\":\"\",\"value2\":\"\",\"value3\":\"72\"}").getCode());
		ContactPerson xiaohong = ChatTestSupport.syncFriends(ChatTestSupport.useAccount(me)).get(0);

		Activity host = ChatTestSupport.host();
		ActivityChatRoom.start(host, xiaohong);
		final ActivityChatRoom room = Robolectric.buildActivity(ActivityChatRoom.class, shadowOf(host).getNextStartedActivity())
				.setup().get();
		ChatTestSupport.waitFor(() -> room.adapter.getCount() == 1);
		// Screen.texts collects the text shown in the room, and the assertion prints it as its
		// message when it fails.
		String shown = Screen.texts(room);
		// The dash takes the place of the empty readings, while the pulse of 72 is still shown.
		assertTrue(shown, shown.contains("—") && shown.contains("72"));
	}

	@Test
	public void anotherChatOpenedWhileTheRoomIsOnTopIsShownInTheRoom() throws Exception {
		User me = ChatTestSupport.register(cloud.server, "13800000057", "我");
		User first = ChatTestSupport.register(cloud.server, "13800000058", "小红");
		User second = ChatTestSupport.register(cloud.server, "13800000059", "小明");
		long toFirst = ChatTestSupport.befriend(cloud.server, me, first);
		ChatTestSupport.befriend(cloud.server, me, second);
		assertEquals(0, RequestFactory.create(ChatRoomApi.class)
				.postChatMessage(second.token, 0L, ChatTestSupport.syncId(cloud.server, second, me), 0, "在吗").getCode());
		List<ContactPerson> friends = ChatTestSupport.syncFriends(ChatTestSupport.useAccount(me));
		// Friend order from the server is not fixed, so the first friend is picked by comparing
		// each contact id with my sync id for that friend.
		ContactPerson xiaohong = friends.get(friends.get(0).getContactPersonID() == toFirst ? 0 : 1);

		Activity host = ChatTestSupport.host();
		ActivityChatRoom.start(host, xiaohong);
		// Keeping the controller lets the test deliver a second intent to this same activity.
		ActivityController<ActivityChatRoom> rc = Robolectric.buildActivity(ActivityChatRoom.class, shadowOf(host).getNextStartedActivity()).setup();
		final ActivityChatRoom room = rc.get();
		// a chat with the other friend opened from the room, which is on top
		ActivityChatRoom.start(room, friends.get(1 - friends.indexOf(xiaohong)));
		// newIntent hands the second start to the room that already exists instead of building
		// another one, and the check below expects that room to show the second friend's message.
		rc.newIntent(shadowOf(room).getNextStartedActivity());
		ChatTestSupport.waitFor(() -> room.adapter.getCount() == 1);
		assertEquals("在吗", textOf(room, 0));
	}

	@Test
	public void aRoomStartedAgainWithoutItsSessionSaysSo() throws Exception {
		User me = ChatTestSupport.register(cloud.server, "13800000060", "我");
		ChatTestSupport.befriend(cloud.server, me, ChatTestSupport.register(cloud.server, "13800000062", "小红"));
		ContactPerson xiaohong = ChatTestSupport.syncFriends(ChatTestSupport.useAccount(me)).get(0);
		Activity host = ChatTestSupport.host();
		ActivityChatRoom.start(host, xiaohong);
		Intent open = shadowOf(host).getNextStartedActivity();
		// Setting up the room and then destroying it ends the session that this intent pointed to.
		Robolectric.buildActivity(ActivityChatRoom.class, open).setup().destroy();

		// the room's intent again, its session gone with the closed room and no saved state
		ActivityChatRoom room = Robolectric.buildActivity(ActivityChatRoom.class, open).setup().get();
		// The rebuilt room reports the missing session with a toast.
		assertEquals(room.getString(R.string.chat_session_invalid), ShadowToast.getTextOfLatestToast());
		((EditText) room.findViewById(R.id.chat_input_edit)).setText("你好");
		// Pressing Enter in the input is tried as a send too, and no chat row may reach the
		// server.
		room.findViewById(R.id.chat_input_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(0, cloud.server.table("chat").size());
	}
}
