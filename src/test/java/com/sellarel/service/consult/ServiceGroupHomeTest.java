/*
 * Exercises the service group home against the local server from the CloudServer rule. setUp seeds
 * an account and logs it in, then adds a service with two menu rows, one message to the account
 * and one doctor-talk post, and builds the ConsultService the activity receives. Tests start
 * ServiceMainActivity either through startWithPage, capturing the intent it starts from a plain
 * host activity, or from a hand-built intent with the account and group. They then reach its pages
 * as child fragments of R.id.fragment. Loaded data is awaited with waitFor, which idles the main
 * looper between checks; ServiceFaceTest calls it too.
 */
package com.sellarel.service.consult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.MessageDetailActivity1;
import com.sellarel.service.R;
import com.sellarel.service.ServiceIntroActivity1;
import com.sellarel.service.ServiceMainActivity;
import com.sellarel.service.databinding.MessageListItemVisitBinding;
import com.sellarel.service.model.ConsultService;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * The service group home (ServiceMainActivity as a service of the tab opens it): service items from
 * the group's menu, the account's messages to the group, and doctor talk, where a comment on a post
 * is published (the loading dialog saying so meanwhile) and the posts reload with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceGroupHomeTest {

	/**
	 * JUnit builds a new test object per test, so each test starts its own server with only
	 * setUp's rows.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Account account;
	private ConsultService group;
	/**
	 * Key of the seeded post, used at the end to find the comment row the app wrote for it.
	 */
	private Object noticeId;

	@Before
	public void setUp() {
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000082", "password", "pw", "nickname", "妈妈"));
		account = new Account();
		account.setId(((Number) user.get("userid")).intValue());
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000082", "pw", null, null))
				.getJson().optString("access_token"));
		Object id = cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal")).get("serviceid");
		// Two menu rows, which the default-page test expects as exactly two service items.
		cloud.server.add("menu", null, Server.row("serviceid", id, "type", "normal", "name", "图文咨询", "price", 20));
		cloud.server.add("menu", null, Server.row("serviceid", id, "type", "tel", "name", "电话咨询", "price", 50));
		// owner ties the message to this account; the messages page later shows exactly this one
		// row.
		cloud.server.add("smessage", "messageid", Server.row("owner", account.getId(), "serviceid", id, "msgtype", 1,
				"typename", "图文咨询", "content", "血压偏高", "isread", "Y", "createtime", 100L));
		noticeId = cloud.server.add("notice", "noticeid", Server.row("serviceid", id, "type", 0, "content", "孕期饮食要点", "createtime", 200L))
				.get("noticeid");
		// setServiceId returns the ConsultService, so the id can be set inside the expression.
		group = new ConsultService().setServiceId(((Number) id).intValue());
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 25 ms for up to 30 seconds of wall time; the sleep sits in the loop's update
		// step, so the first check runs at once.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(25)) {
			// Idling first lets work posted to the main thread run before the condition reads
			// views or adapters.
			shadowOf(Looper.getMainLooper()).idle();
			// A condition that throws ends the wait with that exception; one that never turns true
			// ends with AssertionError.
			if (condition.call()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/** Draws the window once: a pager's smooth scroll to the page it shows ends only when drawn. */
	static void drawn(Activity activity) {
		// Advances the paused main looper by one second so posts due in that time run, then draws
		// into a 360x640 bitmap and idles again for anything the draw posted.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown view with that text. */
	public static View textOf(Activity activity, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// get(0) throws IndexOutOfBoundsException when no view has the text; otherwise the first
		// match in tree order is returned.
		return found.get(0);
	}

	private <T extends Fragment> T page(FragmentActivity activity, Class<T> kind) {
		// Pages are children of the fragment in R.id.fragment; the first of the asked class is
		// returned, or null before it is added.
		Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
		for (Fragment f : main.getChildFragmentManager().getFragments()) {
			if (kind.isInstance(f)) {
				return kind.cast(f);
			}
		}
		return null;
	}

	@Test
	public void theTabsShowItemsMessagesAndDoctorTalkWhereACommentIsPublished() throws Exception {
		FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Page index 2 is the one this test expects to hold DoctorTalkFragment; Robolectric
		// records the intent started from tab, and that intent builds the real activity.
		ServiceMainActivity.startWithPage(tab, account, group, 2);
		Intent started = shadowOf(tab).getNextStartedActivity();
		final ServiceMainActivity activity = Robolectric.buildActivity(ServiceMainActivity.class, started).setup().get();
		waitFor(() -> page(activity, DoctorTalkFragment.class) != null);
		final DoctorTalkFragment talk = page(activity, DoctorTalkFragment.class);
		// The seeded post is the only one, so the list holds exactly one item.
		waitFor(() -> talk.adapter.getAllData().size() == 1);
		assertEquals("孕期饮食要点", talk.adapter.getAllData().get(0).getContent());

		// the post's comment area opens the reply dialog, whose send publishes the comment
		// the "more" footer asks for the next page, which adds nothing; the tap comes once the list is laid out again
		ViewGroup refresh = (ViewGroup) talk.binding.recyclerView.getChildAt(0);
		// The view bound as recyclerView wraps the list: its first child is a group whose last
		// child is the RecyclerView that is cast below.
		final View list = refresh.getChildAt(refresh.getChildCount() - 1);
		waitFor(() -> {
			drawn(activity);
			// hasPendingAdapterUpdates stays true until a layout pass, which drawn forces on each
			// poll, and the footer must be attached before it can be tapped.
			return talk.adapter.getItemCount() == 1 && !((android.support.v7.widget.RecyclerView) list).hasPendingAdapterUpdates() && talk.getView().findViewById(R.id.footer_layout) != null;
		});
		Screen.tap(activity, talk.getView().findViewById(R.id.footer_layout));
		// Null here would mean the tap opened no dialog, since the reply dialog is looked up by
		// tag comment in talk's child manager.
		DoctorTalkReplyDialog reply = (DoctorTalkReplyDialog) talk.getChildFragmentManager().findFragmentByTag("comment");
		reply.binding.editText.setText("谢谢医生");
		// The Dialog overload lays out and taps in the dialog's own window, not the activity's.
		Screen.tap(reply.getDialog(), reply.binding.textView);
		// while it is sent, the loading dialog says so
		java.util.ArrayList<View> said = new java.util.ArrayList<>();
		// Read right after the tap, before waitFor idles further; the latest dialog must be the
		// loading one shown over the reply dialog.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(said, "正在发表，请稍候……", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, said.size());
		// getComments is guarded against null; the wait passes once the reloaded post carries
		// exactly one comment.
		waitFor(() -> talk.adapter.getAllData().get(0).getComments() != null && talk.adapter.getAllData().get(0).getComments().size() == 1);
		// Confirms on the server side that the comment row for this post holds the typed text.
		assertEquals("谢谢医生", cloud.server.find("comment", "noticeid", noticeId).get("content"));
	}

	@Test
	public void aProductMenuRowShowsItsProductAndReportsItsTap() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Inflates a menu row outside any list and binds a Product by hand, without an activity
		// page or server data.
		View row = android.view.LayoutInflater.from(activity).inflate(R.layout.service_menu_item, null);
		com.sellarel.service.holder.ImageViewHolder holder = new com.sellarel.service.holder.ImageViewHolder(row);
		Object[] tapped = new Object[1];
		holder.setListener(item -> tapped[0] = item);
		com.sellarel.service.model.Product product = new com.sellarel.service.model.Product();
		product.setName("图文咨询");
		holder.bindData(product);
		com.sellarel.service.databinding.ServiceMenuItemBinding binding = (com.sellarel.service.databinding.ServiceMenuItemBinding) holder.getBinding();
		// executePendingBindings applies the binding at once instead of at the next frame, so the
		// subtitle can be read right away.
		binding.executePendingBindings();
		assertEquals("图文咨询", binding.subtitleText.getText().toString());
		// The click must hand the very same Product instance to the listener.
		row.performClick();
		assertEquals(product, tapped[0]);
	}

	@Test
	public void aPostWithoutATypeShowsItsText() throws Exception {
		// A post without a type field; together with the seeded post the list reaches two items.
		cloud.server.add("notice", "noticeid", Server.row("serviceid", group.getServiceId(), "content", "本周产检提醒", "createtime", 300L));
		FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ServiceMainActivity.startWithPage(tab, account, group, 2);
		final ServiceMainActivity activity = Robolectric.buildActivity(ServiceMainActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		waitFor(() -> page(activity, DoctorTalkFragment.class) != null && page(activity, DoctorTalkFragment.class).adapter.getAllData().size() == 2);
		// drawn lets the pager finish scrolling, so isShown reflects the doctor-talk page being on
		// screen.
		drawn(activity);
		assertEquals(true, textOf(activity, "本周产检提醒").isShown());
	}

	@Test
	public void withoutARequestedPageTheServiceItemsAndMessagesLoad() throws Exception {
		// No page extra, so the activity opens its default page; the account goes in as
		// Serializable and the group under key ServiceGroup.
		Intent intent = new Intent().putExtra(Account.TAG, (java.io.Serializable) account).putExtra("ServiceGroup", group);
		final ServiceMainActivity activity = Robolectric.buildActivity(ServiceMainActivity.class, intent).setup().get();
		// Both pages must be attached before their adapters are read.
		waitFor(() -> page(activity, ServiceProjectFragment.class) != null && page(activity, MyMessagesFragment.class) != null);
		final ServiceProjectFragment items = page(activity, ServiceProjectFragment.class);
		waitFor(() -> items.adapter.getItemCount() == 2);
		final MyMessagesFragment messages = page(activity, MyMessagesFragment.class);
		waitFor(() -> messages.messageAdapter.getItemCount() == 1);
		assertEquals("血压偏高", messages.messageAdapter.getMessages().get(0).getContent());

		// the message row, as high as its text, opens the message
		Screen.tap(activity, textOf(activity, "我的消息"));
		drawn(activity);
		Screen.tap(activity, messages.binding.recyclerView.getChildAt(0));
		assertEquals(MessageDetailActivity1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// the bar's introduction entry opens the group's introduction
		assertEquals("", look.TapTargets.blind(activity.getWindow().getDecorView()));
		// The introduction entry must pass the same reach checks; the next started activity must
		// be the introduction screen.
		Screen.tap(activity, activity.findViewById(R.id.itemLayout));
		assertEquals(ServiceIntroActivity1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aVisitMessageRowShowsItsSendersNameAndItsTime() throws Exception {
		// A message with msgtype 12 and a username; the scan below expects it drawn with the visit
		// row binding.
		cloud.server.add("smessage", "messageid", Server.row("owner", account.getId(), "serviceid", group.getServiceId(), "msgtype", 12,
				"typename", "复诊提醒", "content", "请按时复诊", "username", "李医生", "isread", "N", "createtime", 300L));
		Intent intent = new Intent().putExtra(Account.TAG, (java.io.Serializable) account).putExtra("ServiceGroup", group);
		final ServiceMainActivity activity = Robolectric.buildActivity(ServiceMainActivity.class, intent).setup().get();
		waitFor(() -> page(activity, MyMessagesFragment.class) != null);
		final MyMessagesFragment messages = page(activity, MyMessagesFragment.class);
		waitFor(() -> messages.messageAdapter.getItemCount() == 2);
		Screen.tap(activity, textOf(activity, "我的消息"));
		drawn(activity);
		MessageListItemVisitBinding row = null;
		// Keeps the last attached row whose data binding is the visit binding; if none is found,
		// row stays null and the next line throws.
		for (int i = 0; i < messages.binding.recyclerView.getChildCount(); i++) {
			if (android.databinding.DataBindingUtil.getBinding(messages.binding.recyclerView.getChildAt(i)) instanceof MessageListItemVisitBinding) {
				row = android.databinding.DataBindingUtil.getBinding(messages.binding.recyclerView.getChildAt(i));
			}
		}
		assertEquals("李医生", row.nameText.getText().toString());
		// createtime 300 is shown as the plain number 300.
		assertEquals("300", row.timeText.getText().toString());
	}
}
