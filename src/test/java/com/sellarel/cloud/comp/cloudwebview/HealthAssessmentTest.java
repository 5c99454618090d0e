/*
 * Logs in a fixed account before each test and clears TemporaryData both before and after, so an
 * address saved in one test cannot carry into the next. open builds the page and idles the main
 * looper so its loading runs, and loaded reads the last address the bridge web view's shadow
 * recorded. One test checks the default address, the title and the back key; the other saves an
 * address under webview_url first and expects exactly that address to load.
 */
package com.sellarel.cloud.comp.cloudwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The health assessment page (NOT REACHED: only the old subscription grid's type 4100 entry starts
 * it, and no org account has that type, so the test starts it as that entry does): without a saved
 * address it shows the account's health index page; a saved address wins; back leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthAssessmentTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@Before
	public void loggedIn() {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		// Id 9 and token-9 make up the login, and the first test finds this token in the loaded
		// address.
		account.setId(9);
		account.setAccessToken("token-9");
		AccountProxy.getLoginState().setLoggedIn(true);
		TemporaryData.clear();
	}

	@After
	public void clear() {
		TemporaryData.clear();
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	private ActivityHealthAssessment open() {
		ActivityHealthAssessment page = Robolectric.buildActivity(ActivityHealthAssessment.class).setup().get();
		// Idling runs any load the page posted during setup before the address is read.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private static String loaded(ActivityHealthAssessment page) {
		return shadowOf((BridgeWebView) page.findViewById(R.id.web_container)).getLastLoadedUrl();
	}

	@Test
	public void theAssessmentShowsTheAccountsHealthIndexUnderItsTitleAndBackClosesIt() {
		ActivityHealthAssessment page = open();
		String url = loaded(page);
		// The address must point at the CloudServer's port on the loopback address, at the
		// peekIndex path.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + cloud.port + "/app/peekIndex"));
		assertTrue(url, url.contains("access_token=token-9"));
		// The title sits in the custom view of the action bar, not in the default title.
		TextView title = (TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.tv_title);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.e_health_assessment), title.getText().toString());

		assertFalse(page.isFinishing());
		// The back key is delivered straight to onKeyDown, and the page must then be finishing.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void aSavedAddressIsShownInsteadOfTheIndex() {
		// The address is saved before the page is built, so it is already there when the page
		// loads.
		TemporaryData.save("webview_url", "http://127.0.0.1:" + cloud.port + "/app/peekSummary?syncid=3");
		String url = loaded(open());
		assertEquals("http://127.0.0.1:" + cloud.port + "/app/peekSummary?syncid=3", url);
	}
}
