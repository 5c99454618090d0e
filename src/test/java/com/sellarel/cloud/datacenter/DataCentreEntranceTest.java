/*
 * Checks the data-centre entrance that ActivityMain's record tab shows, with the local database
 * re-initialised and an account signed in for each test. recordTab opens the main screen, switches
 * to the record tab, idles the looper, and finds the entrance among the tab's child fragments. One
 * test saves a blood-sugar reading through BloodSugarSaveController and checks the module row, its
 * click into ActivityMeasureData and the footer's click into ActivityDetectionCentre. The others
 * check the empty state's measure button and a non-public module. Before each click a test drains
 * the started-activity queue, so the next intent read is the one that click caused.
 */
package com.sellarel.cloud.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.detect.ActivityDetectionCentre;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarSaveController;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.Server;

/**
 * The data-centre entrance as the record tab of the main screen shows it: the modules that hold a
 * last record, each opening its data centre, and the way to the measuring panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCentreEntranceTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;
	private Account account;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		// unInit comes before init, so each test starts from a freshly initialised helper even if
		// an earlier test left one open.
		CloudDatabaseHelper.unInit();
		CloudDatabaseHelper.init(app);
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000311", "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000311", "pw", null, null);
		account = AccountProxy.getInstance().getCurrentAccount();
		// The id comes from the server row the test created, while the token comes from the login
		// response.
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));
	}

	@After
	public void close() {
		TemporaryData.clear();
		Thread.setDefaultUncaughtExceptionHandler(null);
		CloudDatabaseHelper.unInit();
	}

	/** The record tab of the main screen: its first page is the entrance. */
	private FragmentDataCenterEntrance recordTab() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Calls the bottom-bar handler directly with a null view, as a tap on the record tab
		// would.
		main.record(null);
		// Idling lets the tab's fragment transaction commit before the container is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// the tab keeps its pages in its own fragment manager
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (f instanceof FragmentDataCenterEntrance) {
				return (FragmentDataCenterEntrance) f;
			}
		}
		// The test fails here if no child of the record tab is an entrance.
		throw new AssertionError("no entrance on the record tab");
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aModuleWithARecordIsListedAndOpensItsDataCentre() {
		ContactPerson self = new ContactPerson();
		self.setContactPersonID(account.getId());
		BloodSugarSaveController saver = new BloodSugarSaveController();
		// Saves the reading for the signed-in account's own contact, so the BS module has a last
		// record when the entrance loads.
		saver.saveSugarRecord(self, saver.buildSugarRecord("5.6", false, System.currentTimeMillis(), 3), null);
		// Lets work posted by the save finish before the main screen is built.
		shadowOf(Looper.getMainLooper()).idle();

		FragmentDataCenterEntrance entrance = recordTab();
		ListView list = entrance.listView;
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, entrance.emptyView.getVisibility());
		// one module row and the footer
		assertEquals(2, list.getAdapter().getCount());
		MeasureModule<?> sugar = MeasureModuleHelper.getModule(MeasureType.BS);
		// Identity check: the adapter holds the very module instance MeasureModuleHelper returns
		// for BS.
		assertTrue(sugar == list.getAdapter().getItem(0));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(sugar.getName(), ((TextView) row.findViewById(R.id.tv_module_item_title)).getText().toString());
		// The row's description must carry the saved value, 5.6.
		assertTrue(((TextView) row.findViewById(R.id.tv_module_item_desc)).getText().toString().contains("5.6"));

		// Empties the queue of activities already started (for example during main-screen setup),
		// so next() after the click returns the click's intent.
		while (next() != null) {
		}
		list.performItemClick(row, 0, 0);
		assertEquals(ActivityMeasureData.class.getName(), next().getComponent().getClassName());
		// The footer is the adapter's last item, at position 1 here; its row is built and the
		// inner footer view is clicked.
		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_module_footer_item).performClick();
		assertEquals(ActivityDetectionCentre.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void withoutRecordsTheEntranceLeadsToMeasuring() {
		FragmentDataCenterEntrance entrance = recordTab();
		// With no record, the list is hidden and the empty view is shown in its place.
		assertEquals(View.GONE, entrance.listView.getVisibility());
		assertEquals(View.VISIBLE, entrance.emptyView.getVisibility());
		while (next() != null) {
		}
		entrance.getView().findViewById(R.id.ibtn_measure).performClick();
		assertEquals(ActivityDetectionCentre.class.getName(), next().getComponent().getClassName());
	}

	/** The ECG module is built for every account but not public: its data centre opens nothing. */
	@Test
	public void aModuleThatIsNotPublicOpensNoDataCentre() {
		MeasureModule<?> ecg = MeasureModuleHelper.getModule(MeasureType.ECG);
		// Preconditions: the ECG module reports itself not public and yields no data centre.
		assertTrue(!ecg.isPublic());
		assertNull(ecg.obtainDataCenter());
		FragmentDataCenterEntrance entrance = recordTab();
		while (next() != null) {
		}
		entrance.openModule(ecg);
		// Opening it starts no activity and shows the not-implemented toast instead.
		assertNull(next());
		assertEquals(app.getString(R.string.error_not_implemented), ShadowToast.getTextOfLatestToast());
	}
}
