/*
 * Opens FragmentService in a plain host activity against the CloudServer rule's server and checks
 * the grid it loads. The grid holds an entry at position 0, then the followed org accounts. Rows
 * in the servicedel table drop a service from the list, and an admin flag sends a tap to the admin
 * screen instead of the chat. One test calls ControllerSubscribe's delete directly and checks the
 * server row, the reported event code and the cache. Each test waits for the adapter to reach two
 * items before acting.
 */
package com.sellarel.cloud.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.clock.ActivityClockList;
import com.sellarel.cloud.comp.chatroom.ActivityChatRoom;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.subscribe.cache.CacheSubscribe;
import com.sellarel.cloud.subscribe.controller.ControllerSubscribe;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.testing.CloudServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.Callable;

import server.Server;

/**
 * The old subscription grid (FragmentService with ControllerSubscribe and CacheSubscribe): the
 * built-in official entry first, then the org accounts the account follows, as the server lists
 * them; a tap opens the clock list or the org account's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeGridTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Account account;

	@Before
	public void setUp() {
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000191", "password", "pw", "nickname", "妈妈"));
		String token = ((JsonResponse) RequestFactory.create(AccountService.class).login("13800000191", "pw", null, null)).getJson()
				.optString("access_token");
		account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(token);
		AccountProxy.getLoginState().setLoggedIn(true);
	}

	/**
	 * commitNow attaches the fragment synchronously so its loading starts, but the items arrive
	 * asynchronously and callers still wait for the count.
	 */
	private FragmentService open() {
		ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
		controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		AppCompatActivity host = controller.setup().get();
		FragmentService fragment = new FragmentService();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	/**
	 * Drains the main looper, then checks the condition, every 25 ms for up to 30 seconds, and
	 * fails with AssertionError on timeout.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	@Test
	public void theGridShowsTheOfficialEntryThenTheFollowedOrgAccounts() throws Exception {
		cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal"));
		Map<String, Object> left = cloud.server.add("service", "serviceid", Server.row("title", "营养咨询", "type", "normal"));
		// A servicedel row for this owner marks "营养咨询" as left, so only "产科门诊" should be listed
		// and the count stays at 2.
		cloud.server.add("servicedel", null, Server.row("owner", account.getId(), "serviceid", left.get("serviceid")));

		final FragmentService fragment = open();
		waitFor(() -> fragment.adapter.getCount() == 2);

		// The two kinds of item differ by type: 4097 at position 0 and 4096 for the org account.
		assertEquals(4097, fragment.adapter.getItem(0).getType());
		Subscribe org = fragment.adapter.getItem(1);
		assertEquals("产科门诊", org.getSubscribeName());
		assertEquals(4096, org.getType());
	}

	@Test
	public void anOrgAccountTheAccountAdministersOpensItsAdminScreenWithItsContacts() throws Exception {
		Map<String, Object> friend = cloud.server.add("account", "userid", Server.row("phone", "13800000192", "password", "pw", "nickname", "王芳"));
		// The contact rows run in both directions with applying "N", and the friend is expected as
		// the only child of the admin screen's single group.
		cloud.server.add("contact", "syncid", Server.row("owner", account.getId(), "otherid", friend.get("userid"), "applying", "N"));
		cloud.server.add("contact", "syncid", Server.row("owner", friend.get("userid"), "otherid", account.getId(), "applying", "N"));
		// With admin true, a tap on this org account opens ActivitySubscribeAdmin, whereas the
		// same tap in the tap test opens the chat.
		cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal", "admin", true));
		final FragmentService fragment = open();
		waitFor(() -> fragment.adapter.getCount() == 2);

		GridView grid = (GridView) fragment.getView().findViewById(R.id.gvTab);
		// No view is passed: position 1 with id 1 is the org account.
		grid.performItemClick(null, 1, 1);
		Intent admin = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(ActivitySubscribeAdmin.class.getName(), admin.getComponent().getClassName());

		// The admin screen is built from the started Intent, since Robolectric does not launch it.
		ActivityController<ActivitySubscribeAdmin> controller = Robolectric.buildActivity(ActivitySubscribeAdmin.class, admin);
		controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		final ActivitySubscribeAdmin screen = controller.setup().get();
		waitFor(() -> screen.adapter.getGroupCount() == 1);
		assertEquals("王芳", ((ContactPerson) screen.adapter.getChild(0, 0)).getIChatDisplayName());
		assertEquals("产科门诊", ((android.widget.TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aTapOpensTheClockListOrTheOrgAccountsChat() throws Exception {
		cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal"));
		final FragmentService fragment = open();
		waitFor(() -> fragment.adapter.getCount() == 2);
		GridView grid = (GridView) fragment.getView().findViewById(R.id.gvTab);

		// Position 0 opens the clock list.
		grid.performItemClick(null, 0, 0);
		Intent clock = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(ActivityClockList.class.getName(), clock.getComponent().getClassName());

		grid.performItemClick(null, 1, 1);
		Intent chat = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(ActivityChatRoom.class.getName(), chat.getComponent().getClassName());
		// Each tap started exactly one activity, so none is left queued.
		assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
	}

	@Test
	public void theControllersDeleteUnsubscribesOnTheServerAndReportsTheCode() throws Exception {
		Map<String, Object> org = cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal"));
		final FragmentService fragment = open();
		waitFor(() -> fragment.adapter.getCount() == 2);
		Subscribe subscribe = fragment.adapter.getItem(1);

		ControllerSubscribe controller = new ControllerSubscribe();
		// The controller is used apart from the grid, so it is given the account whose
		// subscription it removes.
		controller.setAccount(account);
		// -100 is the "not called yet" mark. The callback writes into an array because a lambda
		// cannot assign a local variable.
		final int[] code = {-100};
		controller.doDelItemFromServer(fragment.getActivity(), subscribe, (event, bundle) -> code[0] = event);
		waitFor(() -> code[0] != -100);

		// The callback reports event 0 when the delete succeeds.
		assertEquals(0, code[0]);
		assertEquals(1, cloud.server.where("servicedel", "owner", account.getId(), "serviceid", org.get("serviceid")).size());
		assertNull(CacheSubscribe.querySubscribeForId(account, subscribe.getId()));
	}
}
