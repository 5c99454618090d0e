/*
 * Checks that opening a web-type task leads to a page that loads the task's address. The @Before
 * step signs in a seeded account. The test seeds one education task with a url, reads it back
 * through TaskApi and lets TaskPresenterImpl start ActivityTaskDetail. That page must show
 * TaskWebFragment, whose web view is polled until it has loaded the task's address.
 */
package com.sellarel.cloud.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.pregnancy.dao.AssignmentDao;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Assignment;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * Today's tasks (TaskPresenterImpl as HomeFragment builds it; nothing shows HomeFragment): a web
 * task of the account's task list opens the task page, which loads the task's address (the list
 * itself: TodayTaskTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Before
	public void login() {
		// Runs before each test, so every test starts with the seeded account as the signed-in
		// current account and its token already saved.
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000091", "password", "pw"));
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) user.get("userid")).intValue());
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000091", "pw", null, null))
				.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		AccountManager.getInstance().saveAccount(account);
	}

	/**
	 * Polls for up to 30 seconds, idling the main looper before each check and sleeping 25 ms
	 * after each false result. TaskRemindTest reuses it through its package-private static access.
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

	@Test
	public void aWebTaskOpensTheTaskPageWhichLoadsTheTasksAddress() throws Exception {
		cloud.server.add("task", "taskid", Server.row("name", "产检须知", "type", "education", "subtype", "edu1",
				"url", "http://tasks.example/edu1", "point", 2));
		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		List<Assignment> today = Assignment.parse(((JsonResponse) RequestFactory.create(TaskApi.class).getTaskList(token)).getJson());
		// Exactly one task must come back, so index 0 below is the seeded education task.
		assertEquals(1, today.size());

		ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
		c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		AppCompatActivity home = c.setup().get();
		TaskListFragment tasks = new TaskListFragment();
		TaskPresenterImpl presenter = new TaskPresenterImpl(tasks, new AssignmentDao(), null);
		// The list's row tap: the presenter opens the task.
		presenter.openAssignment(home, today.get(0));
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityTaskDetail.class.getName(), page.getComponent().getClassName());
		ActivityController<ActivityTaskDetail> pc = Robolectric.buildActivity(ActivityTaskDetail.class, page);
		pc.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		// The activity is built from the recorded intent, so it receives the task that the
		// presenter put in it.
		ActivityTaskDetail detail = pc.setup().get();
		// The first fragment in the manager is expected to be the one the page chose for this task
		// type.
		Fragment shown = detail.getSupportFragmentManager().getFragments().get(0);
		assertEquals(TaskWebFragment.class, shown.getClass());
		// Polls rather than asserting once, because the fragment's web view may load its address
		// after setup returns.
		waitFor(() -> "http://tasks.example/edu1".equals(shadowOf(Screen.find(shown.getView(), WebView.class)).getLastLoadedUrl()));
	}
}
