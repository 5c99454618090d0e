/*
 * Drives the add-baby flow in Robolectric for each stage, then checks the fake server's stored
 * rows and what the next screens show. Each test logs in, seeds question rows (and sometimes
 * earlier answers) for one questionnaire type, and taps a stage row on ActivityAddBaby. It then
 * builds ActivityHomeQuestionnaire itself from the intent that started(...) returns, because
 * Robolectric records started activities rather than launching them. Pages are found by fragment
 * class through page() and answered in the pager's order. TemporaryData is cleared after every
 * test.
 */
package com.sellarel.cloud.pregnancy;

import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.started;
import static com.sellarel.cloud.pregnancy.PregnancySupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.prepregnant.CycleLengthFragment;
import com.sellarel.cloud.prepregnant.MenstruationDurationFragment;
import com.sellarel.cloud.prepregnant.MenstruationStartFragment;
import com.sellarel.cloud.questionnaire.PregnancyBirthdayFragment;
import com.sellarel.cloud.questionnaire.PregnancyGenderFragment;
import com.sellarel.component.HeightView;
import com.sellarel.component.NumberPickerView;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.Server;

/**
 * Adding a baby from the baby list, tapped at a phone's size: the stage chosen on the add-baby
 * screen (pregnancy, child or pre-pregnancy) loads its questionnaire, whose picker pages are
 * answered and submitted; the server then holds the answers and the new baby, and the main screen
 * opens; the baby list shows the name given.
 */
@RunWith(RobolectricTestRunner.class)
public class StageQuestionnaireTest {

	/**
	 * An instance field, so JUnit gives each test its own server; rows are seeded into
	 * cloud.server before screens load and read back from it afterwards.
	 */
	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void clear() {
		// Runs after every test, whether it passed or failed, so values one test left in
		// TemporaryData do not reach the next.
		TemporaryData.clear();
	}

	/**
	 * Returns the first fragment of the given class that the screen's support fragment manager
	 * holds, cast to that class, so callers can chain getView() directly.
	 */
	private static <T> T page(ActivityHomeQuestionnaire screen, Class<T> type) {
		// Only fragments already added to the manager are seen, so a page further along the pager
		// must be brought in before it can be found.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		// With no match the test fails here, naming the missing class; some tests call page() only
		// for this check.
		throw new AssertionError(type.getName());
	}

