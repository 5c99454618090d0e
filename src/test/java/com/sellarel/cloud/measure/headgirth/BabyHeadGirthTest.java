/*
 * Walks a baby's head girth entry from GrowthActivity through MeasureActivity to the data centre
 * under Robolectric. The test logs in against the CloudServer rule's server and adds a baby row
 * owned by that account. It builds each screen from the intent the previous screen started, which
 * started() returns. An empty entry must leave the input page with a toast. A filled entry must
 * show the result under the baby's name and reach the server as an hs record whose user is the
 * baby.
 */
package com.sellarel.cloud.measure.headgirth;

import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static com.sellarel.cloud.pregnancy.PregnancySupport.idle;
import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.started;
import static com.sellarel.cloud.pregnancy.PregnancySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.cloud.pregnancy.GrowthActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.Server;

/**
 * A baby's head girth as the growth screen's third page opens it: entered, shown for the
 * account's baby, uploaded for that baby, then its detail opens. An empty entry goes no further.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyHeadGirthTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void close() throws Exception {
		// Clearing the default handler keeps one set during the test from reaching later tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	@Test
	public void aHeadGirthEnteredForTheBabyReachesTheServer() throws Exception {
		// The database is opened by the test itself before logging in.
		CloudDatabaseHelper.init(RuntimeEnvironment.getApplication());
		int me = login(cloud.server, "13800000321");
		// add returns the stored row carrying its new babyid, and the growth screen is started for
		// that id.
		Map<String, Object> baby = cloud.server.add("baby", "babyid", Server.row("owner", me, "name", "豆豆", "gender", "女",
				"birthday", "2025-05-01", "activated", "Y"));
		int babyId = ((Number) baby.get("babyid")).intValue();

		GrowthActivity.startForBabyWithVisibility(RuntimeEnvironment.getApplication(), babyId, false, true);
		GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class, started(GrowthActivity.class)).setup().get();
		ViewPager pager = (ViewPager) growth.findViewById(R.id.viewpager);
		// Page index 2 is the head girth page, and idling lets its view exist before contentLayout
		// is clicked.
		pager.setCurrentItem(2);
		idle();
		((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.contentLayout).performClick();

		// The click started MeasureActivity, and started() hands back that intent to build it
		// from.
		MeasureActivity measure = Robolectric.buildActivity(MeasureActivity.class, started(MeasureActivity.class)).setup().get();
		idle();
		assertTrue(shown(measure, R.id.activity_measure_fl) instanceof HeadGirthInputFragment);
		// nothing entered: the entry stays
		measure.getSupportActionBar().getCustomView().findViewById(R.id.imgbtn_save_action_bar_capture).performClick();
		idle();
		// The toast text is compared exactly, and the input fragment must still be the one shown.
		assertEquals("头围数据不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(measure, R.id.activity_measure_fl) instanceof HeadGirthInputFragment);

		((TextView) measure.findViewById(R.id.hs_input_value)).setText("41.5");
		measure.getSupportActionBar().getCustomView().findViewById(R.id.imgbtn_save_action_bar_capture).performClick();
		idle();
		final HeadGirthFragment result = (HeadGirthFragment) shown(measure, R.id.activity_measure_fl);
		// The title shows the baby's name only once it has loaded, so it is waited for before the
		// value is checked.
		waitFor(() -> "豆豆".equals(result.binding.titleText.getText().toString()));
		assertEquals("41.5", result.binding.labelText.getText().toString());

		result.binding.contentLayout.performClick();
		started(ActivityMeasureData.class);
		// The server is read right after the detail starts, so the record is expected to be there
		// already.
		List<Map<String, Object>> hs = cloud.server.where("record", "type", "hs");
		assertEquals(1, hs.size());
		// Compared within 0.001 because the value comes back as a double.
		assertEquals(41.5, ((Number) hs.get(0).get("value1")).doubleValue(), 0.001);
		assertEquals(babyId, ((Number) hs.get(0).get("userid")).intValue());
		// Opening the detail also finishes the measuring screen.
		assertTrue(measure.isFinishing());
	}
}
