/*
 * Checks the task push-reminder switch from the reminder button through to the stored setting. The
 * test signs in a seeded account, lets TaskPresenterImpl's onRemindClick start ActivityTaskRemind,
 * and builds that page from the recorded intent. Clicking the checkbox must produce an answer row
 * with key task_push and value N on the server, and PushRemindManager must then report reminders
 * off. Both are polled with TaskListTest.waitFor.
 */
package com.sellarel.cloud.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.pregnancy.dao.AssignmentDao;
import com.sellarel.cloud.task.push.PushRemindManager;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.testing.CloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import server.Server;

/**
 * The task push-reminder switch (ActivityTaskRemind as the task list's reminder button opens it):
 * on until turned off; turning it off is stored on the server ("task_push" N) and here.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRemindTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Test
	public void turningTheReminderOffIsStoredOnTheServerAndHere() throws Exception {
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000092", "password", "pw"));
		// Signs in the seeded account so that the reminder page and its server call run as that
		// user.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) user.get("userid")).intValue());
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000092", "pw", null, null))
				.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		AccountManager.getInstance().saveAccount(account);

		ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
		c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		AppCompatActivity home = c.setup().get();
		// The decor view is passed as the clicked view; only the activity started from home is
		// checked.
		new TaskPresenterImpl(new TaskListFragment(), new AssignmentDao(), null).onRemindClick(home.getWindow().getDecorView());
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityTaskRemind.class.getName(), started.getComponent().getClassName());
		ActivityController<ActivityTaskRemind> rc = Robolectric.buildActivity(ActivityTaskRemind.class, started);
		rc.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		ActivityTaskRemind remind = rc.setup().get();
		CheckBox box = remind.findViewById(com.sellarel.mcloud.R.id.cb_remind);
		// With no stored setting the switch starts checked.
		assertTrue(box.isChecked());

		// The page's view tree must give an empty result from look.TapTargets.blind.
		assertEquals("", look.TapTargets.blind(remind.getWindow().getDecorView()));
		box.performClick();
		// Waits until the server holds a task_push answer whose value is N; a row with any other
		// value keeps the wait going.
		TaskListTest.waitFor(() -> cloud.server.find("answer", "key", "task_push") != null
				&& "N".equals(cloud.server.find("answer", "key", "task_push").get("value")));
		// The local setting is polled separately, since it may be written at a different moment
		// than the server row.
		TaskListTest.waitFor(() -> !new PushRemindManager().isRemindEnabled());
		// The box itself stays unchecked after both writes.
		assertTrue(!box.isChecked());
	}
}
