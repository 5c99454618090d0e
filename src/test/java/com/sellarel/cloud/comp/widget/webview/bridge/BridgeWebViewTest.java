/*
 * Builds a BridgeWebView on a plain Application and drives its WebViewClient by hand:
 * onPageFinished stands in for a page load, and shouldOverrideUrlLoading for the URLs the page
 * script would navigate to. Messages from the page arrive in two steps, a queue-message signal
 * answered by a javascript: call to _fetchQueue, then a return URL carrying the encoded queue.
 * What the view sends back is read as the last loaded javascript: URL and parsed by messageIn.
 * Every read goes through lastUrl, which idles the main looper first so loads queued there have
 * happened.
 */
package com.sellarel.cloud.comp.widget.webview.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebViewClient;

import com.sellarel.component.bridge.BridgeHandler;
import com.sellarel.component.bridge.CallBackFunction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The Java side of the JavaScript bridge: the page's queued calls reach the registered handlers and
 * their answers go back under the page's callback id; native calls made before the page has loaded
 * reach it once it has, and the page's answer reaches the native callback. The page side is the
 * asset WebViewJavascriptBridge.js, which the view loads into every finished page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BridgeWebViewTest {

	private BridgeWebView view;
	private WebViewClient client;

	@Before
	public void setUp() {
		// A new view per test keeps registered handlers and pending native calls from carrying
		// over.
		view = new BridgeWebView(RuntimeEnvironment.getApplication());
		client = shadowOf(view).getWebViewClient();
	}

	private String lastUrl() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(view).getLastLoadedUrl();
	}

	/** What the page's _fetchQueue hands over: its queued messages as a URI-encoded JSON array. */
	private void pageReturnsQueue(String json) throws Exception {
		// A true return means the view handled the URL itself rather than letting the web view
		// navigate to it.
		assertTrue(client.shouldOverrideUrlLoading(view, "mc20150906://__QUEUE_MESSAGE__/"));
		assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", lastUrl());
		// URLEncoder writes spaces as "+"; replacing them with %20 gives the percent-encoding a
		// URI component uses, so the spaces in "孕期 知识 1/2" must arrive as spaces.
		assertTrue(client.shouldOverrideUrlLoading(view,
				"mc20150906://return/_fetchQueue/" + URLEncoder.encode(json, "UTF-8").replace("+", "%20")));
	}

	private static JSONObject messageIn(String url) throws Exception {
		String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
		assertTrue(url, url.startsWith(prefix));
		// Strips the prefix and the trailing "');" (three characters), then turns \" back into "
		// so the rest parses as JSON: ...('{\"a\":1}'); becomes {"a":1}.
		return new JSONObject(url.substring(prefix.length(), url.length() - 3).replace("\\\"", "\""));
	}

	@Test
	public void aFinishedPageGetsTheBridgeScript() {
		client.onPageFinished(view, "http://page.example/");
		String url = lastUrl();
		assertTrue(url.startsWith("javascript:(function() {"));
		assertTrue(url.contains("_fetchQueue"));
		assertTrue(url.contains("mc20150906"));
	}

	@Test
	public void thePagesCallReachesItsHandlerAndTheAnswerGoesBackUnderItsCallbackId() throws Exception {
		final List<String> titles = new ArrayList<String>();
		view.registerHandler("setTitle", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				titles.add(data);
				function.onCallBack("done");
			}
		});
		client.onPageFinished(view, "http://page.example/");

		// The callback id cb_1_5 in the page's call must come back as responseId in the view's
		// answer.
		pageReturnsQueue("[{\"handlerName\":\"setTitle\",\"data\":\"孕期 知识 1/2\",\"callbackId\":\"cb_1_5\"}]");

		assertEquals(1, titles.size());
		assertEquals("孕期 知识 1/2", titles.get(0));
		JSONObject answer = messageIn(lastUrl());
		assertEquals("cb_1_5", answer.getString("responseId"));
		assertEquals("done", answer.getString("responseData"));
	}

	@Test
	public void twoQueuedCallsRunInOrderAndACallForNoHandlerIsDropped() throws Exception {
		final List<String> seen = new ArrayList<String>();
		view.registerHandler("a", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				seen.add("a:" + data);
			}
		});
		view.registerHandler("b", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				seen.add("b:" + data);
			}
		});
		client.onPageFinished(view, "http://page.example/");
		// The URL loaded for the finished page is kept so the test can tell later loads apart from
		// it.
		String before = lastUrl();

		pageReturnsQueue("[{\"handlerName\":\"b\",\"data\":\"1\"},{\"handlerName\":\"missing\",\"data\":\"x\",\"callbackId\":\"cb_9\"},"
				+ "{\"handlerName\":\"a\",\"data\":\"2\"}]");

		assertEquals(2, seen.size());
		assertEquals("b:1", seen.get(0));
		assertEquals("a:2", seen.get(1));
		// no answer was sent: the last thing loaded is still the fetch of the queue
		assertTrue(!lastUrl().equals(before) && lastUrl().contains("_fetchQueue"));
	}

	@Test
	public void aNativeCallBeforeTheLoadReachesThePageAfterItAndTheAnswerComesBack() throws Exception {
		final String[] reply = new String[1];
		view.callHandler("getShareInfo", null, new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				reply[0] = data;
			}
		});
		// With no page finished yet nothing has been loaded, so the native call is held back.
		assertNull(lastUrl());

		client.onPageFinished(view, "http://page.example/");
		JSONObject call = messageIn(lastUrl());
		assertEquals("getShareInfo", call.getString("handlerName"));
		// The callback id is generated by the view; the page's answer below must quote it as
		// responseId to reach the native callback.
		String callbackId = call.getString("callbackId");

		pageReturnsQueue(new org.json.JSONArray().put(new JSONObject().put("responseId", callbackId)
				.put("responseData", "{\"title\":\"分享\"}")).toString());
		assertEquals("{\"title\":\"分享\"}", reply[0]);
	}

	@Test
	public void aNativeMessageWithAnApostropheReachesThePageAsOneQuotedText() {
		client.onPageFinished(view, "http://page.example/");
		view.send("Mum's diary");
		// The JSON's quotes arrive escaped as \" and the apostrophe as \', so the whole message
		// stays one single-quoted string argument to the page.
		assertEquals("javascript:WebViewJavascriptBridge._handleMessageFromNative('{\\\"data\\\":\\\"Mum\\'s diary\\\"}');", lastUrl());
	}

	@Test
	public void aMessageWithoutHandlerNameGoesToTheDefaultHandler() throws Exception {
		client.onPageFinished(view, "http://page.example/");
		pageReturnsQueue("[{\"data\":\"ping\",\"callbackId\":\"cb_2\"}]");
		JSONObject answer = messageIn(lastUrl());
		assertEquals("cb_2", answer.getString("responseId"));
		// A message without handlerName must get the default handler's fixed reply under its
		// callback id cb_2.
		assertEquals("DefaultHandler response data", answer.getString("responseData"));
	}
}
