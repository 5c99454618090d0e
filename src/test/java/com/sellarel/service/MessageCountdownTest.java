package com.sellarel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.model2.MessageClosedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The countdown of a time-limited consultation on the message detail (MessageProcessFragment):
 * one tick a second while time is left; when it runs out the consultation closes and the screens
 * hear MessageClosedEvent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageCountdownTest {

	public static class Closed {
		public int count;

		@Subscribe(threadMode = ThreadMode.POSTING)
		public void onEvent(MessageClosedEvent e) {
			count++;
		}
	}

	private final Closed closed = new Closed();

	@Before
	public void setUp() {
		EventBus.getDefault().register(closed);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(closed);
	}

	private MessageProcessFragment fragmentFor(int msgType, int leftTime) {
		MessageProcessFragment fragment = new MessageProcessFragment();
		ServiceMessage message = new ServiceMessage();
		message.setMsgType(msgType);
		message.setLeftTime(leftTime);
		fragment.message = message;
		fragment.autoRefresh = true;
		return fragment;
	}

	@Test
	public void aTimeLimitedConsultationClosesWhenItsTimeRunsOut() {
		MessageProcessFragment fragment = fragmentFor(8, 3);
		fragment.refreshTask.run();
		assertEquals(2, fragment.message.getLeftTime());
		assertFalse(fragment.message.isClosed());

		// The next ticks come from the handler, one second apart.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, fragment.message.getLeftTime());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, fragment.message.getLeftTime());
		assertTrue(fragment.message.isClosed());
		assertEquals(1, closed.count);

		// Nothing is scheduled after the end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, fragment.message.getLeftTime());
		assertEquals(1, closed.count);
	}

	@Test
	public void aLateTickCountsTheSecondsThatPassed() throws Exception {
		MessageProcessFragment fragment = fragmentFor(8, 10);
		fragment.refreshTask.run();
		assertEquals(9, fragment.message.getLeftTime());
		// The tick due a second later runs only after three (the phone slept).
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// three seconds or more, however busy the machine
		assertTrue(fragment.message.getLeftTime() <= 6);
	}

	@Test
	public void otherMessagesCountDownWithoutClosing() {
		MessageProcessFragment fragment = fragmentFor(1, 1);
		fragment.refreshTask.run();
		assertEquals(0, fragment.message.getLeftTime());
		assertFalse(fragment.message.isClosed());
		assertEquals(0, closed.count);
	}

	@Test
	public void withoutAutoRefreshOneTickIsAll() {
		MessageProcessFragment fragment = fragmentFor(8, 5);
		fragment.autoRefresh = false;
		fragment.refreshTask.run();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(4, fragment.message.getLeftTime());
	}
}
