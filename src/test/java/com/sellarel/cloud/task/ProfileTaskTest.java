/*
 * Runs a profile task end to end against the in-process CloudServer rule. openTask signs in, seeds
 * the task and its question rows, reads today's list back from the server and lets
 * TaskPresenterImpl start ProfileActivity. The tests then work the form by tapping visible labels:
 * find and tap walk the decor view tree by text, and waitFor idles the main looper until a
 * condition holds. Saved answers are checked in the server's answer table, so asynchronous loads
 * and submits are observed rather than assumed.
 */
package com.sellarel.cloud.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.prepregnant.QuestionDescriptionActivity;
import com.sellarel.cloud.pregnancy.dao.AssignmentDao;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Assignment;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * A profile task (today's list opens it through TaskPresenterImpl): the profile form asks the
 * task's questions under the task's tip; the saved answer reaches the server and closes the form.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTaskTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own CloudServer and
	 * seeds its own account, task and question rows.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	/**
	 * Polls for up to 30 seconds. Each round first runs everything queued on the main looper, then
	 * checks the condition, and sleeps 25 ms only after a false result, so a condition that is
	 * already true returns with no sleep. At most about 1200 rounds fit before the AssertionError,
	 * and an exception thrown by the condition propagates at once.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(25)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Searches depth-first in child order and returns the first TextView that is shown (visible
	 * all the way up its parents) whose text has the same characters as the text argument.
	 * contentEquals compares characters only, so styled text still matches. Returns null when
	 * nothing matches, and tap then fails with a NullPointerException.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		// The ViewGroup check sits in the loop condition, so a leaf view runs no iterations.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * A label is often a plain TextView inside a clickable row or tag, so the click goes to the
	 * nearest ancestor that has a click listener. If none has one, the climb stops at the root
	 * view and clicks that.
	 */
	private static void tap(View root, String text) {
		View shown = find(root, text);
		while (!shown.hasOnClickListeners() && shown.getParent() instanceof View) {
			shown = (View) shown.getParent();
		}
		shown.performClick();
		// Runs whatever the click posted to the main looper, such as enabling 提交, before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in a new account, lets the server hold the task and its questions and opens the task's form from today's list. */
	private ProfileActivity openTask(Map<String, Object> user, Map<String, Object> taskRow, Map<String, Object>... questions) throws Exception {
		// Fills the shared current account: its id comes from the seeded row, its token from a
		// real login against the test server, then the logged-in flag is set and the account is
		// saved for the app code that follows.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) user.get("userid")).intValue());
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login((String) user.get("phone"), "pw", null, null))
				.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		AccountManager.getInstance().saveAccount(account);
		// The rows must be stored before getTaskList below, which only returns what the server
		// holds at that moment. Question rows pass null where the task row passes taskid.
		cloud.server.add("task", "taskid", taskRow);
		for (Map<String, Object> question : questions) {
			cloud.server.add("question", null, question);
		}
		// Takes index 0 of the list, which is the seeded task because each test adds exactly one
		// task.
		Assignment task = Assignment.parse(((JsonResponse) RequestFactory.create(TaskApi.class)
				.getTaskList(account.getAccessToken())).getJson()).get(0);

		org.robolectric.android.controller.ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
		// The theme is set before setup, because AppCompat views built in onCreate require an
		// AppCompat theme.
		c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		home = c.setup().get();
		// Only openAssignment is used. It starts an activity from home, which Robolectric records
		// instead of launching, so the recorded intent is read back and turned into a real
		// ProfileActivity.
		new TaskPresenterImpl(new TaskListFragment(), new AssignmentDao(), null).openAssignment(home, task);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
	}

	/**
	 * Set by openTask to the activity the form was launched from.
	 */
	private AppCompatActivity home;

	@Test
	public void aProfileTasksAnswerIsSavedAndClosesTheForm() throws Exception {
		// The added row comes back with its generated userid, which is later used to look up this
		// account's answers.
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000096", "password", "pw"));
		// The task row carries the tip text asserted below. Both questions share the type
		// _ppreg_hcg, and each lists its choices alongside the keys that are sent for them.
		final ProfileActivity form = openTask(user, Server.row("name", "早孕试纸", "type", "profile", "subtype", "ppreg_hcg",
				"snstip", "晨尿检测更准", "point", 2), Server.row("type", "_ppreg_hcg", "key", "ppreg_hcg", "title", "早孕试纸",
				"showtype", 0x1005, "choice", Arrays.asList("无效", "阴性", "阳性"), "choice_key", Arrays.asList("A", "B", "C")),
				Server.row("type", "_ppreg_hcg", "key", "ppreg_hcg_time", "title", "检测时间",
				"showtype", 0x1006, "choice", Arrays.asList("晨起", "午后", "睡前"), "choice_key", Arrays.asList("M", "A", "N")));
		// Waits on a choice label instead of a fixed delay, because the questions arrive
		// asynchronously.
		waitFor(() -> Screen.texts(form).contains("阳性"));
		assertTrue(Screen.texts(form).toString(), Screen.texts(form).contains("晨尿检测更准"));

		// 提交 is enabled once the last question is answered, by taps on the option and the tags.
		View submit = find(form.getWindow().getDecorView(), "提交");
		assertFalse(submit.isEnabled());
		tap(form.getWindow().getDecorView(), "阳性");
		// With only the first question answered the second is still open, so 提交 stays disabled.
		assertFalse(submit.isEnabled());
		tap(form.getWindow().getDecorView(), "晨起");
		tap(form.getWindow().getDecorView(), "睡前");
		assertTrue(submit.isEnabled());
		// A second tap on 晨起 turns it off again and leaves only 睡前. The assertion of N for the
		// time key depends on this toggle.
		tap(form.getWindow().getDecorView(), "晨起");
		tap(form.getWindow().getDecorView(), "提交");
		waitFor(() -> cloud.server.find("answer", "owner", user.get("userid"), "key", "ppreg_hcg") != null);
		// Choices map to choice_key by position: 阳性 is index 2 of its list, so the stored value is
		// C, and 睡前 is index 2 of its own list, which gives N.
		assertEquals("C", cloud.server.find("answer", "owner", user.get("userid"), "key", "ppreg_hcg").get("value"));
		assertEquals("N", cloud.server.find("answer", "owner", user.get("userid"), "key", "ppreg_hcg_time").get("value"));
		// Closing the form is checked only after both answers are stored.
		waitFor(form::isFinishing);
	}

	@Test
	public void anEmptyRemarkDoesNotHoldBackTheSubmit() throws Exception {
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000099", "password", "pw"));
		// The remark question has no choices and is never filled in, yet 提交 must still be enabled.
		final ProfileActivity form = openTask(user, Server.row("name", "早孕试纸", "type", "profile", "subtype", "ppreg_hcg"),
				Server.row("type", "_ppreg_hcg", "key", "ppreg_hcg", "title", "早孕试纸",
				"showtype", 0x1005, "choice", Arrays.asList("无效", "阴性", "阳性"), "choice_key", Arrays.asList("A", "B", "C")),
				Server.row("type", "_ppreg_hcg", "key", "ppreg_hcg_remark", "title", "备注", "showtype", 0x1001));
		waitFor(() -> Screen.texts(form).contains("阳性"));
		tap(form.getWindow().getDecorView(), "阳性");
		// 提交 is below the remark: the list is scrolled to it
		RecyclerView list = Screen.find(form.getWindow().getDecorView(), RecyclerView.class);
		// RecyclerView only lays out rows near the visible area. Without scrolling to the last
		// adapter position the 提交 row may not exist, and find would return null.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		// Runs the layout pass that the scroll requested, so the last row's views are attached and
		// shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(find(form.getWindow().getDecorView(), "提交").isEnabled());
	}

	@Test
	public void aDateAnswerIsPickedInTheDateDialog() throws Exception {
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000098", "password", "pw"));
		final ProfileActivity form = openTask(user, Server.row("name", "排卵试纸", "type", "profile", "subtype", "ppreg_plsz"),
				Server.row("type", "_ppreg_plsz", "key", "ppreg_plsz_date", "title", "检测日期", "showtype", 0x1003),
				Server.row("type", "_ppreg_plsz", "key", "ppreg_plsz_time", "title", "检测时间",
				"showtype", 0x1006, "choice", Arrays.asList("晨起", "午后", "睡前"), "choice_key", Arrays.asList("M", "A", "N")));
		// The date label's appearance shows that the questions have loaded.
		waitFor(() -> Screen.texts(form).contains("检测日期"));
		// the date's field opens the date dialog: a box over the dimmed page with its title 设置, the date and 提交, 取消
		TextView date = (TextView) ((View) find(form.getWindow().getDecorView(), "检测日期").getParent()).findViewById(com.sellarel.profile.R.id.tv_input);
		// answered last, the date enables 提交
		tap(form.getWindow().getDecorView(), "晨起");
		// The date field is the tv_input view in the same row as the 检测日期 label. Tapping it shows
		// an AlertDialog, which ShadowAlertDialog records as the latest one.
		Screen.tap(form, date);
		android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		android.graphics.Point box = Screen.box(picker);
		// (the calendar takes the window's width: its box is drawn inside the clear inset of the window's sides)
		View window = picker.getWindow().getDecorView();
		// The dialog's measured box, minus the decor view's left and right padding, must stay
		// under 360 wide and under 640 high, and its window must float.
		assertTrue(box.toString(), box.x - window.getPaddingLeft() - window.getPaddingRight() < 360 && box.y < 640 && picker.getWindow().isFloating());
		// FLAG_DIM_BEHIND is a single bit of the window flags, so the masked value is non-zero
		// exactly when the page behind is dimmed.
		assertTrue((picker.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		assertTrue(find(picker.getWindow().getDecorView(), "设置") != null && picker.findViewById(com.sellarel.profile.R.id.data).isShown());
		// 取消 leaves the field empty; 提交 puts the date shown (today) in it, and the form sends it
		Screen.tap(picker, picker.getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
		// After 取消 the field still holds the empty text it started with.
		assertEquals("", date.getText().toString());
		Screen.tap(form, date);
		// Read again after the second tap, so that the test presses the buttons of the dialog this
		// tap showed.
		picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		Screen.tap(picker, picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		// %tF formats the current Date as a four-digit year, month and day joined by hyphens. That
		// is the text the picker's default date is expected to produce.
		String today = String.format("%tF", new java.util.Date());
		assertEquals(today, date.getText().toString());
		assertTrue(find(form.getWindow().getDecorView(), "提交").isEnabled());
		tap(form.getWindow().getDecorView(), "提交");
		// The date answer is sent as the same text that the field shows.
		waitFor(() -> cloud.server.find("answer", "owner", user.get("userid"), "key", "ppreg_plsz_date") != null);
		assertEquals(today, cloud.server.find("answer", "owner", user.get("userid"), "key", "ppreg_plsz_date").get("value"));
	}

	@Test
	public void aLeucorrheaTasksAnswerOpensTheTipOfTheChosenOption() throws Exception {
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000097", "password", "pw"));
		final ProfileActivity form = openTask(user, Server.row("name", "记录白带", "type", "profile", "subtype", "ppreg_leucorrhea"),
				Server.row("type", "_ppreg_leucorrhea", "key", "ppreg_leucorrhea", "title", "白带情况", "showtype", 0x1005,
						"choice", Arrays.asList("少", "正常", "量多", "拉丝", "黄", "异味", "血丝"),
						"choice_key", Arrays.asList("A", "B", "C", "D", "E", "F", "G"),
						"choice_desc", Arrays.asList("偏少", "正常", "偏多", "拉丝状", "发黄", "有异味", "带血丝")));
		waitFor(() -> Screen.texts(form).contains("黄"));
		// 黄 is index 4 of the seven choices, so the choice_desc at index 4, 发黄, is what the
		// description screen receives.
		tap(form.getWindow().getDecorView(), "黄");
		tap(form.getWindow().getDecorView(), "提交");
		// Peeks at the intent so the wait does not consume it; getNextStartedActivity then takes
		// it.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent description = shadowOf(form).getNextStartedActivity();
		assertEquals(QuestionDescriptionActivity.class.getName(), description.getComponent().getClassName());
		assertEquals("发黄", description.getStringExtra("key:result"));
		// This text is not among the seeded rows, so the test pins exactly what the app supplies
		// for the chosen option.
		assertEquals("白带呈黄色，可能有炎症，请及时就医", description.getStringExtra("key:description"));
	}
}
