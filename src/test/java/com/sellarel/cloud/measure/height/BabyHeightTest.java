/*
 * Walks a baby's height entry from GrowthActivity's height page to the server and the record's
 * detail under Robolectric. The test logs in against the CloudServer rule's server and adds a baby
 * row owned by the account. Each screen is built from the intent the previous one started, which
 * started() returns. The result page must name the baby and show the entered value. The uploaded
 * tall record must carry the baby as its user and the signed-in account as its owner.
 */
package com.sellarel.cloud.measure.height;

import static com.sellarel.cloud.measure.MeasureTestSupport.shown;
import static com.sellarel.cloud.pregnancy.PregnancySupport.idle;
import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.started;
import static com.sellarel.cloud.pregnancy.PregnancySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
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

import java.util.List;
import java.util.Map;

import server.Server;

/**
 * A baby's height as the home card opens it: the growth screen's height page leads to the entry,
 * the result page names the account's baby and uploads the height for it, then the record's detail
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyHeightTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void close() throws Exception {
		// The default handler is reset so one set during this test does not reach later ones;
		// background work then drains before the database is released.
		Thread.setDefaultUncaughtExceptionHandler(null);
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	@Test
	public void aHeightEnteredForTheBabyReachesTheServerAndItsDetailOpens() throws Exception {
		// The database is opened by the test before logging in.
		CloudDatabaseHelper.init(RuntimeEnvironment.getApplication());
		int me = login(cloud.server, "13800000301");
		// add returns the stored row with its new babyid, which the growth screen is started for.
		Map<String, Object> baby = cloud.server.add("baby", "babyid", Server.row("owner", me, "name", "豆豆", "gender", "男",
				"birthday", "2025-05-01", "activated", "Y"));
		int babyId = ((Number) baby.get("babyid")).intValue();

		// the home card opens the growth screen with the record entry shown; page 1 is the height
		GrowthActivity.startForBabyWithVisibility(RuntimeEnvironment.getApplication(), babyId, false, true);
		GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class, started(GrowthActivity.class)).setup().get();
		// Idling lets the pager build its pages before the current item changes.
		idle();
		ViewPager pager = (ViewPager) growth.findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		// A second idle lets the height page create its view before contentLayout is clicked.
		idle();
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		page.getView().findViewById(R.id.contentLayout).performClick();

		// The click started MeasureActivity, and started() returns that intent to build the screen
		// from.
		MeasureActivity measure = Robolectric.buildActivity(MeasureActivity.class, started(MeasureActivity.class)).setup().get();
		idle();
		assertTrue(shown(measure, R.id.activity_measure_fl) instanceof HeightMeasureFragment);
		((TextView) measure.findViewById(R.id.fh_height)).setText("72.5");
		// On this screen the right action bar button saves, where the head girth screen uses its
		// capture button.
		measure.getSupportActionBar().getCustomView().findViewById(R.id.abab_right).performClick();
		idle();
		final HeightFragment result = (HeightFragment) shown(measure, R.id.activity_measure_fl);
		// The title shows the baby's name only after it has loaded, so it is waited for first.
		waitFor(() -> "豆豆".equals(result.binding.titleText.getText().toString()));
		assertEquals("72.5", result.binding.labelText.getText().toString());

		result.binding.valueText.performClick();
		// Clicking the value opens the detail; the returned intent must name a component.
		Intent detail = started(ActivityMeasureData.class);
		assertTrue(detail.getComponent() != null);
		List<Map<String, Object>> tall = cloud.server.where("record", "type", "tall");
		assertEquals(1, tall.size());
		// Compared within 0.001 because the value comes back as a double.
		assertEquals(72.5, ((Number) tall.get(0).get("value1")).doubleValue(), 0.001);
		assertEquals(babyId, ((Number) tall.get(0).get("userid")).intValue());
		// The owner is the signed-in account while userid is the baby, so both ids are checked.
		assertEquals(me, ((Number) tall.get(0).get("owner")).intValue());
		// the height page at a phone's size: every button shows its word or picture
		assertEquals("", look.TapTargets.blind(measure.getWindow().getDecorView()));
	}
}
