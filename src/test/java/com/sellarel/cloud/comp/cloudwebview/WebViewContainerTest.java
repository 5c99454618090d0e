/*
 * Checks the two ways the web container is launched. Each test starts from a bare host activity
 * and calls a static launcher, then rebuilds the started intent as ActivityWebViewContainer and
 * reads the last URL its bridge web view loaded. The @Before login puts id 7 and token-7 on the
 * current account, and both URLs must carry that token. The friend case hands its contact over
 * through TemporaryData, which the @After clears.
 */
package com.sellarel.cloud.comp.cloudwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.testing.CloudServer;

import android.app.Activity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web container as the settings' log entry and a friend's health index open it: the page the
 * server serves for the current account, or for the friend, under its title.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewContainerTest {

	@After
	public void dropTheAppsCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Rule
	public CloudServer cloud = new CloudServer();

	@Before
	public void loggedIn() {
		// Fakes a logged-in state without a server round trip; only the token value is checked in
		// the URLs.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(7);
		account.setAccessToken("token-7");
		AccountProxy.getLoginState().setLoggedIn(true);
	}

	@After
	public void clear() {
		TemporaryData.clear();
	}

	private Activity host;

	/**
	 * Used by both tests after the host field has launched the container; idling the main looper
	 * after setup lets any load queued there run before the URL is read.
	 */
	private String loadedUrl() {
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityWebViewContainer.class.getName(), started.getComponent().getClassName());
		ActivityWebViewContainer page = Robolectric.buildActivity(ActivityWebViewContainer.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((BridgeWebView) page.findViewById(R.id.web_container)).getLastLoadedUrl();
	}

	@Test
	public void theActivityLogOpensTheAccountsLogPage() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityWebViewContainer.launchWithSavedUrl(host);
		// The title is checked right after launch, before the container exists, so
		// launchWithSavedUrl must already have put it in TemporaryData.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.activity_log), TemporaryData.get("webview_title"));
		String url = loadedUrl();
		// The port comes from the CloudServer rule, so the address has to be built from the
		// configured server and not from a fixed host.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + cloud.port + "/app/apiLog"));
		assertTrue(url, url.contains("access_token=token-7"));
	}

	@Test
	public void aFriendsHealthIndexOpensThePageForThatFriend() {
		ContactPerson friend = new ContactPerson();
		friend.setContactPersonID(42);
		// The friend reaches the container through TemporaryData under its class name, not through
		// the intent, and its id 42 must appear as syncid.
		TemporaryData.save(ContactPerson.class.getName(), friend);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityWebViewContainer.launch(host);
		String url = loadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:" + cloud.port + "/app/peekIndex"));
		assertTrue(url, url.contains("syncid=42"));
		assertTrue(url, url.contains("access_token=token-7"));
	}
}
