/*
 * Tests the home tab's tool tiles and the screens they start: each test calls home to seed a
 * week-12 note and one article on the test server, log in and wait for both to show, then taps
 * tiles by their words with tap and checks the intent the app started. Some tests build that
 * intent's screen with Robolectric and check what it shows or what it stores on the server. home
 * must run before tap, since tap reads the field main that home sets. home also empties the
 * application's started-activity queue, so the next intent read is the tile's.
 */
package com.sellarel.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.home.provider.ArchiveFragmentProvider;
import com.sellarel.cloud.home.provider.ListFragmentProvider;
import com.sellarel.cloud.home.provider.ModelFragmentProvider;
import com.sellarel.cloud.home.provider.QuestionnaireFragmentProvider;
import com.sellarel.cloud.home.provider.RecordFragmentProvider;
import com.sellarel.cloud.home.provider.WeightHomeProvider;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.measure.weight.WeightConnectFragment;
import com.sellarel.cloud.measure.weight.WeightInputFragment;
import com.sellarel.cloud.pregnancy.DeprecatedActivityReadRecomm;
import com.sellarel.cloud.subscribe.ActivityAnswerWebView;
import com.sellarel.cloud.widget.DatePickerAlertDialog;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.pregnancy.R;
import com.sellarel.service.ServiceActivity;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.Server;

