/*
 * Tests the pregnancy text questionnaire by first seeding question and answer rows on the local
 * server. It then calls ActivityPregnancyInfoAsk.fetchQaList from a bare host activity and builds
 * the screen from the intent that call started. Each test drives the form through Screen taps and
 * the date and number pickers, then reads the rows the submit wrote on the server. pickInNextMonth
 * works the platform calendar dialog by touch, at points taken from its accessibility bounds.
 * TemporaryData is cleared after each test, so nothing one test puts there reaches the next.
 */
package com.sellarel.cloud.pregnancy;

import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.started;
import static com.sellarel.cloud.pregnancy.PregnancySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.widget.DatePickerAlertDialog;
import com.sellarel.mcloud.R;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.Server;

/**
 * The text pregnancy questionnaire the calendar opens when the user says she is pregnant ("_pn2"):
 * the rows of the asked questions, the due date picked (or worked out by the due-date calculator),
 * the answers sent and a baby due that day on the server; without a due date nothing is sent. Taps
 * go to the views' places at a phone's size.
 */
@RunWith(RobolectricTestRunner.class)
public class PregnancyInfoAskTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	@After
	public void clear() {
		TemporaryData.clear();
	}

	/**
	 * Seeds two questions and an earlier weight answer owned by the given user, then builds the
	 * screen from the intent that fetchQaList started.
	 */
	private ActivityPregnancyInfoAsk open(int me) throws Exception {
		cloud.server.add("question", null, Server.row("type", "_pn2", "key", "prebornday", "title", "预产期", "showtype", 4099));
		cloud.server.add("question", null, Server.row("type", "_pn2", "key", "pregnancy_weight", "title", "孕前体重", "showtype", 4098));
		// the weight was answered before
		cloud.server.add("answer", null, Server.row("owner", me, "type", "_pn2", "date", "", "key", "pregnancy_weight", "value", "52.5"));
		Activity calendar = Robolectric.buildActivity(Activity.class).setup().get();
		// The call starts an intent rather than returning a screen, so started fetches that intent
		// and Robolectric builds the activity from it.
		ActivityPregnancyInfoAsk.fetchQaList(false, calendar, "_pn2", null, true, null);
		return Robolectric.buildActivity(ActivityPregnancyInfoAsk.class, started(ActivityPregnancyInfoAsk.class)).setup().get();
	}

	/**
	 * Taps the calendar's arrow to the next month (it slides in as the window is drawn), the day
	 * where it shows in that month, then 确定.
	 */
	public static void pickInNextMonth(android.app.Dialog picker, int day) {
		// All lookups go through the decor view with android-package ids, because the calendar is
		// made of platform widgets rather than app views.
		View root = picker.getWindow().getDecorView();
		Screen.tap(picker, root.findViewById(root.getResources().getIdentifier("next", "id", "android")));
		// Advancing the Robolectric clock by a second lets the month slide finish before the frame
		// is drawn.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// Drawing once lets the pager settle its scroll from the finished slide, so getScrollX
		// below points at the next month's page.
		root.draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
		ViewGroup pager = root.findViewById(root.getResources().getIdentifier("day_picker_view_pager", "id", "android"));
		View month = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager keeps neighbouring months as children; the one whose left edge equals the
			// scroll is on screen. If none matches, month stays null and the next step throws.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				month = pager.getChildAt(i);
			}
		}
		// where the day shows, as the month view tells accessibility services
		Rect cell = new Rect();
		// The month view's accessibility provider uses the day of the month as the virtual view
		// id, so passing 10 gives the 10th's cell bounds relative to the month view.
		month.getAccessibilityNodeProvider().createAccessibilityNodeInfo(day).getBoundsInParent(cell);
		int[] at = new int[2];
		// The month view's window position turns the cell's in-parent bounds into the window point
		// the touch events need.
		month.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// A down and an up at the same instant and point make a plain tap on the cell.
			root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + cell.centerX(), at[1] + cell.centerY(), 0));
		}
		// android.R.id.button1 is the positive button of platform dialogs.
		Screen.tap(picker, picker.findViewById(android.R.id.button1));
	}

	@Test
	public void thePickedDueDateIsSentAndAddsTheBaby() throws Exception {
		int me = login(cloud.server, "13900000251");
		ActivityPregnancyInfoAsk ask = open(me);
		// With no height question seeded, the height row stays gone, while the seeded due-date row
		// is shown.
		assertEquals(View.VISIBLE, ask.findViewById(R.id.rl_pregnancy_qr_text_preborn_day).getVisibility());
		assertEquals(View.GONE, ask.findViewById(R.id.rl_pregnancy_qr_text_tall).getVisibility());
		// The earlier answer fills the weight row, shown with the kg suffix.
		assertEquals("52.5kg", ((TextView) ask.findViewById(R.id.pregnancy_qr_text_weight_result)).getText().toString());

		Screen.tap(ask, ask.findViewById(R.id.rl_pregnancy_qr_text_preborn_day));
		// the 10th of next month, picked in the calendar as a finger does
		Calendar due = Calendar.getInstance();
		// Month first, then day: from the 31st of a month the add clamps to the next month's last
		// day, and setting the 10th then lands on the same cell pickInNextMonth taps after one
		// arrow.
		due.add(Calendar.MONTH, 1);
		due.set(Calendar.DAY_OF_MONTH, 10);
		pickInNextMonth((DatePickerAlertDialog) ShadowDialog.getLatestDialog(), 10);
		// Runs the dialog's posted callbacks so the result text is updated before it is read.
		PregnancySupport.idle();
		// %tF gives the ISO year-month-day form, which is what the row shows and what the server
		// stores.
		String dueText = String.format("%tF", due);
		assertEquals(dueText, ((TextView) ask.findViewById(R.id.pregnancy_qr_text_preborn_day_result)).getText().toString());

		Screen.tap(ask, ask.findViewById(R.id.btn_pregnancy_qr_text_confirm));
		// The submit starts the main screen; the test waits for that intent, then for the form to
		// finish.
		started(ActivityMain.class);
		waitFor(ask::isFinishing);
		assertEquals(dueText, cloud.server.find("answer", "owner", me, "key", "prebornday").get("value"));
		// The weight was never touched, yet its earlier answer is sent again together with the due
		// date.
		assertEquals("52.5", cloud.server.find("answer", "owner", me, "key", "pregnancy_weight").get("value"));
		List<Map<String, Object>> babies = cloud.server.where("baby", "owner", me);
		// Exactly one baby row is added for this owner, and it carries the picked due date.
		assertEquals(1, babies.size());
		assertEquals(dueText, babies.get(0).get("prebornday"));
	}

	/** At a phone's size from the start: the list's rows are made anew when its size changes. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-mdpi")
	public void theEmptyNumberAndDateFieldsAreTappedPickedAndSent() throws Exception {
		int me = login(cloud.server, "13900000254");
		// The number picker for this question is bounded to 50 to 150 cm; the 72 picked below lies
		// inside that range.
		cloud.server.add("question", null, Server.row("type", "_pn2", "key", "waistline", "title", "腰围", "showtype", 4098,
				"num_min", 50, "num_max", 150, "num_unit", "cm"));
		cloud.server.add("question", null, Server.row("type", "_pn2", "key", "ppreg_menses_start", "title", "末次月经", "showtype", 4099));
		// Unlike open, only these two questions are seeded; the test taps them as rows 0 and 1, in
		// the order they were added.
		ActivityPregnancyInfoAsk.fetchQaList(false, Robolectric.buildActivity(Activity.class).setup().get(), "_pn2", null, true, null);
		ActivityPregnancyInfoAsk ask = Robolectric.buildActivity(ActivityPregnancyInfoAsk.class, started(ActivityPregnancyInfoAsk.class)).setup().get();
		// getChildAt needs laid-out rows, and the phone-size qualifier fixes that layout from the
		// start, so the tapped rows are not replaced afterwards.
		ListView list = ask.findViewById(R.id.info_ask_listview);

		Screen.tap(ask, list.getChildAt(0).findViewById(R.id.edittext_cloudwebview_question_content));
		AlertDialog number = ShadowAlertDialog.getLatestAlertDialog();
		// Sets the number picker to 72 before the positive button confirms it.
		Screen.pick(number, (NumberPicker) number.findViewById(R.id.num_picker), 72);
		Screen.tap(number, number.getButton(AlertDialog.BUTTON_POSITIVE));
		// ten days ago, within the last three months the picker offers
		Calendar start = Calendar.getInstance();
		// Going ten days back keeps the date inside the picker's three-month range on any day the
		// test runs.
		start.add(Calendar.DAY_OF_MONTH, -10);
		Screen.tap(ask, list.getChildAt(1).findViewById(R.id.edittext_cloudwebview_question_content));
		DatePickerAlertDialog date = (DatePickerAlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.datePicker_time)).updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
				start.get(Calendar.DAY_OF_MONTH));
		Screen.tap(date, date.getButton(DialogInterface.BUTTON_POSITIVE));
		String startText = String.format("%tF", start);
		// Each row must show its title, then the picked value on the next line.
		assertTrue(Screen.texts(ask).contains("腰围\n72\n") && Screen.texts(ask).contains("末次月经\n" + startText + "\n"));

		Screen.tap(ask, ask.findViewById(R.id.btn_pregnancy_qr_text_confirm));
		started(ActivityMain.class);
		waitFor(ask::isFinishing);
		// The number is sent as the plain string 72, without the cm unit.
		assertEquals("72", cloud.server.find("answer", "owner", me, "key", "waistline").get("value"));
		assertEquals(startText, cloud.server.find("answer", "owner", me, "key", "ppreg_menses_start").get("value"));
	}

	@Test
	public void withoutADueDateNothingIsSent() throws Exception {
		int me = login(cloud.server, "13900000252");
		ActivityPregnancyInfoAsk ask = open(me);
		Screen.tap(ask, ask.findViewById(R.id.btn_pregnancy_qr_text_confirm));
		// Nothing is expected to happen, so a single drain of the looper is enough before checking
		// that nothing was written.
		PregnancySupport.idle();
		assertEquals(null, cloud.server.find("answer", "owner", me, "key", "prebornday"));
		assertEquals(0, cloud.server.where("baby", "owner", me).size());
		assertEquals(false, ask.isFinishing());
		// tip_non_null is the toast that stops the submit while the due date is empty.
		assertEquals(ask.getString(R.string.tip_non_null), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCalculatedDueDateComesBackToTheForm() throws Exception {
		ActivityPregnancyInfoAsk ask = open(login(cloud.server, "13900000253"));
		Screen.tap(ask, ask.findViewById(R.id.rl_pregnancy_qr_text_calculate_borndate));
		// The form's calculate row starts the calculator; building it here lets its save write
		// back into the form still held in ask.
		ActivityPregnancyCalculateBornDate calculator = Robolectric.buildActivity(ActivityPregnancyCalculateBornDate.class,
				started(ActivityPregnancyCalculateBornDate.class)).setup().get();
		// the last period began 70 days ago: the baby is due 279 days after it
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, -70);
		Screen.tap(calculator, calculator.findViewById(R.id.pregnancy_calculate_born_input));
		DatePickerAlertDialog picker = (DatePickerAlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePicker_time)).updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
				start.get(Calendar.DAY_OF_MONTH));
		Screen.tap(picker, picker.getButton(DialogInterface.BUTTON_POSITIVE));
		// The expected due date is 279 days after the period start: with the start at today minus
		// 70 days, that is today plus 209 days.
		start.add(Calendar.DAY_OF_MONTH, 279);
		Screen.tap(calculator, calculator.findViewById(R.id.pregnancy_calculate_save));
		assertEquals(String.format("%tF", start), ((TextView) ask.findViewById(R.id.pregnancy_qr_text_preborn_day_result)).getText().toString());
	}
}
