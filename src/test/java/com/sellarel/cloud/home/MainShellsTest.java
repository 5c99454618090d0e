/*
 * Exercises the main screen's record and settings tabs, and the older three-tab ActivityMainTabs,
 * under Robolectric after a HomeSupport login against the CloudServer rule's server. Measurements
 * are written straight into the weight, fetal-movement and blood-pressure module caches taken from
 * MeasureModuleHelper. Some are only flushed and some are also added with addOrUpdate; the log
 * page of the record tab is then opened to check its rows, day headers and taps. shown and next
 * idle the main looper first, so pending fragment transactions and activity starts are visible.
 * reset turns AppConfig.DEBUG back off because one test switches it on.
 */
package com.sellarel.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.detect.ActivityDetectionCentre;
import com.sellarel.cloud.datacenter.FragmentDataCenterEntrance;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.questionnaire.PregnancyGenderFragment;
import com.sellarel.cloud.subscribe.ActivityAnswerWebView;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.pregnancy.databinding.FragmentDatasourceBinding;
import com.sellarel.pregnancy.databinding.SettingBinding;
import com.sellarel.service.SubscribeFragment;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen's record tab (data-center entrance and the use log, a day's records under one
 * header), the settings tab's developer entry, and the older three-tab main screen started directly
 * (nothing starts it).
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellsTest {

	/**
	 * Each test gets a fresh fake server, and the logins below register against it.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void reset() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		// DEBUG is a static flag set by the developer-screen test; left on, it would change the
		// settings title's behaviour in later tests.
		AppConfig.DEBUG = false;
	}

	private static Intent next() {
		// Idles first, because taps post their activity starts to the looper.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Fragment shown(ActivityMain main) {
		shadowOf(Looper.getMainLooper()).idle();
		// Returns whatever fragment fills the main container after the last tab switch; callers
		// cast it to the fragment they expect.
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void theRecordTabPagesBetweenTheDataCentreAndTheUseLog() throws Exception {
		ActivityMain main = HomeSupport.loginToMain(cloud.server, "13800000251");
		// The tab methods take a clicked View, which these tests pass as null.
		main.record(null);
		TabsFragment tabs = (TabsFragment) shown(main);
		FragmentDatasourceBinding binding = tabs.binding;
		// Page 0 is the data-centre entrance; page 1 is the use log.
		assertEquals(0, binding.viewPager.getCurrentItem());
		assertTrue(tabs.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentDataCenterEntrance));

		binding.tabSubtitleView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, binding.viewPager.getCurrentItem());
		// The selected tab's view is disabled and the other is enabled, so the two flags swap with
		// each page change.
		assertFalse(binding.tabSubtitleView.isEnabled());
		assertTrue(binding.tabTitleView.isEnabled());
		// no measurement yet: the log shows its empty page
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_active_event_empty_content).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.view_list_active_event_content).getVisibility());

		// a weight taken today, kept by the weight module as its sync keeps a record: the log lists it under "today"
		WeightEntity weight = new WeightEntity();
		weight.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
		weight.setMeasureUID("w-today");
		weight.setWeight(61.5f);
		// Measure times are epoch seconds, hence the division of the millisecond clock by 1000.
		weight.setMeasureTime(System.currentTimeMillis() / 1000);
		WeightCache kept = (WeightCache) ((PagingCacheController) MeasureModuleHelper.getModule(MeasureType.WEIGHT).getCacheController()).getCache();
		// flush stores the record and addOrUpdate also holds it in the cache, the same pair of
		// steps that keep uses.
		kept.flush(weight);
		kept.addOrUpdate(weight);
		// The refresh event names the weight type so the log reloads and the empty page gives way
		// to the list.
		PropertyCenter.getInstance().firePropertyChange(PropertyCenter.PROPERTY_REFRESH_MY_MODULES, null, MeasureType.WEIGHT);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_list_active_event_content).getVisibility());
		assertTrue(Screen.texts(main).contains("今天"));
		assertTrue(Screen.texts(main).contains("61.5"));

		binding.tabTitleView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, binding.viewPager.getCurrentItem());
		assertFalse(binding.tabTitleView.isEnabled());
	}

	@Test
	public void twoRecordsOfADayAreTwoRowsUnderOneDayHeader() throws Exception {
		ActivityMain main = HomeSupport.loginToMain(cloud.server, "13800000254");
		// two weights taken today and one yesterday, kept as the weight module keeps a record
		WeightCache kept = (WeightCache) ((PagingCacheController) MeasureModuleHelper.getModule(MeasureType.WEIGHT).getCacheController()).getCache();
		// Local midnight in epoch seconds. The three records fall at 00:02 and 00:01 today and at
		// 23:00 yesterday, which gives two day headers.
		long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
		keep(kept, "w-today-1", 61.5f, today + 120);
		keep(kept, "w-today-2", 61.2f, today + 60);
		keep(kept, "w-yesterday", 60.8f, today - 3600);
		main.record(null);
		TabsFragment tabs = (TabsFragment) shown(main);
		Screen.tap(main, tabs.binding.tabSubtitleView);
		assertEquals("", look.TapTargets.blind(main.getWindow().getDecorView()));
		String log = Screen.texts(main);
		assertTrue(log, log.contains("61.5") && log.contains("61.2") && log.contains("60.8"));
		// Only shown headers are counted: one for today above the two rows, and one for yesterday.
		assertEquals(2, shownDayHeaders(main.findViewById(R.id.view_list_active_event_content)));
		// the latest weighing's row: its time, its picture and its weight in kg; tapped, it opens that record
		// (the pager's scroll to the log ends when the window is drawn)
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		main.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(360, 640, android.graphics.Bitmap.Config.ARGB_8888)));
		final View row = main.findViewById(R.id.click_area);
		final android.widget.ImageView picture = row.findViewById(R.id.item_summary_logo);
		HomeSupport.waitFor(() -> picture.getDrawable() != null);
		assertTrue(picture.isShown() && picture.getWidth() > 0);
		// The first click_area row is the latest weighing, midnight plus 120 s, so its hour text
		// reads 00:02.
		assertTrue(((android.widget.TextView) row.findViewById(R.id.item_time_hour)).getText().toString().equals("00:02") && row.findViewById(R.id.item_time_hour).isShown());
		String shown = Screen.texts(main);
		// Value and unit sit on separate lines in the collected screen text.
		assertTrue(shown, shown.contains("61.5\nkg"));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Screen.tap(main, row);
		// The tapped row passes its record's uid to the screen it opens.
		assertEquals("w-today-1", next().getStringExtra("key_measure_uid"));
	}

	@Test
	public void theLogListsStoredRecordsTheModulesHoldNotInMemory() throws Exception {
		ActivityMain main = HomeSupport.loginToMain(cloud.server, "13800000255");
		// two weighings today and one yesterday, and a fetal-movement count, stored only (as after a restart)
		WeightCache kept = (WeightCache) ((PagingCacheController) MeasureModuleHelper.getModule(MeasureType.WEIGHT).getCacheController()).getCache();
		long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
		// Each entry holds a uid, a weight and a time. The literals autobox to Float and Long, so
		// the casts below succeed.
		for (Object[] w : new Object[][] {{"s-today-1", 61.5f, today + 120}, {"s-today-2", 61.2f, today + 60}, {"s-yesterday", 60.8f, today - 3600}}) {
			WeightEntity weight = new WeightEntity();
			weight.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
			weight.setMeasureUID((String) w[0]);
			weight.setWeight((Float) w[1]);
			weight.setMeasureTime((Long) w[2]);
			// Only flushed, never added to memory, so the log must read these from storage.
			kept.flush(weight);
		}
		com.sellarel.mcloud.data.bean.dbtable.FetalMovement count = new com.sellarel.mcloud.data.bean.dbtable.FetalMovement();
		count.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
		count.setMeasureUID("s-fm");
		count.setMeasureTime(today + 30);
		// The fetal-movement count's duration is 3600 seconds.
		count.setMeasureDuration(3600);
		((com.sellarel.cloud.base.store.BaseCache) ((PagingCacheController) MeasureModuleHelper.getModule(MeasureType.FM).getCacheController()).getCache()).flush(count);
		main.record(null);
		TabsFragment tabs = (TabsFragment) shown(main);
		Screen.tap(main, tabs.binding.tabSubtitleView);
		String log = Screen.of(main);
		// Screen.of writes each view as its id and quoted text, so each expected pair must appear
		// in the dump.
		for (String shown : new String[] {"#tv_weight \"61.5\"", "#tv_weight \"61.2\"", "#tv_weight \"60.8\"", "#item_title \"胎动\""}) {
			assertTrue(shown + " in " + log, log.contains(shown));
		}
	}

	@Test
	public void aLogRowShowsItsReadingUnitAndPulseBesideItsPicture() throws Exception {
		ActivityMain main = HomeSupport.loginToMain(cloud.server, "13800000256");
		com.sellarel.mcloud.data.bean.dbtable.BloodPressure bp = new com.sellarel.mcloud.data.bean.dbtable.BloodPressure();
		bp.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
		bp.setMeasureUID("bp-1");
		bp.setMeasureTime(System.currentTimeMillis() / 1000);
		bp.setHigh(118f);
		bp.setLow(76f);
		// 118 over 76 with a pulse of 70 is expected as "118/76" on a single line, followed by a
		// unit and a pulse.
		bp.setRate(70);
		((com.sellarel.cloud.base.store.BaseCache) ((PagingCacheController) MeasureModuleHelper.getModule(MeasureType.BP).getCacheController()).getCache()).flush(bp);
		main.record(null);
		TabsFragment tabs = (TabsFragment) shown(main);
		Screen.tap(main, tabs.binding.tabSubtitleView);
		final android.widget.ImageView picture = main.findViewById(R.id.item_summary_logo);
		HomeSupport.waitFor(() -> picture.getDrawable() != null);
		look.TapTargets.blind(main.getWindow().getDecorView());
		android.widget.TextView value = main.findViewById(R.id.item_index_value);
		assertEquals("118/76", value.getText().toString());
		assertEquals(1, value.getLineCount());
		for (int id : new int[] {R.id.item_index_unit, R.id.tv_rate}) {
			android.widget.TextView shown = main.findViewById(id);
			// Unit and pulse must each have text and a laid-out size, not merely exist in the
			// tree.
			assertTrue(shown.getText() + " " + shown.getWidth(), shown.getText().length() > 0 && shown.getWidth() > 0 && shown.getHeight() > 0);
		}
	}

	/**
	 * Stores a weight and also adds it to the cache; the test that checks storage alone flushes
	 * without addOrUpdate.
	 */
	private static void keep(WeightCache kept, String uid, float kg, long measureTime) {
		WeightEntity weight = new WeightEntity();
		weight.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
		weight.setMeasureTime(measureTime);
		weight.setMeasureUID(uid);
		weight.setWeight(kg);
		kept.flush(weight);
		kept.addOrUpdate(weight);
	}

	private static int shownDayHeaders(View v) {
		// Hidden headers add nothing, but their children are still walked.
		int count = v.getId() == R.id.include_record_item_layout && v.isShown() ? 1 : 0;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				count += shownDayHeaders(((ViewGroup) v).getChildAt(i));
			}
		}
		return count;
	}

	@Test
	public void theDeveloperScreenOpensFromTheSettingsTitleOnlyInDebugMode() throws Exception {
		ActivityMain main = HomeSupport.loginToMain(cloud.server, "13800000252");
		main.setting(null);
		SettingBinding setting = DataBindingUtil.getBinding(shown(main).getView());
		setting.titleView.performClick();
		// Outside debug mode, tapping the title starts nothing.
		assertNull(next());

		AppConfig.DEBUG = true;
		setting.titleView.performClick();
		Intent intent = next();
		assertEquals(DevActivity.class.getName(), intent.getComponent().getClassName());
		DevActivity dev = Robolectric.buildActivity(DevActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The developer screen opens with the pregnancy-gender questionnaire in its container.
		assertTrue(dev.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PregnancyGenderFragment);
	}

	@Test
	public void theOldThreeTabScreenOpensOtherScreensForMeasureAndQa() throws Exception {
		// The login leaves a current account for the three-tab screen, which is started with no
		// intent of its own.
		HomeSupport.loginToMain(cloud.server, "13800000253");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ActivityMainTabs tabs = Robolectric.buildActivity(ActivityMainTabs.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// (Robolectric's TabHost keeps no tab views: a tab is chosen as its tap does, by setCurrentTab)
		ActivityMainTabs.tabHost.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("service", tabs.getCurrentTag());
		assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("service") instanceof SubscribeFragment);

		// measure never stays selected: it opens the detection centre and goes back to service
		ActivityMainTabs.tabHost.setCurrentTab(0);
		assertEquals(ActivityDetectionCentre.class.getName(), next().getComponent().getClassName());
		// The measure tab starts the detection centre, and the current tag stays on service.
		assertEquals("service", tabs.getCurrentTag());

		// qa opens the answers page and returns to the tab before it once that page ends
		ActivityMainTabs.tabHost.setCurrentTab(1);
		Intent qa = next();
		assertEquals(ActivityAnswerWebView.class.getName(), qa.getComponent().getClassName());
		assertEquals("qa", tabs.getCurrentTag());
		// Delivering the answers page's result is what moves the tab back from qa to service.
		shadowOf(tabs).receiveResult(qa, Activity.RESULT_OK, null);
		assertEquals("service", tabs.getCurrentTag());
	}

	@Test
	public void theRecordTabShowsBothPagesAfterTheScreenIsBuiltAgain() throws Exception {
		HomeSupport.loginToMain(cloud.server, "13800000257");
		ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class).setup();
		screen.get().record(null);
		shown(screen.get());
		// turned, the screen is built again from its saved state; its record tab is left and opened again
		ActivityMain main = screen.recreate().get();
		main.record(null);
		shown(main);
		main.home(null);
		shown(main);
		main.record(null);
		TabsFragment tabs = (TabsFragment) shown(main);
		// After the record tab is left and reopened, the entrance page's empty view still shows,
		// and the log page's empty view shows below.
		assertTrue(main.findViewById(R.id.empty_config).isShown());
		Screen.tap(main, tabs.binding.tabSubtitleView);
		assertTrue(main.findViewById(R.id.view_active_event_empty_content).isShown());
	}
}
