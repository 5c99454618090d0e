/*
 * Logs in a seeded account, adds a weight "record" task with a progress total of 7 and reads it
 * back through TaskApi as an Assignment. The weight module's proxy, set to the pregnancy state,
 * then starts ActivityTaskDetail, which is built from the started Intent. The checks cover the
 * hosted fragment type, the shown total, the visible empty area and the Intent that the measure
 * button starts.
 */
package com.sellarel.cloud.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Assignment;
import com.sellarel.mcloud.data.bean.dbtable.PregnantData;
import com.sellarel.testing.CloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import server.Server;

/**
 * A measurement ("record") task: the weight module's proxy builds the task page, which shows the
 * task's progress and opens the measure screen from its measure button.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureTaskTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private static <T extends AppCompatActivity> T open(Class<T> kind, Intent intent) {
		// A null Intent passes straight to buildActivity.
		ActivityController<T> c = Robolectric.buildActivity(kind, intent);
		c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
		return c.setup().get();
	}

	@Test
	public void aWeightTaskShowsItsProgressAndOpensTheMeasureScreen() throws Exception {
		Map<String, Object> user = cloud.server.add("account", "userid", Server.row("phone", "13800000093", "password", "pw"));
		Account account = AccountProxy.getInstance().getCurrentAccount();
		account.setId(((Number) user.get("userid")).intValue());
		account.setAccessToken(((JsonResponse) RequestFactory.create(AccountService.class).login("13800000093", "pw", null, null))
				.getJson().optString("access_token"));
		AccountProxy.getLoginState().setLoggedIn(true);
		// The account is also saved through AccountManager, not only set as current.
		AccountManager.getInstance().saveAccount(account);
		// "progresstotal" 7 is the value the page must show as "7". The subtype "weight" matches
		// the module whose proxy builds the page.
		cloud.server.add("task", "taskid", Server.row("name", "体重测量", "type", "record",
				"subtype", "weight", "point", 5, "progress", 0, "progresstotal", 7));
		// Loads today's task list with the account's token and parses it into Assignments. The
		// only seeded task is at index 0.
		List<Assignment> today = Assignment.parse(((JsonResponse) RequestFactory.create(TaskApi.class)
				.getTaskList(account.getAccessToken())).getJson());
		AppCompatActivity home = open(AppCompatActivity.class, null);
		// The home screen's milestone tap (HomePresenter.dispatchAssignment): the module's proxy builds the page.
		AbstractMeasureProxy proxy = CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.WEIGHT).getMeasureFragmentProxy();
		// The pregnancy state is set on the proxy before ActivityTaskDetail.start receives it.
		proxy.setPregnantState(PregnantData.State.PREGNANCY);
		ActivityTaskDetail.start(home, proxy, today.get(0));
		// start only records an Intent on the home activity, so the detail screen is built from
		// that Intent.
		ActivityTaskDetail detail = open(ActivityTaskDetail.class, shadowOf(home).getNextStartedActivity());
		// The first fragment hosted is WeightTaskFragment.
		assertEquals(WeightTaskFragment.class, detail.getSupportFragmentManager().getFragments().get(0).getClass());
		// The page shows the task's progress goal and, with no weight record yet, the empty area.
		assertEquals("7", ((TextView) detail.findViewById(R.id.progress_total)).getText().toString());
		assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.empty_layout).getVisibility());

		detail.findViewById(R.id.measure_button).performClick();
		// The measure button starts MeasureActivity.
		assertEquals(MeasureActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}
}
