/*
 * Exercises the request layer against the server that the CloudServer rule starts for each test.
 * AnnotatedBean.unPack fills @JsonField fields from JSON. RequestFactory.create turns an annotated
 * interface method into a posted request whose answer comes back as a StatusInfo, and
 * RequestFactory.obtain turns a @Url method into a URL string. The URL test expects the rule's
 * port in that address, and the last test stops the rule's server before calling.
 */
package com.sellarel.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Url;
import com.sellarel.framework.statistic.StatisticApi;
import com.sellarel.testing.CloudServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestFactoryTest {
	@Rule
	public CloudServer cloud = new CloudServer();

	interface Pages {
		@Url(value = "/app/pregList")
		String pregList(@Param(name = "access_token") String token, @Param(name = "id") int id);
	}

	/**
	 * The JSON gives whole numbers for both fields, so unPack has to widen them into a long and a
	 * double.
	 */
	static class Reading extends AnnotatedBean {
		@JsonField
		long time;
		@JsonField
		double weight;
	}

	@Test
	public void aBeanTakesWholeNumbersIntoItsLongAndDoubleFields() throws Exception {
		Reading reading = new Reading();
		reading.unPack(new JSONObject("{\"time\":1700000000,\"weight\":60}"));
		assertEquals(1700000000L, reading.time);
		assertEquals(60.0, reading.weight, 0);
	}

	@Test
	public void annotatedMethodIsPostedAndTheServersAnswerParsed() {
		// The token is one the server refuses, so the StatusInfo carries the server's refusal code
		// and message rather than success.
		StatusInfo status = RequestFactory.create(StatisticApi.class).uploadStatistics("no-such-token", "2026-12-14", "[]");
		assertTrue(status instanceof JsonResponse);
		// the server checked the form's access_token and said why it refused
		assertEquals(40001, status.getCode());
		assertEquals("invalid access_token", status.getMessage());
	}

	@Test
	public void urlMethodGivesTheServerAddressWithItsQuery() {
		String url = RequestFactory.obtain(Pages.class).pregList("tok", 7);
		assertTrue(url, url.startsWith("http://127.0.0.1:" + cloud.port + "/app/pregList?"));
		assertTrue(url, url.contains("access_token=tok") && url.contains("id=7"));
	}

	@Test
	public void unreachableServerGivesTheNoConnectionCode() {
		// With the rule's server stopped the request cannot connect, and the test expects code
		// 10001 for that.
		cloud.server.stop();
		StatusInfo status = RequestFactory.create(StatisticApi.class).uploadStatistics("t", "2026-12-14", "[]");
		assertEquals(10001, status.getCode());
	}
}
