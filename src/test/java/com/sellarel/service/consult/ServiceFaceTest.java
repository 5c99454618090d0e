/*
 * Drives the face-consult detail screen against the local server that the CloudServer rule starts.
 * setUp registers an account and logs it in through AccountService for an access token. It seeds a
 * service whose face_consult menu has a charge, a basic price and a 21-slot schedule, plus one
 * history row owned by that account. open reaches the detail fragment through ServiceBuyTest's
 * product tap and polls until the fragment appears, so each test starts from a loaded screen. The
 * tests then read prices, tap calendar cells and the order button, and inspect the Order handed to
 * PaymentActivity.
 */
package com.sellarel.service.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.service.R;
import com.sellarel.service.ServiceFaceActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.Server;

/**
 * A face-to-face consult (ServiceFaceActivity as the service items tab opens it): a morning slot of
 * the booking calendar is ordered and paid through the payment screen, each slot booking the day
 * its column's header names; the history tab lists the account's earlier visits; without the
 * agreement ticked nothing is ordered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceFaceTest {

	/**
	 * JUnit builds a new test object per test, so each test gets its own server and its own seeded
	 * rows.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Account account;
	/**
	 * Kept as Object because it is whatever key the server generated; the second test replaces it
	 * before calling open, so open reaches that test's service.
	 */
	private Object serviceId;

	@Before
	public void setUp() {
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000084", "password", "pw"));
		account = new Account();
		// The server reports the generated key as a Number, so it is narrowed to int for the
		// Account bean.
		account.setId(((Number) user.get("userid")).intValue());
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000084", "pw", null, null))
				.getJson().optString("access_token"));
		serviceId = cloud.server.add("service", "serviceid", Server.row("title", "产科门诊", "type", "normal")).get("serviceid");
		// Week values 1 to 7 crossed with periods 1 to 3 give 21 schedule rows, one per weekday
		// value and period.
		List<Object> slots = new ArrayList<>();
		for (int week = 1; week <= 7; week++) {
			for (int period = 1; period <= 3; period++) {
				slots.add(Server.row("week", week, "duration", period));
			}
		}
		// The first test expects charge 80 as the shown price and basic 100 in the original price
		// line.
		cloud.server.add("menu", null, Server.row("serviceid", serviceId, "type", "face_consult", "name", "预约面诊", "permit", "Y",
				"ext", Server.row("charge", "80", "basic", "100", "unit", "元/次", "doctor", "王医生", "schedule", slots)));
		// One history row for this account and service; the first test ends by waiting for the
		// history list to hold exactly one item.
		cloud.server.add("facehistory", null, Server.row("owner", account.getId(), "serviceid", serviceId, "content", "上次面诊"));
	}

	private FaceServiceDetailFragment open() throws Exception {
		// Reuses ServiceBuyTest's tap on the only product to get the Intent the app would start,
		// and checks that it targets ServiceFaceActivity before building that activity from it.
		Intent face = ServiceBuyTest.tapTheOnlyProduct(account, serviceId);
		assertEquals(ServiceFaceActivity.class.getName(), face.getComponent().getClassName());
		ServiceFaceActivity activity = Robolectric.buildActivity(ServiceFaceActivity.class, face).setup().get();
		Fragment menu = activity.getSupportFragmentManager().findFragmentById(R.id.service_fragment);
		// A one-element array because the lambda can capture only effectively final locals; the
		// poll writes the found fragment into it.
		FaceServiceDetailFragment[] detail = new FaceServiceDetailFragment[1];
		ServiceGroupHomeTest.waitFor(() -> {
			for (Fragment f : menu.getChildFragmentManager().getFragments()) {
				if (f instanceof FaceServiceDetailFragment) {
					detail[0] = (FaceServiceDetailFragment) f;
				}
			}
			return detail[0] != null;
		});
		return detail[0];
	}

	@Test
	public void aMorningSlotIsOrderedAndPaidAndTheHistoryListsTheVisits() throws Exception {
		FaceServiceDetailFragment detail = open();
		// With a charge set, the charge is the shown price and the basic price fills the original
		// price line.
		assertEquals("80", detail.binding.textView8.getText().toString());
		assertEquals("原 价：100元", detail.binding.textView4.getText().toString());

		// Row 1 of the calendar is the morning; its third cell is three days from today.
		RecyclerView calendar = detail.binding.recyclerView;
		// The whole window must give an empty TapTargets.blind report, the same report Screen.tap
		// searches before each tap.
		assertEquals("", look.TapTargets.blind(detail.getActivity().getWindow().getDecorView()));
		// Adapter position 0 is the header row holding the day columns; position 1 is checked to
		// be the morning row by its label.
		View morning = calendar.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("上午", ((TextView) morning.findViewById(R.id.text_view_831)).getText().toString());
		// Screen.tap lays the window out at phone size and refuses views a finger could not reach,
		// so this also checks that the cell is visible.
		Screen.tap(detail.getActivity(), morning.findViewById(R.id.linear_layout3));
		// Reads the holder again from the calendar after the tap instead of reusing morning, and
		// expects the row's check box ticked.
		assertTrue(((CheckBox) calendar.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_box3)).isChecked());
		Screen.tap(detail.getActivity(), detail.binding.checkBox);
		Screen.tap(detail.getActivity(), detail.binding.textView1);

		// The order reaches the payment screen as the Serializable extra key:order.
		Intent pay = shadowOf(detail.getActivity()).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		Order order = (Order) pay.getSerializableExtra("key:order");
		assertEquals(80f, order.getPrice(), 0.001f);
		assertEquals(Order.OrderType.FaceService.getOrigin(), order.getType());
		Calendar day = Calendar.getInstance();
		// Calendar.add carries over month and year ends, so the expected face_date stays valid
		// near the end of a month.
		day.add(Calendar.DAY_OF_MONTH, 3);
		assertEquals(DateUtils.format(day.getTimeInMillis(), "yyyy-MM-dd"), new JSONObject(order.getData()).getString("face_date"));
		assertTrue(order.getContent(), order.getContent().contains("王医生"));
		// Cross-checks the same order against the header's third column: its date text and its
		// weekday text.
		assertBooksTheHeadersDay(calendar, R.id.text_view3_6c0, R.id.text_view10_86a, order);

		// an evening slot under the sixth column books that column's day
		View evening = calendar.findViewHolderForAdapterPosition(3).itemView;
		// The agreement is still ticked from before, so only the slot is chosen before ordering
		// again.
		Screen.tap(detail.getActivity(), evening.findViewById(R.id.linear_layout6));
		Screen.tap(detail.getActivity(), detail.binding.textView1);
		// getNextStartedActivity already consumed the first payment intent, so this reads the
		// second one.
		assertBooksTheHeadersDay(calendar, R.id.text_view6, R.id.text_view13,
				(Order) shadowOf(detail.getActivity()).getNextStartedActivity().getSerializableExtra("key:order"));

		HistoryFragment[] history = new HistoryFragment[1];
		ServiceGroupHomeTest.waitFor(() -> {
			// The history page is a sibling of the detail fragment under the same parent; the wait
			// passes once it exists and holds the one seeded visit.
			for (Fragment f : detail.getParentFragment().getChildFragmentManager().getFragments()) {
				if (f instanceof HistoryFragment) {
					history[0] = (HistoryFragment) f;
				}
			}
			return history[0] != null && history[0].adapter.getItemCount() == 1;
		});
	}

	/** The order's date is the one the column's header names (month-day), under the weekday it names. */
	private static void assertBooksTheHeadersDay(RecyclerView calendar, int dateId, int weekdayId, Order order) throws Exception {
		View header = calendar.findViewHolderForAdapterPosition(0).itemView;
		String date = new JSONObject(order.getData()).getString("face_date");
		// The header shows the month without its leading zero, then the rest from the dash: a
		// face_date with month 03 and day 07 expects the text 3-07.
		assertEquals(Integer.parseInt(date.substring(5, 7)) + date.substring(7), ((TextView) header.findViewById(dateId)).getText().toString());
		// The order content must contain the date, a space and the header's weekday text.
		assertTrue(order.getContent(), order.getContent().contains(date + " " + ((TextView) header.findViewById(weekdayId)).getText()));
	}

	@Test
	public void withoutAChargeTheBasicPriceShowsAndNoOriginalPrice() throws Exception {
		// A second service with no charge and an empty schedule; open now reaches it because
		// serviceId names it.
		serviceId = cloud.server.add("service", "serviceid", Server.row("title", "营养门诊", "type", "normal")).get("serviceid");
		cloud.server.add("menu", null, Server.row("serviceid", serviceId, "type", "face_consult", "name", "预约面诊", "permit", "Y",
				"ext", Server.row("basic", "100", "unit", "元/次", "doctor", "王医生", "schedule", new ArrayList<>())));
		FaceServiceDetailFragment detail = open();
		assertEquals("100", detail.binding.textView8.getText().toString());
		// Without a charge the original price line is hidden (GONE), not merely emptied.
		assertEquals(View.GONE, detail.binding.textView4.getVisibility());
	}

	@Test
	public void withoutTheAgreementOrASlotNothingIsOrdered() throws Exception {
		FaceServiceDetailFragment detail = open();
		// performClick skips Screen.tap's reach check; only the button's handling of the two
		// preconditions is under test.
		detail.binding.textView1.performClick();
		// The agreement is checked first, so with neither condition met the agreement toast shows.
		assertEquals("请先同意服务协议", ShadowToast.getTextOfLatestToast());
		detail.binding.checkBox.setChecked(true);
		detail.binding.textView1.performClick();
		// With the agreement ticked, the missing slot gives its own toast.
		assertEquals("请选择一项面诊时段", ShadowToast.getTextOfLatestToast());
		// Neither press started the payment screen.
		assertNull(shadowOf(detail.getActivity()).getNextStartedActivity());
	}
}
