/*
 * Covers the web page opened for a service menu item. Each test builds a Product with
 * item(open_type), hands it to ServiceLauncher.openServiceItem from a host activity, and inspects
 * the intent that call started. With "webview", the page is built from that intent and checked
 * through its data binding and Robolectric's ShadowWebView: the URL and extra headers of the last
 * load, the title before and after a bridge call, the layout under the bar, and the javascript:
 * URLs that carry messages into the page, whether sent from the main thread or from another one.
 * With "browser", only the ACTION_VIEW intent is checked.
 */
package com.sellarel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebViewClient;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.model.Product;
import com.sellarel.service.order.ServiceLauncher;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/**
 * The in-app web page of a service menu item (WebViewActivity as ServiceLauncher opens an item with
 * a web address): the page loads with the account's headers and its bridge call "setTitle" replaces
 * the title; an item opened in the browser does not use it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceWebPageTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	/**
	 * Parses the same package item each time, named "孕期课堂" at one fixed address. Only "open_type"
	 * varies, and that alone decides between the in-app page and the browser.
	 */
	private static Product item(String openType) throws Exception {
		return Product.parse(new Product(), new JSONObject().put("type", "package").put("name", "孕期课堂")
				.put("url", "http://pages.example/class").put("open_type", openType));
	}

	@Test
	public void theItemsPageLoadsWithTheAccountAndTakesItsTitleFromThePage() throws Exception {
		Account account = ServiceTestSupport.login(cloud.server, "13800000087");
		FragmentActivity items = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ServiceLauncher.openServiceItem(account, items, item("webview"));
		Intent started = shadowOf(items).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
		// Before any bridge call, the title is the item's name.
		assertEquals("孕期课堂", page.binding.titleText.getText().toString());

		ShadowWebView web = shadowOf(page.binding.webView);
		assertEquals("http://pages.example/class", web.getLastLoadedUrl());
		// The load must carry the account's token under "access_token" and its id, as decimal
		// text, under "userid".
		assertEquals(account.getAccessToken(), web.getLastAdditionalHttpHeaders().get("access_token"));
		assertEquals(String.valueOf(account.getId()), web.getLastAdditionalHttpHeaders().get("userid"));

		// The page signals queued calls, then hands back the queue with its setTitle call.
		WebViewClient client = web.getWebViewClient();
		// The bridge URLs are fed straight to the page's WebViewClient, as if the page had
		// navigated to them, and are never loaded.
		client.shouldOverrideUrlLoading(page.binding.webView, "mc20150906://__QUEUE_MESSAGE__/");
		String queue = "[{\"handlerName\":\"setTitle\",\"data\":\"课程表\"}]";
		// URLEncoder makes the JSON array safe to append as the last piece of the return URL, so
		// its quotes and brackets survive the trip.
		client.shouldOverrideUrlLoading(page.binding.webView, "mc20150906://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
		// Idling the main looper runs any work the handler left there before the title is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("课程表", page.binding.titleText.getText().toString());
	}

	@Test
	public void theBarShowsTheItemsTitleAndItsBackClosesThePage() throws Exception {
		Account account = ServiceTestSupport.login(cloud.server, "13800000086");
		FragmentActivity items = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ServiceLauncher.openServiceItem(account, items, item("webview"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(items).getNextStartedActivity()).setup().get();
		// Back is tapped first. The layout read afterwards is the one that tap left, which the
		// assertions take as 360 by 640.
		Screen.tap(page, page.binding.imageBack);
		assertEquals("孕期课堂", page.binding.titleText.getText().toString());
		assertTrue(ServiceTestSupport.inTopBar(page.binding.toolbar, page.binding.titleText) && ServiceTestSupport.inTopBar(page.binding.toolbar, page.binding.imageBack));
		// under the bar the page alone fills the window, with no debug button or account line (AppConfig.DEBUG is off);
		// the host's web view takes no frame of its own (its provider would set it), so its place is read off its size and its page's box
		View web = page.binding.webView, box = (View) web.getParent();
		// The debug button and the account line must be hidden, and the web view's parent must
		// reach the window's bottom edge at 640.
		assertTrue(!page.binding.confirmButton.isShown() && !page.binding.contentText.isShown() && box.getBottom() == 640);
		// Width and height are joined into one string, so a failure shows both. For example, a
		// toolbar ending at 96 requires the web view to measure 360x544.
		assertEquals("360x" + (640 - page.binding.toolbar.getBottom()), web.getMeasuredWidth() + "x" + web.getMeasuredHeight());
		assertTrue(page.isFinishing());
	}

	@Test
	public void aMessageWithAnApostropheReachesThePageAsOneQuotedText() throws Exception {
		Account account = ServiceTestSupport.login(cloud.server, "13800000089");
		FragmentActivity items = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ServiceLauncher.openServiceItem(account, items, item("webview"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(items).getNextStartedActivity()).setup().get();
		ShadowWebView web = shadowOf(page.binding.webView);
		// Reports the page as finished loading before anything is sent, as the web view would
		// after the first load.
		web.getWebViewClient().onPageFinished(page.binding.webView, "http://pages.example/class");

		page.binding.webView.send("Mum's class");
		// The message arrives wrapped as {"data":...} JSON with its quotes escaped, and the
		// apostrophe becomes \' so the single-quoted JavaScript argument stays one string. In the
		// Java literal, each \\\" is \" in the URL.
		assertEquals("javascript:WebViewJavascriptBridge._handleMessageFromNative('{\\\"data\\\":\\\"Mum\\'s class\\\"}');", web.getLastLoadedUrl());
	}

	@Test
	public void aMessageSentFromABackgroundTaskStillReachesThePage() throws Exception {
		Account account = ServiceTestSupport.login(cloud.server, "13800000090");
		FragmentActivity items = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ServiceLauncher.openServiceItem(account, items, item("webview"));
		final WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(items).getNextStartedActivity()).setup().get();
		ShadowWebView web = shadowOf(page.binding.webView);
		web.getWebViewClient().onPageFinished(page.binding.webView, "http://pages.example/class");

		Thread task = new Thread(new Runnable() {
			@Override
			public void run() {
				// send is called off the main thread, as a background task would call it.
				page.binding.webView.send("课程表");
			}
		});
		task.start();
		task.join();
		// join waits for send to return. Idling the main looper afterwards lets any load that send
		// posted there run, so the check holds whichever thread performs the load.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("javascript:WebViewJavascriptBridge._handleMessageFromNative('{\\\"data\\\":\\\"课程表\\\"}');", web.getLastLoadedUrl());
	}

	@Test
	public void anItemForTheBrowserOpensAViewIntent() throws Exception {
		Account account = ServiceTestSupport.login(cloud.server, "13800000088");
		FragmentActivity items = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ServiceLauncher.openServiceItem(account, items, item("browser"));
		Intent started = shadowOf(items).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://pages.example/class", started.getDataString());
		// With no component, this is an implicit intent left for the system to resolve, not one of
		// the app's own screens.
		assertNull(started.getComponent());
	}
}
