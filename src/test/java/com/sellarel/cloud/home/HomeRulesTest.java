package com.sellarel.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sellarel.cloud.home.viewmodel.HomeViewModel;
import com.sellarel.cloud.pregnancy.dao.DailyNoteDao;
import com.sellarel.cloud.pregnancy.dao.MilestoneDao;
import com.sellarel.mcloud.data.bean.dbtable.DailyNote;
import com.sellarel.mcloud.data.bean.java.Milestone;
import com.sellarel.testing.CloudServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of the home header: stepping weeks stops at week 1 and week 40, months step down to
 * month 1 and up without end; a note caps the shown week at 40 and from week 28 on adds the birth
 * questionnaire to the milestones (once), which a note below week 28 takes away again.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private View view;
	private HomeViewModel model;
	/** The week / month each step asks the server for. */
	private final List<String> asked = new ArrayList<>();
	private HomePresenter presenter;

	@Before
	public void homeAsTheMainScreenBuildsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new View(activity);
		HomeFragment2 fragment = new HomeFragment2();
		model = new HomeViewModel();
		fragment.attachViewModel(model);
		presenter = new HomePresenter(fragment, model, new DailyNoteDao(), new MilestoneDao()) {
			@Override
			public void onUrlAction(String week, String month) {
				asked.add(week != null ? "week " + week : "month " + month);
			}
		};
	}

	private static DailyNote pregnant(int week) {
		DailyNote note = new DailyNote();
		note.setState(1);
		note.setWeek(week);
		note.setReturnWeek(week);
		note.setDay(week * 7 + 3);
		return note;
	}

	private static DailyNote child(int month) {
		DailyNote note = new DailyNote();
		note.setState(2);
		note.setTotalMonth(month);
		return note;
	}

	private List<String> stepsFrom(DailyNote note) {
		asked.clear();
		model.bindDailyNote(note);
		presenter.onHeaderClick(view);
		presenter.onAddClick(view);
		return new ArrayList<>(asked);
	}

	@Test
	public void weeksStepBetweenOneAndFortyAndMonthsFromOneUp() {
		assertEquals(Arrays.asList("week 11", "week 13"), stepsFrom(pregnant(12)));
		assertEquals(Arrays.asList("week 2"), stepsFrom(pregnant(1)));
		assertEquals(Arrays.asList("week 39"), stepsFrom(pregnant(40)));
		assertEquals(Arrays.asList("month 4", "month 6"), stepsFrom(child(5)));
		assertEquals(Arrays.asList("month 2"), stepsFrom(child(1)));
		assertEquals(Arrays.asList("month 120", "month 122"), stepsFrom(child(121)));
	}

	private int birthEntries() {
		int n = 0;
		for (Milestone m : model.getMilestones()) {
			if (m != null && m.getTaskId() == -1) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void fromWeekTwentyEightTheBirthQuestionnaireJoinsTheMilestonesOnce() {
		model.bindDailyNote(pregnant(27));
		assertTrue(model.getMilestones() == null || birthEntries() == 0);
		model.bindDailyNote(pregnant(28));
		assertEquals(1, birthEntries());
		assertEquals("28周+3天", model.getSubtitle());
		// a week past 40 is shown as week 40, and stepping on is off
		DailyNote late = pregnant(42);
		model.bindDailyNote(late);
		assertEquals(1, birthEntries());
		assertEquals("第40周", model.getSummary());
		assertFalse(model.isEnabled());
		// milestones loaded from the server afterwards keep the entry
		Milestone task = new Milestone();
		task.setTaskId(3);
		model.setMilestones(new ArrayList<>(Arrays.asList(task)));
		assertEquals(2, model.getMilestones().size());
		assertEquals(1, birthEntries());

		model.bindDailyNote(pregnant(20));
		assertEquals(0, birthEntries());
		assertEquals(1, model.getMilestones().size());
	}
}
