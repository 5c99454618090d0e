/*
 * Opens ServiceIntroActivity1 directly, with an intent that carries the account and a
 * ConsultService for the service row added in setUp. The tests then judge the follow state from
 * the server's "servicedel" table: a row for the owner and the service is what they treat as not
 * followed. Unfollowing must add that row and close the page. Following must remove the row and
 * start ServiceMainActivity. A service with "join_verification" set sends the follow through
 * ServiceVerificationReasonActivity, which finishes with RESULT_OK. Every wait goes through
 * ServiceTestSupport.waitFor, which idles the main looper where the requests answer.
 */
package com.sellarel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.model.ConsultService;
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

import java.util.Map;

import server.Server;

/**
 * A service's intro (ServiceIntroActivity1 as search results open it): following opens the service,
 * unfollowing removes it from the account's services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceIntroTest {

	/**
	 * Each test method gets its own server, so a "servicedel" row added in one test cannot leak
	 * into another.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Account account;
	private Map<String, Object> service;

	@Before
	public void setUp() {
		account = ServiceTestSupport.login(cloud.server, "13800000074");
		// The generated "serviceid" is read back from this returned map wherever a test needs it,
		// both for the extra and for the server lookups.
		service = cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal",
				"description", "产前检查与咨询", "applying", "N"));
	}

	private ServiceIntroActivity1 open() {
		ConsultService group = new ConsultService().setServiceId(((Number) service.get("serviceid")).intValue());
		// The extra keys "Account:current_account" and "key:service_group" are the ones the intro
		// reads. The account is cast to Serializable so that putExtra's Serializable overload is
		// chosen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceIntroActivity1.class)
				.putExtra("Account:current_account", (java.io.Serializable) account)
				.putExtra("key:service_group", group);
		return Robolectric.buildActivity(ServiceIntroActivity1.class, intent).setup().get();
	}

	@Test
	public void unfollowingRemovesTheServiceAndClosesTheIntro() throws Exception {
		final ServiceIntroActivity1 activity = open();
		// cancelFollow is called on the activity rather than reached through a tap. The wait then
		// watches for the page to close itself once the request has returned.
		activity.cancelFollow();
		ServiceTestSupport.waitFor(activity::isFinishing);
		// Unfollowing is proven on the server side by the new row for this owner and this service.
		assertNotNull(cloud.server.find("servicedel", "owner", account.getId(), "serviceid", service.get("serviceid")));
	}

	@Test
	public void followingOpensTheServiceGroup() throws Exception {
		// Adding the row before the page opens makes the server report the service as not
		// followed, which is why the follow button is expected to become visible.
		cloud.server.add("servicedel", null, Server.row("owner", account.getId(), "serviceid", service.get("serviceid")));
		final ServiceIntroActivity1 activity = open();
		// The server's record (not followed) shows the follow button.
		final View follow = activity.findViewById(R.id.btn_focuse);
		ServiceTestSupport.waitFor(() -> follow.getVisibility() == View.VISIBLE);
		// The whole window must give an empty report from look.TapTargets.blind before anything is
		// tapped.
		assertEquals("", look.TapTargets.blind(activity.getWindow().getDecorView()));
		Screen.tap(activity, follow);
		ServiceTestSupport.waitFor(activity::isFinishing);
		// A null lookup means the follow request deleted the row.
		assertNull(cloud.server.find("servicedel", "owner", account.getId(), "serviceid", service.get("serviceid")));
		assertEquals(ServiceMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aServiceThatVerifiesIsFollowedWithTheReasonSentFromItsBar() throws Exception {
		// The flag is set on the row map that add returned, before the page is opened.
		service.put("join_verification", 1);
		cloud.server.add("servicedel", null, Server.row("owner", account.getId(), "serviceid", service.get("serviceid")));
		final ServiceIntroActivity1 intro = open();
		final View follow = intro.findViewById(R.id.btn_focuse);
		ServiceTestSupport.waitFor(() -> follow.getVisibility() == View.VISIBLE);
		Screen.tap(intro, follow);
		// With verification on, the tap does not finish the intro. It starts the reason screen,
		// and that screen is built from the recorded intent.
		Intent started = shadowOf(intro).getNextStartedActivity();
		assertEquals(ServiceVerificationReasonActivity.class.getName(), started.getComponent().getClassName());

		ServiceVerificationReasonActivity reason = Robolectric.buildActivity(ServiceVerificationReasonActivity.class, started).setup().get();
		// back, title and send stand in one row
		View back = reason.findViewById(R.id.actionbar_left), send = reason.findViewById(R.id.actionbar_right_txt);
		Screen.tap(reason, send);
		// The tops of back, title and send may differ by at most 12 pixels.
		assertEquals(back.getTop(), reason.findViewById(R.id.title_text).getTop(), 12);
		assertEquals(back.getTop(), send.getTop(), 12);
		ServiceTestSupport.waitFor(reason::isFinishing);
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(reason).getResultCode());
		// As in the plain follow, the row is removed once the reason is sent.
		assertNull(cloud.server.find("servicedel", "owner", account.getId(), "serviceid", service.get("serviceid")));
	}
}
