/*
 * Runs WXPayEntryActivity under Robolectric and observes it through the default EventBus. The test
 * instance subscribes to StatusMessage before each test and unsubscribes after, so every posted
 * status is appended to a list. payResult builds a fresh screen for each call, gives it a pay-type
 * answer and returns the status of the newest event.
 */
package com.sellarel.pregnancy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellarel.mcloud.model.StatusMessage;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's pay callback screen: it opens from WeChat's intent, turns a pay answer into the app's
 * status event (0 paid, -2 cancelled, anything else failed) and closes; other answers leave it open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXPayEntryActivityTest {

	/**
	 * Filled by onEvent; with EventBus's default posting mode a post from onResp is delivered on
	 * the same thread before onResp returns.
	 */
	private final List<StatusMessage> posted = new ArrayList<StatusMessage>();

	@Subscribe
	public void onEvent(StatusMessage message) {
		posted.add(message);
	}

	@Before
	public void listen() {
		EventBus.getDefault().register(this);
	}

	@After
	public void stop() {
		// Unregistering keeps this instance from receiving later tests' events through the shared
		// default bus.
		EventBus.getDefault().unregister(this);
	}

	private static BaseResp answer(final int type, int errCode) {
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return type;
			}
		};
		resp.errCode = errCode;
		return resp;
	}

	private int payResult(int errCode) {
		WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		// Type 5 is the answer type the screen treats as a payment, as the assertions below show;
		// type 1 in the last test is not one.
		screen.onResp(answer(5, errCode));
		assertTrue(screen.isFinishing());
		// Reads the newest event, so earlier calls in the same test do not matter; if nothing was
		// posted, get throws.
		return posted.get(posted.size() - 1).getStatus();
	}

	@Test
	public void aPayAnswerBecomesTheStatusEvent() {
		assertEquals(0, payResult(0));
		assertEquals(-2, payResult(-2));
		assertEquals(-1, payResult(-1));
		// -3 maps to -1: every code other than 0 and -2 is reported as a failure.
		assertEquals(-1, payResult(-3));
	}

	@Test
	public void anAnswerThatIsNotAPaymentLeavesTheScreenOpen() {
		WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		screen.onResp(answer(1, 0));
		assertFalse(screen.isFinishing());
		assertTrue(posted.isEmpty());
	}
}
