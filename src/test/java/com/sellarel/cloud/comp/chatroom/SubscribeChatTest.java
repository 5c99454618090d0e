/*
 * Creates one account and one org account row on the server, hosts FragmentService in a plain
 * AppCompatActivity, waits for its grid to load, taps the org's entry and follows the started
 * intent into the chat room. The message typed and sent there must show as the room's only row. On
 * the server it must appear as the single chat row, addressed to the org's room and sent by the
 * logged-in account.
 */
package com.sellarel.cloud.comp.chatroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.GridView;

import com.sellarel.cloud.subscribe.FragmentService;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import server.Server;

/**
 * The chat room with an org account (subscription), opened by a tap in the subscription grid: a
 * message sent there lands in the org account's room on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeChatTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Test
	public void aMessageSentToAnOrgAccountGoesToItsRoomOnTheServer() throws Exception {
		ChatTestSupport.User me = ChatTestSupport.register(cloud.server, "13800000061", "我");
		ChatTestSupport.useAccount(me);
		// The server assigns serviceid, which is used below to build the expected room name.
		Map<String, Object> org = cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal"));

		ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
		// The theme is set before setup because an AppCompatActivity will not create its views
		// under a theme that is not an AppCompat theme.
		controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		AppCompatActivity host = controller.setup().get();
		final FragmentService fragment = new FragmentService();
		// commitNow attaches the fragment synchronously, so its view exists on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		final GridView grid = (GridView) fragment.getView().findViewById(R.id.gvTab);
		// The grid fills from a background request, and the org's entry is expected at position 1
		// of the two.
		ChatTestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 1);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityChatRoom.class.getName(), started.getComponent().getClassName());

		final ActivityChatRoom room = Robolectric.buildActivity(ActivityChatRoom.class, started).setup().get();
		((EditText) room.findViewById(R.id.chat_input_edit)).setText("请问产检时间");
		room.findViewById(R.id.chat_send_button).performClick();
		ChatTestSupport.waitFor(() -> room.adapter.getCount() == 1);
		assertEquals("请问产检时间", room.adapter.getItemAt(0).parseChatNormal().message);

		List<Map<String, Object>> sent = cloud.server.table("chat");
		assertEquals(1, sent.size());
		// The room name is the word group followed directly by the org's serviceid.
		assertEquals("group" + org.get("serviceid"), sent.get(0).get("room"));
		assertEquals(me.id, ((Number) sent.get(0).get("sendid")).longValue());
	}
}
