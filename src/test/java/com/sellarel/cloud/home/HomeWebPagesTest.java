/*
 * Drives the home tab's web pages under Robolectric against the fake server held by the
 * CloudServer rule. Each test logs in or builds an activity directly, then checks the address its
 * WebView loaded. Where a page talks back, pageCalls plays the page's side of the JS bridge, and
 * the test checks the native title, share button or dialog that follows. home seeds the day note
 * and one suggested article, then waits until both show before the test taps anything. find and
 * findText walk the view tree depth-first and return the first match in child order.
 */
package com.sellarel.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.home.provider.ChannelFragmentProvider;
import com.sellarel.cloud.home.provider.ParameterizedFragmentProvider;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.pregnancy.DeprecatedActivityReadColumn;
import com.sellarel.cloud.pregnancy.GrowthActivity;
import com.sellarel.cloud.pregnancy.GrowthCurvesTest;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.Arrays;

import server.Server;

/**
 * The web pages the home tab opens: the entertainment park and an article, whose pages talk to the
 * app through the JS bridge (title, share menu), the channel page, the baby temperature curve and
 * the active baby's growth curve and history.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWebPagesTest {

	/**
	 * Gives each test its own server tables, filled with Server.row, which the logged-in app
	 * reads.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void dropTheAppsCrashHandler() {
		// A handler set while the app runs is static JVM state, so it is cleared after each test
		// rather than left for the next one.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Seeds a day note in the given state plus one suggested article, then logs the phone in. It
	 * waits for the article title and for the state's label: the week label for state 1, the day
	 * label for any other state. These labels mirror the seeded week 12 and subday 95.
	 */
	private ActivityMain home(String phone, int state) throws Exception {
		cloud.server.add("dailynote", null, Server.row("state", state, "week", 12, "return_week", 12, "day", 87,
				"from_pre", 196, "baby_weight", "120", "baby_tall", "9", "total_month", 3, "subday", 95));
		cloud.server.add("suggest2", null, Server.row("moreurl", "http://x/more", "articles",
				Arrays.asList(Server.row("id", 1, "title", "孕早期饮食", "url", "http://x/a1"))));
		final ActivityMain main = HomeSupport.loginToMain(cloud.server, phone);
		HomeSupport.waitFor(() -> Screen.texts(main).contains("孕早期饮食") && Screen.texts(main).contains(state == 1 ? "第12周" : "95天"));
		// Login itself starts activities, so the queue is emptied here; next() then only sees what
		// the test's own taps start.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	private static Intent next() {
		// Pops the oldest started activity's intent, or null when nothing has been started since
		// the last clear.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The page sends its queued bridge messages, as WebViewJavascriptBridge.js does. */
	private static void pageCalls(WebView view, String json) throws Exception {
		// The finished page comes first, then the queue signal, then the fetch-queue return that
		// carries the messages as one JSON array. The client handles the messages in array order.
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(view, "mc20150906://__QUEUE_MESSAGE__/");
		// URLEncoder uses form encoding, which writes a space as "+", so any space is rewritten as
		// %20 to keep it a space in the URL.
		client.shouldOverrideUrlLoading(view, "mc20150906://return/_fetchQueue/" + URLEncoder.encode(json, "UTF-8").replace("+", "%20"));
		// Runs the work the bridge handlers posted, so the views are updated before the caller
		// asserts.
		HomeSupport.idle();
	}

	@Test
	public void theEntertainmentParkPageSetsTheTitleAndShowsTheShareMenu() throws Exception {
		ActivityMain main = home("13800000221", 1);
		HomeSupport.touchText(main, "娱乐园");
		Intent intent = next();
		// The tile passes the park's address as the "url" extra, built from the sellarel.server
		// system property.
		assertEquals(System.getProperty("sellarel.server") + "/app/gamePark", intent.getStringExtra("url"));
		EntertainmentActivity park = Robolectric.buildActivity(EntertainmentActivity.class, intent).setup().get();
		WebView web = (WebView) park.findViewById(R.id.h5_context_wv);
		assertEquals(System.getProperty("sellarel.server") + "/app/gamePark", shadowOf(web).getLastLoadedUrl());
		// The share button stays hidden until the page asks for it.
		assertEquals(View.GONE, park.shareButton.getVisibility());

		// Both messages come in one queue, so a single pageCalls sets the title and shows the
		// share menu.
		pageCalls(web, "[{\"handlerName\":\"setTitle\",\"data\":\"宝宝乐园\"},{\"handlerName\":\"showShareMenu\"}]");
		assertEquals("宝宝乐园", park.title.getText().toString());
		assertEquals(View.VISIBLE, park.shareButton.getVisibility());
		park.shareButton.performClick();
		// Sharing calls back into the page by loading a URL that names getShareInfo.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("getShareInfo"));
		pageCalls(web, "[{\"handlerName\":\"hideShareMenu\"}]");
		assertEquals(View.GONE, park.shareButton.getVisibility());
	}

	@Test
	public void aTappedArticleOpensTheReaderWhichTakesThePagesTitle() throws Exception {
		ActivityMain main = home("13800000222", 1);
		HomeSupport.touchText(main, "孕早期饮食");
		Intent intent = next();
		assertEquals(DeprecatedActivityReadColumn.class.getName(), intent.getComponent().getClassName());
		DeprecatedActivityReadColumn reader = Robolectric.buildActivity(DeprecatedActivityReadColumn.class, intent).setup().get();
		WebView web = (WebView) reader.findViewById(R.id.webView);
		assertEquals("http://x/a1", shadowOf(web).getLastLoadedUrl());
		pageCalls(web, "[{\"handlerName\":\"setTitle\",\"data\":\"饮食指南\"}]");
		assertTrue(Screen.texts(reader).contains("饮食指南"));
		// a new title asks the page for its share information
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("getShareInfo"));
		// the share button in the action bar offers the ways to share
		Screen.tap(reader, reader.findViewById(R.id.imgbtn_actionbar_share));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theChannelPageLoadsItsAddressAndItsCloseButtonEndsIt() throws Exception {
		// The channel page is built straight from an intent whose provider carries both the
		// address to load and the title to show.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class)
				.putExtra("key:fragment_provider", new ChannelFragmentProvider("http://q.example/m/publish/?question_content=x", "圈子"));
		DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
		HomeSupport.idle();
		assertTrue(Screen.texts(page).contains("圈子"));
		// find skips views that are not shown, so a hidden WebView can't be picked here.
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		assertEquals("http://q.example/m/publish/?question_content=x", shadowOf(web).getLastLoadedUrl());
		// no page history: back closes the page
		HomeSupport.tapText(page.getWindow().getDecorView(), "Back");
		assertTrue(page.isFinishing());
	}

	@Test
	public void theChildTemperatureTileOpensTheCurveOfTheBaby() throws Exception {
		ActivityMain main = home("13800000223", 2);
		// The baby row reuses the account's current baby id, so the curve URL can be checked
		// against it.
		int babyId = AccountProxy.getInstance().getCurrentAccount().getBabyId();
		Object me = cloud.server.find("account", "phone", "13800000223").get("userid");
		cloud.server.add("baby", "babyid", Server.row("owner", me, "babyid", babyId, "name", "小米", "activated", "Y"));
		assertEquals("", look.TapTargets.blind(main.getWindow().getDecorView()));
		HomeSupport.touchText(main, "宝宝体温");
		Intent intent = HomeSupport.waitForStart(DynamicActivity.class);
		assertTrue(intent.getSerializableExtra("key:fragment_provider") instanceof ParameterizedFragmentProvider);
		DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
		HomeSupport.idle();
		assertTrue(Screen.texts(page).contains("宝宝体温"));
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		// The curve address is the server property plus /app/peekCurve with syncid set to that
		// baby id and type=et; for id 5 the query would be ?syncid=5&type=et.
		assertEquals(System.getProperty("sellarel.server") + "/app/peekCurve?syncid=" + babyId + "&type=et", shadowOf(web).getLastLoadedUrl());
		// the tool bar's right button adds an ear-temperature measurement
		View back = findText(page.getWindow().getDecorView(), "Back");
		((ViewGroup) back.getParent()).getChildAt(2).performClick();
		assertEquals(MeasureActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void theChildGrowTileOpensTheActiveBabysCurveListingItsRecords() throws Exception {
		Object me = HomeSupport.register(cloud.server, "13800000224");
		// The returned row's generated babyid is later compared with the intent extra and with the
		// history URL.
		Object baby = cloud.server.add("baby", "babyid", Server.row("owner", me, "name", "小米", "birthday", "2025-01-01",
				"activated", "Y")).get("babyid");
		cloud.server.add("record", "recordid", Server.row("owner", me, "userid", baby, "type", "weight", "weight", 8.25,
				"measuretime", "2025-06-01 08:00"));
		final ActivityMain main = HomeSupport.openMain("13800000224");
		// the active baby makes the home a child's, with the child tools
		HomeSupport.waitFor(() -> Screen.texts(main).contains("已出生") && find(main.getWindow().getDecorView(), HorizontalScrollView.class) != null);
		HorizontalScrollView childTools = find(main.getWindow().getDecorView(), HorizontalScrollView.class);
		((ViewGroup) childTools.getChildAt(0)).getChildAt(0).performClick();
		Intent intent = HomeSupport.waitForStart(GrowthActivity.class);
		// A default of 0 makes a missing extra fail the comparison instead of throwing.
		assertEquals(((Number) baby).intValue(), intent.getIntExtra("key:baby_id", 0));
		final GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class, intent).setup().get();
		// shownUrl stays null until the growth page has loaded; the wait covers that asynchronous
		// load.
		HomeSupport.waitFor(() -> GrowthCurvesTest.shownUrl(growth) != null);
		// the weight curve lists the baby's weight record
		String curve = Screen.page(find(growth.getWindow().getDecorView(), WebView.class));
		// The seeded 8.25 kg record must appear in the curve page's content.
		assertTrue(curve.contains("weight=8.25"));
		// under the tabs, the record area (its hint) adds a weight measurement
		assertEquals("", look.TapTargets.blind(growth.getWindow().getDecorView()));
		Screen.tap(growth, growth.findViewById(R.id.contentLayout));
		assertEquals(MeasureActivity.class.getName(), HomeSupport.waitForStart(MeasureActivity.class).getComponent().getClassName());
		// the bar's right-hand button reopens them as the history, listing the same records
		Screen.tap(growth, growth.findViewById(R.id.actionbar_share));
		final GrowthActivity history = Robolectric.buildActivity(GrowthActivity.class, HomeSupport.waitForStart(GrowthActivity.class)).setup().get();
		HomeSupport.waitFor(() -> GrowthCurvesTest.shownUrl(history) != null);
		assertTrue(GrowthCurvesTest.shownUrl(history).contains("/app/babyHistory?type=weight&babyid=" + baby));
		// The history page must list exactly what the curve page listed.
		assertEquals(curve, Screen.page(find(history.getWindow().getDecorView(), WebView.class)));
	}

	/**
	 * Matches with contentEquals, so a styled CharSequence with the same characters also matches.
	 * Unlike find, it does not check isShown. Returns null when no TextView matches.
	 */
	static View findText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> type) {
		// A view of the type that is not shown is passed over, but its children are still
		// searched.
		if (type.isInstance(v) && v.isShown()) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
