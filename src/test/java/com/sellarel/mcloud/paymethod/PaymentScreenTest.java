package com.sellarel.mcloud.paymethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.old_framework.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Map;

import server.Server;

/**
 * The payment screen as PaymentActivity.start opens it for an order: paying from the cloud balance
 * through the confirm dialog, refused with the failure message when the balance is short; paying with
 * Alipay, which answers paid here only because the test sets its next answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaymentScreenTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Map<String, Object> account;
	private String token;

	@Before
	public void accountWithBalance() {
		account = cloud.server.add("account", "userid", Server.row("phone", "13800000041", "password", "pw", "balance", 5.0));
		token = ((JsonResponse) RequestFactory.create(AccountService.class).login("13800000041", "pw", null, null))
				.getJson().optString("access_token");
	}

	private PaymentActivity open(float price) {
		Order order = new Order().setType(Order.OrderType.Instant).setPrice(price).setDesc("图文咨询");
		order.setAccessToken(token);
		Intent intent = new Intent().putExtra("key:order", order);
		return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
	}

	/** Pays with the first pay method (the cloud balance) through the confirm dialog. */
	private void payFromBalance(PaymentActivity activity) throws InterruptedException {
		activity.payMethodAdapter.selectedIndex = 0;
		assertEquals("心云余额", activity.payMethodAdapter.getSelectedItem().getTitle());
		activity.findViewById(R.id.bt_recharge).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.findViewById(R.id.btn_confirm).performClick();
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == confirm && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aBalancePaymentTheBalanceDoesNotCoverShowsTheFailure() throws InterruptedException {
		PaymentActivity activity = open(10f);
		assertEquals("图文咨询", ((TextView) activity.findViewById(R.id.title_view)).getText().toString());

		payFromBalance(activity);

		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.code_pay_fail), shadowOf(message).getMessage().toString());
		assertFalse(activity.isFinishing());
		assertEquals(5.0, ((Number) account.get("balance")).doubleValue(), 0.001);
	}

	@Test
	public void aBalancePaymentTheBalanceCoversClosesTheScreen() throws InterruptedException {
		PaymentActivity activity = open(3f);

		payFromBalance(activity);

		assertTrue(activity.isFinishing());
		assertEquals(2.0, ((Number) account.get("balance")).doubleValue(), 0.001);
	}

	@Test
	public void anAlipayPaymentAlipayReportsPaidClosesTheScreen() throws InterruptedException {
		PaymentActivity activity = open(3f);
		// the row tapped shows as the chosen way (its radio button's checked look), the others not
		ArrayList<View> alipay = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(alipay, "支付宝", View.FIND_VIEWS_WITH_TEXT);
		Screen.tap(activity, alipay.get(0));
		assertEquals("支付宝", activity.payMethodAdapter.getSelectedItem().getTitle());
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
		ViewGroup ways = Screen.find(root, android.support.v7.widget.RecyclerView.class);
		for (int i = 0; i < ways.getChildCount(); i++) {
			RadioButton way = ways.getChildAt(i).findViewById(R.id.cb_payway);
			boolean chosen = "支付宝".contentEquals(((TextView) ways.getChildAt(i).findViewById(R.id.tv_payway)).getText());
			assertEquals(chosen, way.isChecked());
			assertEquals(chosen, java.util.Arrays.stream(way.getBackground().getState()).anyMatch(state -> state == android.R.attr.state_checked));
		}
		PayTask.answerNext("9000");
		activity.findViewById(R.id.bt_recharge).performClick();
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(activity.isFinishing());
		// the order was opened on the server for Alipay (paytype 2); the balance is not touched
		Map<String, Object> opened = cloud.server.find("order", "owner", account.get("userid"));
		assertEquals(2L, ((Number) opened.get("paytype")).longValue());
		assertEquals(5.0, ((Number) account.get("balance")).doubleValue(), 0.001);
	}
}
