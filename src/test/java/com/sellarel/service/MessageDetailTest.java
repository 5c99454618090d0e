/*
 * Seeds a normal service and one unread consultation message for the logged-in account, then opens
 * MessageDetailActivity1 with a locally built copy of that message. Replies are checked on the
 * server as smessage rows whose parentid is the message id, read back by replies(). One test calls
 * onSend directly, another picks two album pictures through the add cell and its dialog, waiting
 * for each upload's progress to close before typing and sending. Other tests post through
 * PublishCommentLoader, refuse an empty reply, and open the flower, comment and picture screens
 * from the detail.
 */
package com.sellarel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.sellarel.cloud.measure.MeasureTestSupport.progressClosed;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.sellarel.component.image.GestureImageView;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.service.model.ObservableItem;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.consult.ServiceGroupHomeTest;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Server;

/**
 * A service message's detail (MessageDetailActivity1 as the message list opens it): the reply bar
 * sends text and picture names as a reply to the message, two pictures picked from the album each
 * showing a progress until its upload ends; an empty reply is not sent; its flower and
 * comment buttons open their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageDetailTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Account account;
	private int serviceId;
	/**
	 * The seeded message's generated id; open() and replies() both key on it.
	 */
	private int messageId;

	@Before
	public void setUp() {
		account = ServiceTestSupport.login(cloud.server, "13800000073");
		Map<String, Object> service = cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal"));
		serviceId = ((Number) service.get("serviceid")).intValue();
		// The msgtype and typename match what open() puts on the ServiceMessage, so the screen and
		// the server agree on the message.
		Map<String, Object> m = cloud.server.add("smessage", "messageid", Server.row("owner", account.getId(), "serviceid", serviceId,
				"msgtype", 1, "typename", "图文咨询", "content", "血压偏高", "isread", "N", "createtime", 1L));
		messageId = ((Number) m.get("messageid")).intValue();
	}

	/**
	 * The message is passed as an extra holding only its id, type and type name; the rest comes
	 * from the server.
	 */
	private MessageDetailActivity1 open() {
		ServiceMessage message = new ServiceMessage();
		message.setMessageId(messageId);
		message.setMsgType(1);
		message.setTypeName("图文咨询");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity1.class)
				.putExtra("Account:current_account", (java.io.Serializable) account)
				.putExtra("key:message", message)
				.putExtra("key:service_group_id", serviceId);
		return Robolectric.buildActivity(MessageDetailActivity1.class, intent).setup().get();
	}

	/**
	 * Replies are whatever smessage rows name this message as parent.
	 */
	private List<Map<String, Object>> replies() {
		return cloud.server.where("smessage", "parentid", messageId);
	}

	@Test
	public void aReplyWithTextAndPicturesIsPostedUnderTheMessage() throws Exception {
		MessageDetailActivity1 activity = open();
		List<ObservableItem> pictures = new ArrayList<>();
		// The empty middle name checks that blank picture entries are dropped.
		for (String name : new String[] { "a.jpg", "", "b.jpg" }) {
			ObservableItem item = new ObservableItem();
			item.setContent(name);
			pictures.add(item);
		}
		// Calls onSend directly, bypassing the reply bar.
		activity.onSend("谢谢医生", pictures);
		// The reply is posted asynchronously, so the test waits for the row to appear.
		ServiceTestSupport.waitFor(() -> !replies().isEmpty());
		Map<String, Object> reply = replies().get(0);
		assertEquals("谢谢医生", reply.get("content"));
		// Pictures go last to first, the empty one left out.
		assertEquals("b.jpg,a.jpg", reply.get("attach_url"));
		// Only the presence of an upload time is checked, not its value.
		assertNotNull(reply.get("uptime"));
	}

	@Test
	@Config(application = com.sellarel.testing.FreshProcessApplication.class) // the uploads keep their rows in the app's database
	public void twoPicturesPickedFromTheAlbumGoWithTheReply() throws Exception {
		MessageDetailActivity1 detail = open();
		// Waits for the loading progress of open() to close, so the later progress checks see only
		// the uploads.
		ServiceTestSupport.waitFor(() -> progressClosed());
		RecyclerView cells = detail.findViewById(R.id.rlv_imgs);
		// The add cell sits after the pictures picked so far, so on pass picked it is child number
		// picked.
		for (int picked = 0; picked < 2; picked++) {
			// the add button shows the action row; its photo cell leads to the add cell, after the pictures so far
			Screen.tap(detail, detail.findViewById(R.id.iv_add_img));
			Screen.tap(detail, ServiceGroupHomeTest.textOf(detail, detail.getString(R.string.photo)));
			// Copied into an effectively final local for the lambdas below.
			int add = picked;
			// Waits until the add cell is bound and shows its image before tapping it.
			ServiceTestSupport.waitFor(() -> ((ImageView) cells.getChildAt(add).findViewById(R.id.iv_img)).getDrawable() != null);
			Screen.tap(detail, cells.getChildAt(add));
			android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
			Screen.tap(picker, picker.findViewById(R.id.album));
			// The album is started for a result; the shadow holds the intent so the result can be
			// delivered to it.
			ShadowActivity.IntentForResult album = shadowOf(detail).getNextStartedActivityForResult();
			// A distinct file per pass, so the two uploads yield two different addresses.
			File picture = new File(detail.getCacheDir(), "scan" + picked + ".jpg");
			Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
			shadowOf(detail).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			// Right after the result arrives, the upload's progress must already be showing.
			assertFalse(progressClosed());
			// the dialog closes once the upload has ended
			ServiceTestSupport.waitFor(() -> progressClosed() && detail.binding.imageListView.getItemCount() == add + 1);
		}
		((EditText) detail.findViewById(R.id.et_send)).setText("两张化验单");
		// Sends the typed text together with both uploaded pictures.
		Screen.tap(detail, detail.findViewById(R.id.tv_send));
		ServiceTestSupport.waitFor(() -> !replies().isEmpty());
		// The pictures are stored comma-joined in attach_url.
		String[] urls = ((String) replies().get(0).get("attach_url")).split(",");
		assertEquals(2, urls.length);
		// urls[0] is the failure message; both entries must be http addresses and differ from each
		// other.
		assertTrue(urls[0], urls[0].startsWith("http") && urls[1].startsWith("http") && !urls[0].equals(urls[1]));
	}

	@Test
	public void theCommentLoaderPostsItsTextAndAttachment() throws Exception {
		// The row is read right after request() returns, with no wait, so the post must be done by
		// then.
		new com.sellarel.service.request.PublishCommentLoader(RuntimeEnvironment.getApplication(), account.getAccessToken(), serviceId,
				null, messageId, "谢谢医生", "a.jpg").request();
		Map<String, Object> reply = replies().get(0);
		assertEquals("谢谢医生", reply.get("content"));
		assertEquals("a.jpg", reply.get("attach_url"));
	}

	@Test
	public void anEmptyReplyIsNotSent() throws Exception {
		MessageDetailActivity1 activity = open();
		ServiceTestSupport.waitFor(() -> progressClosed());
		activity.onSend("", new ArrayList<ObservableItem>());
		// refused on the spot with a word; a reply sent would show its progress at once
		assertEquals("请先上传图片或者添加回复语", ShadowToast.getTextOfLatestToast());
		assertTrue(progressClosed());
		assertEquals(0, replies().size());
	}

	@Test
	public void theFlowerAndCommentButtonsOpenTheirScreens() throws Exception {
		MessageDetailActivity1 detail = open();
		ServiceTestSupport.waitFor(() -> progressClosed());
		assertEquals("", look.TapTargets.blind(detail.getWindow().getDecorView()));
		Screen.tap(detail, detail.findViewById(R.id.flower_button));
		PresentFlowerActivity flower = Robolectric.buildActivity(PresentFlowerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("", look.TapTargets.blind(flower.getWindow().getDecorView()));
		((EditText) flower.findViewById(R.id.input_edit)).setText("5");
		// Tapping hint_text turns the amount typed in the input into a payment.
		Screen.tap(flower, flower.findViewById(R.id.hint_text));
		Intent pay = shadowOf(flower).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		// The order's price is the 5 typed into the input.
		assertEquals(5f, ((Order) pay.getSerializableExtra("key:order")).getPrice(), 0.001f);

		// The detail's shadow still records its own next started activity after the flower screen
		// was used.
		Screen.tap(detail, detail.findViewById(R.id.comment_button));
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("", look.TapTargets.blind(comment.getWindow().getDecorView()));
		// close_view finishes the comment screen.
		Screen.tap(comment, comment.findViewById(R.id.close_view));
		assertTrue(comment.isFinishing());
	}

	@Test
	public void aPictureOpensFullScreenAndATapOnItClosesIt() throws Exception {
		ObservableItem picture = new ObservableItem();
		picture.setContent("http://127.0.0.1:" + cloud.port + "/img/scan.png");
		MessageDetailActivity1 detail = open();
		ServiceImgActivity.start(detail, picture);
		ServiceImgActivity viewer = Robolectric.buildActivity(ServiceImgActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		GestureImageView photo = viewer.findViewById(R.id.giv_service);
		// The image loads asynchronously from the fake server, so the test waits for the drawable
		// before tapping.
		ServiceTestSupport.waitFor(() -> photo.getDrawable() != null);
		assertEquals("", look.TapTargets.blind(viewer.getWindow().getDecorView()));
		Screen.tap(viewer, photo);
		// a single tap counts once no second tap follows
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// Finishing only after the idle shows that a single tap closes the viewer once the
		// double-tap window has passed.
		assertTrue(viewer.isFinishing());

		// the doctor's pictures open in the paging viewer, the same way
		PictureActivity.start(detail, picture.getContent(), new ArrayList<>(java.util.Collections.singletonList(picture.getContent())));
		PictureActivity pages = Robolectric.buildActivity(PictureActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		GestureImageView page = pages.findViewById(R.id.iv_smooth);
		// The paging viewer loads its page the same way, so the test waits for its drawable too.
		ServiceTestSupport.waitFor(() -> page.getDrawable() != null);
		assertEquals("", look.TapTargets.blind(pages.getWindow().getDecorView()));
		Screen.tap(pages, page);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(pages.isFinishing());
	}
}