/**
 * The home tab's tool tiles (pregnancy state) and the pages they open in DynamicActivity: the
 * weight card, the antenatal timetable from the server, the mom-change pager and the "more" tools.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeToolsTest {
	@Rule
	public CloudServer cloud = new CloudServer();

	/**
	 * Clearing the default uncaught-exception handler after each test keeps a handler installed
	 * during one test from catching failures in later tests on the same JVM.
	 */
	@After
	public void dropTheAppsCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Set by home and read by tap; calling tap first makes touchText call getWindow on null.
	 */
	private ActivityMain main;

	private ActivityMain home(String phone) throws Exception {
		// The note's numbers fit week 12: day 87 = 12 * 7 + 3, and from_pre 196 = (40 - 12) * 7;
		// the rows are added before login so the home's first loads find them.
		cloud.server.add("dailynote", null, Server.row("state", 1, "week", 12, "return_week", 12, "day", 87,
				"from_pre", 196, "baby_weight", "120", "baby_tall", "9"));
		cloud.server.add("suggest2", null, Server.row("moreurl", "http://x/more", "articles",
				Arrays.asList(Server.row("id", 1, "title", "孕早期饮食", "url", "http://x/a1"))));
		main = HomeSupport.loginToMain(cloud.server, phone);
		HomeSupport.waitFor(() -> Screen.texts(main).contains("第12周") && Screen.texts(main).contains("孕早期饮食"));
		// Drops the login and main screens from the started-activity queue, so the next intent
		// read after a tile tap is the one that tap started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	/** Taps the pregnancy tool tile (content_home_pregnancy_new_tools_layout) where its word shows, as a finger does. */
	private Intent tap(String word) {
		HomeSupport.touchText(main, word);
		// Each call consumes one queued intent; null means the touch started nothing, which the
		// offline test relies on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Fails unless the tile opened DynamicActivity, then returns the provider extra that the tests
	 * use to tell its pages apart by class.
	 */
	private static Object provider(Intent intent) {
		assertEquals(DynamicActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getSerializableExtra("key:fragment_provider");
	}

	@Test
	public void theTilesOpenTheirPages() throws Exception {
		home("13800000211");
		assertEquals(MeasureActivity.class.getName(), tap("胎心监测").getComponent().getClassName());
		assertTrue(provider(tap("体重")) instanceof WeightHomeProvider);
		assertEquals(MeasureActivity.class.getName(), tap("数胎动").getComponent().getClassName());
		assertTrue(provider(tap("产检")) instanceof ListFragmentProvider);
		assertTrue(provider(tap("妈妈变化")) instanceof QuestionnaireFragmentProvider);
		assertEquals(EntertainmentActivity.class.getName(), tap("娱乐园").getComponent().getClassName());
		assertTrue(provider(tap("更多")) instanceof RecordFragmentProvider);
		assertEquals(ActivityAnswerWebView.class.getName(), tap("妈妈圈").getComponent().getClassName());
		Intent school = tap("妈妈课堂");
		assertEquals(DeprecatedActivityReadRecomm.class.getName(), school.getComponent().getClassName());
		assertEquals("http://x/more", school.getStringExtra("url"));
	}

	@Test
	public void offlineTheNetworkTilesOpenNothing() throws Exception {
		home("13800000212");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app sees no connection, so the 产检 and 妈妈变化 taps below
		// leave the queue empty and tap returns null.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(tap("产检"));
		assertNull(tap("妈妈变化"));
		// the weight card needs no network
		assertTrue(provider(tap("体重")) instanceof WeightHomeProvider);
	}

	@Test
	public void theWeightCardShowsTheIdealWeightOfTheWeek() throws Exception {
		home("13800000213");
		// 50 kg before pregnancy at 160 cm (a normal BMI), as the physical-condition settings save them
		QAHealth before = new QAHealth(), tall = new QAHealth();
		before.setProfileidKey("pregnancy_weight");
		before.setProfileidValue("50");
		tall.setProfileidKey("tall");
		tall.setProfileidValue("160");
		AccountPreferences.findConfig().saveQAHealth(Arrays.asList(before, tall));
		// in the middle of week 14: the range starts 0.5 and 2 kg up and grows 0.35 and 0.5 kg a week after week 12
		Calendar preborn = Calendar.getInstance();
		// 185 days to the due date is 280 - 185 = 95 days, or 13 weeks and 4 days, which falls in
		// week 14.
		preborn.add(Calendar.DAY_OF_MONTH, 185);
		// Locale.US keeps the yyyy-MM-dd digits ASCII whatever the default locale is.
		AccountProxy.getInstance().getCurrentAccount().setPrebornday(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(preborn.getTime()));
		DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class, tap("体重")).setup().get();
		HomeSupport.idle();
		// Two weeks past week 12: the low end is 50 + 0.5 + 2 * 0.35 = 51.2 kg and the high end is
		// 50 + 2 + 2 * 0.5 = 53.0 kg.
		assertTrue(Screen.texts(page), Screen.texts(page).contains("本周理想体重51.2-53.0kg"));
		assertTrue(Screen.texts(page).contains("孕前体重50.0kg"));
	}

	@Test
	public void theAntenatalTimetableListsTheServersChecks() throws Exception {
		// Both checks are on the server before login; the list shows each title above its date, as
		// "第一次产检\n12周" checks.
		cloud.server.add("precheck", null, Server.row("id", 1, "title", "第一次产检", "date", "12周", "point", "建档"));
		cloud.server.add("precheck", null, Server.row("id", 2, "title", "唐氏筛查", "date", "16周", "point", "抽血"));
		home("13800000214");
		final DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class, tap("产检")).setup().get();
		HomeSupport.waitFor(() -> Screen.texts(page).contains("唐氏筛查"));
		assertTrue(Screen.texts(page).contains("第一次产检\n12周"));
	}

	@Test
	public void aChecksDetailAsksADoctorAndOpensTheCheckRecords() throws Exception {
		cloud.server.add("precheck", null, Server.row("id", 1, "title", "第一次产检", "date", "12周", "point", "建档"));
		home("13800000218");
		final DynamicActivity list = Robolectric.buildActivity(DynamicActivity.class, tap("产检")).setup().get();
		HomeSupport.waitFor(() -> Screen.texts(list).contains("第一次产检"));
		HomeSupport.touchText(list, "第一次产检");
		// Touching a row starts a DynamicActivity detail page whose provider is a
		// ModelFragmentProvider.
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(provider(detail) instanceof ModelFragmentProvider);
		DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class, detail).setup().get();
		HomeSupport.idle();

		HomeSupport.touchText(page, "问医生");
		// waitForStart drains the queue up to ServiceActivity; its bundle carries the consult type
		// "precheck" and a question built from the check's title.
		android.os.Bundle consult = HomeSupport.waitForStart(ServiceActivity.class).getBundleExtra("key:bundle");
		assertEquals("precheck", consult.getString("key:consult_measure_type"));
		assertEquals("第一次产检还需要注意什么？", consult.getString("key:consult_content"));
		HomeSupport.touchText(page, "产检记录");
		// The queue was drained by waitForStart, so the next intent comes from the 产检记录 touch.
		assertTrue(provider(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) instanceof ArchiveFragmentProvider);
	}

	@Test
	public void theToolPagesShowTheirOwnBarAlone() throws Exception {
		home("13800000219");
		// Each page is opened fresh from its tile; 更多 is closed with its back view, the others
		// with the view that shows "Back".
		for (String tile : new String[] {"体重", "产检", "妈妈变化", "更多"}) {
			DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class, tap(tile)).setup().get();
			HomeSupport.idle();
			// A null support action bar means the page draws only its own bar.
			assertNull(tile, page.getSupportActionBar());
			if (tile.equals("更多")) {
				Screen.tap(page, page.findViewById(R.id.back));
			} else {
				HomeSupport.touchText(page, "Back");
			}
			// isFinishing proves the back tap closed the page.
			assertTrue(tile, page.isFinishing());
		}
	}

	@Test
	public void theMomChangePagerOpensAtTheNotesWeek() throws Exception {
		home("13800000215");
		DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class, tap("妈妈变化")).setup().get();
		HomeSupport.idle();
		assertTrue(Screen.texts(page).contains("妈妈变化"));
		// The pager opens at the note's week 12, the week home seeded.
		assertTrue(Screen.texts(page).contains("第12周"));
		// the shown week's picture comes from the server
		final ViewPager pager = Screen.find(page.getWindow().getDecorView(), ViewPager.class);
		// The picture loads from the server after the page is built, so the test polls until one
		// shows.
		HomeSupport.waitFor(() -> pictureShown(pager));
		// the arrow before the week steps it back
		ViewGroup week = (ViewGroup) HomeSupport.find(page.getWindow().getDecorView(), "第12周").getParent();
		Screen.tap(page, week.getChildAt(0));
		assertTrue(Screen.texts(page).contains("第11周"));
	}

	/**
	 * Only direct children of the pager are checked, so an image nested deeper in a page does not
	 * count.
	 */
	private static boolean pictureShown(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
			if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theMoreToolsPageShowsTheModules() throws Exception {
		home("13800000216");
		DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class, tap("更多")).setup().get();
		HomeSupport.idle();
		assertTrue(Screen.texts(page).contains("血压计"));
		// a tap within a second of the last one is ignored (ClickUtils)
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		HomeSupport.tapText(page.getWindow().getDecorView(), "体重");
		assertEquals(MeasureActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// the next tap comes too soon and is dropped; a later one opens the report sheets
		HomeSupport.tapText(page.getWindow().getDecorView(), "报告单");
		// This 报告单 tap comes within a second of the 体重 tap, so nothing starts.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		HomeSupport.tapText(page.getWindow().getDecorView(), "报告单");
		assertTrue(provider(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) instanceof ArchiveFragmentProvider);
	}

	@Test
	public void theWeighingProfileIsFilledInByTouchBeforeWeighing() throws Exception {
		// the clock at today's time, past the last tap an earlier test's clock left (ClickUtils drops a tap within 0.5 s of it)
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		home("13800000218");
		// the weighing page binds the measuring service, as the application does
		ServiceController<MMeasureService> service = MeasureTestSupport.startMeasuringService();
		DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class, tap("更多")).setup().get();
		HomeSupport.idle();
		// Two seconds of idle put the 体重 touch outside the tap window.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		HomeSupport.touchText(page, "体重");
		MeasureActivity screen = Robolectric.buildActivity(MeasureActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// personal mode: the new account has no height, birthday nor athlete type, so the profile page asks for them
		android.app.Dialog modes = ShadowDialog.getLatestDialog();
		View list = modes.getWindow().getDecorView();
		// The mode list is measured at 360 wide with its height capped at 640 and laid out by
		// hand, so that Screen.tap can place its touch on the 个人模式 row.
		list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
		Screen.tap(modes, HomeSupport.find(list, "个人模式"));
		// The row's click runs only after its pressed-state time, so the looper idles that long
		// before the shown fragment is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
		assertTrue(MeasureTestSupport.shown(screen, R.id.activity_measure_fl) instanceof WeightInputFragment);

		Screen.tap(screen, screen.findViewById(R.id.layout_height));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// 172 cm here is saved on the server as "172.0".
		Screen.pick(picker, picker.findViewById(R.id.np), 172);
		Screen.tap(picker, picker.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(Screen.texts(screen).contains("172"));
		// the birthday row opens the date picker, on the date it shows
		Screen.tap(screen, screen.findViewById(R.id.layout_birth));
		DatePickerAlertDialog date = (DatePickerAlertDialog) ShadowDialog.getLatestDialog();
		// The date picker is confirmed unchanged; the saved 1990-01-01 is the date the birthday
		// row opened on.
		Screen.tap(date, date.getButton(AlertDialog.BUTTON_POSITIVE));
		HomeSupport.touchText(screen, "男");
		// The amateur-athlete choice reaches the server as athletetype "2".
		HomeSupport.touchText(screen, "业余运动员");
		HomeSupport.touchText(screen, "下一步");

		// the profile is saved for the account, and the page goes on to weighing
		HomeSupport.waitFor(() -> cloud.server.where("account", "phone", "13800000218").get(0).get("athletetype") != null);
		Map<String, Object> me = cloud.server.where("account", "phone", "13800000218").get(0);
		assertEquals("172.0", me.get("tall"));
		assertEquals("2", me.get("athletetype"));
		assertEquals("男", me.get("gender"));
		assertEquals("1990-01-01", me.get("birthday"));
		assertTrue(MeasureTestSupport.shown(screen, R.id.activity_measure_fl) instanceof WeightConnectFragment);
		// Background tasks finish before the service stops, so none of them run after the test.
		MeasureTestSupport.awaitBackgroundTasks();
		MeasureTestSupport.stopMeasuringService(service);
	}

	@Test
	// instrumented so the counting page's System.currentTimeMillis() reads Robolectric's clock, which idleFor moves
	@Config(instrumentedPackages = "com.sellarel.cloud.measure.fetalmovement")
	public void aMeasurementFromTheToolsPageIsSavedForTheUser() throws Exception {
		// the page's clock at today's time (a first tap counts only five minutes after time 0)
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		home("13800000217");
		// Read after login; its id is the owner the saved record is looked up by.
		Account me = AccountProxy.getInstance().getCurrentAccount();
		DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class, tap("更多")).setup().get();
		HomeSupport.idle();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// the page hands over the module's proxy, with no person chosen: the signed-in user counts
		HomeSupport.tapText(page.getWindow().getDecorView(), "数胎动");
		MeasureActivity screen = Robolectric.buildActivity(MeasureActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		View counting = screen.getSupportFragmentManager().findFragmentById(R.id.activity_measure_fl).getView();
		// One tap, then the clock moves 16 minutes before saving; value2 of 1 below is that single
		// tap.
		counting.findViewById(R.id.ivTapButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MINUTES);
		counting.findViewById(R.id.ivSave).performClick();

		// userid 0 is the record of the signed-in user with no other person chosen; the test polls
		// because the upload happens in the background.
		HomeSupport.waitFor(() -> !cloud.server.where("record", "owner", (long) me.getId(), "type", "fm", "userid", 0L).isEmpty());
		Map<String, Object> sent = cloud.server.where("record", "owner", (long) me.getId(), "type", "fm").get(0);
		// Compared through Number, so the check holds whether the server stores the count as an
		// int or a long.
		assertEquals(1L, ((Number) sent.get("value2")).longValue());
		// The same measureuid the server got must find the local cache entry for this account,
		// showing the measurement was also stored on the device.
		String uid = (String) sent.get("measureuid");
		FetalMovementCache saved = new FetalMovementCache();
		saved.setAccountAttached(me);
		assertNotNull(saved.queryForMeasureUID(uid));
		MeasureTestSupport.awaitBackgroundTasks();
	}
}
