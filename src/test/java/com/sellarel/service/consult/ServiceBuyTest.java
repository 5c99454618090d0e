/*
 * Covers buying a service product. Each test adds one "menu" row for the service created in setUp,
 * opens the group's main screen and taps the only product in its items list. It then checks which
 * fragment ServiceBuyActivity shows and the Order it passes to PaymentActivity. Package, visit and
 * tel_consult rows lead to a payment screen. A visit charged at zero is ordered and settled on the
 * server behind a LoadingProgress box. A monthly row charged at zero shows FreeHintFragment.
 * tapTheOnlyProduct and drag are static so other tests can call them; drag feeds touch events to
 * the window and steps the clock until the main looper is idle.
 */
package com.sellarel.service.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.pregnancy.PregnancyInfoAskTest;
import com.sellarel.cloud.widget.wheelview.WheelView;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.progress.LoadingProgress;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.mcloud.paymethod.PaymentScreenTest;
import com.sellarel.service.R;
import com.sellarel.service.SelectWeekActivity;
import com.sellarel.service.ServiceBuyActivity;
import com.sellarel.service.ServiceMainActivity;
import com.sellarel.service.model.ConsultService;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Server;

/**
 * Buying a service product from the service items tab (ServiceLauncher -> ServiceBuyActivity): a
 * charged package is bought for the weeks picked and paid through the payment screen; a product
 * without a charge only shows the free hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceBuyTest {

	/**
	 * JUnit builds a new instance, and so a new server, for each test, so exactly one menu row
	 * exists when the product is tapped.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Account account;
	/**
	 * Kept as the Object the row map returned, and narrowed with Number.intValue wherever an int
	 * is needed.
	 */
	private Object serviceId;

	@Before
	public void setUp() {
		// The account is registered and logged in here, because ServiceTestSupport is
		// package-private in com.sellarel.service and cannot be reached from this package.
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000083", "password", "pw"));
		account = new Account();
		account.setId(((Number) user.get("userid")).intValue());
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000083", "pw", null, null))
				.getJson().optString("access_token"));
		serviceId = cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal")).get("serviceid");
	}

	/** Opens the group's items tab and taps its only product; returns the screen it starts. */
	private Activity tapTheProduct() throws Exception {
		Intent buy = tapTheOnlyProduct(account, serviceId);
		// Only products that need a purchase screen reach ServiceBuyActivity. The check fails
		// early if the tap led anywhere else.
		assertEquals(ServiceBuyActivity.class.getName(), buy.getComponent().getClassName());
		return Robolectric.buildActivity(ServiceBuyActivity.class, buy).setup().get();
	}

	/** Opens the group's items tab and taps its only product; returns the intent it starts. */
	static Intent tapTheOnlyProduct(Account account, Object serviceId) throws Exception {
		// The main screen reads the account under Account.TAG and the group under "ServiceGroup".
		Intent intent = new Intent().putExtra(Account.TAG, (java.io.Serializable) account)
				.putExtra("ServiceGroup", new ConsultService().setServiceId(((Number) serviceId).intValue()));
		ServiceMainActivity home = Robolectric.buildActivity(ServiceMainActivity.class, intent).setup().get();
		// The window must give an empty look.TapTargets.blind report before anything is tapped.
		assertEquals("", look.TapTargets.blind(home.getWindow().getDecorView()));
		// A one-element array, because the lambda cannot assign a local variable. If more than one
		// ServiceProjectFragment is found, the last one wins.
		ServiceProjectFragment[] items = new ServiceProjectFragment[1];
		ServiceGroupHomeTest.waitFor(() -> {
			for (Fragment f : home.getSupportFragmentManager().findFragmentById(R.id.fragment).getChildFragmentManager().getFragments()) {
				if (f instanceof ServiceProjectFragment) {
					items[0] = (ServiceProjectFragment) f;
				}
			}
			// Waits until the fragment exists and its list holds exactly the one product, which
			// rules out both an unloaded and a duplicated list.
			return items[0] != null && items[0].adapter.getItemCount() == 1;
		});
		RecyclerView list = items[0].binding.recyclerView;
		// RecyclerView creates its rows only during layout, so the list is measured 1080 wide, at
		// most 1920 high, and laid out before its first child is clicked.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		list.getChildAt(0).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/** Drags view up (dy < 0) or down from its middle as a finger would, at 360x640, and lets it settle. */
	public static void drag(Activity activity, View view, int dy) {
		View root = activity.getWindow().getDecorView();
		// The window is fixed at 360x640, so the locations read below are in that frame.
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The finger starts at the view's centre in window coordinates.
		int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		// Twelve events go out: a down at step 0, moves at steps 1 to 10, and an up at step 11.
		for (int step = 0; step <= 11; step++) {
			// the finger rests a second before it lifts, so the wheel is not flung on
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The offset is dy·min(step, 10)/10. With dy = -200, step 3 is at -60, and steps 10
			// and 11 are both at -200, so the finger lifts at the full distance. Event times run
			// step×50 ms after the down, and the up comes at 11×50+1000 = 1550 ms.
			MotionEvent e = MotionEvent.obtain(down, down + step * 50 + (step == 11 ? 1000 : 0), action, x, y + dy * Math.min(step, 10) / 10, 0);
			root.dispatchTouchEvent(e);
			e.recycle();
		}
		// the wheel settles frame by frame, the clock moving on between frames
		for (int frame = 0; frame < 1000 && !shadowOf(Looper.getMainLooper()).isIdle(); frame++) {
			// Each frame moves the clock 16 ms before running one task, so time-based scrolling
			// sees time pass.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void aChargedPackageIsPaidForTheWeeksPicked() throws Exception {
		// Three choices: 4, 8 and 12 weeks, charged 30, 50 and 100. Only the 12-week choice uses a
		// coupon.
		cloud.server.add("menu", null, Server.row("serviceid", serviceId, "type", "package", "name", "孕期套餐", "permit", "Y",
				"ext", Server.row("name", "孕期套餐", "charge", "30", "price", "30", "select", Arrays.asList(
						Server.row("count", 4, "duration", "4周", "charge", "30", "coupon_num", 0),
						Server.row("count", 8, "duration", "8周", "charge", "50", "coupon_num", 0),
						Server.row("count", 12, "duration", "12周", "charge", "100", "coupon_num", 1)))));
		Activity buy = tapTheProduct();
		ServiceBuyFragment fragment = (ServiceBuyFragment) ((ServiceBuyActivity) buy).getSupportFragmentManager().findFragmentById(R.id.fragment);
		// Before any pick, tvTitle shows the package's own charge, "30".
		assertEquals("30", fragment.binding.tvTitle.getText().toString());
		assertEquals("", look.TapTargets.blind(buy.getWindow().getDecorView()));

		// The tap on cbAgree starts the week picker, with the durations passed as "key:item".
		Screen.tap(buy, fragment.binding.cbAgree);
		Intent weeks = shadowOf(buy).getNextStartedActivity();
		assertEquals(SelectWeekActivity.class.getName(), weeks.getComponent().getClassName());
		assertEquals(Arrays.asList("4周", "8周", "12周"), Arrays.asList(weeks.getStringArrayExtra("key:item")));
		// 12周 is dragged to the wheel's middle and confirmed
		Activity picker = Robolectric.buildActivity(SelectWeekActivity.class, weeks).setup().get();
		WheelView wheel = picker.findViewById(R.id.wv_week);
		// Dragging up by two fifths of the wheel's height is expected to land on index 2, the
		// "12周" entry.
		drag(picker, wheel, -2 * wheel.getHeight() / 5);
		assertEquals(2, wheel.getCurrentItem());
		Screen.tap(picker, ServiceGroupHomeTest.textOf(picker, "确定"));
		assertTrue(picker.isFinishing());
		// Robolectric does not route results between activities, so the picker's result is handed
		// to the buy screen through its shadow.
		shadowOf(buy).receiveResult(weeks, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// After the pick, tvTitle shows the 12-week charge, "100", and tvSubtitle reports the one
		// coupon used.
		assertEquals("100", fragment.binding.tvTitle.getText().toString());
		assertEquals("已使用1张卡券", fragment.binding.tvSubtitle.getText().toString());

		// The tap on tvEmpty starts the payment screen, with the order under "key:order".
		Screen.tap(buy, fragment.binding.tvEmpty);
		Intent pay = shadowOf(buy).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		Order order = (Order) pay.getSerializableExtra("key:order");
		assertEquals(100f, order.getPrice(), 0.001f);
		assertEquals(Order.OrderType.Combo.getOrigin(), order.getType());
		// The order's data JSON carries the picked count, 12, under "month", along with the
		// service id.
		JSONObject data = new JSONObject(order.getData());
		assertEquals(12, data.getInt("month"));
		assertEquals(((Number) serviceId).intValue(), data.getInt("serviceid"));
	}

	@Test
	public void aVisitIsBookedForTheDayPickedAndPaidThroughThePaymentScreen() throws Exception {
		cloud.server.add("menu", null, Server.row("serviceid", serviceId, "type", "visit", "name", "诊后指导", "permit", "Y",
				"ext", Server.row("name", "诊后指导", "charge", "20", "basic", "20", "price", "20", "unit", "元/次")));
		Activity buy = tapTheProduct();
		VisitFragment fragment = (VisitFragment) ((ServiceBuyActivity) buy).getSupportFragmentManager().findFragmentById(R.id.fragment);
		assertEquals("", look.TapTargets.blind(buy.getWindow().getDecorView()));

		// the visit day: the 10th of next month, picked in the calendar as a finger does
		Screen.tap(buy, fragment.binding.titleText);
		// Taps day 10 in the calendar dialog that the titleText tap just opened.
		PregnancyInfoAskTest.pickInNextMonth(ShadowDialog.getLatestDialog(), 10);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, 1);
		day.set(Calendar.DAY_OF_MONTH, 10);
		// The expected day is computed the same way, today plus one month with the day set to 10,
		// and formatted by %tF as yyyy-MM-dd.
		assertEquals(String.format("%tF", day), fragment.binding.valueThree.getText().toString());
		fragment.binding.inputField.setText("复查");

		Screen.tap(buy, fragment.binding.buyButton);
		Intent pay = shadowOf(buy).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		Order order = (Order) pay.getSerializableExtra("key:order");
		assertEquals(20f, order.getPrice(), 0.001f);
		// The order content is the visit-date line and the remark line, joined by a newline.
		assertEquals(String.format("就诊时间：%tF\n备注：复查", day), order.getContent());
	}

	@Test
	public void aVisitWithoutChargeOrBasicShowsAndChargesItsPrice() throws Exception {
		// The row has no "charge" or "basic" keys, only a price of 20. Both the label and the
		// order price must show 20.
		cloud.server.add("menu", null, Server.row("serviceid", serviceId, "type", "visit", "name", "诊后指导", "permit", "Y",
				"ext", Server.row("name", "诊后指导", "price", "20", "unit", "元/次")));
		Activity buy = tapTheProduct();
		VisitFragment fragment = (VisitFragment) ((ServiceBuyActivity) buy).getSupportFragmentManager().findFragmentById(R.id.fragment);
		assertEquals("20", fragment.binding.labelOne.getText().toString());

		Screen.tap(buy, fragment.binding.buyButton);
		Intent pay = shadowOf(buy).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(20f, ((Order) pay.getSerializableExtra("key:order")).getPrice(), 0.001f);
	}

	@Test
	public void aTelConsultTakesANameOfFiveCharacters() throws Exception {
		cloud.server.add("menu", null, Server.row("serviceid", serviceId, "type", "tel_consult", "name", "电话咨询", "permit", "Y",
				"ext", Server.row("name", "电话咨询", "charge", "50", "basic", "50", "price", "50", "unit", "元/次")));
		Activity buy = tapTheProduct();
		TelConsultFragment fragment = (TelConsultFragment) ((ServiceBuyActivity) buy).getSupportFragmentManager().findFragmentById(R.id.fragment);
		// Each input is filled as it is bound: the five-character name goes in through phoneInput.
		// The titleText tap then submits the form and starts the payment screen.
		fragment.binding.codeInput.setText("13800000083");
		fragment.binding.phoneInput.setText("爱新觉罗慧");
		fragment.binding.nameInput.setText("孕28周，血压偏高");
		Screen.tap(buy, fragment.binding.titleText);
		Intent pay = shadowOf(buy).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		// The name must reach the order content on its own line, after the patient-name label.
		assertTrue(((Order) pay.getSerializableExtra("key:order")).getContent().contains("患者姓名：爱新觉罗慧"));
	}

	@Test
	public void aFreeVisitIsOrderedBehindTheWaitingBoxThatGoesWithTheAnswer() throws Exception {
		cloud.server.add("menu", null, Server.row("serviceid", serviceId, "type", "visit", "name", "诊后指导", "permit", "Y",
				"ext", Server.row("name", "诊后指导", "charge", "0", "basic", "0", "price", "0", "unit", "元/次")));
		CountDownLatch answer = new CountDownLatch(1);
		// The server's answering hook holds "/api/orderOpen" for up to 10 seconds, until the latch
		// opens. Every other path waits 0 seconds, so it passes straight through.
		cloud.server.answering = (path, code) -> {
			try {
				answer.await(path.equals("/api/orderOpen") ? 10 : 0, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		};
		Activity buy = tapTheProduct();
		VisitFragment fragment = (VisitFragment) ((ServiceBuyActivity) buy).getSupportFragmentManager().findFragmentById(R.id.fragment);
		Screen.tap(buy, fragment.binding.titleText);
		PregnancyInfoAskTest.pickInNextMonth(ShadowDialog.getLatestDialog(), 10);

		Screen.tap(buy, fragment.binding.buyButton);
		Dialog waiting = ShadowDialog.getLatestDialog();
		// While the order request is held, the latest dialog must be a LoadingProgress that passes
		// PaymentScreenTest.assertBox and shows a spinner with a width.
		assertTrue(waiting instanceof LoadingProgress);
		PaymentScreenTest.assertBox(waiting);
		ProgressBar spinner = Screen.find(waiting.getWindow().getDecorView(), ProgressBar.class);
		assertTrue(spinner.isShown() && spinner.getWidth() > 0);
		// Releases the held request, so the order's answer can arrive.
		answer.countDown();
		// the free order is settled: the box goes and the booking page closes
		ServiceGroupHomeTest.waitFor(() -> !waiting.isShowing() && buy.isFinishing());
		// A free order is settled on the server as "paid" without the payment screen.
		assertEquals("paid", cloud.server.find("order", "owner", account.getId()).get("status"));
	}

	@Test
	public void aProductWithoutAChargeShowsTheFreeHint() throws Exception {
		cloud.server.add("menu", null, Server.row("serviceid", serviceId, "type", "monthly", "name", "月度随访", "permit", "Y",
				"ext", Server.row("name", "月度随访", "charge", "0")));
		Activity buy = tapTheProduct();
		Fragment shown = ((ServiceBuyActivity) buy).getSupportFragmentManager().findFragmentById(R.id.fragment);
		assertEquals(FreeHintFragment.class, shown.getClass());
	}
}
