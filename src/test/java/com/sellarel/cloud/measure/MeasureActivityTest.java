/*
 * Drives MeasureActivity with a proxy whose pages all record what they are handed, and feeds it
 * service Messages through onMessage. Each reaches the page on show in translated form, and got()
 * renders the recorded Messages as "what,arg1,arg2,obj" and empties the list. The tests also check
 * the activity's measureState, connectState and device names. open() must run first: it builds the
 * screen and idles the looper so the page is in place.
 */
package com.sellarel.cloud.measure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.pregnancy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The measuring service's Messages, as MeasureHelper hands them to MeasureActivity, reach the page
 * on show in the form the measure pages read: states as 512, device replies as 514, streams and
 * found devices as 513, the device list as 256/257/258.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureActivityTest {

	/** A measure page that keeps what the host hands it. */
	public static class Page extends BaseFragment<Proxy> {
		/**
		 * Filled by handleMessage and drained by got(), so each assertion sees only what arrived
		 * since the previous drain.
		 */
		final List<Message> got = new ArrayList<Message>();

		@Override
		public void handleMessage(Message msg) {
			// A copy is kept, so later reuse of the original Message cannot change what was
			// recorded.
			got.add(Message.obtain(msg));
		}
	}

	/** A proxy whose every page is a {@link Page}. */
	static class Proxy extends AbstractMeasureProxy<BaseMeasureData> {
		Proxy() {
			super(MeasureType.WEIGHT);
		}

		@Override
		protected String getPictureUrlPath() {
			return "/wx-page/help/weight/index.html";
		}

		@Override
		protected String getVideoUrlPath() {
			return "/knowledge/help/weight/video.html";
		}

		/**
		 * Every factory returns a Page, so the cast in open() holds whichever fragment the
		 * activity places.
		 */
		@Override
		public BaseFragment createListFragment(Bundle bundle) {
			return new Page();
		}

		@Override
		public BaseFragment createDataDetailFragment(Bundle bundle) {
			return new Page();
		}

		@Override
		public BaseFragment createMonthlyDetailFragment(Bundle bundle) {
			return new Page();
		}

		@Override
		public BaseFragment createRecentlyDetailFragment(Bundle bundle) {
			return new Page();
		}

		@Override
		public BaseFragment createStatFragment(Bundle bundle) {
			return new Page();
		}

		@Override
		public BaseFragment createFragment(Bundle bundle) {
			return new Page();
		}
	}

	private MeasureActivity screen;
	private Page page;

	@Before
	public void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureActivity.class);
		// The activity gets this proxy through the launching intent under KEY_PROXY.
		intent.putExtra(MeasureActivity.KEY_PROXY, new Proxy());
		screen = Robolectric.buildActivity(MeasureActivity.class, intent).setup().get();
		// Runs pending main-looper work before the lookup, so a fragment committed during setup
		// can be found.
		shadowOf(Looper.getMainLooper()).idle();
		page = (Page) screen.getSupportFragmentManager().findFragmentById(R.id.activity_measure_fl);
	}

	/**
	 * Replies and streams carry a map of this shape; the expected output shows that only the
	 * detail text survives as obj.
	 */
	private static Map<String, Object> data(int status, String detail) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("status", status);
		m.put("detail", detail);
		return m;
	}

	/** The service sends what, arg1 = device number, arg2 = state or command, obj. */
	private void service(int what, int device, int arg2, Object obj) {
		// Calls onMessage directly, standing in for MeasureHelper's hand-over.
		screen.onMessage(Message.obtain(null, what, device, arg2, obj));
	}

	private static String form(Message m) {
		return m.what + "," + m.arg1 + "," + m.arg2 + "," + m.obj;
	}

	private String[] got() {
		String[] out = new String[page.got.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = form(page.got.get(i));
		}
		page.got.clear();
		return out;
	}

	@Test
	public void aStateReachesThePageAs512WithTheStateInArg1() {
		// State 1012 from device 9 comes out as 512 with arg1 and arg2 swapped (1012,9), the
		// address unchanged; it sets measureState 2 and connectState 4.
		service(100, 9, 1012, "AA:BB:CC:DD:EE:01");
		assertArrayEquals(new String[] { "512,1012,9,AA:BB:CC:DD:EE:01" }, got());
		assertEquals(2, screen.measureState);
		assertEquals(4, screen.connectState);
	}

	@Test
	public void aReplyReaches514WithCommandStatusAndText() {
		// The device number is dropped: arg1 carries the command (2 or 1), arg2 the status (0 or
		// -1), and obj the detail text.
		service(200, 14, 2, data(0, "62.5:20.1:55.0:40.2:21.6:0:0:1400"));
		service(200, 14, 1, data(-1, "err time out"));
		assertArrayEquals(new String[] { "514,2,0,62.5:20.1:55.0:40.2:21.6:0:0:1400", "514,1,-1,err time out" }, got());
	}

	@Test
	public void aStreamReaches513WithItsCommand() {
		// Command 5 moves into arg1 and device 15 into arg2.
		service(300, 15, 5, data(0, "10 40 90 40 10"));
		assertArrayEquals(new String[] { "513,5,15,10 40 90 40 10" }, got());
	}

	@Test
	public void aSearchOpensFillsAndClosesTheDeviceList() {
		Map<String, Object> scale = new HashMap<String, Object>();
		scale.put("detail", "mCloud-W|AA:BB:CC:DD:EE:01");
		scale.put("rssi", -60);
		Map<String, Object> other = new HashMap<String, Object>();
		other.put("detail", "mCloud-W|AA:BB:CC:DD:EE:02");
		other.put("rssi", -75);

		// 1002 opens the list (256). A 1003 with a new address adds it (257) and reports it as 513
		// with the rssi in arg1. The repeated address skips 257 but still sends 513. 1011 closes
		// the list (258).
		service(100, 9, 1002, "");
		service(100, 9, 1003, scale);
		service(100, 9, 1003, scale);
		service(100, 9, 1003, other);
		service(100, 9, 1011, "");

		assertArrayEquals(new String[] { "512,1002,9,", "256,0,0,null",
				"512,1003,9,mCloud-W|AA:BB:CC:DD:EE:01", "257,0,0,null", "513,-60,9,mCloud-W|AA:BB:CC:DD:EE:01",
				"512,1003,9,mCloud-W|AA:BB:CC:DD:EE:01", "513,-60,9,mCloud-W|AA:BB:CC:DD:EE:01",
				"512,1003,9,mCloud-W|AA:BB:CC:DD:EE:02", "257,0,0,null", "513,-75,9,mCloud-W|AA:BB:CC:DD:EE:02",
				"512,1011,9,", "258,0,0,null" }, got());
		// The repeated scale is listed once, in the order found.
		assertArrayEquals(new String[] { "mCloud-W|AA:BB:CC:DD:EE:01", "mCloud-W|AA:BB:CC:DD:EE:02" },
				screen.getDeviceNames());
	}

	@Test
	public void aFoundDeviceWithoutASearchStillOpensTheListFirst() {
		Map<String, Object> jack = new HashMap<String, Object>();
		jack.put("detail", "mCloud-S");
		// Without a prior 1002 the list is opened first (256). Since the map has no rssi, the 513
		// carries 0 in arg1.
		service(100, 4, 1003, jack);
		assertArrayEquals(new String[] { "512,1003,4,mCloud-S", "256,0,0,null", "257,0,0,null", "513,0,4,mCloud-S" }, got());
	}

	@Test
	public void eachStateSetsTheMeasureStateThePagesRead() {
		int[] statuses = { 1013, 1011, 1012, 1014, 1006, 1007, 1001, 1008, 1002 };
		// Paired by index with statuses: 1013 gives -1, 1011 gives 3, 1002 gives 0; 1008 also
		// gives -1.
		int[] states = { -1, 3, 2, 4, 5, 6, 0, -1, 0 };
		for (int i = 0; i < statuses.length; i++) {
			service(100, 2, statuses[i], "");
			assertEquals("state after " + statuses[i], states[i], screen.measureState);
		}
	}

	@Test
	public void aHeadsetDeviceGoesThroughTheConnectStatesThePagesRead() {
		Map<String, Object> jack = new HashMap<String, Object>();
		jack.put("detail", "mCloud-ET");
		// Device 3 is driven through plug-in, connecting, connected, pulled out and failure; only
		// the first step carries a map.
		int[] statuses = { 1003, 1011, 1012, 1014, 1013 };
		Object[] objs = { jack, "", "mCloud-ET", "mCloud-ET", "" };
		// 1 plugged in, 3 connecting, 4 connected, 2 pulled out, -1 failed
		int[] states = { 1, 3, 4, 2, -1 };
		for (int i = 0; i < statuses.length; i++) {
			service(100, 3, statuses[i], objs[i]);
			assertEquals("connect state after " + statuses[i], states[i], screen.connectState);
		}
	}
}
