/*
 * Lets the user pick a prebornday date on three linked year, month and day pickers whose limits
 * come from PregnantUtil.getCurrentRange(). The date can be saved to the server or stored in the
 * questionnaire answers. The starting date comes from setDefaultValues or loadHealth and must be
 * set before onViewCreated, where initPickers fills the pickers. After that, onValueChanged keeps
 * each pick inside the allowed range. A "property_refresh_prebornday" event from PropertyCenter
 * scrolls the pickers to a new year-month-day value; the listener added in onActivityCreated is
 * removed in onDestroy.
 */
package com.sellarel.cloud.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.util.NumberPickerHelper;
import com.sellarel.cloud.base.util.PregnantUtil;
import com.sellarel.cloud.pregnancy.controller.ProgressTaskRunner;
import com.sellarel.component.NumberPickerView;
import com.sellarel.component.OnValueChangeListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.util.WeightParser;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrebornDateFragment extends BaseQuestionnaireFragment implements OnValueChangeListener, PropertyChangeListener {
	/**
	 * Created in onAttach, so the save path in onClick needs the fragment to be attached first.
	 */
	private ProgressTaskRunner controller;
	private QAHealth healthData;
	private TextView saveView, calculateView, nextView, closeView;
	/**
	 * Selected date used before the pickers exist. The month is 1-based here, matching the 1 to 12
	 * month picker, and setDefaultValues or loadHealth must overwrite these before onViewCreated
	 * for their values to show.
	 */
	private int year = 2000;
	private int month = 1;
	private int day = 1;
	private NumberPickerView yearPicker;
	private NumberPickerView monthPicker;
	private NumberPickerView dayPicker;
	/**
	 * Year bounds cached by initPickers; updateMonths and updateDays compare against them, so they
	 * hold real bounds only after the view is created.
	 */
	private int minYear;
	private int maxYear;

	@Override
	public void onAttach(Activity ac) {
		super.onAttach(ac);
		controller = new ProgressTaskRunner();
	}

	/**
	 * Takes year, month and day in that order; fewer than three arguments throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setDefaultValues(int... dateData) {
		this.year = dateData[0];
		this.month = dateData[1];
		this.day = dateData[2];
	}

	@Override
	public void loadHealth(QAHealth health) {
		healthData = health;
		String profileidValue = health.getProfileidValue();
		// Expects a year-month-day string. A value with fewer than three dash-separated parts, or
		// a part that is not a number, throws; a part such as 05 parses to 5.
		String[] split = profileidValue.split("-");
		year = Integer.parseInt(split[0]);
		month = Integer.parseInt(split[1]);
		day = Integer.parseInt(split[2]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_pregnancy_prebornday, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// existMatrix chooses the layout: the settings value shows the guide and hides the
		// timeline, the home value does the reverse, and any other value leaves the layout's own
		// visibility.
		if ("value_exist_matrix_setting_questionnaire".equals(existMatrix)) {
			view.findViewById(R.id.layoutTimeLine).setVisibility(View.GONE);
			view.findViewById(R.id.layoutGuide).setVisibility(View.VISIBLE);
		} else if ("value_exist_matrix_home_questionnaire".equals(existMatrix)) {
			view.findViewById(R.id.layoutTimeLine).setVisibility(View.VISIBLE);
			view.findViewById(R.id.layoutGuide).setVisibility(View.GONE);
		}
		saveView = (TextView) view.findViewById(R.id.save);
		calculateView = (TextView) view.findViewById(R.id.calculate);
		nextView = (TextView) view.findViewById(R.id.next);
		closeView = (TextView) view.findViewById(R.id.close);
		yearPicker = (NumberPickerView) view.findViewById(R.id.year);
		monthPicker = (NumberPickerView) view.findViewById(R.id.month);
		dayPicker = (NumberPickerView) view.findViewById(R.id.day);
		initPickers();
	}

	private void initPickers() {
		// Row 0 holds the lower bound and row 1 the upper bound, each as year, month index and
		// day; the month index is zero-based, which is why updateMonths and updateDays add 1 to
		// it.
		int[][] currentRanges = PregnantUtil.getCurrentRange();
		minYear = currentRanges[0][0];
		maxYear = currentRanges[1][0];
		// The displayed values and the min/max cover the same span, so the picker's value is the
		// year itself.
		yearPicker.setDisplayedValues(WeightParser.buildRange(minYear, maxYear, 1));
		yearPicker.setMinValue(minYear);
		yearPicker.setMaxValue(maxYear);
		// A stored year outside the range makes setValue throw; the exception message is shown as
		// a toast instead.
		try {
			yearPicker.setValue(year);
		} catch (IllegalArgumentException e) {
			ToastUtils.show(getActivity(), e.getMessage());
		}
		// The month list starts as the full 1 to 12; only updateMonths narrows it, and that runs
		// only after the user changes the year.
		initMonthPicker();
		try {
			monthPicker.setValue(month);
		} catch (IllegalArgumentException e) {
			ToastUtils.show(getActivity(), e.getMessage());
		}

		// The day picker is first filled with 1 to 31, then narrowed for the selected year and
		// month, and only then is the stored day applied, so the day is checked against the
		// narrowed list.
		initDayPicker();
		updateDays(yearPicker.getValue(), monthPicker.getValue());
		try {
			dayPicker.setValue(day);
		} catch (IllegalArgumentException e) {
			ToastUtils.show(getActivity(), e.getMessage());
		}

	}

	private void initMonthPicker() {
		NumberPickerHelper.refreshPickerValues(monthPicker, 1, WeightParser.buildRange(1, 12, 1));
	}

	/**
	 * At the lower-bound year the months run from the range's first month to 12, and at the
	 * upper-bound year from 1 to its last month. When both bounds share a year, the months run
	 * from the first month to the last. A year strictly between the bounds leaves the current list
	 * untouched. Example: a lower-bound month index of 8 gives minMonth 9, so the lower year shows
	 * 9 to 12.
	 */
	private void updateMonths(int year) {
		int minMonth = PregnantUtil.getCurrentRange()[0][1] + 1;
		int maxMonth = PregnantUtil.getCurrentRange()[1][1] + 1;
		if (maxYear > minYear) {
			if (year == minYear) {
				NumberPickerHelper.refreshPickerValues(monthPicker, minMonth, WeightParser.buildRange(minMonth, 12, 1));
			} else if (year == maxYear) {
				NumberPickerHelper.refreshPickerValues(monthPicker, 1, WeightParser.buildRange(1, maxMonth, 1));
			}
		} else {
			if (maxYear == minYear) {
				NumberPickerHelper.refreshPickerValues(monthPicker, minMonth, WeightParser.buildRange(minMonth, maxMonth, 1));
			}
		}
	}

	/**
	 * Narrows the day list for a 1-based month. The lower-bound month starts at the range's first
	 * day, and the upper-bound month ends at its last day. Any other month runs from 1 to
	 * DateUtils.getDaysOfMonth for that year, with the month turned back into a zero-based index.
	 * Example: a lower-bound day of 20 gives 20 up to that month's length.
	 */
	private void updateDays(int year, int month) {
		int minMonth = PregnantUtil.getCurrentRange()[0][1] + 1;
		int maxMonth = PregnantUtil.getCurrentRange()[1][1] + 1;
		int minDay = PregnantUtil.getCurrentRange()[0][2];
		int maxDay = PregnantUtil.getCurrentRange()[1][2];
		if (year == minYear && month == minMonth) {
			NumberPickerHelper.refreshPickerValues(dayPicker, minDay, WeightParser.buildRange(minDay, DateUtils.getDaysOfMonth(minYear, month - 1), 1));
		} else if (year == maxYear && month == maxMonth) {
			NumberPickerHelper.refreshPickerValues(dayPicker, 1, WeightParser.buildRange(1, maxDay, 1));
		} else {
			NumberPickerHelper.refreshPickerValues(dayPicker, 1, WeightParser.buildRange(1, DateUtils.getDaysOfMonth(year, month - 1), 1));
		}
	}

	private void initDayPicker() {
		NumberPickerHelper.refreshPickerValues(dayPicker, 1, WeightParser.buildRange(1, 31, 1));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here, after onViewCreated, so the setValue calls made by
		// initPickers happen before onValueChanged is registered.
		closeView.setOnClickListener(this);
		saveView.setOnClickListener(this);
		calculateView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		yearPicker.setOnValueChangeListener(this);
		monthPicker.setOnValueChangeListener(this);
		dayPicker.setOnValueChangeListener(this);

		// Paired with the removal in onDestroy; without that removal the shared PropertyCenter
		// would keep calling this fragment after it is destroyed.
		PropertyCenter.getInstance().addPropertyChangeListener("property_refresh_prebornday", this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener("property_refresh_prebornday", this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (isDetached()) {
			return;
		}
		// The new value must be non-null because toString is called on it. An empty string, or one
		// with fewer than three dash-separated parts, is ignored, and parts after the third are
		// dropped.
		Object newValue = evt.getNewValue();
		String prebornday = newValue.toString();
		if (!TextUtils.isEmpty(prebornday)) {
			String[] split = prebornday.split("-");
			int[] result = new int[3];
			if (split.length >= 3) {
				for (int i = 0; i < result.length; i++) {
					result[i] = Integer.parseInt(split[i]);
				}
				// The month is used as written in the string, so it must be 1-based like the month
				// picker.
				yearPicker.scrollToValue(result[0], false);
				monthPicker.scrollToValue(result[1], false);
				dayPicker.scrollToValue(result[2], false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close:
			getActivity().finish();
			break;
		case R.id.save:
			// Builds the year-month-day string with month and day passed through
			// DateUtils.padNumber, the same format that submitAnswers writes.
			String prebornday = null;
			String month = DateUtils.padNumber(String.valueOf(monthPicker.getValue()), true, 1);
			String year = String.valueOf(yearPicker.getValue());
			String day = DateUtils.padNumber(String.valueOf(dayPicker.getValue()), true, 1);
			prebornday = year + "-" + month + "-" + day;
			// The current account is read at click time, and its access token goes to
			// runProgressTask together with the JSON body.
			String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("prebornday", prebornday);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only event 0 is handled: it notifies "property_refresh_account" listeners and then
			// closes the activity; any other event leaves the screen open.
			controller.runProgressTask(getActivity(), accessToken, "_pn2", jsonObject.toString(), true, new TaskCallback() {
				@Override
				public void onTaskEvent(int event, Object params) {
					switch (event) {
					case 0:
						PropertyCenter.getInstance().firePropertyChange("property_refresh_account", null, null);
						getActivity().finish();
						break;
					}
				}
			});

			break;
		case R.id.calculate:
			ActivityPregnancyCalculateBornDate.launch(getActivity(), null);
			break;
		case R.id.next:
			if (AppConfig.DEBUG) {
				ToastUtils.show(getActivity(), yearPicker.getValue() + "-" + monthPicker.getValue() + "-" + dayPicker.getValue());
			}
			// The answers are updated before the activity moves on, so the stored answer already
			// holds the picked date when the next page appears.
			submitAnswers();
			((ActivityHomeQuestionnaire) getActivity()).moveToNext();
			break;
		}
	}

	/**
	 * Keeps the picked date inside the allowed range: a changed year narrows the month and day
	 * choices, and a month or day outside the range is rolled back to its old value.
	 * */
	@Override
	public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
		if (view.getId() == yearPicker.getId()) {
			updateMonths(yearPicker.getValue());
			updateDays(yearPicker.getValue(), monthPicker.getValue());
		} else if (view.getId() == monthPicker.getId()) {
			// The month index passed to isInCurrentRange is zero-based. If the new month falls
			// outside the range, the month list is restored for the current year, the picker
			// scrolls back to the old month, and the days are rebuilt for that old month.
			if (!PregnantUtil.isInCurrentRange(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue())) {
				updateMonths(yearPicker.getValue());
				view.scrollToValue(oldValue, false);
				updateDays(yearPicker.getValue(), oldValue);
			} else {
				// The day list follows the new month; for example, a 1 to 31 list shrinks when
				// moving to a 30-day month.
				updateDays(yearPicker.getValue(), newValue);
			}
		} else if (view.getId() == dayPicker.getId()) {
			if (!PregnantUtil.isInCurrentRange(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue())) {
				// An out-of-range day is only scrolled back; the month and year pickers are left
				// as they are.
				view.scrollToValue(oldValue, false);
			}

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
	protected void submitAnswers() {
		String prebornday = null;
		String month = DateUtils.padNumber(monthPicker.getValue() + "", true, 1);
		String year = yearPicker.getValue() + "";
		String day = DateUtils.padNumber(dayPicker.getValue() + "", true, 1);
		prebornday = year + "-" + month + "-" + day;

		// Every answer keyed "prebornday" is overwritten in place. If none exists, nothing is
		// added, and answers with other keys are untouched.
		List<QAHealth> loadAnswers = loadAnswers();
		for (int i = 0; i < loadAnswers.size(); i++) {
			QAHealth qaHealth = loadAnswers.get(i);
			if (qaHealth.getProfileidKey().equals("prebornday")) {
				qaHealth.setProfileidValue(prebornday);
			}
		}
	}

	@Override
	public String getTitle2(Activity activity) {
		return activity.getString(R.string.action_prebornday);
	}
}
