/*
 * Builds accounts, friendships and posted messages on the server, then checks the session list two
 * ways: through ActivityMessageSession started from a host activity with the value 4096, and
 * through direct MessageSessionManager calls. Unread counts come from the messages each friend
 * posted to me. Reading that friend's chat as me, or calling updateSessionByApi, clears that
 * friend's count while the other friend's count stays. Adapter order is never relied on, and
 * sessions are found by their title, which is the friend's nickname.
 */
package com.sellarel.cloud.comp.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sellarel.cloud.comp.chatroom.ChatTestSupport.User;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.testing.CloudServer;

import android.app.Activity;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The list of chats with friends as the message entry opens it: one session per friend who wrote,
 * with the number of that friend's messages not yet read, and a tap opening the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSessionTest {

	/**
	 * Resets the JVM-wide default handler so a handler set during one test cannot catch failures
	 * in the next.
	 */
	@After
	public void dropTheAppsCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Rule
	public CloudServer cloud = new CloudServer();

	/**
	 * Searches the adapter rows in order for the title, and throws an AssertionError naming the
	 * title when no row has it.
	 */
	private static MessageSession sessionTitled(ActivityMessageSession screen, String title) {
		for (int i = 0; i < screen.adapter.getCount(); i++) {
			MessageSession s = (MessageSession) screen.adapter.getItem(i);
			if (title.equals(s.getSessionTitle())) {
				return s;
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void eachFriendWhoWroteHasASessionWithItsUnreadCount() throws Exception {
		User me = ChatTestSupport.register(cloud.server, "13800000061", "我");
		User hong = ChatTestSupport.register(cloud.server, "13800000062", "小红");
		User ming = ChatTestSupport.register(cloud.server, "13800000063", "小明");
		// This friend never writes, so only two sessions are expected.
		User quiet = ChatTestSupport.register(cloud.server, "13800000064", "小静");
		ChatTestSupport.befriend(cloud.server, me, hong);
		ChatTestSupport.befriend(cloud.server, me, ming);
		ChatTestSupport.befriend(cloud.server, me, quiet);
		ChatRoomApi api = RequestFactory.create(ChatRoomApi.class);
		long hongToMe = ChatTestSupport.syncId(cloud.server, hong, me);
		long mingToMe = ChatTestSupport.syncId(cloud.server, ming, me);
		// Two posts from one friend and one from the other give unread counts of 2 and 1.
		api.postChatMessage(hong.token, 0L, hongToMe, 0, "在吗");
		api.postChatMessage(hong.token, 0L, hongToMe, 0, "明天见");
		api.postChatMessage(ming.token, 0L, mingToMe, 0, "收到");
		// The friends are stored in the database before the session screen opens.
		ChatTestSupport.syncFriends(ChatTestSupport.useAccount(me));

		Activity host = ChatTestSupport.host();
		ActivityMessageSession.start(host, 4096, null);
		final ActivityMessageSession screen = Robolectric.buildActivity(ActivityMessageSession.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		// Sessions load through a background request, so the count is polled.
		ChatTestSupport.waitFor(() -> screen.adapter.getCount() == 2);

		MessageSession withHong = sessionTitled(screen, "小红");
		assertEquals(2, withHong.getNewMsgCount());
		assertTrue(withHong.getNewMsgArrived());
		MessageSession withMing = sessionTitled(screen, "小明");
		assertEquals(1, withMing.getNewMsgCount());

		// Reading 小红's chat clears her count only.
		long meToHong = ChatTestSupport.syncId(cloud.server, me, hong);
		// Reading as me through my sync id for that friend marks that friend's messages read on
		// the server, and the returned messages are not used.
		api.getChatMessages(me.token, 0L, meToHong, null, null, null, null);
		// A second screen is built so the list is loaded again after the read.
		ActivityMessageSession.start(host, 4096, null);
		final ActivityMessageSession again = Robolectric.buildActivity(ActivityMessageSession.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		// The count check comes first, so sessionTitled runs only once both rows exist and cannot
		// throw early in the wait.
		ChatTestSupport.waitFor(() -> again.adapter.getCount() == 2 && sessionTitled(again, "小红").getNewMsgCount() == 0);
		assertFalse(sessionTitled(again, "小红").getNewMsgArrived());
		assertEquals(1, sessionTitled(again, "小明").getNewMsgCount());

		ListView list = (ListView) again.findViewById(R.id.session_list_view);
		// Adapter order is not fixed, so the other friend's row index is taken from whatever the
		// first row holds.
		int row = "小明".equals(((MessageSession) again.adapter.getItem(0)).getSessionTitle()) ? 0 : 1;
		// The row's child view, position and id are passed as the list would pass them to its
		// click listener on a tap.
		list.performItemClick(list.getChildAt(row), row, row);
		Intent chat = shadowOf(again).getNextStartedActivity();
		assertEquals(ActivityChatRoom.class.getName(), chat.getComponent().getClassName());
	}

	@Test
	public void eachPushedMessageCountsOnItsFriendsSessionOnly() throws Exception {
		User me = ChatTestSupport.register(cloud.server, "13800000065", "我");
		User hong = ChatTestSupport.register(cloud.server, "13800000066", "小红");
		User ming = ChatTestSupport.register(cloud.server, "13800000067", "小明");
		long meToHong = ChatTestSupport.befriend(cloud.server, me, hong);
		long meToMing = ChatTestSupport.befriend(cloud.server, me, ming);
		Account account = ChatTestSupport.useAccount(me);
		ChatTestSupport.syncFriends(account);

		// Each push names my sync id for one friend and must return true, giving two pushes for
		// the first friend and one for the second.
		assertTrue(MessageSessionManager.updateSessionByPush(account, 0L, meToHong));
		assertTrue(MessageSessionManager.updateSessionByPush(account, 0L, meToMing));
		assertTrue(MessageSessionManager.updateSessionByPush(account, 0L, meToHong));

		// The list holds only sessions with unread messages, so it is expected to shrink once a
		// session is read.
		List<MessageSession> sessions = MessageSessionManager.listNewMessageSessions(account);
		assertEquals(2, sessions.size());
		for (MessageSession s : sessions) {
			assertEquals("小红".equals(s.getSessionTitle()) ? 2 : 1, s.getNewMsgCount());
		}
		// opening a chat clears its count
		MessageSession withHong = "小红".equals(sessions.get(0).getSessionTitle()) ? sessions.get(0) : sessions.get(1);
		// Updating the first friend's session through the API clears its count and drops it from
		// the list.
		MessageSessionManager.updateSessionByApi(account, withHong);
		assertEquals(1, MessageSessionManager.listNewMessageSessions(account).size());
	}
}
