package com.sellarel.mcloud.paymethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

	/** A dialog shows as a box over the dimmed page, narrower and shorter than a 360x640 screen. */
	public static void assertBox(android.app.Dialog dialog) {
		android.graphics.Point box = Screen.box(dialog);
		assertTrue(box.toString(), dialog.isShowing() && box.x < 360 && box.y < 640 && dialog.getWindow().isFloating());
		assertTrue((dialog.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
	}

	/** Taps the cloud balance and 确认支付 (bt_recharge): the confirm box asks to pay the price from the balance. */
	private AlertDialog confirmFromBalance(PaymentActivity activity, String price) {
		ArrayList<View> balance = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(balance, "心云余额", View.FIND_VIEWS_WITH_TEXT);
		Screen.tap(activity, balance.get(0));
		Screen.tap(activity, activity.findViewById(R.id.bt_recharge));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertBox(confirm);
		assertEquals("确认使用心云余额支付 " + price + " 元？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
		return confirm;
	}

	/** Pays with the first pay method (the cloud balance) through the confirm dialog. */
	private void payFromBalance(PaymentActivity activity, String price) throws InterruptedException {
		AlertDialog confirm = confirmFromBalance(activity, price);
		Screen.tap(confirm, confirm.findViewById(R.id.btn_confirm));
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == confirm && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aBalancePaymentTheBalanceDoesNotCoverShowsTheFailure() throws InterruptedException {
		PaymentActivity activity = open(10f);
		assertEquals("图文咨询", ((TextView) activity.findViewById(R.id.title_view)).getText().toString());

		// Cancel closes the box and orders nothing
		AlertDialog confirm = confirmFromBalance(activity, "10.00");
		Screen.tap(confirm, confirm.findViewById(R.id.btn_cancel));
		assertFalse(confirm.isShowing());
		assertNull(cloud.server.find("order", "owner", account.get("userid")));

		payFromBalance(activity, "10.00");

		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertBox(message);
		assertEquals(activity.getString(R.string.code_pay_fail), shadowOf(message).getMessage().toString());
		assertEquals("确定", message.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Screen.tap(message, message.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(message.isShowing());
		assertFalse(activity.isFinishing());
		assertEquals(5.0, ((Number) account.get("balance")).doubleValue(), 0.001);
	}

	@Test
	public void aBalancePaymentTheBalanceCoversClosesTheScreen() throws InterruptedException {
		PaymentActivity activity = open(3f);

		payFromBalance(activity, "3.00");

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
