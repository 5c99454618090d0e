/*
 * Checks today's task list as a TaskListFragment added to a bare activity, using the same
 * presenter and DAO it gets elsewhere. show links a new fragment and presenter and commits the
 * fragment immediately. One test fills the list and the cache from the server, then makes the
 * server refuse and checks that a second list still shows the cached tasks. The other removes the
 * fragment before its load finishes and checks that the tasks appear once the same fragment is
 * added back.
 */
package com.sellarel.cloud.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.pregnancy.dao.AssignmentDao;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Assignment;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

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
 * Today's task list (TaskListFragment with the presenter and AssignmentDao HomeFragment gives it;
 * nothing shows HomeFragment): the account's tasks from the server are shown and cached, and the
 * cache, in ascending degree, is what a second list shows when the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayTaskTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Before
	public void login() {
		// Runs before each test so the list loads as a signed-in account with a valid token.
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000092", "password", "pw"));
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) user.get("userid")).intValue());
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000092", "pw", null, null))
				.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		AccountManager.getInstance().saveAccount(account);
	}

	/**
	 * Same polling as TaskListTest's helper but capped at 20 seconds, which is about 800 rounds of
	 * 25 ms.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(25)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	private static TaskListFragment show(AppCompatActivity home) {
		TaskListFragment tasks = new TaskListFragment();
		// The presenter gets the fragment and the fragment gets the presenter, so both must exist
		// before the fragment is attached.
		tasks.attachPresenter(new TaskPresenterImpl(tasks, new AssignmentDao(), null));
		// commitNow attaches the fragment and creates its view before returning, so getView is
		// usable right away.
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tasks).commitNow();
		return tasks;
	}

	@Test
	public void theServersTasksAreShownAndCachedForTheNextList() throws Exception {
		cloud.server.add("task", "taskid", Server.row("name", "产检须知", "type", "education", "subtype", "edu1",
				"url", "http://tasks.example/edu1", "point", 2, "degree", 2));
		// Degrees are 1 for 测体重 and 2 for the task added first; the cache check below depends on
		// this order.
		cloud.server.add("task", "taskid", Server.row("name", "测体重", "type", "record", "subtype", "weight", "point", 1, "degree", 1));
		ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
		c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		AppCompatActivity home = c.setup().get();

		final TaskListFragment first = show(home);
		waitFor(() -> ((ListView) first.getView().findViewById(R.id.list_view)).getCount() == 2);
		waitFor(() -> {
			List<Assignment> cached = new AssignmentDao().read();
			// The cache is kept in ascending degree, so 测体重 (degree 1) is at index 0 even though
			// it was added second.
			return cached != null && cached.size() == 2 && "测体重".equals(cached.get(0).getName());
		});

		// A second list shows the cache; the server refusing the (expired) token leaves it on screen.
		cloud.server.table("task").clear();
		// An unknown token makes the server refuse the request. The table is also emptied, so any
		// rows the second list shows can only come from the cache.
		AccountProxy.getInstance().getCurrentAccount().setAccessToken("expired");
		final TaskListFragment second = show(home);
		// The second list reaches two rows only from the cache.
		waitFor(() -> ((ListView) second.getView().findViewById(R.id.list_view)).getCount() == 2);
		// the cache shown, the load goes on to the server; wait until its answer has been handled
		waitFor(() -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					// A frame of any TaskPresenterImpl nested or anonymous class on any thread
					// means the presenter's work is still running. The wait ends only when no
					// thread shows one.
					if (frame.getClassName().startsWith(TaskPresenterImpl.class.getName() + "$")) {
						return false;
					}
				}
			}
			return true;
		});
		// Once the refused reply has been handled, the cached rows are still on screen.
		assertEquals(2, ((ListView) second.getView().findViewById(R.id.list_view)).getCount());
	}

	@Test
	public void aListArrivingAfterTheUserLeftIsShownWhenTheListComesBack() throws Exception {
		cloud.server.add("task", "taskid", Server.row("name", "测体重", "type", "record", "subtype", "weight", "point", 1, "degree", 1));
		ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
		c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		AppCompatActivity home = c.setup().get();

		// the list is left before its tasks arrive
		final TaskListFragment tasks = show(home);
		// The fragment is removed right after being added, before its tasks can arrive.
		home.getSupportFragmentManager().beginTransaction().remove(tasks).commitNow();
		// One cached task means the load has finished while the fragment was detached.
		waitFor(() -> {
			List<Assignment> cached = new AssignmentDao().read();
			return cached != null && cached.size() == 1;
		});
		// Runs any result the load posted to the main looper while the fragment is still detached.
		shadowOf(Looper.getMainLooper()).idle();
		// The same fragment instance is added back, so its presenter and any result it received
		// carry over.
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tasks).commitNow();
		// getChildCount counts rows actually laid out, not just adapter items, so this waits until
		// the task is drawn.
		waitFor(() -> ((ListView) tasks.getView().findViewById(R.id.list_view)).getChildCount() == 1);
	}
}
