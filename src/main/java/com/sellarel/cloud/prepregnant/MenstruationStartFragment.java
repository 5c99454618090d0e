/*
 * Questionnaire page for picking the first day of the last menstruation with year, month and day
 * pickers, where no date later than today can be picked. loadHealth only stores a parsed date and
 * sets a flag; onViewCreated first sets the pickers to today and then applies any stored date, so
 * the order works when loadHealth runs before the views exist. onValueChanged keeps the month and
 * day ranges in step with the chosen year and month. Confirm writes the date into the
 * "ppreg_menses_start" answer and moves the host activity to the next page.
 */
package com.sellarel.cloud.prepregnant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.util.NumberPickerHelper;
import com.sellarel.cloud.base.util.PregnantUtil;
import com.sellarel.cloud.pregnancy.ActivityHomeQuestionnaire;
import com.sellarel.cloud.pregnancy.BaseQuestionnaireFragment;
import com.sellarel.component.NumberPickerView;
import com.sellarel.component.QuestionnairePage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.WeightParser;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

public class MenstruationStartFragment extends BaseQuestionnaireFragment
		implements QuestionnairePage {

	private TextView cancelButton;
	private TextView confirmButton;

	private NumberPickerView yearPicker, monthPicker, dayPicker;
	/**
	 * These defaults reach the pickers only through the healthLoaded branch, and loadHealth
	 * overwrites them before setting that flag.
	 */
	private int year = 2000;
	private int month = 1;
	private int day = 1;
	private boolean healthLoaded;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_menstruation_start, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
		confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
		yearPicker = (NumberPickerView) view.findViewById(R.id.year_picker);
		int currentYear = DateUtils.getCurrentYear();
		String[] years = WeightParser.buildRange(1970, currentYear, 1);
		yearPicker.setDisplayedValues(years);
		yearPicker.setMinValue(1970);
		yearPicker.setMaxValue(currentYear);
		yearPicker.setValue(currentYear);

		monthPicker = (NumberPickerView) view.findViewById(R.id.month_picker);
		// The pickers hold months from 1 to 12, while DateUtils month values are one lower, hence
		// the +1 here and the -1 when calling getDaysOfMonth and isInValidRange.
		int currentMonth = DateUtils.getCurrentMonth() + 1;
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(currentMonth);
		monthPicker.setValue(currentMonth);

		dayPicker = (NumberPickerView) view.findViewById(R.id.day_picker);
		int currentDay = DateUtils.getCurrentDay();
		String dayRange[] = WeightParser.buildRange(1, currentDay, 1);
		dayPicker.setDisplayedValues(dayRange);
		dayPicker.setMinValue(1);
		dayPicker.setMaxValue(currentDay);
		dayPicker.setValue(currentDay);

		// The order matters: the year is set first so updateMonths offers the right months, then
		// the month, then updateDays, so each range fits before its value is set. For a stored
		// year before the current one, all 12 months become available.
		if (healthLoaded) {
			yearPicker.setValue(year);
			updateMonths(year);
			monthPicker.setValue(month);
			updateDays(year, month);
			dayPicker.setValue(day);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		yearPicker.setOnValueChangeListener(this);
		monthPicker.setOnValueChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				getActivity().finish();
				break;
			case R.id.tv_confirm:
				submitAnswers();
				// The host must be an ActivityHomeQuestionnaire, otherwise this cast throws
				// ClassCastException.
				ActivityHomeQuestionnaire activity = (ActivityHomeQuestionnaire) getActivity();
				activity.moveToNext();
				break;
		}
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public void loadHealth(QAHealth health) {
		// Expects a value of the form year-month-day split on "-". A null value, fewer than three
		// parts or a non-numeric part throws, and then healthLoaded stays false.
		String date = health.getProfileidValue();
		String[] values = date.split("-");
		year = Integer.parseInt(values[0]);
		month = Integer.parseInt(values[1]);
		day = Integer.parseInt(values[2]);
		healthLoaded = true;
	}

	@Override
	protected void submitAnswers() {
		// Builds year-month-day with the month and day passed through DateUtils.padNumber,
		// matching the hyphen-separated form that loadHealth parses.
		StringBuilder date = new StringBuilder();
		date.append(yearPicker.getValue())
				.append("-")
				.append(DateUtils.padNumber(monthPicker.getValue() + "", true, 1))
				.append("-")
				.append(DateUtils.padNumber(dayPicker.getValue() + "", true, 1));

		// Only an existing answer with the key "ppreg_menses_start" is updated; if the list has
		// none, the picked date is not stored anywhere.
		List<QAHealth> list = loadAnswers();
		for (int i = 0; i < list.size(); i++) {
			QAHealth qaHealth = list.get(i);
			if (qaHealth.getProfileidKey().equals("ppreg_menses_start")) {
				qaHealth.setProfileidValue(date.toString());
			}

		}
	}

	/**
	 * A year change rebuilds the month range and then the day range. A month change in the current
	 * year past the current month snaps back to the current month; for example, with the current
	 * month at 6, scrolling to 8 resets the picker to 6. An out-of-range day resets the day picker
	 * to today's day.
	 */
	@Override
	public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
		if (picker.getId() == yearPicker.getId()) {
			updateMonths(newVal);
			updateDays(yearPicker.getValue(), monthPicker.getValue());
		} else if (picker.getId() == monthPicker.getId()) {
			if (yearPicker.getValue() == DateUtils.getCurrentYear()
					&& newVal > DateUtils.getCurrentMonth() + 1) {
				updateMonths(yearPicker.getValue());
				picker.setValue(DateUtils.getCurrentMonth() + 1, false);
				updateDays(yearPicker.getValue(), oldVal);
			} else if (yearPicker.getValue() == DateUtils.getCurrentYear()
					&& newVal == DateUtils.getCurrentMonth() + 1) {
				updateMonths(yearPicker.getValue());
				picker.setValue(newVal, false);
				updateDays(yearPicker.getValue(), newVal);
			} else {
				updateDays(yearPicker.getValue(), newVal);
			}
		} else if (picker.getId() == dayPicker.getId()) {
			boolean isValid = PregnantUtil.isInValidRange(yearPicker.getValue(),
					monthPicker.getValue() - 1, newVal);
			if (!isValid) {
				picker.setValue(DateUtils.getCurrentDay(), false);
				return;
			}
		}
	}

	/**
	 * In the current year only months up to the current one are offered; any other year offers 1
	 * to 12.
	 */
	private void updateMonths(int year) {
		if (year == DateUtils.getCurrentYear()) {
			NumberPickerHelper.refreshPickerValues(monthPicker, 1,
					WeightParser.buildRange(1, DateUtils.getCurrentMonth() + 1, 1));
		} else {
			NumberPickerHelper.refreshPickerValues(monthPicker, 1,
					WeightParser.buildRange(1, 12, 1));
		}
	}

	/**
	 * In the current year and month the days stop at today; otherwise the range runs to the
	 * month's length from getDaysOfMonth with the month lowered by one.
	 */
	private void updateDays(int year, int month) {
		if (year == DateUtils.getCurrentYear() && month == DateUtils.getCurrentMonth() + 1) {
			NumberPickerHelper.refreshPickerValues(dayPicker, 1,
					WeightParser.buildRange(1, DateUtils.getCurrentDay(), 1));
		} else {
			NumberPickerHelper.refreshPickerValues(
					dayPicker,
					1,
					WeightParser.buildRange(1, DateUtils.getDaysOfMonth(year,
							month - 1), 1));
		}
	}

	@Override
	public String getTitle2(Activity activity) {
		return activity.getString(R.string.title_first_menstruation_time);
	}

}
