/*
 * Drives the message centre against the fake server supplied by the CloudServer rule. Each test
 * logs a different phone number into the main screen and seeds rows in the server's center table
 * for that account. It then starts the centre from the main screen and builds the started activity
 * from the captured intent. Assertions read the screen's text, tap rows, and check which activity
 * the application was asked to start, through next().
 */
package com.sellarel.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sellarel.cloud.setting.ActivitySettingPersonalInfo;
import com.sellarel.service.CouponsActivity;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.Server;

/**
 * The message centre as a tapped user-message push opens it from the main screen: the account's
 * messages from the server, newest first, a tapped message opening what its type names, and the
 * answers to an invite standing on it until it is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

	/**
	 * The rule's server holds the account and center tables that the app's requests are answered
	 * from and that the tests seed and read directly.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void dropTheAppsCrashHandler() {
		// The app's start-up installs its own default uncaught-exception handler, and the JVM is
		// shared across tests, so the handler is cleared after each one.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Seeds one unread message of the given type for owner; its content's news is the title plus a
	 * suffix. Every message seeded here has the same creation time, so their listed order cannot
	 * come from that field.
	 */
	private void message(Object owner, int type, String title) {
		cloud.server.add("center", "messageid", Server.row("owner", owner, "type", type, "title", title,
				"content", Server.row("news", title + "内容"), "createtime", "2026-12-01 10:00:00", "isread", "N"));
	}

	@Test
	public void theMessagesOfTheAccountAreListedAndATapOpensWhatTheirTypeNames() throws Exception {
		ActivityMain main = HomeSupport.loginToMain(cloud.server, "13800000231");
		// The server generated the account's userid; it is read back so the seeded messages belong
		// to the logged-in account.
		Object me = cloud.server.find("account", "phone", "13800000231").get("userid");
		message(me, 9, "请完善个人资料");
		message(me, 14, "优惠券已到账");
		message(me, 99, "系统通知");
		MessageCenterActivity.start(main);
		// waitForStart captures the intent the main screen sent, and buildActivity with setup runs
		// the centre through its lifecycle on that intent.
		Intent intent = HomeSupport.waitForStart(MessageCenterActivity.class);
		final MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
		// The list arrives asynchronously from the server, so this waits until a seeded title
		// shows before any text is read.
		HomeSupport.waitFor(() -> Screen.texts(center).contains("请完善个人资料"));
		String shown = Screen.texts(center);
		// The type 99 message was seeded last, so its appearing above the coupon message shows the
		// later-added rows listed first.
		assertTrue(shown.indexOf("系统通知") < shown.indexOf("优惠券已到账"));

		HomeSupport.tapText(center.getWindow().getDecorView(), "优惠券已到账");
		// Type 14 must open CouponsActivity and type 9 the personal-info settings; each next()
		// reads exactly the start caused by the tap just before it.
		assertEquals(CouponsActivity.class.getName(), next().getComponent().getClassName());
		HomeSupport.tapText(center.getWindow().getDecorView(), "请完善个人资料");
		assertEquals(ActivitySettingPersonalInfo.class.getName(), next().getComponent().getClassName());
		// a type the centre does not know opens nothing
		HomeSupport.tapText(center.getWindow().getDecorView(), "系统通知");
		assertNull(next());
	}

	@Test
	public void onlyAnUnansweredInviteOffersItsAnswersAndAcceptingItTakesThemAway() throws Exception {
		ActivityMain main = HomeSupport.loginToMain(cloud.server, "13800000232");
		Object me = cloud.server.find("account", "phone", "13800000232").get("userid");
		Object friend = cloud.server.add("account", "userid", Server.row("phone", "13800000233", "nickname", "小王")).get("userid");
		message(me, 14, "优惠券已到账");
		// This invite is read and carries isaccepted 0, while the second one has no isaccepted
		// field at all. The counts below expect exactly one refuse and one accept label, so only
		// one of the two invites may offer answers.
		cloud.server.add("center", "messageid", Server.row("owner", me, "sendid", friend, "type", 1, "title", "小李",
				"content", Server.row("news", "invite"), "createtime", "2026-11-30 10:00:00", "isread", "Y", "isaccepted", 0));
		// The returned row map is kept because acceptance is checked by reading its isaccepted
		// field, which the server sets to 1 on this same row.
		final java.util.Map<String, Object> invite = cloud.server.add("center", "messageid", Server.row("owner", me, "sendid", friend,
				"type", 1, "title", "小王", "content", Server.row("news", "invite"), "createtime", "2026-12-01 10:00:00", "isread", "N"));
		MessageCenterActivity.start(main);
		final MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class,
				HomeSupport.waitForStart(MessageCenterActivity.class)).setup().get();
		HomeSupport.waitFor(() -> Screen.texts(center).contains("小王"));
		assertEquals("", look.TapTargets.blind(center.getWindow().getDecorView()));
		assertEquals(1, shown(center, "拒绝"));
		assertEquals(1, shown(center, "接受"));

		HomeSupport.touchText(center, "接受");
		// The server row changes first, and the buttons disappear only once the app redraws, so
		// the two are waited for separately.
		HomeSupport.waitFor(() -> Integer.valueOf(1).equals(invite.get("isaccepted")));
		HomeSupport.waitFor(() -> shown(center, "接受") == 0);
		// With the accept label gone, the refuse label must be gone too: both answers leave
		// together.
		assertEquals(0, shown(center, "拒绝"));
	}

	@Test
	public void itsOwnBackArrowClosesThePage() throws Exception {
		ActivityMain main = HomeSupport.loginToMain(cloud.server, "13800000234");
		MessageCenterActivity.start(main);
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class,
				HomeSupport.waitForStart(MessageCenterActivity.class)).setup().get();
		// Taps the header's own back button rather than sending the system back key.
		Screen.tap(center, center.binding.header.backButton);
		assertTrue(center.isFinishing());
	}

	/** How many times the screen shows text. */
	private static long shown(MessageCenterActivity screen, String text) {
		// Splits the screen's text into lines and counts only lines exactly equal to text, so a
		// label that is part of a longer line is not counted.
		return Arrays.stream(Screen.texts(screen).split("\n")).filter(text::equals).count();
	}

	private static Intent next() {
		// Idling runs queued main-thread work, so a start posted by a click is recorded;
		// getNextStartedActivity then pops the oldest recorded start, or returns null when none is
		// left.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
