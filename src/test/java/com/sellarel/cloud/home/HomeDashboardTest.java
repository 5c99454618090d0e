package com.sellarel.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.dialog.GlobalDialogActivity;
import com.sellarel.cloud.pregnancy.ActivityAllBabyList;
import com.sellarel.cloud.pregnancy.ActivityBabyInfoDetail;
import com.sellarel.cloud.setting.ActivitySettingQuestionnaire;
import com.sellarel.mcloud.R;
import com.sellarel.pregnancy.databinding.FragmentHomeBinding;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Server;

/**
 * The home tab as the main screen shows it after login: the daily note of the week, the banners
 * and the recommended articles from the server, the header's arrows stepping the week, and the
 * guide notice over the home.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void dropTheAppsCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	private void note(int week) {
		cloud.server.add("dailynote", null, Server.row("state", 1, "week", week, "return_week", week, "day", week * 7 + 3,
				"from_pre", (40 - week) * 7, "baby_weight", String.valueOf(week * 10), "baby_tall", "9"));
	}

	static HomeFragment2 home(ActivityMain main) {
		return (HomeFragment2) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	static void tagged(View v, String tag, List<View> out) {
		if (tag.equals(v.getTag())) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				tagged(((ViewGroup) v).getChildAt(i), tag, out);
			}
		}
	}

	@Test
	public void theHomeTabShowsTheWeekBannersAndArticlesAndStepsTheWeek() throws Exception {
		note(12);
		note(11);
		cloud.server.add("banner", null, Server.row("url", "http://x/1", "imgurl", System.getProperty("sellarel.server") + "/img/1.png", "opentype", "webview"));
		cloud.server.add("banner", null, Server.row("url", "http://x/2", "imgurl", "http://x/2.png", "opentype", "1"));
		cloud.server.add("suggest2", null, Server.row("moreurl", "http://x/more", "articles",
				Arrays.asList(Server.row("id", 1, "title", "孕早期饮食", "url", "http://x/a1"))));
		final ActivityMain main = HomeSupport.loginToMain(cloud.server, "13800000201");
		final HomeFragment2 home = home(main);
		HomeSupport.waitFor(() -> Screen.texts(main).contains("第12周"));
		// banners are applied only once the note has set the pregnancy state; an answer that came
		// first is taken on the home's next start
		if (home.binding.contentHomeBinding.viewPager.getAdapter() == null) {
			home.onStart();
		}
		HomeSupport.waitFor(() -> home.binding.contentHomeBinding.viewPager.getAdapter() != null);
		assertEquals(2, home.binding.contentHomeBinding.viewPager.getAdapter().getCount());
		HomeSupport.waitFor(() -> Screen.texts(main).contains("孕早期饮食"));
		// every tap target shows at a phone's size with a word or a picture; the first banner opens its page
		final ImageView banner = (ImageView) main.findViewById(R.id.bannerImage);
		HomeSupport.waitFor(() -> banner.getDrawable() != null);
		assertEquals("", look.TapTargets.blind(main.getWindow().getDecorView()));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Screen.tap(main, banner);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://x/1", page.getStringExtra("key_url"));
		// the banner lies below the open header, which folded as the page scrolled to it: back at
		// the top of the page, the header is open again
		HomeSupport.swipe(main, 300);
		HomeSupport.swipe(main, 300);

		// What the header shows each time a note is applied.
		final List<String> applied = new ArrayList<>();
		PropertyChangeListener listener = event -> {
			if ("property_refresh_home_state".equals(event.getPropertyName())) {
				home.binding.executePendingBindings();
				applied.add(Screen.texts(main));
			}
		};
		PropertyCenter.getInstance().addPropertyChangeListener(listener);
		try {
			// the arrows either side of the week: back, then on again
			List<View> buttons = new ArrayList<>();
			tagged(home.getView(), "alpha", buttons);
			Screen.tap(main, buttons.get(0));
			HomeSupport.waitFor(() -> applied.stream().anyMatch(t -> t.contains("第11周")));
			assertTrue(applied.stream().anyMatch(t -> t.contains("第11周") && t.contains("宝宝重110g")));
			applied.clear();
			Screen.tap(main, buttons.get(1));
			HomeSupport.waitFor(() -> applied.stream().anyMatch(t -> t.contains("第12周") && t.contains("宝宝重120g")));
		} finally {
			PropertyCenter.getInstance().removePropertyChangeListener(listener);
		}
	}

	@Test
	public void theHeaderOfANewAccountCountsTheDaysToItsPeriodAndOvulation() throws Exception {
		Object me = HomeSupport.register(cloud.server, "13800000202");
		// the pre-pregnancy answers, as the questionnaire keeps them: a period began 10 days ago, every 28 days
		cloud.server.add("answer", null, Server.row("owner", me, "type", "_ppn", "date", "", "key", "ppreg_menses_start",
				"value", java.time.LocalDate.now().minusDays(10).toString()));
		cloud.server.add("answer", null, Server.row("owner", me, "type", "_ppn", "date", "", "key", "ppreg_menses_circle", "value", "28"));
		final ActivityMain main = HomeSupport.openMain("13800000202");
		HomeSupport.waitFor(() -> Screen.texts(main).contains("离排卵日还有4天"));
		assertTrue(Screen.texts(main).contains("离大姨妈\n18天"));
		assertEquals("", look.TapTargets.blind(main.getWindow().getDecorView()));
	}

	@Test
	public void theHeaderOfAPregnancyShowsTheBabysUsualSizeForTheWeek() throws Exception {
		Object me = HomeSupport.register(cloud.server, "13800000203");
		// a pregnancy in its 20th week, as its questionnaire leaves it; no daily note stored
		cloud.server.add("baby", "babyid", Server.row("owner", me, "activated", "Y", "prebornday",
				java.time.LocalDate.now().plusDays(280 - 20 * 7 - 3).toString()));
		final ActivityMain main = HomeSupport.openMain("13800000203");
		HomeSupport.waitFor(() -> Screen.texts(main).contains("第20周"));
		assertTrue(Screen.texts(main).contains("宝宝重300g,高25.6cm"));
		// → twice in a row lands on week 22, which stays through later layouts of the window
		List<View> buttons = new ArrayList<>();
		tagged(home(main).getView(), "alpha", buttons);
		Screen.tap(main, buttons.get(1));
		HomeSupport.waitFor(() -> Screen.texts(main).contains("第21周") && Screen.texts(main).contains("宝宝重360g,高26.7cm"));
		Screen.tap(main, buttons.get(1));
		HomeSupport.waitFor(() -> Screen.texts(main).contains("第22周"));
		for (int i = 0; i < 20; i++) {
			main.getWindow().getDecorView().requestLayout();
			HomeSupport.idle();
			Thread.sleep(50);
		}
		HomeSupport.idle();
		assertTrue(Screen.texts(main).contains("第22周"));
	}

	@Test
	public void theGuideNoticeShowsInABoxOverTheHomeUntilItsButtonIsTapped() throws Exception {
		int me = ((Number) HomeSupport.register(cloud.server, "13800000208")).intValue();
		note(12);
		// 2, as the stage guide's parenting questionnaire leaves it: the home's notice
		AccountPreferences.findConfig().setMainGuideDialogDisplay(me, 2);
		HomeSupport.openMain("13800000208");
		GlobalDialogActivity notice = Robolectric.buildActivity(GlobalDialogActivity.class,
				HomeSupport.waitForStart(GlobalDialogActivity.class)).setup().get();
		// the page's own title over the words, no window title (the app's name) and no empty line
		assertEquals("提示\n" + notice.getString(R.string.home_notice) + "\n确定\n", Screen.texts(notice));
		assertTrue(notice.getWindow().isFloating() && (notice.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		assertTrue(Screen.box(notice).x < 360 && Screen.box(notice).y < 640);
		Screen.tap(notice, notice.findViewById(R.id.btn_ensure));
		assertTrue(notice.isFinishing());
		assertEquals(0, AccountPreferences.findConfig().getMainGuideDialogDisplay(me));
	}

	/** The home of a pregnancy in its 20th week (20 weeks and 3 days), as its questionnaire leaves it. */
	private ActivityMain openWeek20(String phone) throws Exception {
		Object me = HomeSupport.register(cloud.server, phone);
		cloud.server.add("baby", "babyid", Server.row("owner", me, "activated", "Y", "prebornday",
				java.time.LocalDate.now().plusDays(280 - 20 * 7 - 3).toString()));
		final ActivityMain main = HomeSupport.openMain(phone);
		HomeSupport.waitFor(() -> Screen.texts(main).contains("第20周"));
		return main;
	}

	@Test
	public void theHeaderFoldsAsThePageIsSwipedUpAndOpensAsItIsSwipedDown() throws Exception {
		ActivityMain main = openWeek20("13800000205");
		FragmentHomeBinding home = home(main).binding;
		View content = home.contentHomeBinding.getRoot();
		HomeSupport.layOut(main);
		int open = home.appBarLayout.getBottom();
		assertTrue(open > 100);
		// up: the header folds to its folded height (100 dp), the content scrolls on under it
		HomeSupport.swipe(main, -300);
		assertEquals(100, home.appBarLayout.getBottom());
		assertEquals(100, content.getTop());
		assertTrue(content.getScrollY() > 0);
		// down: the content back at its top, the header open again
		HomeSupport.swipe(main, 300);
		assertEquals(0, content.getScrollY());
		assertEquals(open, home.appBarLayout.getBottom());
		assertEquals(open, content.getTop());
	}

	@Test
	public void aSwipeUpFromTheArticleRowFoldsTheHeaderAndTheRowStillScrollsSidewaysAndOpensItsArticles() throws Exception {
		cloud.server.add("suggest2", null, Server.row("moreurl", "http://x/more", "articles", Arrays.asList(
				Server.row("id", 1, "title", "孕早期饮食", "url", "http://x/a1"), Server.row("id", 2, "title", "孕期运动", "url", "http://x/a2"),
				Server.row("id", 3, "title", "产检时间", "url", "http://x/a3"))));
		final ActivityMain main = openWeek20("13800000207");
		HomeSupport.waitFor(() -> Screen.texts(main).contains("孕期运动"));
		FragmentHomeBinding home = home(main).binding;
		ArticleRecyclerLayout row = Screen.find(main.getWindow().getDecorView(), ArticleRecyclerLayout.class);
		HomeSupport.layOut(main);
		int[] at = new int[2], tabs = new int[2];
		row.getLocationInWindow(at);
		HomeSupport.find(main.getWindow().getDecorView(), "首页").getLocationInWindow(tabs);
		// up from the row, where it shows above the tabs, as from the tiles: the header folds
		HomeSupport.swipe(main, 180, (at[1] + tabs[1]) / 2f, 0, -300);
		assertEquals(100, home.appBarLayout.getBottom());
		// sideways the risen row scrolls, and a tap on an article opens it
		int scrolled = row.computeHorizontalScrollOffset();
		row.getLocationInWindow(at);
		HomeSupport.swipe(main, 100, at[1] + row.getHeight() / 2f, 150, 0);
		assertTrue(row.computeHorizontalScrollOffset() != scrolled);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		HomeSupport.touchText(main, "孕期运动");
		assertEquals("http://x/a2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void aTapOnAnArticleOfTheGalleryReachesItsListener() {
		ArticleLayout gallery = new ArticleLayout(RuntimeEnvironment.getApplication());
		gallery.onFinishInflate();
		final List<View> tapped = new ArrayList<>();
		gallery.setArticleClickListener((view, article) -> tapped.add(view));
		View item = new View(RuntimeEnvironment.getApplication());
		gallery.performItemClick(item, 0, 0);
		assertEquals(Arrays.asList(item), tapped);
	}

	@Test
	public void aLinkTappedInTheStoreSectionOpensInTheShopPageAsItIs() throws Exception {
		final ActivityMain main = openWeek20("13800000209");
		WebView store = home(main).binding.contentHomeBinding.mYouzanLayout.browser;
		String link = "https://h5.youzan.com/v2/search?q=c%2B%2B&tag=a+b";
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertTrue(shadowOf(store).getWebViewClient().shouldOverrideUrlLoading(store, link));
		assertEquals(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("key_url"));
	}

	@Test
	public void aWeekSteppedToOnTheOpenHeaderIsBackToTheCurrentWeekOnceTheHeaderFolds() throws Exception {
		final ActivityMain main = openWeek20("13800000206");
		List<View> buttons = new ArrayList<>();
		tagged(home(main).getView(), "alpha", buttons);
		Screen.tap(main, buttons.get(1));
		HomeSupport.waitFor(() -> Screen.texts(main).contains("第21周"));
		// folded fully, the header is back at this week: the baby's size of week 20, and 第20周 once open again
		HomeSupport.swipe(main, -300);
		HomeSupport.waitFor(() -> Screen.texts(main).contains("宝宝重300g,高25.6cm"));
		HomeSupport.swipe(main, 300);
		assertTrue(Screen.texts(main).contains("第20周"));
	}

	/** Drags a picker by rows (up: the next value), as a finger does. */
	private static void drag(View picker, int rows) {
		float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f, by = -rows * picker.getHeight() / 3f;
		long t = android.os.SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y + by, 0));
		picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y + by, 0));
	}

	/** The latest picker: a box narrower and shorter than the screen over the dimmed page, showing its title and unit. */
	private static android.app.AlertDialog box(String title, String unit) {
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		android.graphics.Point box = Screen.box(dialog);
		assertTrue(box.toString(), box.x < 360 && box.y < 640 && dialog.getWindow().isFloating());
		assertTrue((dialog.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		for (String words : new String[] {title, unit}) {
			ArrayList<View> shown = new ArrayList<>();
			dialog.getWindow().getDecorView().findViewsWithText(shown, words, View.FIND_VIEWS_WITH_TEXT);
			assertTrue(words, shown.size() == 1 && shown.get(0).isShown());
		}
		return dialog;
	}

	/** Sets the latest two-column picker (see box) to left.right as a finger does, then confirms it. */
	private static void pick(String title, String unit, int left, int right) {
		android.app.AlertDialog dialog = box(title, unit);
		Screen.pick(dialog, dialog.findViewById(R.id.numberpicker_left), left);
		Screen.pick(dialog, dialog.findViewById(R.id.numberpicker_right), right);
		Screen.tap(dialog, dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
	}

	/** Counts the baby lists the app posts (the list screen shows the stored one, then the server's). */
	public static class Lists {
		int count;

		@org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
		public void on(com.sellarel.cloud.pregnancy.controller.BabyListEvent e) {
			count++;
		}
	}

	/** Settings, the baby's row, the baby in the list once the server's list shows: its weight and height picked on its detail page; back to the home tab. */
	private static void setSize(ActivityMain main, int kg, int tenths, int cm) throws Exception {
		HomeSupport.touchText(main, "设置");
		HomeSupport.waitFor(() -> HomeSupport.find(main.getWindow().getDecorView(), "豆豆") != null);
		HomeSupport.touchText(main, "豆豆");
		Lists lists = new Lists();
		org.greenrobot.eventbus.EventBus.getDefault().register(lists);
		ActivityAllBabyList list = Robolectric.buildActivity(ActivityAllBabyList.class, HomeSupport.waitForStart(ActivityAllBabyList.class)).setup().get();
		HomeSupport.waitFor(() -> lists.count == 2);
		org.greenrobot.eventbus.EventBus.getDefault().unregister(lists);
		HomeSupport.touchText(list, "豆豆");
		// the row's click follows once it has shown pressed
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
		ActivityBabyInfoDetail detail = Robolectric.buildActivity(ActivityBabyInfoDetail.class, HomeSupport.waitForStart(ActivityBabyInfoDetail.class)).setup().get();
		// the weight's columns open at the weight shown (5.0 before any); 取消 leaves it
		TextView weight = detail.findViewById(R.id.tv_weight);
		String before = weight.getText().toString();
		Screen.tap(detail, detail.findViewById(R.id.layout_weight));
		android.app.AlertDialog dialog = box("体重", "kg");
		assertEquals(before.isEmpty() ? "5.0kg" : before, ((NumberPicker) dialog.findViewById(R.id.numberpicker_left)).getValue() + "."
				+ ((NumberPicker) dialog.findViewById(R.id.numberpicker_right)).getValue() + "kg");
		Screen.tap(dialog, dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
		assertEquals(before, weight.getText().toString());
		Screen.tap(detail, detail.findViewById(R.id.layout_weight));
		pick("体重", "kg", kg, tenths);
		Screen.tap(detail, detail.findViewById(R.id.layout_tall));
		pick("身高", "cm", cm, 0);
		// the height as the page shows it once the server has both (the requests go one after the other)
		HomeSupport.waitFor(() -> (cm + ".0cm").equals(((TextView) detail.findViewById(R.id.tv_tall)).getText().toString()));
		Screen.tap(detail, detail.findViewById(R.id.ib_left));
		Screen.tap(list, list.findViewById(R.id.btn_back));
		HomeSupport.touchText(main, "首页");
	}

	@Test
	public void theHeaderOfABornBabyShowsTheWeightAndHeightSetOnItsDetailPage() throws Exception {
		Object me = HomeSupport.register(cloud.server, "13800000207");
		cloud.server.add("baby", "babyid", Server.row("owner", me, "name", "豆豆", "gender", "男", "activated", "Y",
				"birthday", java.time.LocalDate.now().minusMonths(3).toString()));
		final ActivityMain main = HomeSupport.openMain("13800000207");
		HomeSupport.waitFor(() -> Screen.texts(main).contains("已出生"));
		setSize(main, 12, 5, 80);
		HomeSupport.waitFor(() -> Screen.texts(main).contains("重12.5kg,高80cm"));
		setSize(main, 13, 0, 82);
		HomeSupport.waitFor(() -> Screen.texts(main).contains("重13kg,高82cm"));
	}

	@Test
	public void aDueDateChangedInTheSettingsIsTheOneTheSettingsAndTheHomeCountFromAlsoAfterANewLogin() throws Exception {
		Object me = HomeSupport.register(cloud.server, "13800000204");
		// a pregnancy due in about 100 days (a day of the month every month has)
		java.time.LocalDate today = java.time.LocalDate.now(), due = today.plusDays(100);
		final java.time.LocalDate old = due.minusDays(Math.max(0, due.getDayOfMonth() - 28));
		cloud.server.find("account", "userid", me).put("prebornday", old.toString());
		cloud.server.add("baby", "babyid", Server.row("owner", me, "activated", "Y", "prebornday", old.toString()));
		final ActivityMain main = HomeSupport.openMain("13800000204");
		HomeSupport.waitFor(() -> Screen.texts(main).contains("离预产期\n" + java.time.temporal.ChronoUnit.DAYS.between(today, old) + "天"));

		// Settings, 预产期: the month a month on (or back, in December), saved
		HomeSupport.touchText(main, "设置");
		HomeSupport.waitFor(() -> HomeSupport.find(main.getWindow().getDecorView(), old.toString()) != null);
		HomeSupport.touchText(main, old.toString());
		ActivitySettingQuestionnaire page = Robolectric.buildActivity(ActivitySettingQuestionnaire.class,
				HomeSupport.waitForStart(ActivitySettingQuestionnaire.class)).setup().get();
		int step = old.getMonthValue() < 12 ? 1 : -1;
		final java.time.LocalDate changed = old.plusMonths(step);
		HomeSupport.idle();
		drag(page.findViewById(R.id.month), step);
		Screen.tap(page, page.findViewById(R.id.save));
		HomeSupport.waitFor(page::isFinishing);
		final long days = java.time.temporal.ChronoUnit.DAYS.between(today, changed);
		// the settings row, then the home's days to the due date
		HomeSupport.waitFor(() -> HomeSupport.find(main.getWindow().getDecorView(), changed.toString()) != null);
		HomeSupport.touchText(main, "首页");
		HomeSupport.waitFor(() -> Screen.texts(main).contains("离预产期\n" + days + "天"));

		// logged in anew: the same
		final ActivityMain again = HomeSupport.openMain("13800000204");
		HomeSupport.waitFor(() -> Screen.texts(again).contains("离预产期\n" + days + "天"));
		HomeSupport.touchText(again, "设置");
		HomeSupport.waitFor(() -> HomeSupport.find(again.getWindow().getDecorView(), changed.toString()) != null);
	}
}
