/*
 * Seeds four coupons for the logged-in account and checks how CouponsActivity splits and shows
 * them. Two are unused and end an hour from now, one is used, and one is unused but ended at epoch
 * second 1. The activity is opened straight from an intent. The test waits for both tab titles to
 * carry a count, reads one usable row's text, then walks the view tree with stamps to collect the
 * drawable resource ids of visible stamps in tree order.
 */
package com.sellarel.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.databinding.CouponsListItemBinding;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Server;

/**
 * The account's coupons (CouponsActivity as the message center opens it): the usable ones and the
 * history (used or expired), each tab titled with its count, each row with its value and end date,
 * the history's with the stamp of used or expired.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CouponsTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Account account;
	/**
	 * End time in epoch seconds, as the coupon rows store it; the test multiplies it by 1000 again
	 * to format the expected date.
	 */
	private long later;

	@Before
	public void setUp() {
		account = ServiceTestSupport.login(cloud.server, "13800000075");
		// Milliseconds to seconds, plus 3600, so these coupons stay usable for an hour.
		later = System.currentTimeMillis() / 1000 + 3600;
		cloud.server.add("coupon", "couponid", Server.row("owner", account.getId(), "name", "咨询券", "value", 10, "used", "N", "endtime", later));
		cloud.server.add("coupon", "couponid", Server.row("owner", account.getId(), "name", "面诊券", "value", 20, "used", "N", "endtime", later));
		// Used but not yet expired: it belongs to the history with the used stamp.
		cloud.server.add("coupon", "couponid", Server.row("owner", account.getId(), "name", "旧券", "value", 5, "used", "Y", "endtime", later));
		// Unused but with an end time of 1 second after the epoch, long past: it belongs to the
		// history with the expired stamp.
		cloud.server.add("coupon", "couponid", Server.row("owner", account.getId(), "name", "过期券", "value", 5, "used", "N", "endtime", 1L));
	}

	@Test
	public void theTabsCountTheUsableCouponsAndTheHistory() throws Exception {
		// The Serializable cast picks the putExtra overload that stores the account under
		// Account.TAG.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class)
				.putExtra("service_id", -1)
				.putExtra(Account.TAG, (java.io.Serializable) account);
		final CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
		// A "(" in both titles means both counts have arrived; before that the titles carry no
		// count.
		ServiceTestSupport.waitFor(() -> activity.adapter.getPageTitle(0).toString().contains("(")
				&& activity.adapter.getPageTitle(1).toString().contains("("));
		// 咨询券 and 面诊券 are usable; the used and the expired coupon make the history's 2.
		assertEquals("可用(2)", activity.adapter.getPageTitle(0).toString());
		assertEquals("历史(2)", activity.adapter.getPageTitle(1).toString());
		// each row: its name, value and end date; the history's stamps tell used from expired
		String end = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(later * 1000));
		// A usable row's text is its name, its value in parentheses and its end date, separated by
		// line breaks.
		ServiceTestSupport.waitFor(() -> Screen.texts(activity).contains("咨询券\n(10元)\n" + end));
		List<Integer> stamps = new ArrayList<>();
		stamps(activity.getWindow().getDecorView(), stamps);
		// Tree order decides the list order, so the used coupon's row must come before the expired
		// one's; usable rows must contribute nothing.
		assertEquals(Arrays.asList(R.drawable.me_coupon_ic_stamp_used, R.drawable.me_coupon_ic_stamp_overdue), stamps);
	}

	private static void stamps(View v, List<Integer> out) {
		// getBinding returns null for views that are not a binding root, which the instanceof
		// check then skips.
		ViewDataBinding row = DataBindingUtil.getBinding(v);
		// Only a visible stamp counts, so rows that hide their icon add nothing.
		if (row instanceof CouponsListItemBinding && ((CouponsListItemBinding) row).iconImage.getVisibility() == View.VISIBLE) {
			// The shadow reports the resource id the drawable was created from, which is compared
			// with the stamp drawables.
			out.add(shadowOf(((CouponsListItemBinding) row).iconImage.getDrawable()).getCreatedFromResId());
		}
		// The instanceof test sits in the loop condition, so leaf views end the recursion without
		// a cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			stamps(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
