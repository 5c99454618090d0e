/*
 * Opens the blood sugar data centre and single-record detail through the module helper, after one
 * 5.6 reading has been saved for a signed-in account. `opened` takes the activity intent the
 * helper started and builds that screen, and the tests then inspect the fragments and views it
 * shows. The pager's pages are reached through `BloodSugarPagerAdapterView`. The share test places
 * the record in `TemporaryData` and asks a dialog-page factory for a page, whose link request goes
 * to the test server held by the `cloud` rule. `close` clears that shared data and waits for
 * background work before closing the database.
 */
package com.sellarel.cloud.measure.bloodsugar;

import static com.sellarel.cloud.measure.MeasureTestSupport.idle;
import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.DialogPageFactoryRegistry;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarSaveController;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.mcloud.util.UnitConverter;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The blood sugar data centre and a single record as the app opens them from the module: four
 * tabs (table, trend, statistics, list), the record's detail, and the record shared in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarDataCentreTest {

	/**
	 * Each test runs against the test server held by this rule. Sign-in, uploads and share links
	 * all go to it, and the tests read its tables to check them.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;
	/**
	 * The reading saved in set-up, 5.6 with meal period 3 at the current time, which the other
	 * tests look up by its measure UID and time.
	 */
	private BloodSugar saved;

	@Before
	public void signedInWithARecord() {
		app = RuntimeEnvironment.getApplication();
		account = MeasureTestSupport.signIn(cloud, "13800000043");

		ContactPerson self = new ContactPerson();
		self.setContactPersonID(account.getId());
		BloodSugarSaveController controller = new BloodSugarSaveController();
		saved = controller.buildSugarRecord("5.6", false, System.currentTimeMillis(), 3);
		// `idle` then runs the main-thread work the save has queued, so the record is stored
		// before any screen opens.
		controller.saveSugarRecord(self, saved, null);
		idle();
	}

	@After
	public void close() throws Exception {
		// `TemporaryData` outlives a test, so the record one test places in it is cleared here,
		// before the background wait and the database close.
		TemporaryData.clear();
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	private ActivityMeasureData opened() {
		// Each call takes the next started intent off the application's queue, so every test calls
		// it once for each screen the module helper starts.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityMeasureData.class.getName(), next.getComponent().getClassName());
		// `setup` takes the activity through create, start and resume, and the following `idle`
		// lets its fragments attach before the caller looks at views.
		ActivityMeasureData screen = Robolectric.buildActivity(ActivityMeasureData.class, next).setup().get();
		idle();
		return screen;
	}

	@Test
	public void theDataCentreHasItsFourTabs() throws Exception {
		MeasureModuleHelper.getModule(MeasureType.BS).toDataCenter(app);
		ActivityMeasureData screen = opened();
		Fragment centre = shown(screen, R.id.measure_data_fl);
		assertTrue(centre instanceof BloodSugarMeasureFragment);

		ViewPager pager = (ViewPager) centre.getView().findViewById(R.id.concise_chart_pager);
		// The pager has exactly four pages, and the four checks below pin which fragment sits at
		// each position.
		assertEquals(4, pager.getAdapter().getCount());
		BloodSugarPagerAdapterView tabs = new BloodSugarPagerAdapterView(pager);
		assertTrue(tabs.item(0) instanceof BloodSugarHistoryFragment2);
		assertTrue(tabs.item(1) instanceof BloodSugarTrendFragment);
		assertTrue(tabs.item(2) instanceof BloodSugarStatisticsFragment);
		assertTrue(tabs.item(3) instanceof BloodSugarFragment);

		// the list tab draws the month row of the saved record
		pager.setCurrentItem(3, false);
		// Paging to the list tab without smooth scrolling, then idling, makes its fragment create
		// its view before it is read.
		idle();
		final ExpandableListView list = (ExpandableListView) tabs.item(3).getView().findViewById(R.id.list);
		// The list loads in the background, so the test waits up to 20 seconds for an adapter with
		// at least one month group.
		runUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0, 20000);
		View month = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		// The one reading saved this month shows as the count "01".
		assertEquals("01", ((TextView) month.findViewById(R.id.bs_stat_sum_times)).getText().toString());
		// tapped at its place, the month row opens to its reading; the screen's buttons show their words or pictures
		assertEquals("", look.TapTargets.blind(screen.getWindow().getDecorView()));
		// The first row after the list's headers is month group 0, and the tap lands on its
		// on-screen position, not through the adapter.
		Screen.tap(screen, list.getChildAt(list.getHeaderViewsCount()));
		runUntil(() -> list.isGroupExpanded(0), 2000);
		look.TapTargets.blind(screen.getWindow().getDecorView());
		// Once group 0 is expanded, its first reading sits in the row directly after the group
		// row, which is why the index is one past the headers.
		assertEquals("5.6", ((TextView) list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.bs_item_sugar_value)).getText().toString());
	}

	@Test
	public void theTableMarksAReadingOutOfRangeAndNotANormalOne() throws Exception {
		// a high fasting reading on the day of the saved one
		ContactPerson self = new ContactPerson();
		self.setContactPersonID(account.getId());
		BloodSugarSaveController controller = new BloodSugarSaveController();
		// Measure times are stored in seconds, so the saved time is turned back into milliseconds
		// and one second is taken off. This puts the new reading at period 1 right next to the 5.6
		// one.
		controller.saveSugarRecord(self, controller.buildSugarRecord("12.0", false, saved.getMeasureTime() * 1000L - 1000L, 1), null);
		idle();
		MeasureModuleHelper.getModule(MeasureType.BS).toDataCenter(app);
		ActivityMeasureData screen = opened();
		ViewPager pager = (ViewPager) shown(screen, R.id.measure_data_fl).getView().findViewById(R.id.concise_chart_pager);
		final BloodSugarHistoryFragment2 table = (BloodSugarHistoryFragment2) new BloodSugarPagerAdapterView(pager).item(0);
		// The table fills in the background, so the test waits up to 20 seconds for it to have
		// rows.
		runUntil(() -> table.adapter != null && table.adapter.getCount() > 0, 20000);
		View row = null;
		// The loop stops at the first row whose before-lunch cell shows 5.6. If no row matches,
		// `row` stays null and the next line fails.
		for (int i = 0; row == null && i < table.adapter.getCount(); i++) {
			View each = table.adapter.getView(i, null, table.listView.getRefreshableView());
			row = "5.6".equals(((TextView) each.findViewById(R.id.bs_row_before_lunch)).getText().toString()) ? each : null;
		}
		TextView normal = (TextView) row.findViewById(R.id.bs_row_before_lunch);
		TextView high = (TextView) row.findViewById(R.id.bs_row_after_breakfast);
		// The period-1 reading shows in the after-breakfast cell of the same row as the period-3
		// reading.
		assertEquals("12.0", high.getText().toString());
		assertEquals(android.graphics.Color.parseColor("#525F79"), normal.getCurrentTextColor());
		// A normal reading keeps the table's plain colour, and the out-of-range 12.0 is drawn in
		// another one.
		assertNotEquals(normal.getCurrentTextColor(), high.getCurrentTextColor());
	}

	@Test
	public void aRecordOpensItsDetailAndIsSharedInTheApp() throws Exception {
		MeasureModuleHelper.getModule(MeasureType.BS).toSingleDetail(app, saved.getMeasureUID(), false);
		ActivityMeasureData screen = opened();
		assertTrue(shown(screen, R.id.measure_data_fl) instanceof BloodSugarDetailFragment);
		TextView value = (TextView) shown(screen, R.id.measure_data_fl).getView().findViewById(R.id.tv_bs_value);
		assertEquals("5.6", value.getText().toString());

		// the single-record page of the in-app share: its link comes from the server
		TemporaryData.save(BloodSugar.class.getName(), saved);
		// The record is placed in `TemporaryData` before the factory builds the page and
		// `prepareData` runs on it.
		CloudShareDialogPage page = (CloudShareDialogPage) DialogPageFactoryRegistry.getFactory(11).createPage(screen, 0, "bs");
		assertTrue(page instanceof com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarSinglePage);
		page.prepareData();
		assertNotNull(page.getView());
		// A one-element array lets the anonymous listener hand the link back. It stays null until
		// the response arrives, and the wait below polls it for up to 5 seconds.
		final String[] url = new String[1];
		page.fetchShareUrl(new TaskListener() {
			@Override
			public void onPostExecute(int taskId, StatusInfo status) {
				super.onPostExecute(taskId, status);
				url[0] = ((JsonResponse) status).getJson().optString("url");
			}
		});
		runUntil(() -> url[0] != null, 5000);
		assertTrue(url[0], url[0].contains("/share/"));
		// Requesting the link adds a share-link row of kind "record" to the server, and that row
		// carries the type "bs".
		assertEquals("bs", cloud.server.where("sharelink", "kind", "record").get(0).get("type"));
	}

	@Test
	public void aRecordNoLongerStoredClosesItsDetail() throws Exception {
		// the link of a record deleted since, e.g. from a chat
		MeasureModuleHelper.getModule(MeasureType.BS).toSingleDetail(app, UnitConverter.createMeasureUID(System.currentTimeMillis() - 3600000L), false);
		ActivityMeasureData screen = opened();
		// With no record to show, the screen is already finishing right after it opens.
		assertTrue(screen.isFinishing());
	}

	/** The pages of the data centre's pager, as its adapter hands them out. */
	private static final class BloodSugarPagerAdapterView {
		private final ViewPager pager;

		BloodSugarPagerAdapterView(ViewPager pager) {
			this.pager = pager;
		}

		Fragment item(int position) {
			// The cast throws if the pager's adapter is not a `FragmentPagerAdapter`. The tests
			// then read views from the returned fragments, so they rely on `getItem` giving back
			// the fragments the pager actually shows.
			return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
		}
	}
}