	/**
	 * Pregnancy stage: a name is typed in the dialog, each page keeps its preset values, and the
	 * list built afterwards must show that name.
	 */
	@Test
	public void aPregnancyIsAddedUnderTheNameGivenAndListedByIt() throws Exception {
		login(cloud.server, "13900000212");
		for (String key : new String[] {"prebornday", "pregnancy_weight", "tall"}) {
			// One question row per key the three pregnancy pages read, all under type _pn2.
			cloud.server.add("question", null, Server.row("type", "_pn2", "key", key, "title", key, "showtype", 3));
		}
		ActivityAllBabyList list = Robolectric.buildActivity(ActivityAllBabyList.class).setup().get();
		// The add button only records a start of ActivityAddBaby; the next line builds that screen
		// from the recorded intent.
		Screen.tap(list, list.findViewById(R.id.btn_add));
		ActivityAddBaby add = Robolectric.buildActivity(ActivityAddBaby.class, started(ActivityAddBaby.class)).setup().get();
		// the name, then the pregnancy stage
		Screen.tap(add, add.findViewById(R.id.header_title));
		// The title tap opens a naming dialog, taken as the latest shown one; its positive button
		// commits the text set in its value field.
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.value)).setText("豆芽");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.tap(add, add.findViewById(R.id.layout2));
		// The stage tap records the start of the questionnaire screen, which is built here from
		// that intent.
		ActivityHomeQuestionnaire screen = Robolectric.buildActivity(ActivityHomeQuestionnaire.class,
				started(ActivityHomeQuestionnaire.class)).setup().get();
		// Pages are answered in pager order (due date, weight, height); only the height page's
		// confirm button submits.
		page(screen, PrebornDateFragment.class).getView().findViewById(R.id.next).performClick();
		page(screen, WeightFragment.class).getView().findViewById(R.id.next).performClick();
		page(screen, HeightQuestionnaireFragment.class).getView().findViewById(R.id.questionnaire_confirm).performClick();
		// The returned intent is not used; the call only marks the main screen's start after
		// submission.
		started(ActivityMain.class);
		// Submission can complete later, so the test polls until the questionnaire screen is
		// finishing instead of checking at once.
		waitFor(screen::isFinishing);

		// A new list activity, built after submission, so it loads the new baby.
		final ActivityAllBabyList babies = Robolectric.buildActivity(ActivityAllBabyList.class).setup().get();
		// Polled, since the list may fill in after setup returns.
		waitFor(() -> Screen.texts(babies).contains("豆芽"));
	}

	/** Adds a child born 2024-03-09 from the baby list, the gender page's button checked (R.id.male or R.id.female). */
	private ActivityAddBaby addChild(int gender) throws Exception {
		ActivityAllBabyList list = Robolectric.buildActivity(ActivityAllBabyList.class).setup().get();
		Screen.tap(list, list.findViewById(R.id.btn_add));
		ActivityAddBaby add = Robolectric.buildActivity(ActivityAddBaby.class, started(ActivityAddBaby.class)).setup().get();
		// the child stage
		Screen.tap(add, add.findViewById(R.id.layout1));
		// Kept in a local only so the questionnaire screen can be built from it.
		Intent intent = started(ActivityHomeQuestionnaire.class);
		ActivityHomeQuestionnaire screen = Robolectric.buildActivity(ActivityHomeQuestionnaire.class, intent).setup().get();

		View birthday = page(screen, PregnancyBirthdayFragment.class).getView();
		// The screen's title comes from the seeded question title, so the birthday page shows the
		// first _pt question.
		assertEquals("宝宝生日", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		((NumberPickerView) birthday.findViewById(R.id.picker_year)).setValue(2024);
		((NumberPickerView) birthday.findViewById(R.id.picker_month)).setValue(3);
		((NumberPickerView) birthday.findViewById(R.id.picker_day)).setValue(9);
		// With the pickers set to year, month and day, the right action button moves to the gender
		// page.
		birthday.findViewById(R.id.action_btn_right).performClick();

		View genderPage = page(screen, PregnancyGenderFragment.class).getView();
		// The title now reads the second seeded question's title.
		assertEquals("宝宝性别", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		((RadioGroup) genderPage.findViewById(R.id.gender_group)).check(gender);
		// btn_save submits both answers; addChild then waits for the questionnaire screen to
		// finish.
		genderPage.findViewById(R.id.btn_save).performClick();
		started(ActivityMain.class);
		waitFor(screen::isFinishing);
		// Handed back so the caller can check that the add-baby screen finishes too.
		return add;
	}

	@Test
	public void aChildIsAddedThroughTheBirthdayAndGenderPages() throws Exception {
		// login returns the account id, used as the owner when answers and babies are read back.
		int me = login(cloud.server, "13900000211");
		// Both _pt questions are seeded in page order: birthday, then gender.
		cloud.server.add("question", null, Server.row("type", "_pt", "key", "pregnancy_birthday", "title", "宝宝生日", "showtype", 3));
		cloud.server.add("question", null, Server.row("type", "_pt", "key", "pregnancy_gender", "title", "宝宝性别", "showtype", 4));
		// A girl is added first; the checked R.id.female is stored as the value B, as asserted
		// below.
		ActivityAddBaby add = addChild(R.id.female);

		// The pickers' 3 and 9 are stored zero-padded as 03 and 09, in year-month-day form.
		assertEquals("2024-03-09", cloud.server.find("answer", "owner", me, "type", "_pt", "key", "pregnancy_birthday").get("value"));
		assertEquals("B", cloud.server.find("answer", "owner", me, "type", "_pt", "key", "pregnancy_gender").get("value"));
		List<Map<String, Object>> babies = cloud.server.where("baby", "owner", me);
		// Exactly one baby row for this owner; no name was typed on this path, and the row is
		// named 宝宝 with the same birthday and activated set to Y.
		assertEquals(1, babies.size());
		assertEquals("宝宝", babies.get(0).get("name"));
		assertEquals("2024-03-09", babies.get(0).get("birthday"));
		assertEquals("Y", babies.get(0).get("activated"));
		// the add-baby screen closes once the questionnaire is in
		assertEquals(true, add.isFinishing());

		// the girl is listed as 女, a boy added after her as 男 (a second later: ActionConfirmDialog drops a quicker tap)
		SystemClock.sleep(1000);
		// Same account again, so the list built next holds two babies.
		addChild(R.id.male);
		final ActivityAllBabyList list = Robolectric.buildActivity(ActivityAllBabyList.class).setup().get();
		// Both babies share the name 宝宝, so only the gender line tells the two entries apart.
		waitFor(() -> Screen.texts(list).contains("宝宝\n女\n") && Screen.texts(list).contains("宝宝\n男\n"));
	}

	@Test
	public void thePrePregnancyStageOpensTheCycleQuestionnaire() throws Exception {
		login(cloud.server, "13900000213");
		cloud.server.add("question", null, Server.row("type", "_ppn", "key", "ppreg_menses_start", "title", "末次月经", "showtype", 3));
		// Built directly rather than from the list, so only the stage choice is exercised.
		ActivityAddBaby add = Robolectric.buildActivity(ActivityAddBaby.class).setup().get();
		Screen.tap(add, add.findViewById(R.id.layout3));
		Intent intent = started(ActivityHomeQuestionnaire.class);
		// The stage hands its questionnaire type over in the key:type extra; layout3 gives _ppn.
		assertEquals("_ppn", intent.getStringExtra("key:type"));
		// No assertion follows, because page() itself fails unless the period-start page was
		// added.
		page(Robolectric.buildActivity(ActivityHomeQuestionnaire.class, intent).setup().get(), MenstruationStartFragment.class);
	}

	/** Opens the pregnancy questionnaire of an account that answered it before: its height and due date stored. */
	private ActivityHomeQuestionnaire openPregnancy(int me, String tall, String prebornday) throws Exception {
		// Seeds the same three _pn2 questions as the first test, so the same pages load.
		for (String key : new String[] {"prebornday", "pregnancy_weight", "tall"}) {
			cloud.server.add("question", null, Server.row("type", "_pn2", "key", key, "title", key, "showtype", 3));
		}
		// A stored height with an empty date counts as an earlier answer that the height page
		// starts from.
		cloud.server.add("answer", null, Server.row("owner", me, "type", "_pn2", "date", "", "key", "tall", "value", tall));
		// With null, no due date is stored and the date page keeps its default.
		if (prebornday != null) {
			cloud.server.add("answer", null, Server.row("owner", me, "type", "_pn2", "date", "", "key", "prebornday", "value", prebornday));
		}
		ActivityAddBaby add = Robolectric.buildActivity(ActivityAddBaby.class).setup().get();
		Screen.tap(add, add.findViewById(R.id.layout2));
		// Built from the intent the pregnancy stage tap recorded.
		return Robolectric.buildActivity(ActivityHomeQuestionnaire.class, started(ActivityHomeQuestionnaire.class)).setup().get();
	}

	@Test
	public void aStoredHeightWithADecimalIsShownOnItsPage() throws Exception {
		int me = login(cloud.server, "13900000214");
		// 165.5 is stored without a due date; the height page must reach its pickers first.
		ActivityHomeQuestionnaire screen = openPregnancy(me, "165.5", null);
		page(screen, PrebornDateFragment.class).getView().findViewById(R.id.next).performClick();
		page(screen, WeightFragment.class).getView().findViewById(R.id.next).performClick();
		View height = page(screen, HeightQuestionnaireFragment.class).getView();
		// The test expects 165, the whole part; half-up rounding would give 166.
		assertEquals(165, ((HeightView) height.findViewById(R.id.questionnaire_height)).getValues()[0]);
	}

	@Test
	public void theDueDateOffersTheDaysOfItsMonthOnly() throws Exception {
		int me = login(cloud.server, "13900000215");
		// a month of 30 days within the months a due date may take
		Calendar due = Calendar.getInstance();
		// Setting day 1 before adding a month keeps add from clamping a 31st into a shorter month.
		// Started in January, the loop tries February, then March (31 days), and stops at April.
		do {
			due.set(Calendar.DAY_OF_MONTH, 1);
			due.add(Calendar.MONTH, 1);
		} while (due.getActualMaximum(Calendar.DAY_OF_MONTH) != 30);
		// Calendar.MONTH is zero-based, hence the +1; %02d pads, so April becomes -04.
		String month = String.format("%d-%02d", due.get(Calendar.YEAR), due.get(Calendar.MONTH) + 1);
		// A due date on the 15th of that month is stored, so the date page opens in the 30-day
		// month.
		ActivityHomeQuestionnaire screen = openPregnancy(me, "160", month + "-15");
		View date = page(screen, PrebornDateFragment.class).getView();
		// the day wheel turned to its end
		((NumberPickerView) date.findViewById(R.id.day)).scrollToValue(31, true);
		// The wheel was asked for day 31, which the month lacks; the saved answer, checked below,
		// must be the month's last day, the 30th.
		date.findViewById(R.id.next).performClick();
		page(screen, WeightFragment.class).getView().findViewById(R.id.next).performClick();
		page(screen, HeightQuestionnaireFragment.class).getView().findViewById(R.id.questionnaire_confirm).performClick();
		// Waiting for the screen to finish ensures the answer is written before it is read back.
		waitFor(screen::isFinishing);
		assertEquals(month + "-30", cloud.server.find("answer", "owner", me, "type", "_pn2", "key", "prebornday").get("value"));
	}

	@Test
	public void aStoredBirthdayOffersTheDaysOfItsMonthOnly() throws Exception {
		int me = login(cloud.server, "13900000216");
		cloud.server.add("question", null, Server.row("type", "_pt", "key", "pregnancy_birthday", "title", "宝宝生日", "showtype", 3));
		cloud.server.add("question", null, Server.row("type", "_pt", "key", "pregnancy_gender", "title", "宝宝性别", "showtype", 4));
		// A stored birthday in April, a 30-day month, so the day wheel opens with April's days.
		cloud.server.add("answer", null, Server.row("owner", me, "type", "_pt", "date", "", "key", "pregnancy_birthday", "value", "2024-04-15"));
		ActivityAddBaby add = Robolectric.buildActivity(ActivityAddBaby.class).setup().get();
		Screen.tap(add, add.findViewById(R.id.layout1));
		ActivityHomeQuestionnaire screen = Robolectric.buildActivity(ActivityHomeQuestionnaire.class,
				started(ActivityHomeQuestionnaire.class)).setup().get();
		View birthday = page(screen, PregnancyBirthdayFragment.class).getView();
		// the day wheel turned to its end
		((NumberPickerView) birthday.findViewById(R.id.picker_day)).scrollToValue(31, true);
		birthday.findViewById(R.id.action_btn_right).performClick();
		View genderPage = page(screen, PregnancyGenderFragment.class).getView();
		((RadioGroup) genderPage.findViewById(R.id.gender_group)).check(R.id.female);
		genderPage.findViewById(R.id.btn_save).performClick();
		waitFor(screen::isFinishing);
		// The wheel's end is the 30th, so day 31 was never offered.
		assertEquals("2024-04-30", cloud.server.find("answer", "owner", me, "type", "_pt", "key", "pregnancy_birthday").get("value"));
	}

	@Test
	public void theCycleQuestionnaireStartsAtTheSavedPeriodStart() throws Exception {
		int me = login(cloud.server, "13900000217");
		cloud.server.add("question", null, Server.row("type", "_ppn", "key", "ppreg_menses_start", "title", "末次月经", "showtype", 3));
		// The three pickers must open on this stored date; the month picker shows 5, one-based,
		// not Calendar's zero-based 4.
		cloud.server.add("answer", null, Server.row("owner", me, "type", "_ppn", "date", "", "key", "ppreg_menses_start", "value", "2024-05-17"));
		ActivityAddBaby add = Robolectric.buildActivity(ActivityAddBaby.class).setup().get();
		Screen.tap(add, add.findViewById(R.id.layout3));
		View start = page(Robolectric.buildActivity(ActivityHomeQuestionnaire.class, started(ActivityHomeQuestionnaire.class)).setup().get(),
				MenstruationStartFragment.class).getView();
		assertEquals(2024, ((NumberPickerView) start.findViewById(R.id.year_picker)).getValue());
		assertEquals(5, ((NumberPickerView) start.findViewById(R.id.month_picker)).getValue());
		assertEquals(17, ((NumberPickerView) start.findViewById(R.id.day_picker)).getValue());
	}

	@Test
	public void aStoredCycleLengthWithADecimalIsShownOnItsPage() throws Exception {
		int me = login(cloud.server, "13900000218");
		cloud.server.add("question", null, Server.row("type", "_ppn", "key", "ppreg_menses_circle", "title", "月经周期", "showtype", 3));
		cloud.server.add("question", null, Server.row("type", "_ppn", "key", "ppreg_menses_duration", "title", "经期", "showtype", 3));
		// Both stored answers have a .0 part; the test expects the whole numbers 28 and 6 on the
		// views.
		cloud.server.add("answer", null, Server.row("owner", me, "type", "_ppn", "date", "", "key", "ppreg_menses_circle", "value", "28.0"));
		cloud.server.add("answer", null, Server.row("owner", me, "type", "_ppn", "date", "", "key", "ppreg_menses_duration", "value", "6.0"));
		ActivityAddBaby add = Robolectric.buildActivity(ActivityAddBaby.class).setup().get();
		Screen.tap(add, add.findViewById(R.id.layout3));
		ActivityHomeQuestionnaire screen = Robolectric.buildActivity(ActivityHomeQuestionnaire.class, started(ActivityHomeQuestionnaire.class)).setup().get();
		View cycle = page(screen, CycleLengthFragment.class).getView();
		assertEquals(28, ((HeightView) cycle.findViewById(R.id.vh_cycle_length)).getValues()[0]);
		((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2, false);
		View duration = page(screen, MenstruationDurationFragment.class).getView();
		assertEquals(6, ((HeightView) duration.findViewById(R.id.vh_menstruation_days)).getValues()[0]);
	}
}
