package com.sellarel.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.testing.CloudServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Server;

/**
 * The account's coupons (CouponsActivity as the message center opens it): the usable ones and the
 * history (used or expired), each tab titled with its count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CouponsTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Account account;

	@Before
	public void setUp() {
		account = ServiceTestSupport.login(cloud.server, "13800000075");
		long later = System.currentTimeMillis() / 1000 + 3600;
		cloud.server.add("coupon", "couponid", Server.row("owner", account.getId(), "name", "咨询券", "value", 10, "used", "N", "endtime", later));
		cloud.server.add("coupon", "couponid", Server.row("owner", account.getId(), "name", "面诊券", "value", 20, "used", "N", "endtime", later));
		cloud.server.add("coupon", "couponid", Server.row("owner", account.getId(), "name", "旧券", "value", 5, "used", "Y", "endtime", later));
		cloud.server.add("coupon", "couponid", Server.row("owner", account.getId(), "name", "过期券", "value", 5, "used", "N", "endtime", 1L));
	}

	@Test
	public void theTabsCountTheUsableCouponsAndTheHistory() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class)
				.putExtra("service_id", -1)
				.putExtra(Account.TAG, (java.io.Serializable) account);
		final CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
		ServiceTestSupport.waitFor(() -> activity.adapter.getPageTitle(0).toString().contains("(")
				&& activity.adapter.getPageTitle(1).toString().contains("("));
		assertEquals("可用(2)", activity.adapter.getPageTitle(0).toString());
		assertEquals("历史(2)", activity.adapter.getPageTitle(1).toString());
	}
}
