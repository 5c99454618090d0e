/*
 * Drives the service group's detail page through Robolectric against the CloudServer rule's
 * server. Each test logs an account in, adds a "service" row and builds a ConsultService from the
 * row's generated id. The page is reached the way the app reaches it: ServiceDetailActivity.start
 * is called from a plain host activity, and the page is built from the intent that call recorded,
 * so its extras are exactly the ones start writes.
 */
package com.sellarel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.model.ConsultService;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import server.Server;

/**
 * A service group's detail page (ServiceDetailActivity as the service tab's detail tap starts it):
 * its menu bar offers consult / service / package / more, and "service" opens the membership page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceDetailTest {

	/**
	 * JUnit makes a new test instance for each test method, and with it a new CloudServer.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	@Test
	public void theMenuBarOpensTheServicesMembership() {
		Account account = ServiceTestSupport.login(cloud.server, "13800000076");
		Map<String, Object> row = cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal"));
		// The generated id comes back as a Number in the row map, so it is narrowed with intValue.
		// setServiceId returns the ConsultService, which lets the call chain.
		ConsultService group = new ConsultService().setServiceId(((Number) row.get("serviceid")).intValue());

		FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ServiceDetailActivity.start(tab, account, group);
		// The recorded intent is checked here, before the page is built from that same intent.
		Intent started = shadowOf(tab).getNextStartedActivity();
		assertEquals(ServiceDetailActivity.class.getName(), started.getComponent().getClassName());
		ServiceDetailActivity activity = Robolectric.buildActivity(ServiceDetailActivity.class, started).setup().get();

		// Cells and the dividers around them: | 咨询 | 服务 | 套餐 | 更多 |
		ViewGroup menu = activity.findViewById(R.id.service_filter);
		// Four cells and five dividers make nine children, so the second cell sits at index 3:
		// divider 0, cell 1, divider 2, cell 3.
		assertEquals(9, menu.getChildCount());
		ViewGroup serviceCell = (ViewGroup) menu.getChildAt(3);
		assertEquals("服务", ((TextView) serviceCell.getChildAt(0)).getText().toString());
		serviceCell.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MembershipServiceActivity.class.getName(), next.getComponent().getClassName());
		// With -1 as the default, a missing "key:service_id" extra fails the comparison instead of
		// reading as some id.
		assertEquals(group.getServiceId(), next.getIntExtra("key:service_id", -1));
	}

	@Test
	public void theBarShowsTheGroupsTitleAndItsBackClosesThePage() {
		Account account = ServiceTestSupport.login(cloud.server, "13800000077");
		Map<String, Object> row = cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal"));
		// The title is set on the ConsultService passed to start, and the bar must show exactly
		// that text.
		ConsultService group = new ConsultService().setServiceId(((Number) row.get("serviceid")).intValue()).setTitle("产科门诊");
		FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ServiceDetailActivity.start(tab, account, group);
		ServiceDetailActivity activity = Robolectric.buildActivity(ServiceDetailActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();

		ViewGroup bar = activity.findViewById(R.id.toolbar);
		TextView title = Screen.find(bar, TextView.class);
		// Back is tapped before the checks. The views are still read afterwards, and finishing is
		// asserted last.
		Screen.tap(activity, activity.findViewById(R.id.back_button));
		assertEquals("产科门诊", title.getText().toString());
		// inTopBar requires both that the bar starts at the window's top edge and that each view's
		// vertical centre falls inside the bar.
		assertTrue(ServiceTestSupport.inTopBar(bar, title) && ServiceTestSupport.inTopBar(bar, activity.findViewById(R.id.back_button)));
		assertTrue(activity.isFinishing());
	}
}
