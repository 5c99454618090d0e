package com.sellarel.mcloud.background;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sellarel.mcloud.background.abHelper.BFactory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test helper: binds MMeasureService as MeasureHelper does (a Messenger each way) and keeps the
 * service's replies. Messages are what, arg1 = tag << 16 | parent type, arg2 = command.
 */
class ServiceClient {
	final ServiceController<MMeasureService> controller;
	final Messenger service;
	final List<Message> replies = new ArrayList<Message>();
	final Messenger reply;

	ServiceClient() {
		// a new service, as after a process start: BFactory's cached discoveries and workers
		// belong to the services of earlier tests
		for (DeviceType type : DeviceType.values()) {
			BFactory.closeDiscovery(type);
			BFactory.closeWorker(type);
		}
		controller = Robolectric.buildService(MMeasureService.class).create();
		service = new Messenger(controller.get().onBind(new Intent()));
		reply = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Message copy = new Message();
				copy.copyFrom(msg);
				synchronized (replies) {
					replies.add(copy);
				}
			}
		});
	}

	void send(int what, int arg1, int arg2, Object obj) throws RemoteException {
		Message m = Message.obtain(null, what, arg1, arg2, obj);
		m.replyTo = reply;
		service.send(m);
	}

	interface Tick {
		void run() throws Exception;
	}

	interface Condition {
		boolean met() throws Exception;
	}

	/**
	 * Runs the main looper (and with it the clock) until the condition holds.
	 */
	static void runUntil(Condition condition, long realTimeoutMs) throws Exception {
		long end = System.currentTimeMillis() + realTimeoutMs;
		long clock = System.currentTimeMillis();
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in " + realTimeoutMs + " ms");
			}
			clock = runLooper(clock);
			Thread.sleep(5);
		}
	}

	/**
	 * Runs the main looper and its clock on by the wall time passed since clock, never further:
	 * the app's own threads sleep and wait by the wall clock and rely on the delays of the
	 * messages they post (a 1012 comes 100 ms after the link, before the worker has started).
	 * Returns the new clock.
	 */
	static long runLooper(long clock) {
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
		return now;
	}

	/**
	 * Closes the parent's device and lets the service finish it, so no discovery or worker stays
	 * cached in BFactory for the next test.
	 */
	void close(int parent) throws Exception {
		send(3, parent, 0, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Runs the main looper (its clock with the wall clock) and lets the device threads work until a
	 * reply what/arg2 has come; the tick lets a stand-in answer on the way.
	 */
	Message await(int what, int arg2, long realTimeoutMs, Tick tick) throws Exception {
		long end = System.currentTimeMillis() + realTimeoutMs;
		long clock = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			clock = runLooper(clock);
			Message m = find(what, arg2);
			if (m != null) {
				return m;
			}
			if (tick != null) {
				tick.run();
			}
			Thread.sleep(5);
		}
		fail("no reply what=" + what + " arg2=" + arg2 + ", got " + describe());
		return null;
	}

	Message find(int what, int arg2) {
		synchronized (replies) {
			for (Message m : replies) {
				if (m.what == what && m.arg2 == arg2) {
					return m;
				}
			}
		}
		return null;
	}

	static String detail(Message m) {
		return String.valueOf(((Map<?, ?>) m.obj).get("detail"));
	}

	static int status(Message m) {
		return (Integer) ((Map<?, ?>) m.obj).get("status");
	}

	String describe() {
		StringBuilder sb = new StringBuilder();
		synchronized (replies) {
			for (Message m : replies) {
				sb.append("[").append(m.what).append(",").append(m.arg1).append(",").append(m.arg2).append(",")
						.append(m.obj).append("]");
			}
		}
		return sb.toString();
	}
}
