package com.sellarel.cloud.measure;

import static com.sellarel.cloud.measure.MeasureTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.home.WebViewActivity;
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

import server.Server;

/**
 * The recommended articles of a data centre (the fragment no screen places yet, set into the data
 * centre as its host would): the server's articles for the type are listed, "more" opens their
 * page, and with no data an empty state leads to the data centre.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedArticlesTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Application app;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		MeasureTestSupport.signIn(cloud, "13800000341");
	}

	@After
	public void close() throws Exception {
		TemporaryData.clear();
		Thread.setDefaultUncaughtExceptionHandler(null);
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	@Test
	public void theTypesArticlesAreListedAndTheEmptyStateLeadsToTheDataCentre() throws Exception {
		cloud.server.add("article", "articleid", Server.row("type", "bs", "title", "餐后血糖", "url", "/a/1", "note", "n1"));
		cloud.server.add("article", "articleid", Server.row("type", "bs", "title", "控糖饮食", "url", "/a/2", "note", "n2"));
		cloud.server.add("article", "articleid", Server.row("type", "bp", "title", "血压", "url", "/a/3", "note", "n3"));

		MeasureModuleHelper.getModule(MeasureType.BS).toDataCenter(app);
		ActivityMeasureData host = Robolectric.buildActivity(ActivityMeasureData.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		CommonResultDetailRecommendationFragment page = new CommonResultDetailRecommendationFragment();
		Bundle args = new Bundle();
		args.putString("key_measure_type", "bs");
		args.putLong("key_record_id", -1L);
		page.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		View root = page.getView();

		final RecyclerView list = (RecyclerView) root.findViewById(R.id.recommend_recycler_view);
		runUntil(() -> list.getAdapter().getItemCount() != 0, 10000);
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, root.findViewById(R.id.recommend_article_layout).getVisibility());
		assertEquals("bs", ((TextView) root.findViewById(R.id.recommend_content_text)).getText().toString());
		// no record yet: the empty state names the type
		assertEquals(View.VISIBLE, root.findViewById(R.id.recommend_empty_layout).getVisibility());
		assertEquals(app.getString(2131559521), ((TextView) root.findViewById(R.id.recommend_title_text)).getText().toString());

		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		root.findViewById(R.id.recommend_detail_layout).performClick();
		Intent more = shadowOf(host).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), more.getComponent().getClassName());
		assertTrue(more.getStringExtra("key_url"), more.getStringExtra("key_url").endsWith("/articles/bs"));
		root.findViewById(R.id.recommend_empty_layout).performClick();
		Intent centre = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityMeasureData.class.getName(), centre.getComponent().getClassName());
	}
}
