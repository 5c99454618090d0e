package com.sellarel.cloud.prepregnant;

import static com.sellarel.cloud.pregnancy.PregnancySupport.login;
import static com.sellarel.cloud.pregnancy.PregnancySupport.started;
import static com.sellarel.cloud.pregnancy.PregnancySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.home.DynamicActivity;
import com.sellarel.cloud.home.provider.PrepregnantHomeProvider;
import com.sellarel.cloud.pregnancy.ActivityPregnancyInfoAsk;
import com.sellarel.component.calendarview.DayView;
import com.sellarel.component.calendarview.MaterialCalendarNoTitleView;
import com.sellarel.mcloud.R;
import com.sellarel.pregnancy.databinding.PrepregnantCalendarBinding;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.profile.model.ProfileRequest;
import com.sellarel.testing.CloudServer;
import com.sellarel.testing.Screen;

import android.databinding.DataBindingUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Server;

/**
 * The pre-pregnancy calendar as the Calendar tile opens it (DynamicActivity with
 * PrepregnantHomeProvider): today's period and intercourse switches save the day's records on the
 * server and show them back; the pregnant switch asks and then opens the pregnancy questionnaire;
 * each record row opens its form. Taps go to the views' places at a phone's size.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreenTest {

	@Rule
	public CloudServer cloud = new CloudServer();

	private Map<String, Object> record(Object me, String key) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		return cloud.server.find("answer", "owner", me, "date", today, "key", key);
	}

	/** The calendar as the Calendar tile of the main screen, started after login, opens it. */
	private static DynamicActivity open() throws Exception {
		Robolectric.buildActivity(ActivityMain.class).setup();
		DynamicActivity.start(RuntimeEnvironment.getApplication(), new PrepregnantHomeProvider());
		return Robolectric.buildActivity(DynamicActivity.class, started(DynamicActivity.class)).setup().get();
	}

	@Test
	public void todaysRecordsAreSavedAndThePregnantSwitchOpensTheQuestionnaire() throws Exception {
		int me = login(cloud.server, "13900000241");
		cloud.server.add("question", null, Server.row("type", "_pn2", "key", "prebornday", "title", "预产期", "showtype", 4099));
		DynamicActivity screen = open();
		Fragment calendar = screen.getSupportFragmentManager().getFragments().get(0);
		assertTrue(calendar instanceof MenstrualCalendarFragment);
		PrepregnantCalendarBinding binding = DataBindingUtil.getBinding(calendar.getView());
		// the page's own bar, the only one, names it
		assertTrue(Screen.texts(screen).contains("周期日历"));

		// the period starts today; the switch then reads that it ends
		assertEquals("经期来了", binding.filterTwoCheck.getText().toString());
		Screen.tap(screen, binding.filterTwoCheck);
		waitFor(() -> record(me, "ppreg_menstruate") != null);
		assertEquals("Y", record(me, "ppreg_menstruate").get("value"));
		waitFor(() -> binding.filterTwoCheck.isChecked());
		waitFor(() -> "经期结束了".equals(binding.filterTwoCheck.getText().toString()));

		// intercourse today
		Screen.tap(screen, binding.filterOneCheck);
		waitFor(() -> record(me, "ppreg_makelove") != null);
		assertEquals("Y", record(me, "ppreg_makelove").get("value"));
		waitFor(() -> binding.filterOneCheck.isChecked());

		// pregnant: confirmed in the dialog, the pregnancy questionnaire opens
		Screen.tap(screen, binding.filterThreeCheck);
		Dialog ask = ShadowDialog.getLatestDialog();
		Screen.tap(ask, ask.findViewById(R.id.dialog_pr_confirm));
		Intent questionnaire = started(ActivityPregnancyInfoAsk.class);
		assertTrue(questionnaire != null);
	}

	@Test
	public void anIntercourseTheServerRefusesIsUnmarkedAndThePeriodStays() throws Exception {
		login(cloud.server, "13900000245");
		DynamicActivity screen = open();
		Fragment calendar = screen.getSupportFragmentManager().getFragments().get(0);
		PrepregnantCalendarBinding binding = DataBindingUtil.getBinding(calendar.getView());
		Screen.tap(screen, binding.filterTwoCheck);
		waitFor(() -> "经期结束了".equals(binding.filterTwoCheck.getText().toString()));

		// the session has ended meanwhile: the server refuses the intercourse mark, its answer held until the switch shows it
		AccountProxy.getInstance().getCurrentAccount().setAccessToken("expired");
		CountDownLatch held = new CountDownLatch(1);
		cloud.server.answering = (path, code) -> {
			if ("/api/updateProfile".equals(path)) {
				try {
					held.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		};
		Screen.tap(screen, binding.filterOneCheck);
		waitFor(() -> binding.filterOneCheck.isChecked());
		held.countDown();
		waitFor(() -> !binding.filterOneCheck.isChecked());
		assertEquals("经期结束了", binding.filterTwoCheck.getText().toString());
	}

	@Test
	public void eachRecordRowOpensItsForm() throws Exception {
		int me = login(cloud.server, "13900000242");
		DynamicActivity screen = open();
		String[][] rows = {{"白带情况", "_ppreg_leucorrhea"}, {"不舒服", "_ppreg_uncomfortableness"}, {"排卵试纸", "_ppreg_plsz"},
				{"早孕试纸", "_ppreg_hcg"}, {"备注", "_ppreg_remark"}};
		for (String[] row : rows) {
			Screen.tap(screen, row(screen, row[0]));
			Intent form = started(ProfileActivity.class);
			assertEquals(row[1], ((ProfileRequest) form.getSerializableExtra("key_request_data")).getProfileType());
		}
		// the temperature row asks for the day's temperature: its three columns turned to 36.52 by a finger, the reading is sent
		Screen.tap(screen, row(screen, "基础体温"));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		int[] ids = {R.id.numberpicker_left, R.id.numberpicker_right, R.id.numberpicker_end}, digits = {36, 5, 2};
		for (int i = 0; i < 3; i++) {
			Screen.pick(picker, (NumberPicker) picker.findViewById(ids[i]), digits[i]);
		}
		Screen.tap(picker, picker.getButton(AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> !cloud.server.where("record", "owner", (long) me, "type", "bbt", "value1", 36.52).isEmpty());
		// and the row shows it
		ViewGroup bbt = (ViewGroup) row(screen, "基础体温");
		waitFor(() -> "36.52℃".equals(((TextView) bbt.getChildAt(1)).getText().toString()));
	}

	@Test
	public void theTemperaturePickerStartsAtTheDaysReading() throws Exception {
		int me = login(cloud.server, "13900000244");
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		cloud.server.add("answer", null, Server.row("owner", me, "type", "_ppreg_bbt", "date", today, "key", "ppreg_bbt", "value", "36.6"));
		DynamicActivity screen = open();
		ViewGroup bbt = (ViewGroup) row(screen, "基础体温");
		waitFor(() -> "36.6℃".equals(((TextView) bbt.getChildAt(1)).getText().toString()));
		Screen.tap(screen, bbt);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		int[] ids = {R.id.numberpicker_left, R.id.numberpicker_right, R.id.numberpicker_end}, digits = {36, 6, 0};
		for (int i = 0; i < 3; i++) {
			assertEquals(digits[i], ((NumberPicker) picker.findViewById(ids[i])).getValue());
		}
	}

	@Test
	public void aPeriodEndsOnTheDayItsEndIsMarked() throws Exception {
		login(cloud.server, "13900000243");
		DynamicActivity screen = open();
		Fragment calendar = screen.getSupportFragmentManager().getFragments().get(0);
		PrepregnantCalendarBinding binding = DataBindingUtil.getBinding(calendar.getView());
		MaterialCalendarNoTitleView month = (MaterialCalendarNoTitleView) calendar.getView().findViewById(R.id.calendar_view);

		// a period comes on the 15th (outside any period): five red days
		Screen.tap(screen, day(month, 15));
		Screen.tap(screen, binding.filterTwoCheck);
		waitFor(() -> red(month).equals(Arrays.asList(15, 16, 17, 18, 19)));

		// it ends on the 17th: red to that day only, the 18th is outside the period
		Screen.tap(screen, day(month, 17));
		waitFor(() -> !binding.filterTwoCheck.isChecked());
		assertEquals("经期结束了", binding.filterTwoCheck.getText().toString());
		Screen.tap(screen, binding.filterTwoCheck);
		waitFor(() -> red(month).equals(Arrays.asList(15, 16, 17)));
		Screen.tap(screen, day(month, 18));
		waitFor(() -> "经期来了".equals(binding.filterTwoCheck.getText().toString()));

		// its end taken back: the usual length again
		Screen.tap(screen, day(month, 17));
		waitFor(() -> binding.filterTwoCheck.isChecked());
		Screen.tap(screen, binding.filterTwoCheck);
		waitFor(() -> red(month).equals(Arrays.asList(15, 16, 17, 18, 19)));
	}

	/** The shown month's day cell of that day. */
	private static DayView day(MaterialCalendarNoTitleView month, int day) {
		for (DayView d : days(month)) {
			if (d.isEnabled() && d.getDate().getDay() == day) {
				return d;
			}
		}
		throw new AssertionError(day);
	}

	/** The shown month's days drawn as period days (white on a red circle). */
	private static List<Integer> red(MaterialCalendarNoTitleView month) {
		List<Integer> red = new ArrayList<>();
		for (DayView d : days(month)) {
			CharSequence text = d.getText();
			if (d.isEnabled() && text instanceof Spanned) {
				for (ForegroundColorSpan span : ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class)) {
					if (span.getForegroundColor() == Color.WHITE) {
						red.add(d.getDate().getDay());
					}
				}
			}
		}
		return red;
	}

	private static List<DayView> days(MaterialCalendarNoTitleView month) {
		List<DayView> days = new ArrayList<>();
		for (int w = 0; w < month.getChildCount(); w++) {
			ViewGroup week = (ViewGroup) month.getChildAt(w);
			for (int d = 0; d < week.getChildCount(); d++) {
				days.add((DayView) week.getChildAt(d));
			}
		}
		return days;
	}

	/** The record row whose word is this one. */
	private static View row(Activity screen, String word) {
		ArrayList<View> found = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (word.equals(((TextView) v).getText().toString())) {
				return (View) v.getParent();
			}
		}
		throw new AssertionError(word);
	}
}
