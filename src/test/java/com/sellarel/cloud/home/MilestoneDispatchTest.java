/*
 * Builds the home presenter as the main screen would, over a bare Robolectric Activity, and feeds
 * it hand-made milestones. It then reads which activity, if any, that activity's shadow recorded
 * as started. Every tap uses the same task id and name and varies only the type and subtype, so
 * the destination depends on those two alone.
 */
package com.sellarel.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sellarel.cloud.home.viewmodel.HomeViewModel;
import com.sellarel.cloud.pregnancy.dao.DailyNoteDao;
import com.sellarel.cloud.pregnancy.dao.MilestoneDao;
import com.sellarel.cloud.task.ActivityTaskDetail;
import com.sellarel.mcloud.data.bean.java.Milestone;
import com.sellarel.testing.CloudServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A tapped milestone of the home tab goes where its type says: task-like types to the task page,
 * a measurement of an unknown kind and an unknown type nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class MilestoneDispatchTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Activity activity;
	private HomePresenter presenter;

	@Before
	public void homeAsTheMainScreenBuildsIt() {
		// The bare activity supplies the context for the clicked View, and started intents are
		// read from its shadow.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		HomeFragment2 fragment = new HomeFragment2();
		HomeViewModel model = new HomeViewModel();
		// The view model is attached to the fragment before the presenter receives both.
		fragment.attachViewModel(model);
		presenter = new HomePresenter(fragment, model, new DailyNoteDao(), new MilestoneDao());
	}

	private Intent tap(String type, String subType) {
		Milestone milestone = new Milestone();
		milestone.setTaskId(7);
		milestone.setTaskName("产检提醒");
		milestone.setType(type);
		milestone.setSubType(subType);
		presenter.onMilestoneClick(new View(activity), milestone);
		// getNextStartedActivity consumes the recorded intent, so each loop pass reads only the
		// start caused by its own tap.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void taskTypesOpenTheTaskPage() {
		// All eight task-like types must reach ActivityTaskDetail; the type is the assertion
		// message, so a failure names the type that went elsewhere.
		for (String type : new String[] {"precheck", "vaccine", "education", "recommend", "point", "ms", "ask", "pregend"}) {
			Intent next = tap(type, null);
			assertEquals(type, ActivityTaskDetail.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void aMeasurementOfAnUnknownKindOpensNothing() {
		// A record milestone whose subtype names no known measurement must start nothing.
		assertNull(tap("record", "no_such_measure"));
	}

	@Test
	public void anUnknownOrMissingTypeOpensNothing() {
		assertNull(tap("something_else", null));
		// A null type must neither throw nor start anything.
		assertNull(tap(null, null));
	}
}
