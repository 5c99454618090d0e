/*
 * Lets the user enter a systolic value, a diastolic value and a pulse rate through number-picker
 * dialogs, plus a measurement date and time, and then either saves the reading for the current
 * contact or hands it to the activity's result screen. Picker callbacks write the chosen numbers
 * into highPick, lowPick and ratePick, which are kept in mmHg whatever unit the picker shows;
 * unitSwitch picks between a scaled, converted picker and a plain integer one. The views are bound
 * in onCreateView, and their click listeners are attached only later in onCloudFirstTimeLaunched.
 * The save button routes to validateAndSave or finishWithResult depending on an extra read from
 * the activity's measure proxy, and goBack picks the exit path from the same extras.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.dialog.numberpick.NumberPickCallback;
import com.sellarel.cloud.dialog.numberpick.NumberPickDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureContactController;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;
import com.sellarel.mcloud.util.UnitConverter;

import java.util.Calendar;

public class BloodPressureFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Display fields filled only by picker callbacks or state restore; validateAndSave tests their
     * text for emptiness, and pickRate parses rateText back into a number.
     */
    TextView rateText, highText, lowText;

    /**
     * 血压与脉率的值
     */
    int ratePick = -1;

    /**
     * Pressure values in mmHg, with -1 meaning nothing picked yet; in unit-switch mode they are
     * converted back to mmHg before being stored here.
     */
    float highPick = -1, lowPick = -1;

    /**
     * 血压单位开关，true 时录入值需经过单位换算
     */
    private boolean unitSwitch = false;

    /**
     * Host activity cast in onAttach; every navigation, error dialog and result hand-off goes
     * through it, so this fragment only works inside a MeasureActivity.
     */
    MeasureActivity measureActivity;

    BloodPressure bloodPressure;

    private String label;

    /**
     * Copies of the picked values taken at save time and passed to the record builder.
     */
    private float highValue, lowValue;

    private int rateValue;

    private TextView hintText, titleText, dateText, timeText;

    private Button startButton;

    private LinearLayout supplementLayout;

    /**
     * Year, month and day, then hour and minute, filled by PickerDialogs and read back when the
     * timestamp is built, so the date and time pickers and the save paths share these arrays.
     */
    private int[] measureDate = new int[3];
    private int[] measureTime = new int[2];

    /**
     * 传递进来的数据，用于判断{@link BloodPressureFragment}是简单的测量还是用作补充测量
     */
    private boolean supplementMode = false;

    /**
     * Builds the record and runs the asynchronous save; created in onCreateView.
     */
    private BloodPressureContactController recorder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a MeasureActivity fails here with a ClassCastException.
        measureActivity = (MeasureActivity) activity;
    }

    @Override
    protected void renderActionBar(ActionBar mActionBar) {
        super.renderActionBar(mActionBar);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.cloud_action_bar_measure_height, null);

        TextView textView = (TextView) view.findViewById(R.id.action_common_title_tv);

        // Supplement mode shows a fixed title; otherwise the contact's display name is shown if
        // there is a contact, and the layout's own title is kept if not.
        if (supplementMode) {
            textView.setText(R.string.cloud_bp_measure_title);
        } else if (getProxy().getContact() != null) {
            textView.setText(getProxy().getContact().getDisplayName());
        }

        ImageButton ibCancel = (ImageButton) view.findViewById(R.id.action_common_left_btn);
        ibCancel.setImageResource(R.drawable.cloud_action_bar_button_back);
        // Both action-bar buttons report to onClick, which tells them apart by view id.
        ibCancel.setOnClickListener(this);

        ImageButton ibOk = (ImageButton) view.findViewById(R.id.action_common_right_btn);
        ibOk.setImageResource(R.drawable.cloud_action_bar_button_save_check);
        ibOk.setOnClickListener(this);

        mActionBar.setCustomView(view, layoutParams);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cloud_fragment_measure_bloodpressure_input, container, false);
        highText = (TextView) view.findViewById(R.id.input_blood_pressure_high_et);
        lowText = (TextView) view.findViewById(R.id.input_blood_pressure_low_et);
        rateText = (TextView) view.findViewById(R.id.input_blood_pressure_rate_et);
        dateText = (TextView) view.findViewById(R.id.input_date);
        timeText = (TextView) view.findViewById(R.id.input_time);
        supplementLayout = (LinearLayout) view.findViewById(R.id.action_measure_helper);
        titleText = (TextView) view.findViewById(R.id.measure_help_title);
        startButton = (Button) view.findViewById(R.id.measure_help_start);
        hintText = (TextView) view.findViewById(R.id.measure_tip_content);

        // Fills the date and time views and arrays with their starting values so a save without
        // opening any picker still has a timestamp.
        PickerDialogs.initDateTimeViews(dateText, timeText, measureDate, measureTime);

        recorder = new BloodPressureContactController();

        return view;
    }

    @Override
    protected void onCloudFirstTimeLaunched() {
        super.onCloudFirstTimeLaunched();

        /** 尝试从接收的参数中获知是否是补充数据模式 **/
        Bundle bundle = getArguments();
        // The flag is read only when the key is present, so a missing argument leaves the default
        // of false.
        if (bundle != null && bundle.containsKey("key_is_supplement_measurement_data")) {
            supplementMode = bundle.getBoolean("key_is_supplement_measurement_data");
        }

        if (AppConfig.DEBUG)
            ToastUtils.show(getActivity(), "isSupplementMode:" + supplementMode);

        // 获取速记录单位
        unitSwitch = (Boolean) MeasureModuleHelper.getSettingValue(MeasureSetting.BP_UNIT_SWITCH);
        // 血压是否是补充档案数据，改变UI
        if (supplementMode) {
            supplementLayout.setVisibility(View.VISIBLE);

            titleText.setText(getString(R.string.cloud_measure_help_title));
            hintText.setText(getString(R.string.cloud_measure_help_content));

            titleText.setText(getString(R.string.cloud_measure_help_title));
            hintText.setText(getString(R.string.cloud_measure_help_content));
            startButton.setOnClickListener(this);
        } else {
            supplementLayout.setVisibility(View.GONE);
        }

        // Listeners are attached only here, so the input fields do nothing when tapped until this
        // launch step has run.
        highText.setOnClickListener(this);
        lowText.setOnClickListener(this);
        rateText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    @Override
    protected void onCloudSaveState(Bundle savedInstanceState) {
        super.onCloudSaveState(savedInstanceState);
        // Both the shown strings and the numeric picks are saved, because the save paths read the
        // picks while validateAndSave checks the strings.
        savedInstanceState.putBoolean("key_is_supplement_measurement_data", supplementMode);
        savedInstanceState.putString("key_bp_high", highText.getText().toString());
        savedInstanceState.putString("key_bp_low", lowText.getText().toString());
        savedInstanceState.putString("key_bp_rate", rateText.getText().toString());
        savedInstanceState.putFloat("key_bp_high_pick", highPick);
        savedInstanceState.putFloat("key_bp_low_pick", lowPick);
        savedInstanceState.putInt("key_bp_rate_pick", ratePick);
    }

    @Override
    protected void onCloudRestoreState(Bundle savedInstanceState) {
        super.onCloudRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            supplementMode = savedInstanceState.getBoolean("key_is_supplement_measurement_data");
            // The displayed texts and the picked values are saved and restored here.
            highText.setText(savedInstanceState.getString("key_bp_high"));
            lowText.setText(savedInstanceState.getString("key_bp_low"));
            rateText.setText(savedInstanceState.getString("key_bp_rate"));
            // The -1 default restores the "not picked" sentinel when a key is missing.
            highPick = savedInstanceState.getFloat("key_bp_high_pick", -1);
            lowPick = savedInstanceState.getFloat("key_bp_low_pick", -1);
            ratePick = savedInstanceState.getInt("key_bp_rate_pick", -1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_common_left_btn:
                goBack();
                break;
            case R.id.action_common_right_btn:

                // 辅助补充数据，判断是否已经录入
                boolean isInput = measureActivity.getMeasureProxy().getExtra("key_is_input_entry", false).booleanValue();
                if (!isInput) {
                    // validateAndSave runs only after the user confirms in this dialog.
                    ActionConfirmDialog.show("bp_measure_bottom_completeLL", new OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            validateAndSave();
                        }
                    });
                } else {
                    finishWithResult();
                }

                break;
            case R.id.measure_help_start:
                if (AppConfig.DEBUG)
                    ToastUtils.show(getActivity(), "Tip: measure time ");
                // Sends the user back to the measuring screen with no data.
                measureActivity.returnToMeasure(null);
                break;
            case R.id.input_date:
                showDatePicker();
                break;
            case R.id.input_time:
                showTimePicker();
                break;
            case R.id.input_blood_pressure_high_et:
                pickHighValue();
                break;
            case R.id.input_blood_pressure_low_et:
                pickLowValue();
                break;
            case R.id.input_blood_pressure_rate_et:
                pickRate();
                break;
        }
    }

    private void showTimePicker() {
        Activity context = getActivity();
        PickerDialogs.showTimePickerWithViews(context, timeText, null, measureDate, measureTime);
    }

    private void showDatePicker() {
        Activity context = getActivity();
        PickerDialogs.showDatePickerWithViews(context, dateText, timeText, measureDate, measureTime);
    }

    /**
     * 数据验证结果
     */
    private void finishWithResult() {
        hideKeyboard();
        // A result of 0 means the three picks passed validation; any other value is passed on as
        // the error code for the dialog.
        int code = BloodPressureModule.numericalValidation(highPick, lowPick, ratePick);

        if (code == 0) {
            Bundle bundle = new Bundle();
            // Values are sent as strings, so a float pick of 120 arrives as "120.0" while the rate
            // arrives as "72".
            bundle.putString("high", String.valueOf(highPick));
            bundle.putString("low", String.valueOf(lowPick));
            bundle.putString("rate", String.valueOf(ratePick));
            Calendar c = Calendar.getInstance();
            // Calendar.set treats the month as zero-based, so measureDate[1] must already be in
            // that form; seconds and milliseconds are not touched and keep the current clock's
            // values.
            c.set(measureDate[0], measureDate[1], measureDate[2], measureTime[0], measureTime[1]);
            bundle.putLong("measureTime", c.getTimeInMillis());

            measureActivity.showResult(bundle);
        } else {
            ErrorDialogManager.showError(measureActivity, 13, code);
        }
    }

    private void pickHighValue() {
        Activity context = getActivity();
        if (unitSwitch) {
            // Default, minimum and maximum are given in mmHg and converted to the display unit, so
            // the picker's bounds match the 30 to 300 range of the integer picker.
            float defaultValue = UnitConverter.fromMmHg(110.0f);
            float min = UnitConverter.fromMmHg(30.0f);
            float max = UnitConverter.fromMmHg(300.0f);

            // An empty field opens at the default; otherwise the stored mmHg pick is converted
            // back to the display unit.
            float value = highText.getText().toString().isEmpty() ? defaultValue : UnitConverter.fromMmHg(highPick);

            // The scaled picker works in tenths (scale 10.0f), so a converted value of 14.67
            // becomes 146 after the int cast truncates.
            int old = (int) (value * 10);

            Dialog dialog = NumberPickDialogHelper.buildScaledPickerDialog(context, old, min, max, getString(R.string.cloud_str_blood_pressure_high), getString(R.string.cloud_str_blood_pressure_unit_mmmhg), 10.0f, new NumberPickCallback() {
                @Override
                public void onConfirm(Object data) {
                    highText.setText(String.valueOf(data));
                    // The picker hands back a String in the display unit; it is parsed and
                    // converted to mmHg so highPick stays in mmHg for validation and saving.
                    highPick = UnitConverter.toMmHg(Float.valueOf((String) data));
                }

                @Override
                public void onCancel() {
                }
            });

            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            dialog.show();
            // The dialog is widened to 85% of the screen width, for example 918 px on a 1080 px
            // wide screen, with its height wrapping the content.
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {

            // The int cast drops any fraction of the stored pick, so 120.9 opens the picker at
            // 120.
            int value = highText.getText().toString().isEmpty() ? 110 : (int) highPick;

            Dialog dialog = NumberPickDialogHelper.buildPickerDialog(context, new NumberPickCallback() {
                public void onConfirm(Object data) {
                    highText.setText(String.valueOf(data));
                    // This picker returns an Integer, which is widened to float here.
                    highPick = (Integer) data;
                }

                public void onCancel() {

                }
            }, 30, 300, value, getString(R.string.cloud_str_blood_pressure_unit_mmmhg), getString(R.string.cloud_str_blood_pressure_high), "确定", "取消");
            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            dialog.show();
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void pickLowValue() {
        Activity context = getActivity();
        if (unitSwitch) {
            float defaultValue = UnitConverter.fromMmHg(70.0f);
            float min = UnitConverter.fromMmHg(30.0f);
            float max = UnitConverter.fromMmHg(300.0f);

            // Same conversion as for the high value: the empty field opens at the converted 70
            // mmHg default, otherwise at the stored pick.
            float value = lowText.getText().toString().isEmpty() ? defaultValue : UnitConverter.fromMmHg(lowPick);

            int old = (int) (value * 10);

            Dialog dialog = NumberPickDialogHelper.buildScaledPickerDialog(context, old, min, max, getString(R.string.cloud_str_blood_pressure_low), getString(R.string.cloud_str_blood_pressure_unit_mmdhg), 10.0f, new NumberPickCallback() {
                @Override
                public void onConfirm(Object data) {
                    lowText.setText(String.valueOf(data));
                    // Parsed and converted to mmHg so lowPick is in the same unit as highPick.
                    lowPick = UnitConverter.toMmHg(Float.valueOf((String) data));
                }

                @Override
                public void onCancel() {
                }
            });

            dialog.show();

            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Opens at 70 when the field is empty, otherwise at the truncated stored pick.
            int value = lowText.getText().toString().isEmpty() ? 70 : (int) lowPick;

            Dialog dialog = NumberPickDialogHelper.buildPickerDialog(context, new NumberPickCallback() {
                public void onConfirm(Object data) {
                    lowText.setText(String.valueOf(data));
                    lowPick = (Integer) data;
                }

                public void onCancel() {

                }
            }, 30, 300, value, getString(R.string.cloud_str_blood_pressure_unit_mmmhg), getString(R.string.cloud_str_blood_pressure_low), "确定", "取消");
            dialog.show();

            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void pickRate() {
        Activity context = getActivity();

        // Unlike the pressure pickers, the starting value is parsed from the displayed text, which
        // only ever holds an integer set by this picker or by restore; an empty field opens at 60.
        int value = rateText.getText().toString().isEmpty() ? 60 : Integer.valueOf(rateText.getText().toString());

        // The pulse range is 30 to 200 and has no unit conversion.
        Dialog dialog = NumberPickDialogHelper.buildPickerDialog(context, new NumberPickCallback() {
            public void onConfirm(Object data) {
                rateText.setText(String.valueOf(data));
                ratePick = (Integer) data;
            }

            public void onCancel() {

            }
        }, 30, 200, value, getString(R.string.cloud_str_blood_pressure_unit_time), getString(R.string.cloud_str_blood_pressure_rate), "确定", "取消");
        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void goBack() {
        // The input-entry extra chooses between finishing the activity and returning to measuring,
        // together with a second flag in each branch.
        boolean isInput = measureActivity.getMeasureProxy().getExtra("key_is_input_entry", false).booleanValue();

        if (isInput) {

            boolean isInputEntryHelper = measureActivity.getMeasureProxy().getExtra("key_input_entry_helper", false).booleanValue();
            if (isInputEntryHelper) {
                measureActivity.finish();
            } else
                measureActivity.returnToMeasure(null);
        } else {

            // Here the supplement flag is read from the activity's proxy extras, not from the
            // supplementMode field set from the fragment arguments.
            boolean isSupplementMeasurementData = measureActivity.getMeasureProxy().getExtra("key_is_supplement_measurement_data", false).booleanValue();
            if (isSupplementMeasurementData) {
                getActivity().finish();
            } else {
                measureActivity.returnToMeasure(null);
            }
        }
    }

    final void validateAndSave() {
        // Each empty field stops the save with its own error code; both pressure fields share
        // 11412 and the rate field uses 11411.
        if (TextUtils.isEmpty(highText.getText().toString().trim())) {
            ErrorDialogManager.showError(measureActivity, 13, 11412);
            return;
        }
        if (TextUtils.isEmpty(lowText.getText().toString().trim())) {
            ErrorDialogManager.showError(measureActivity, 13, 11412);
            return;
        }
        if (TextUtils.isEmpty(rateText.getText().toString().trim())) {
            ErrorDialogManager.showError(measureActivity, 13, 11411);
            return;
        }

        // update model value.
        highValue = highPick;
        lowValue = lowPick;
        rateValue = Integer.valueOf(rateText.getText().toString().trim());

        Calendar c = Calendar.getInstance();
        c.set(measureDate[0], measureDate[1], measureDate[2], measureTime[0], measureTime[1]);
        // The record is built and evaluated before it is stored, so whatever evaluate fills in is
        // stored with it.
        bloodPressure = recorder.createRecord(label, highValue, lowValue, rateValue, c.getTimeInMillis());
        MeasureManager.getInstance().evaluate(bloodPressure);

        recorder.saveForContact(getProxy().getContact(), bloodPressure, new TaskCallback() {
            @Override
            public void onTaskEvent(int taskEvent, Object taskResult) {

                // The callback may fire after the user has left the screen, so it is dropped when
                // the fragment is detached or its activity is finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                switch (taskEvent) {
                    case 11612:
                        // This event shows its error and then closes the whole activity.
                        ErrorDialogManager.showError(measureActivity, 13, 11450);
                        measureActivity.finish();
                        break;
                    case 11613:
                        ErrorDialogManager.showError(measureActivity, 13, 11451);
                        break;
                    case 11614:
                        ErrorDialogManager.showError(measureActivity, 13, 11451);
                        break;
                    case 11615:
                        // These two events store the current contact and leave through goBack;
                        // 11616 also shows a success toast.
                        saveCurrentProfile(bloodPressure.getMeasureUID());
                        break;
                    case 11616:
                        saveCurrentProfile(bloodPressure.getMeasureUID());
                        ToastUtils.show(getActivity(), R.string.cloud_result_data_save_success);
                        break;
                }
            }
        });
        // These run right after the save is started, without waiting for the callback above.
        hideKeyboard();
        measureActivity.onMeasureSaved();
    }

    /**
     * 数据保存成功后，保存当前档案
     *
     * @param uid
     */
    private void saveCurrentProfile(String uid) {
        // The current contact is stored under "key_cp" before leaving, so later screens can read
        // which profile was saved.
        TemporaryData.save("key_cp", getProxy().getContact());

        goBack();
    }
}
