/*
 * Runs today's reminders end to end against the fake server. The first test seeds a daily note and
 * logs in with no tasks to check the empty reminder row. It then seeds two tasks, opens a fresh
 * main screen and follows the reminders entry to the list, the task page and the profile form. The
 * second test seeds a profile task with its question, opens the list directly, answers through the
 * profile form, and checks the stored answer key and the description page that follows. Starts are
 * read one at a time with next(), so stale starts are cleared before the one that matters.
 */
package com.sellarel.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.prepregnant.QuestionDescriptionActivity;
import com.sellarel.cloud.task.ActivityTaskDetail;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.Milestone;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import server.Server;

/**
 * Today's reminders: the home tab's reminders entry opens the list of the account's tasks from the
 * server, and a tapped reminder opens the task page or, for a profile task, the profile form.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayAlertTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void dropTheAppsCrashHandler() {
		// The app's start-up replaces the JVM's default uncaught-exception handler, and the JVM
		// outlives this test, so the handler is cleared here.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	private static Intent next() {
		// Idling the main looper first lets a start posted by a tap be recorded before the oldest
		// recorded start is popped, or null when none is left.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void theRemindersOfTodayOpenTheirTaskOrTheProfileForm() throws Exception {
		// The week of 12 in this note is what the later waits look for in the main screen's text.
		cloud.server.add("dailynote", null, Server.row("state", 1, "week", 12, "return_week", 12, "day", 87,
				"from_pre", 196, "baby_weight", "120", "baby_tall", "9"));
		// the tasks answer well before the daily note, whose state the home's tips wait for
		final AtomicBoolean tasksAnswered = new AtomicBoolean();
		// The hook sees each request's path. Once the task list has been answered, parkNanos
		// blocks the thread answering the daily-note request for two seconds.
		cloud.server.answering = (path, code) -> {
			if (path.equals("/api/point")) {
				tasksAnswered.set(true);
			} else if (path.equals("/api/dailyNote2") && tasksAnswered.get()) {
				LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(2));
			}
		};
		// no reminder: the reminder row says so in place of the tips
		final ActivityMain none = HomeSupport.loginToMain(cloud.server, "13800000241");
		final View tips = none.findViewById(R.id.tip_view);
		// With no task, the tips view must end up hidden, so the wait needs both the week text and
		// the hidden tips.
		HomeSupport.waitFor(() -> Screen.texts(none).contains("第12周") && !tips.isShown());
		// layOut gives the views real sizes, so the width checks that follow measure a laid-out
		// screen instead of reading zero.
		HomeSupport.layOut(none);
		TextView empty = none.findViewById(R.id.text_view_69d);
		// The empty row must really be visible: shown, with non-empty text and a non-zero width.
		assertTrue(empty.isShown() && empty.getText().length() > 0 && empty.getWidth() > 0);

		cloud.server.add("task", "taskid", Server.row("taskname", "第一次产检", "tip", "记得空腹", "type", "precheck", "subtype", "pc1"));
		cloud.server.add("task", "taskid", Server.row("taskname", "记录孕前体重", "tip", "填写体重", "type", "profile", "subtype", "weight"));
		// A second main screen is opened after the tasks are seeded, so its requests see them.
		final ActivityMain main = HomeSupport.openMain("13800000241");
		HomeSupport.waitFor(() -> Screen.texts(main).contains("第12周") && Screen.texts(main).contains("记得空腹"));
		HomeSupport.layOut(main);
		// The reverse of the empty case: the tips take width and the empty row is hidden.
		assertTrue(main.findViewById(R.id.tip_view).getWidth() > 0 && !main.findViewById(R.id.text_view_69d).isShown());
		// Both main screens queued their own starts, which are dropped so that next() returns the
		// start caused by the reminders entry.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// the reminders entry of the content (content_home's binding_5, onShareClick)
		HomeSupport.touchText(main, "今日提醒");
		Intent intent = next();
		assertEquals(TodayAlertActivity.class.getName(), intent.getComponent().getClassName());
		final TodayAlertActivity alerts = Robolectric.buildActivity(TodayAlertActivity.class, intent).setup().get();
		HomeSupport.waitFor(() -> Screen.texts(alerts).contains("记录孕前体重"));
		assertEquals("", look.TapTargets.blind(alerts.getWindow().getDecorView()));

		HomeSupport.tapText(alerts.getWindow().getDecorView(), "第一次产检");
		assertEquals(ActivityTaskDetail.class.getName(), next().getComponent().getClassName());
		// Advances the main looper's clock by two seconds, so main-thread work delayed by the
		// first tap runs before the second tap.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		HomeSupport.tapText(alerts.getWindow().getDecorView(), "记录孕前体重");
		Intent profile = next();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile start must carry extras; only their presence is checked here.
		assertTrue(profile.getExtras() != null);
	}

	@Test
	public void aLeucorrheaAnswerIsSavedAsItsKeyAndOpensItsDescription() throws Exception {
		// The task's subtype equals the key of the question seeded next, which the profile form
		// shows.
		cloud.server.add("task", "taskid", Server.row("taskname", "记录白带", "tip", "今天的白带", "type", "profile", "subtype", "ppreg_leucorrhea"));
		// choice, choice_key and choice_desc are parallel lists. The third choice (index 2) maps
		// to key C and description index 2, which is exactly what the assertions after the tap
		// expect.
		cloud.server.add("question", null, Server.row("type", "_ppreg_leucorrhea", "key", "ppreg_leucorrhea", "title", "白带情况",
				"showtype", 0x1005, "choice", Arrays.asList("少", "正常", "量多", "拉丝", "黄", "异味", "血丝"),
				"choice_key", Arrays.asList("A", "B", "C", "D", "E", "F", "G"),
				"choice_desc", Arrays.asList("偏少", "正常", "偏多", "拉丝状", "发黄", "有异味", "带血丝")));
		HomeSupport.loginToMain(cloud.server, "13800000242");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// An empty milestone list is passed in, yet the seeded server task must appear, so the
		// list's contents come from the server.
		TodayAlertActivity.start(RuntimeEnvironment.getApplication(), new ArrayList<Milestone>());
		final TodayAlertActivity alerts = Robolectric.buildActivity(TodayAlertActivity.class, next()).setup().get();
		HomeSupport.waitFor(() -> Screen.texts(alerts).contains("记录白带"));
		// As in the first test, the looper clock moves two seconds before the reminder is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		HomeSupport.tapText(alerts.getWindow().getDecorView(), "记录白带");
		final ProfileActivity form = Robolectric.buildActivity(ProfileActivity.class, next()).setup().get();
		HomeSupport.waitFor(() -> Screen.texts(form).contains("量多"));

		HomeSupport.tapText(form.getWindow().getDecorView(), "量多");
		HomeSupport.tapText(form.getWindow().getDecorView(), "提交");
		Object me = cloud.server.find("account", "phone", "13800000242").get("userid");
		// The submit writes the answer row asynchronously, so the test waits for it before reading
		// its value.
		HomeSupport.waitFor(() -> cloud.server.find("answer", "owner", me, "key", "ppreg_leucorrhea") != null);
		// The stored value is the choice's key, C, not its displayed text.
		assertEquals("C", cloud.server.find("answer", "owner", me, "key", "ppreg_leucorrhea").get("value"));
		Intent description = HomeSupport.waitForStart(QuestionDescriptionActivity.class);
		assertEquals("偏多", description.getStringExtra("key:result"));
		// This description is not among the question's seeded fields; only the result extra comes
		// from choice_desc.
		assertEquals("白带量多，可能处于排卵期", description.getStringExtra("key:description"));
	}
}
