/*
 * Seeds a normal service with two month packages: a vip one charging "30" and a monthly one
 * charging "50". It opens MembershipServiceActivity through startForService and clicks a package
 * row on a view holder that tapPackage creates and binds by hand. The vip package leads to
 * ServiceDescriptionActivity. There the test picks weeks in SelectWeekActivity, feeds the picker's
 * result back, ticks the agreement, taps buy and checks the Order on the PaymentActivity intent.
 * Separate tests check that the monthly package starts nothing and that buying without the
 * agreement only shows a toast.
 */
package com.sellarel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellarel.cloud.widget.wheelview.WheelView;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.service.consult.ServiceBuyTest;
import com.sellarel.service.consult.ServiceGroupHomeTest;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/**
 * Membership by weeks (MembershipServiceActivity as the service detail page's "服务" cell starts
 * it): the service's month packages come from the server; a vip package is bought for the weeks
 * picked at the price of its 4-week charge times the weeks over 4.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MembershipTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Account account;
	/**
	 * Kept as an int for startForService and for comparing with the order's JSON "serviceid".
	 */
	private int serviceId;

	@Before
	public void setUp() {
		account = ServiceTestSupport.login(cloud.server, "13800000085");
		serviceId = ((Number) cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal")).get("serviceid")).intValue();
		// The charge is stored as a string; the description page later shows it unchanged as "30".
		cloud.server.add("servicemonth", null, Server.row("serviceid", serviceId, "type", "vip", "name", "日常管理", "charge", "30", "tip", "4周管理"));
		cloud.server.add("servicemonth", null, Server.row("serviceid", serviceId, "type", "monthly", "name", "咨询包", "charge", "50", "tip", "20次咨询"));
	}

	/** Opens the membership page, waits for the packages and taps one; returns what it starts. */
	private Intent tapPackage(int position) throws Exception {
		// Started from the application context, so the intent is recorded on the application's
		// shadow rather than an activity's.
		MembershipServiceActivity.startForService(RuntimeEnvironment.getApplication(), account, serviceId, "产科门诊");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MembershipServiceActivity membership = Robolectric.buildActivity(MembershipServiceActivity.class, started).setup().get();
		final RecyclerView list = membership.findViewById(R.id.rv_services);
		// Waits until both seeded packages are in the adapter.
		ServiceTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
		// The holder is created and bound directly instead of relying on layout, so the row's
		// click must work on a holder the adapter produced this way.
		RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
		list.getAdapter().bindViewHolder(row, position);
		row.itemView.performClick();
		// Null when the click started nothing, which onlyVipAndFaceConsultPackagesOpen relies on.
		return shadowOf(membership).getNextStartedActivity();
	}

	/**
	 * Package 0 is the vip one; the helper also asserts that it opens the description page.
	 */
	private Activity openFirstPackage() throws Exception {
		Intent description = tapPackage(0);
		assertEquals(ServiceDescriptionActivity.class.getName(), description.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ServiceDescriptionActivity.class, description).setup().get();
		assertEquals("", look.TapTargets.blind(screen.getWindow().getDecorView()));
		return screen;
	}

	@Test
	public void aPackageIsBoughtForTheWeeksPicked() throws Exception {
		Activity description = openFirstPackage();
		// Before any weeks are picked, the price shown is the package's charge.
		assertEquals("30", ((TextView) description.findViewById(R.id.price_text)).getText().toString());

		Screen.tap(description, description.findViewById(R.id.cbWeek));
		Intent weeks = shadowOf(description).getNextStartedActivity();
		assertEquals(SelectWeekActivity.class.getName(), weeks.getComponent().getClassName());
		// the picker offers the weeks by fours; 12周 is dragged to its middle and confirmed
		Activity picker = Robolectric.buildActivity(SelectWeekActivity.class, weeks).setup().get();
		WheelView wheel = picker.findViewById(R.id.wv_week);
		// The drag distance scales with the wheel's height, so the same entry lands in the middle
		// whatever height the layout gives the wheel.
		ServiceBuyTest.drag(picker, wheel, -2 * wheel.getHeight() / 5);
		Screen.tap(picker, ServiceGroupHomeTest.textOf(picker, "确定"));
		// Robolectric does not hand results back by itself; the picker's result code and intent
		// are delivered to the description page here.
		shadowOf(description).receiveResult(weeks, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("12周", ((TextView) description.findViewById(R.id.cbWeek)).getText().toString());
		// 30 for 4 weeks times 12 / 4 = 90, shown as a float "90.0".
		assertEquals("90.0", ((TextView) description.findViewById(R.id.price_text)).getText().toString());

		// The agreement box must be ticked before buying; withoutTheAgreementNothingIsBought
		// covers the other case.
		Screen.tap(description, description.findViewById(R.id.agree_check));
		Screen.tap(description, description.findViewById(R.id.bt_buy));
		Intent pay = shadowOf(description).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		Order order = (Order) pay.getSerializableExtra("key:order");
		// Compared with a tolerance because the price is a float.
		assertEquals(90f, order.getPrice(), 0.001f);
		assertEquals(Order.OrderType.Monthly.getOrigin(), order.getType());
		assertEquals("日常管理", order.getDesc());
		JSONObject data = new JSONObject(order.getData());
		// "month" is the weeks divided by four: 12 / 4 = 3.
		assertEquals(3, data.getInt("month"));
		assertEquals(serviceId, data.getInt("serviceid"));
	}

	@Test
	public void onlyVipAndFaceConsultPackagesOpen() throws Exception {
		// Index 1 is the "monthly" package; tapping it starts no activity.
		assertNull(tapPackage(1));
	}

	@Test
	public void withoutTheAgreementNothingIsBought() throws Exception {
		Activity description = openFirstPackage();
		description.findViewById(R.id.bt_buy).performClick();
		assertEquals("请先同意服务协议", ShadowToast.getTextOfLatestToast());
		// Only the toast appears; no payment screen is started.
		assertNull(shadowOf(description).getNextStartedActivity());
	}
}
