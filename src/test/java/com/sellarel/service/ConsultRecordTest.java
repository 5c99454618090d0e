/*
 * Checks the consultation chooser that ServiceActivity.start opens for a shared measurement
 * record, against a per-test fake CloudServer. setUp logs an account in, and each test seeds its
 * own services. tapTheLastService starts the chooser from a bare host activity, waits until its
 * list holds exactly the expected number of rows, taps the last row and returns the intent that
 * tap started. The tests then check the target activity and the Order extras built from the start
 * arguments. One test counts requests to the service list endpoint through the server's answering
 * hook instead of tapping.
 */
package com.sellarel.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import server.Server;

/**
 * Consulting about a measurement record (ServiceActivity as a record share starts it): the
 * account's consulting services are listed and the one tapped opens the consultation with the
 * record; without a service the one row leads to the search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConsultRecordTest {

	/**
	 * A fresh fake server for each test; setUp must log in against it before any activity is
	 * built.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	/**
	 * Logged in once per test and handed to every ServiceActivity.start call, so the chooser's
	 * requests run as this account.
	 */
	private Account account;

	@Before
	public void setUp() {
		account = ServiceTestSupport.login(cloud.server, "13800000086");
	}

	/**
	 * Depth-first, pre-order search for the first RecyclerView under v. The view itself is checked
	 * before its children, and children in index order. The list's depth inside R.id.container is
	 * not fixed, which is why the search recurses.
	 */
	private static RecyclerView list(View v) {
		if (v instanceof RecyclerView) {
			return (RecyclerView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// The first non-null result from any subtree ends the search, so a later sibling
				// list is never reached.
				RecyclerView found = list(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		// Null when v neither is nor contains a RecyclerView; the waitFor condition then stays
		// false and keeps polling.
		return null;
	}

	/** Opens the chooser as the share does, waits for rows and taps the last; returns what it starts. */
	private Intent tapTheLastService(int rows) throws Exception {
		// The bare FragmentActivity stands where the sharing screen would be; its shadow records
		// the intent ServiceActivity.start fires instead of launching it.
		FragmentActivity measure = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ServiceActivity.start(measure, account, "http://share.example/share/77", "77", "胎心记录", null, "fetalheart", false);
		// The chooser is built from the captured intent, and setup() drives it through create,
		// start and resume so its list request goes out.
		ServiceActivity chooser = Robolectric.buildActivity(ServiceActivity.class, shadowOf(measure).getNextStartedActivity()).setup().get();
		// A one-element array lets the lambda store the list it finds, because a local captured by
		// a lambda must be effectively final.
		final RecyclerView[] found = new RecyclerView[1];
		// The condition short-circuits in order (list found, adapter set, count equal to rows), so
		// a different row count never satisfies it.
		ServiceTestSupport.waitFor(() -> (found[0] = list(chooser.findViewById(R.id.container))) != null
				&& found[0].getAdapter() != null && found[0].getAdapter().getItemCount() == rows);
		assertEquals("", look.TapTargets.blind(chooser.getWindow().getDecorView()));
		// rows - 1 is the last laid-out child; with rows = 1 that is child 0, the only row.
		Screen.tap(chooser, found[0].getChildAt(rows - 1));
		return shadowOf(chooser).getNextStartedActivity();
	}

	@Test
	public void theServiceTappedOpensTheConsultationAboutTheRecord() throws Exception {
		// A "system" service is seeded next to a "normal" one, yet the chooser is expected to show
		// one row, so only the normal service may be listed.
		cloud.server.add("service", "serviceid", Server.row("title", "营养咨询", "type", "system"));
		// add returns the stored row; its generated "serviceid" is what the Order must carry.
		Object id = cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal")).get("serviceid");
		Intent consult = tapTheLastService(1);
		assertEquals(LaunchInquireActivity.class.getName(), consult.getComponent().getClassName());
		assertEquals("fetalheart", consult.getStringExtra("key:measure_type"));
		Order order = (Order) consult.getSerializableExtra("key:launch_order");
		// The id comes back as a Number from the row map, so it is narrowed to int to compare with
		// getServiceId().
		assertEquals(((Number) id).intValue(), order.getServiceId());
		assertEquals("77", order.getDataId());
		assertEquals("http://share.example/share/77", order.getConsultUrl());
		assertEquals(Order.OrderType.TimeLimit.getOrigin(), order.getType());
	}

	@Test
	public void aListTheServerRefusesIsAskedForOnce() throws Exception {
		// the account has logged in on another phone meanwhile
		RequestFactory.create(AccountService.class).login("13800000086", "pw", null, null);
		// Counts only requests to /api/service2List; the hook's code argument is ignored here.
		AtomicInteger asked = new AtomicInteger();
		cloud.server.answering = (path, code) -> {
			if ("/api/service2List".equals(path)) {
				asked.incrementAndGet();
			}
		};
		FragmentActivity measure = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ServiceActivity.start(measure, account, "http://share.example/share/77", "77", "胎心记录", null, "fetalheart", false);
		Robolectric.buildActivity(ServiceActivity.class, shadowOf(measure).getNextStartedActivity()).setup();
		// Waits for the first list request before starting the quiet period.
		ServiceTestSupport.waitFor(() -> asked.get() > 0);
		// For two seconds the main looper is drained every 25 ms, so any retry posted to the main
		// thread would run and be counted before the assert.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(25)) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		// Exactly one request: the refused list must not be asked for again.
		assertEquals(1, asked.get());
	}

	@Test
	public void withoutAServiceTheOnlyRowOpensTheSearch() throws Exception {
		// No service is seeded, so the single row is the search entry rather than a service.
		Intent search = tapTheLastService(1);
		assertEquals(SearchServiceActivity.class.getName(), search.getComponent().getClassName());
	}
}
