/*
 * Questionnaire page where the user picks a birth date with year, month and day pickers, limited
 * so that no date after today can be chosen. The preset date comes from setDefaultValues or
 * loadHealth, and it must be set before onViewCreated, which builds the pickers from it.
 * onValueChanged then keeps the month and day lists narrowed as the year or month changes. The
 * centre button posts the date under "pregnancy_birthday" through ProgressTaskRunner, fires an
 * account refresh and closes the page. The right button writes the date into the loaded answers
 * and moves to the next page. existMatrix decides which button row is shown.
 */
package com.sellarel.cloud.questionnaire;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.util.NumberPickerHelper;
import com.sellarel.cloud.base.util.PregnantUtil;
import com.sellarel.cloud.pregnancy.ActivityHomeQuestionnaire;
import com.sellarel.cloud.pregnancy.BaseQuestionnaireFragment;
import com.sellarel.cloud.pregnancy.controller.ProgressTaskRunner;
import com.sellarel.component.NumberPickerView;
import com.sellarel.component.OnValueChangeListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.WeightParser;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PregnancyBirthdayFragment extends BaseQuestionnaireFragment implements OnValueChangeListener {

    private TextView backButton;
    private TextView submitButton;
    private TextView nextButton;

    private NumberPickerView yearPicker;
    private NumberPickerView monthPicker;
    private NumberPickerView dayPicker;

    private ProgressTaskRunner submitController;

    /**
     * The +1 keeps selectedMonth on the 1..12 scale the month picker uses, the same offset applied
     * to DateUtils.getCurrentMonth() everywhere in this class.
     */
    private int selectedYear = DateUtils.getCurrentYear();
    private int selectedMonth = DateUtils.getCurrentMonth() + 1;
    private int selectedDay = DateUtils.getCurrentDay();

    public PregnancyBirthdayFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created in onAttach so the runner already exists when the centre button's click handler
        // uses it.
        submitController = new ProgressTaskRunner();
    }

    /**
     * Takes at least three values in year, 1-based month, day order; fewer throws
     * ArrayIndexOutOfBoundsException. The values only reach the pickers when onViewCreated runs
     * later.
     */
    public void setDefaultValues(int... mYMD) {
        selectedYear = mYMD[0];
        selectedMonth = mYMD[1];
        selectedDay = mYMD[2];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_questionaire_birthday,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In the settings flow the OK row is shown and back is hidden, in the home flow the
        // reverse; any other existMatrix value leaves the layout's own visibility.
        if ("value_exist_matrix_setting_questionnaire".equals(existMatrix)) {
            view.findViewById(R.id.rl_back).setVisibility(View.GONE);
            view.findViewById(R.id.rl_ok).setVisibility(View.VISIBLE);

        } else if ("value_exist_matrix_home_questionnaire".equals(existMatrix)) {
            view.findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_ok).setVisibility(View.GONE);
        }
        backButton = (TextView) view.findViewById(R.id.action_btn_left);
        submitButton = (TextView) view.findViewById(R.id.action_btn_center);
        nextButton = (TextView) view.findViewById(R.id.action_btn_right);


        yearPicker = (NumberPickerView) view.findViewById(R.id.picker_year);
        // Displayed labels run 1970..current year, and min and max are set to the same bounds so
        // each label lines up with its year value.
        yearPicker.setDisplayedValues(WeightParser.buildRange(1970, DateUtils.getCurrentYear(), 1));
        yearPicker.setMinValue(1970);
        yearPicker.setMaxValue(DateUtils.getCurrentYear());
        yearPicker.setValue(selectedYear);

        monthPicker = (NumberPickerView) view.findViewById(R.id.picker_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(selectedMonth);

        dayPicker = (NumberPickerView) view.findViewById(R.id.picker_day);
        // Days start as 1..31, then months and days are narrowed to the preset year and month.
        String[] mDays = WeightParser.buildRange(1, 31, 1);
        dayPicker.setDisplayedValues(mDays);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setValue(selectedDay);
        // Order matters: the month list is narrowed first, so updateDayRange reads the month
        // picker's value after that narrowing.
        updateMonthRange(yearPicker.getValue());
        updateDayRange(yearPicker.getValue(), monthPicker.getValue());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        yearPicker.setOnValueChangeListener(this);
        monthPicker.setOnValueChangeListener(this);
        dayPicker.setOnValueChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_btn_left:
                getActivity().finish();
                break;
            case R.id.action_btn_center:
                // Builds year, month and day joined by hyphens, with month and day passed through
                // DateUtils.padNumber; loadHealth parses this same layout back.
                StringBuilder sb = new StringBuilder();
                sb.append(yearPicker.getValue());
                sb.append("-");
                sb.append(DateUtils.padNumber(monthPicker.getValue() + "", true, 1));
                sb.append("-");
                sb.append(DateUtils.padNumber(dayPicker.getValue() + "", true, 1));
                final String relativeImage = sb.toString();
                JSONObject params = new JSONObject();
                try {
                    params.put("pregnancy_birthday", relativeImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sends the JSON with the current account's access token. Only task event 0
                // triggers the refresh and finish; every other event is ignored, so the page stays
                // open.
                submitController.runProgressTask(getActivity(),
                        AccountProxy.getInstance().getCurrentAccount()
                                .getAccessToken(), "_pt", params.toString(), true, new TaskCallback() {
                            @Override
                            public void onTaskEvent(int taskevent, Object obj) {
                                switch (taskevent) {
                                    case 0:

                                        PropertyCenter
                                                .getInstance()
                                                .firePropertyChange(
                                                        "property_refresh_account",
                                                        null, null);
                                        getActivity().finish();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                break;
            // The answers are updated before moveToNext, so the following pages and the final
            // submit see the chosen date.
            case R.id.action_btn_right:
                // 附带数据的TAB切换
                submitAnswers();
                ((ActivityHomeQuestionnaire) getActivity()).moveToNext();
                break;
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void loadHealth(QAHealth item) {
        // Expects three hyphen-separated integers with a 1-based month, as built in submitAnswers.
        // Fewer parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException. Only the fields change; the pickers read them in onViewCreated.
        String value = item.getProfileidValue();
        String[] parts = value.split("-");
        selectedYear = Integer.parseInt(parts[0]);
        selectedMonth = Integer.parseInt(parts[1]);
        selectedDay = Integer.parseInt(parts[2]);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    protected void submitAnswers() {
        // Same date format as the centre button, so either path stores an identical string.
        String birthday = yearPicker.getValue() + "-" + DateUtils.padNumber(monthPicker.getValue() + "", true, 1) + "-" + DateUtils.padNumber(dayPicker.getValue() + "", true, 1);
        List<QAHealth> qaHealths = loadAnswers();
        // Every loaded answer keyed "pregnancy_birthday" is overwritten; if none has that key,
        // nothing changes.
        for (int i = 0; i < qaHealths.size(); i++) {
            QAHealth qaHealth = qaHealths.get(i);
            if (qaHealth.getProfileidKey().equals("pregnancy_birthday")) {
                qaHealth.setProfileidValue(birthday);
            }
        }
    }

    @Override
    public String getTitle2(Activity activity) {
        return activity.getString(R.string.pregnancybirthday_title);
    }

    @Override
    public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
        // Pickers are told apart by view id, because this fragment is the listener for all three.
        if (picker.getId() == yearPicker.getId()) {
            updateMonthRange(newVal);
            updateDayRange(yearPicker.getValue(), monthPicker.getValue());
        } else if (picker.getId() == monthPicker.getId()) {
            // In the current year, a month past the current one is not allowed. For example, if
            // the current month number is 5 and the user lands on 8, the list is re-narrowed, the
            // picker snaps back to 5, and the days become 1 through today's day number.
            if (yearPicker.getValue() == DateUtils.getCurrentYear() && newVal > DateUtils.getCurrentMonth() + 1) {
                updateMonthRange(yearPicker.getValue());
                picker.scrollToValue(DateUtils.getCurrentMonth() + 1, false);
                updateDayRange(yearPicker.getValue(), DateUtils.getCurrentMonth() + 1);
            } else if (yearPicker.getValue() == DateUtils.getCurrentYear()
                    && newVal == DateUtils.getCurrentMonth() + 1) {
                // Landing exactly on the current month also caps the days at today.
                updateMonthRange(yearPicker.getValue());
                picker.scrollToValue(newVal, false);
                updateDayRange(yearPicker.getValue(), newVal);
            } else {
                // Any earlier month, or any earlier year, gets that month's full length.
                updateDayRange(yearPicker.getValue(), newVal);
            }
        } else if (picker.getId() == dayPicker.getId()) {
            // isInValidRange takes a 0-based month. An invalid day jumps to today's day number, not
            // to the month's last day.
            if (!PregnantUtil.isInValidRange(yearPicker.getValue(), monthPicker.getValue() - 1, newVal)) {
                picker.scrollToValue(DateUtils.getCurrentDay(), false);
            }
        }
    }

    /**
     * In the current year the month list stops at the current month; any other year gets all
     * twelve.
     */
    private void updateMonthRange(int year) {
        if (year == DateUtils.getCurrentYear()) {
            NumberPickerHelper.refreshPickerValues(monthPicker, 1, WeightParser.buildRange(1,
                    DateUtils.getCurrentMonth() + 1, 1));
        } else {
            NumberPickerHelper.refreshPickerValues(monthPicker, 1, WeightParser.buildRange(1, 12, 1));
        }
    }

    /**
     * For the current year and month the days end at today. Otherwise the day count comes from
     * DateUtils.getDaysOfMonth, which is given month - 1, so month 2 is passed as 1.
     */
    private void updateDayRange(int year, int month) {
        if ((year == DateUtils.getCurrentYear()) && month == DateUtils.getCurrentMonth() + 1) {
            NumberPickerHelper.refreshPickerValues(dayPicker, 1, WeightParser.buildRange(1,
                    DateUtils.getCurrentDay(), 1));
        } else {
            NumberPickerHelper.refreshPickerValues(dayPicker, 1, WeightParser.buildRange(1,
                    DateUtils.getDaysOfMonth(year, month - 1), 1));
        }
    }
}
