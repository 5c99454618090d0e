/*
 * Robolectric tests drive each share path of the app against the in-process server that the
 * CloudServer rule supplies, and check what arrives there or which Intent is started. setUp seeds
 * an account row, logs in with a real AccountService request and copies the row id and token into
 * the current account, so that later requests are owned by that user. The tests then tap the share
 * dialog's grid, press send on the mail screen, compress a bitmap while counting open descriptors,
 * or run a record share. start builds activities under an AppCompat theme, and waitFor polls the
 * main looper until an asynchronous result shows up.
 */
package com.sellarel.cloud.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.BitmapUtil;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.ServiceActivity;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import server.Server;

/**
 * Sharing as the app reaches it: the app recommendation (AppShare, from the settings' share entry)
 * by WeChat, SMS and e-mail, the mail screen sending through the server, and a measurement record
 * (MeasureRecordShare, from the record detail screens) whose share link the server gives and which
 * then goes to a doctor consultation.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChannelsTest {

	/**
	 * The tests seed cloud.server's tables and read back the rows the app wrote: account,
	 * sharemail and sharelink.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Account account;
	/**
	 * The server's generated id for the seeded account. It serves as the owner key when the tests
	 * query the rows the app wrote, while account.setId receives it narrowed to int.
	 */
	private long userId;

	@Before
	public void setUp() {
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000291", "password", "pw", "nickname", "小雨"));
		// The login goes through the real request factory, so the token comes from the seeded
		// server and its requests are accepted there.
		String token = ((JsonResponse) RequestFactory.create(AccountService.class).login("13800000291", "pw", null, null)).getJson()
				.optString("access_token");
		userId = ((Number) row.get("userid")).longValue();
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId((int) userId);
		account.setAccessToken(token);
		// The share code reads this current account, and its nickname must reach the mail foot
		// title checked in the first test.
		AccountProxy.getLoginState().setLoggedIn(true);
		account.setNickname("小雨");
	}

	private static <T extends AppCompatActivity> T start(Class<T> type, Intent intent) {
		// With no Intent the activity is built with Robolectric's default one.
		ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		// The theme is set before setup() because AppCompatActivity throws in onCreate without an
		// AppCompat theme.
		controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		return controller.setup().get();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls for up to 30 seconds. Each round drains the main looper so that callbacks posted
		// by background requests run, then checks the condition, then sleeps 25 ms so worker
		// threads can progress. A timeout fails with AssertionError.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}


	/** The share dialog's cell at position (its order: timeline, session, SMS, mail), tapped. */
	private static void tap(GridView grid, int position) {
		// A null convertView makes the adapter build a fresh cell carrying the click listener it
		// attaches, and idle() then runs whatever the click posted.
		grid.getAdapter().getView(position, null, grid).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theAppRecommendationGoesBySmsAndMailButNotToWeChat() {
		AppCompatActivity host = start(AppCompatActivity.class, null);
		new AppShare(host).execute();
		// execute() shows the share dialog, so it is the latest dialog right after the call.
		Dialog shareDialog = ShadowDialog.getLatestDialog();
		GridView grid = Screen.find(shareDialog.getWindow().getDecorView(), GridView.class);
		// One cell per channel: timeline, session, SMS, mail.
		assertEquals(4, grid.getAdapter().getCount());

		// WeChat session: no WeChat client here, so nothing leaves the app and an error shows.
		tap(grid, 1);
		assertNull(shadowOf(host).getNextStartedActivity());
		// A different latest dialog means the session tap opened a new dialog over the share
		// dialog instead of starting an activity.
		assertNotSame(shareDialog, ShadowDialog.getLatestDialog());

		tap(grid, 2);
		Intent sms = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The URI "smsto:" carries no number, so the recipient is left open.
		assertEquals("smsto:", sms.getData().toString());
		String link = sms.getStringExtra("sms_body");
		// The link is kept here so the mail tap can be checked against the same value.
		assertTrue(link, link.contains("/app/recommend") && link.contains("app=pregnancy"));

		tap(grid, 3);
		Intent mail = shadowOf(host).getNextStartedActivity();
		assertEquals(ShareSendMailActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals(host.getString(R.string.share_app_email_subject), mail.getStringExtra("param_subject"));
		assertEquals(host.getString(R.string.str_share_app), mail.getStringExtra("param_content"));
		// The mail foot carries exactly the link the SMS body carried.
		assertEquals(link, mail.getStringExtra("param_foot_content"));
		assertTrue(mail.getStringExtra("param_foot_title").contains("小雨"));
	}

	private Intent mailIntent() {
		Intent intent = new Intent();
		intent.putExtra("param_content", "推荐给你");
		intent.putExtra("param_subject", "一款应用");
		intent.putExtra("param_foot_title", "小雨 向你推荐");
		intent.putExtra("param_foot_content", "http://app.example/r");
		return intent;
	}

	@Test
	public void theMailScreenSendsTheTextTheFootAndTheLinkAsTheBody() throws Exception {
		ShareSendMailActivity screen = start(ShareSendMailActivity.class, mailIntent());
		((android.widget.EditText) screen.findViewById(R.id.recipient_input)).setText("a@mail.example,b@mail.example");
		screen.getSupportActionBar().getCustomView().findViewById(R.id.input_send).performClick();

		// Sending is asynchronous, so the check waits until the server holds one sharemail row for
		// this owner.
		waitFor(() -> cloud.server.where("sharemail", "owner", userId).size() == 1);
		Map<String, Object> sent = cloud.server.where("sharemail", "owner", userId).get(0);
		assertEquals("a@mail.example,b@mail.example", sent.get("to_user"));
		assertEquals("一款应用", sent.get("message"));
		// The body is built as content, then "<br><br>", the foot title, "<br>" and the foot
		// content.
		assertEquals("推荐给你<br><br>小雨 向你推荐<br>http://app.example/r", sent.get("extra"));
	}

	@Test
	public void aMalformedRecipientIsNotSent() throws Exception {
		ShareSendMailActivity screen = start(ShareSendMailActivity.class, mailIntent());
		((android.widget.EditText) screen.findViewById(R.id.recipient_input)).setText("a@mail.example,not-a-mail");
		screen.getSupportActionBar().getCustomView().findViewById(R.id.input_send).performClick();
		// No row is expected here, so nothing can be awaited. A fixed 200 ms gives a request time
		// to arrive if one were sent, and the looper is drained before the check.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cloud.server.where("sharemail", "owner", userId).isEmpty());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void compressingASharedPictureLeavesNoFileOpen() {
		// a 320x480 photo whose quality-100 JPEG is far over the 30 KB a share sends
		int[] pixels = new int[320 * 480];
		// Random pixels keep the JPEG from shrinking well. The fixed seed 7 makes every run
		// produce the same image.
		Random random = new Random(7);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xff000000 | random.nextInt(0x1000000);
		}
		Bitmap photo = Bitmap.createBitmap(pixels, 320, 480, Bitmap.Config.ARGB_8888);
		// Counts the open descriptors of the running process by listing /proc/self/fd, a
		// Linux-only path.
		int before = new File("/proc/self/fd").list().length;
		BitmapUtil.compressBitmap(photo, false, 30.0F);
		int after = new File("/proc/self/fd").list().length;
		// Fewer than 5 new descriptors are tolerated, to allow for ones opened elsewhere during
		// the call.
		assertTrue((after - before) + " files left open", after - before < 5);
	}

	@Test
	public void aRecordShareAsksTheServerForTheRecordsLinkAndOpensTheConsultation() throws Exception {
		AppCompatActivity host = start(AppCompatActivity.class, null);
		TemporaryData.clear();
		new MeasureRecordShare(host, "fetalheart", 12, "胎心记录").execute();

		// peek does not consume the Intent. The consultation is started only after the server
		// returns the link, so this waits out the round trip.
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		List<Map<String, Object>> links = cloud.server.where("sharelink", "owner", userId);
		assertEquals(1, links.size());
		assertEquals("record", links.get(0).get("kind"));
		assertEquals("fetalheart", links.get(0).get("type"));
		assertEquals(12L, ((Number) links.get(0).get("recordid")).longValue());

		Intent consult = shadowOf(host).getNextStartedActivity();
		assertEquals(ServiceActivity.class.getName(), consult.getComponent().getClassName());
		Bundle b = consult.getBundleExtra("key:bundle");
		assertNotNull(b);
		// The bundle holds the server row's dataid as a string, and the consult URL ends in
		// "/share/" followed by that same dataid.
		assertEquals(String.valueOf(links.get(0).get("dataid")), b.getString("key:consult_data_id"));
		assertTrue(b.getString("key:consult_url").endsWith("/share/" + links.get(0).get("dataid")));
		assertEquals("胎心记录", b.getString("key:consult_content"));
		assertEquals("fetalheart", b.getString("key:consult_measure_type"));
	}
}
