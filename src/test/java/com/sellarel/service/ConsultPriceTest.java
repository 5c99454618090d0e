/*
 * Opens LaunchInquireActivity against the in-process cloud server, with an order, an account and a
 * title in the intent. Each test waits until the activity has its price info, then checks the
 * price text, the coupon line and the order handed on. setUp seeds a logged-in account, one
 * service and one instant-consult menu entry priced at 30 with a terms link, and each test adds
 * coupons or input. Started activities are read from the Robolectric shadow instead of being
 * launched.
 */
package com.sellarel.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sellarel.component.ServiceItemBase;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PaymentActivity;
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
 * Launching a paid consultation (LaunchInquireActivity as the service menu opens it): the price the
 * server quotes, lowered by the account's coupons for the service, and paying that price through
 * PaymentActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConsultPriceTest {

	/**
	 * Per-test server; rows added in setUp and in each test are what the activity's requests read.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Account account;
	private int serviceId;

	@Before
	public void setUp() {
		// Logs in through the shared test helper and keeps the account for its id and token.
		account = ServiceTestSupport.login(cloud.server, "13800000072");
		Map<String, Object> service = cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal"));
		// The server assigns the serviceid, which is read back so the menu, the order and the
		// coupons all refer to the same service.
		serviceId = ((Number) service.get("serviceid")).intValue();
		// The menu entry carries the price of 30 the screen quotes and the terms URL the service
		// link opens.
		cloud.server.add("menu", "menuid", Server.row("serviceid", serviceId, "type", "instant_consult", "name", "即时咨询",
				"price", 30, "dialogtime", "30分钟", "url", "http://127.0.0.1/terms.html"));
	}

	private LaunchInquireActivity open() throws Exception {
		// The order ties the service to the account through setSyncId and carries the account's
		// token.
		Order order = new Order().setServiceId(serviceId).setSyncId(account.getId());
		order.setType(Order.OrderType.Instant).setDesc("即时咨询");
		order.setAccessToken(account.getAccessToken());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchInquireActivity.class)
				.putExtra("key:launch_order", order)
				.putExtra("Account:current_account", (java.io.Serializable) account)
				.putExtra("key:title", "普通咨询");
		final LaunchInquireActivity activity = Robolectric.buildActivity(LaunchInquireActivity.class, intent).setup().get();
		// The price arrives asynchronously; the test polls the activity's priceInfo field until it
		// is set.
		ServiceTestSupport.waitFor(() -> activity.priceInfo != null);
		// a finger can tap each control
		assertEquals("", look.TapTargets.blind(activity.getWindow().getDecorView()));
		return activity;
	}

	@Test
	public void withoutACouponTheQuotedPriceIsPaid() throws Exception {
		LaunchInquireActivity activity = open();
		// A price of 30 with no coupon is shown as 30.0, the float form of the price.
		assertEquals("30.0", activity.binding.tvPrice.getText().toString());
		assertEquals(View.GONE, activity.binding.tvCoupon.getVisibility());
		assertEquals(View.GONE, activity.binding.tvOriginalPrice.getVisibility());

		activity.binding.etQuestion.setText("孕28周，血压偏高怎么办");
		Screen.tap(activity, activity.binding.btnLaunch);
		Intent payment = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
		// The order handed to PaymentActivity carries the quoted price, compared as a float with a
		// small tolerance.
		assertEquals(30f, ((Order) payment.getSerializableExtra("key:order")).getPrice(), 0.001f);
	}

	@Test
	public void aCouponLowersThePriceAndIsShownAsUsed() throws Exception {
		// A valid coupon worth 10 for this account and service: its endtime is an hour from now,
		// counted in seconds.
		cloud.server.add("coupon", "couponid", Server.row("owner", account.getId(), "serviceid", serviceId, "value", 10,
				"used", "N", "endtime", System.currentTimeMillis() / 1000 + 3600));
		// An expired coupon does not count.
		cloud.server.add("coupon", "couponid", Server.row("owner", account.getId(), "serviceid", serviceId, "value", 10,
				"used", "N", "endtime", 1L));
		LaunchInquireActivity activity = open();
		// 30 minus the one valid coupon of 10 gives 20.0; the expired coupon is not counted, so
		// the line reports one coupon used.
		assertEquals("20.0", activity.binding.tvPrice.getText().toString());
		assertEquals(View.VISIBLE, activity.binding.tvCoupon.getVisibility());
		assertEquals("已使用1张卡券", activity.binding.tvCoupon.getText().toString());

		activity.binding.etQuestion.setText("孕28周，血压偏高怎么办");
		// Calls the click handler directly instead of tapping; the started order must carry the
		// lowered price of 20.
		activity.launchInquire(activity.binding.btnLaunch);
		Intent payment = shadowOf(activity).getNextStartedActivity();
		assertEquals(20f, ((Order) payment.getSerializableExtra("key:order")).getPrice(), 0.001f);
	}

	@Test
	public void theServiceLinkOpensTheTermsOfTheQuotedService() throws Exception {
		LaunchInquireActivity activity = open();
		Screen.tap(activity, activity.binding.tvServiceLink);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The menu's terms URL reaches WebViewActivity as the subtitle of the ServiceItemBase in
		// the intent.
		assertEquals("http://127.0.0.1/terms.html", ((ServiceItemBase) page.getSerializableExtra("key:menu")).getSubtitle());
	}

	@Test
	public void aQuestionOfPunctuationOnlyIsNotSent() throws Exception {
		LaunchInquireActivity activity = open();
		// Only question marks and a space: no activity is started, so such a question is refused
		// before payment.
		activity.binding.etQuestion.setText("？？ ");
		activity.launchInquire(activity.binding.btnLaunch);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
