package com.sellarel.cloud.datacenter.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarPeriodFragment;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarSaveController;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.pregnancy.R;
import com.sellarel.testing.CloudServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.Server;

/**
 * The statistics tab of a data centre (blood sugar): the last seven days' readings counted per
 * state in the legend (coloured dot, state name, two-digit count) and summed up with the abnormal
 * ones above it.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsLegendTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void close() {
		TemporaryData.clear();
		Thread.setDefaultUncaughtExceptionHandler(null);
		CloudDatabaseHelper.unInit();
	}

	@Test
	public void theWeeksReadingsAreCountedPerStateInTheLegend() {
		Application app = RuntimeEnvironment.getApplication();
		CloudDatabaseHelper.init(app);
		Map<String, Object> row = cloud.server.add("account", "userid", Server.row("phone", "13800000361", "password", "pw"));
		JsonResponse login = (JsonResponse) RequestFactory.create(AccountService.class).login("13800000361", "pw", null, null);
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) row.get("userid")).intValue());
		account.setAccessToken(login.getJson().optString("access_token"));

		ContactPerson self = new ContactPerson();
		self.setContactPersonID(account.getId());
		BloodSugarSaveController saver = new BloodSugarSaveController();
		String[] values = { "5.6", "5.2", "12.4" };
		int[] perState = new int[8];
		int abnormal = 0;
		for (String value : values) {
			BloodSugar sugar = saver.buildSugarRecord(value, false, System.currentTimeMillis(), 3);
			saver.saveSugarRecord(self, sugar, null);
			perState[sugar.getAbnormal()]++;
			abnormal += sugar.getAbnormal() == 4 ? 0 : 1;
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, perState[4]);

		MeasureModuleHelper.getModule(MeasureType.BS).toDataCenter(app);
		ActivityMeasureData screen = Robolectric.buildActivity(ActivityMeasureData.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment centre = screen.getSupportFragmentManager().findFragmentById(R.id.measure_data_fl);
		ViewPager pager = (ViewPager) centre.getView().findViewById(R.id.concise_chart_pager);
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
		BloodSugarPeriodFragment week = null;
		for (Fragment child : tab.getChildFragmentManager().getFragments()) {
			if (child instanceof BloodSugarPeriodFragment && week == null) {
				week = (BloodSugarPeriodFragment) child;
			}
		}
		View page = week.getView();

		assertEquals(app.getString(R.string.statistics_count_summary, 7, 3L, (long) abnormal),
				((TextView) page.findViewById(R.id.statistics_count)).getText().toString());
		LinearLayout legend = (LinearLayout) page.findViewById(R.id.statistics_legend);
		String[] names = app.getResources().getStringArray(R.array.sugar_stat_names);
		assertEquals(names.length, legend.getChildCount());
		for (int i = 0; i < names.length; i++) {
			View line = legend.getChildAt(i);
			assertEquals(names[i], ((TextView) line.findViewById(R.id.tv_legend_name)).getText().toString());
			assertEquals(String.format("%02d", perState[i + 1]), ((TextView) line.findViewById(R.id.tv_legend_value)).getText().toString());
		}
	}
}
