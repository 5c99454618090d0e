/*
 * Pays an instant order through PayProcessor against a CloudServer rule and checks the callback's
 * answer and the server's account row. Before each test an account with balance 5.0 is added and
 * logged in, and its access token goes on every order and record request. pay hands the
 * processor's callback result back to the test thread, and consumeRecord reads the balance and
 * bills back for the assertions.
 */
package com.sellarel.mcloud.paymethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.api.CloudApi;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.AccessRequestAssembler;
import com.sellarel.mcloud.data.bean.Bill;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.testing.CloudServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Server;

/**
 * Paying an order from the cloud balance the way PaymentActivity does (PayProcessor, cloud pay
 * behaviour, /api/orderOpen), and the balance and bills the recharge record reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BalancePaymentTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Map<String, Object> account;
	private String token;

	@Before
	public void accountWithBalance() {
		// The returned row is the server's own map; the tests read its balance after paying to see
		// whether it changed.
		account = cloud.server.add("account", "userid", Server.row("phone", "13800000021", "password", "pw", "balance", 5.0));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000021", "pw", null, null);
		token = login.getJson().optString("access_token");
	}

	/**
	 * Returns the callback's task ID and object; the latch holds the test up to 10 s and the
	 * assertion fails if the callback never comes.
	 */
	private Object[] pay(float price) throws InterruptedException {
		Order order = new Order().setType(Order.OrderType.Instant).setPrice(price).setDesc("图文咨询");
		order.setAccessToken(token);
		PayProcessor processor = new PayProcessor();
		processor.prepareCloudOrder(order);
		final Object[] answer = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		processor.pay(null, order, new TaskCallback() {
			@Override
			public void onTaskEvent(int taskID, Object obj) {
				answer[0] = taskID;
				answer[1] = obj;
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return answer;
	}

	@Test
	public void balancePaymentIsRefusedWhenTheBalanceIsShort() throws InterruptedException {
		Object[] answer = pay(10f);

		// A price of 10 exceeds the balance of 5, so the payment is refused with task ID 20106 and
		// the balance-short message, leaving the balance and the bill list as they were.
		assertEquals(20106, answer[0]);
		assertEquals("余额不足", answer[1]);
		assertEquals(5.0, ((Number) account.get("balance")).doubleValue(), 0.001);
		List<Bill> bills = Bill.createBill(((JsonResponse) RequestFactory.create(CloudApi.class)
				.consumeRecord(new AccessRequestAssembler().setAccessToken(token))).getJson());
		assertTrue(bills.isEmpty());
	}

	@Test
	public void balancePaymentIsTakenFromTheBalanceAndBilled() throws InterruptedException {
		Object[] answer = pay(3f);

		assertEquals(0, answer[0]);
		JsonResponse record = (JsonResponse) RequestFactory.create(CloudApi.class)
				.consumeRecord(new AccessRequestAssembler().setAccessToken(token));
		// 5.0 minus the 3.0 price leaves 2.0, and the single bill shows the charge as -3.00.
		assertEquals(2.0, Double.parseDouble(record.getJson().optString("balance")), 0.001);
		List<Bill> bills = Bill.createBill(record.getJson());
		assertEquals(1, bills.size());
		assertEquals("-3.00", bills.get(0).getPriceDesc());
	}
}
