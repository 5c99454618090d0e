/*
 * Follows a precheck task from today's list to its introduction page. The test signs in, seeds one
 * precheck task and lets TaskPresenterImpl start ActivityTaskDetail. Clicking the help button in
 * that page's action bar starts ActivityTaskIntroduction. Each started intent is read back from
 * Robolectric and built into the next activity with open, and the last page's web view, title and
 * asset file are checked.
 */
package com.sellarel.cloud.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.pregnancy.dao.AssignmentDao;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Assignment;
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
 * The task introduction page: the help button of a precheck task's page opens it with the
 * precheck attention page and the 产检 title.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskIntroTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	/**
	 * Builds and fully sets up an activity for the intent (null for the plain home activity). The
	 * AppCompat theme is set before setup so that onCreate can build AppCompat views and the
	 * action bar.
	 */
	private static <T extends AppCompatActivity> T open(Class<T> kind, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(kind, intent);
		c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		return c.setup().get();
	}

	@Test
	public void thePrecheckTasksHelpButtonOpensItsIntroduction() throws Exception {
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000092", "password", "pw"));
		// Makes the seeded account the signed-in current account, with a token from a real login,
		// before any task screen reads it.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) user.get("userid")).intValue());
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000092", "pw", null, null))
				.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		AccountManager.getInstance().saveAccount(account);
		cloud.server.add("task", "taskid", Server.row("name", "产检", "type", "precheck", "subtype", "pc1",
				"url", "http://tasks.example/pc1", "point", 2));
		// Today's list is fetched from the server and parsed exactly as the list screen would
		// receive it. Index 0 is the only seeded task.
		List<Assignment> today = Assignment.parse(((JsonResponse) RequestFactory.create(TaskApi.class)
				.getTaskList(account.getAccessToken())).getJson());

		AppCompatActivity home = open(AppCompatActivity.class, null);
		new TaskPresenterImpl(new TaskListFragment(), new AssignmentDao(), null).openAssignment(home, today.get(0));
		ActivityTaskDetail detail = open(ActivityTaskDetail.class, shadowOf(home).getNextStartedActivity());
		// The help button lives in the action bar's custom view, not in the activity's content, so
		// it is looked up there.
		detail.getSupportActionBar().getCustomView().findViewById(R.id.ib_help).performClick();

		Intent intro = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityTaskIntroduction.class.getName(), intro.getComponent().getClassName());
		ActivityTaskIntroduction page = open(ActivityTaskIntroduction.class, intro);
		// Robolectric's web view records the last URL it was asked to load without rendering it.
		assertEquals("file:///android_asset/attention_pn.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		android.widget.TextView title = page.getSupportActionBar().getCustomView().findViewById(R.id.tv_title);
		assertEquals("产检", title.getText().toString());
		// the page the web view loads is in the app's assets, titled as the page
		java.util.Scanner html = new java.util.Scanner(page.getAssets().open("attention_pn.html"), "UTF-8").useDelimiter("\\A");
		// With \\A as the delimiter, next() returns the whole stream as one token, so the complete
		// page is searched for its title tag.
		assertTrue(html.next().contains("<title>产检</title>"));
	}
}
