/*
 * Lets the user enter or correct a blood glucose value together with the date, time and
 * measurement state, then saves it or passes it on. The value comes from a two-wheel number
 * picker, and the date and time live in measureDate and measureTime, which the pickers update. The
 * state follows the time of day unless the user picks one. The complete button stores measureState
 * in the measure proxy's extras. Then, depending on the key_is_input_entry extra, submit sends a
 * bundle to the result page, or saveRecord saves a record through BloodSugarSaveController after a
 * confirmation. A supplement flag, read from arguments or saved state, shows an extra panel whose
 * button returns to the measure page.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.LevelIconMapper;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarSaveController;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.component.numberpicker.NumberPickerDialog;
import com.sellarel.component.numberpicker.PickerCallback;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson.ExtraBodyState;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;

import java.util.Calendar;

public class BloodSugarMeasureFragment2 extends BaseFragment implements View.OnClickListener {

    private View rootView;
    MeasureActivity activity;

    TextView valueText;
    TextView stateText;
    TextView timeText;

    private TextView dateText;
    private LinearLayout supplementLayout;
    private TextView supplementHintText;
    private TextView supplementTitleText;
    private Button supplementConfirmButton;

    // 测量数据
    BloodSugar bloodSugar;

    private BloodSugarSaveController controller;
    // 血糖数据
    private String inputValue;
    /**
     * Level code shown in stateText. It is set from the time of day in onCreateView and
     * showTimePicker, or by the state dialog, and copied into the proxy extras before saving.
     */
    int measureState;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getMeasureProxy, showResult and the other later calls need the host to be a
        // MeasureActivity; any other host throws ClassCastException here.
        this.activity = (MeasureActivity) activity;
    }

    @Override
    protected void renderActionBar(ActionBar mActionBar) {
        super.renderActionBar(mActionBar);

        ActionBar.LayoutParams mLayoutparams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        View mActionbarView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_heard, null);
        // 标题
        TextView mTitle = (TextView) mActionbarView
                .findViewById(R.id.tv_header_title);

        // Supplement mode replaces the contact's name with a fixed title; with neither, the title
        // keeps its layout text.
        if (supplementMode) {
            mTitle.setText(R.string.blood_sugar_supplement_title);
        } else if (getProxy().getContact() != null) {
            mTitle.setText(getProxy().getContact().getDisplayName());
        }

        // 返回
        ImageButton mReturn = (ImageButton) mActionbarView
                .findViewById(R.id.ib_header_return);
        mReturn.setImageResource(R.drawable.b_abc_back_a);
        mReturn.setOnClickListener(this);

        ImageButton complete = (ImageButton) mActionbarView
                .findViewById(R.id.add);
        complete.setImageResource(R.drawable.b_abc_complete);
        complete.setOnClickListener(this);

        mActionBar.setCustomView(mActionbarView, mLayoutparams);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_blood_sugar_measure_measuring2,container, false);

        valueText = (TextView) rootView.findViewById(R.id.tv_value);
        timeText = (TextView) rootView.findViewById(R.id.time_text_value);
        dateText = (TextView) rootView.findViewById(R.id.date_text_value);
        stateText = (TextView) rootView.findViewById(R.id.state);
        supplementHintText = (TextView) rootView.findViewById(R.id.supplement_view_text_id);

        // Passes the same arrays that the pickers update and that submit and saveRecord read back,
        // so all of them share one date and time.
        PickerDialogs.initDateTimeViews(dateText, timeText, measureDate, measureTime);

        final Calendar calendar = Calendar.getInstance();
        // Minutes since midnight select the default state; for example, 07:30 gives 7 * 60 + 30 =
        // 450. A pick from the state dialog overrides it until the time changes again.
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        measureState = LevelIconMapper.levelForValue(minutes);
        stateText.setText(LevelIconMapper.resIdForLevel(measureState));

        supplementLayout = (LinearLayout) rootView.findViewById(R.id.supplement_measurement_layout);
        supplementTitleText = (TextView) rootView.findViewById(R.id.supplement_layout_title_id);
        supplementConfirmButton = (Button) rootView.findViewById(R.id.supplement_confirm_button_id);

        stateText.setOnClickListener(this);
        valueText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        dateText.setOnClickListener(this);

        // Kept across view recreation; an account is set only when saveRecord itself creates the
        // controller.
        if (controller == null) {
            controller = new BloodSugarSaveController();
        }

        return rootView;
    }

    @Override
    protected void onCloudRestoreState(Bundle savedInstanceState) {
        super.onCloudRestoreState(savedInstanceState);
        // Restores only a bundle that holds bs_input, then sets up the supplement panel the same
        // way as on first launch.
        if (null != savedInstanceState && savedInstanceState.containsKey("bs_input")) {
            supplementMode = savedInstanceState.getBoolean("key_is_supplement_measurement_data");
            valueText.setText(savedInstanceState.getString("bs_input"));
            if (supplementMode) {
                supplementLayout.setVisibility(View.VISIBLE);
                supplementTitleText.setText(getString(R.string.blood_sugar_data_supplement));
                supplementHintText.setText(getString(R.string.blood_sugar_data_allow_supplement_input));
                supplementConfirmButton.setOnClickListener(this);
            } else {
                supplementLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCloudFirstTimeLaunched() {
        super.onCloudFirstTimeLaunched();

        Bundle arguments = getArguments();
        // Without the argument, supplementMode keeps its default of false.
        if (null != arguments && arguments.containsKey("key_is_supplement_measurement_data")) {
            supplementMode = arguments.getBoolean("key_is_supplement_measurement_data");
        }

        if (AppConfig.DEBUG) {
            ToastUtils.show(getActivity(), "isSupplementMode:" + supplementMode);
        }

        if (supplementMode) {
            supplementLayout.setVisibility(View.VISIBLE);
            supplementTitleText.setText(getString(R.string.blood_sugar_data_supplement));
            supplementHintText.setText(getString(R.string.blood_sugar_data_allow_supplement_input));
            supplementConfirmButton.setOnClickListener(this);
        } else {
            supplementLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCloudSaveState(Bundle outState) {
        super.onCloudSaveState(outState);
        // Both keys are read back in onCloudRestoreState; bs_input is always written, so any saved
        // state leads to a restore.
        outState.putBoolean("key_is_supplement_measurement_data", supplementMode);
        outState.putString("bs_input", valueText.getText().toString().trim());
    }

    private void submit() {
        inputValue = valueText.getText().toString().trim();
        // An empty value shows error 13/11418 and nothing is sent.
        if (TextUtils.isEmpty(inputValue)) {
            ErrorDialogManager.showError(activity, 13, 11418);
            return;
        } 
        hideKeyboard();
        Bundle mBundle = new Bundle();
        mBundle.putString("blood_sugar", inputValue);

        Calendar calendar = Calendar.getInstance();
        // Calendar.set takes year, zero-based month, day, hour and minute in that order, so
        // measureDate[1] must hold the Calendar month. Seconds and milliseconds keep the current
        // clock values from getInstance.
        calendar.set(measureDate[0], measureDate[1], measureDate[2], measureTime[0], measureTime[1]);
        mBundle.putLong("measureTime", calendar.getTimeInMillis());

        // Nothing is stored here: the result page gets the text as typed and the chosen time in
        // epoch milliseconds.
        activity.showResult(mBundle);
    }


    private void showStatePicker() {
        BloodSugarStateDialog stateDialog = new BloodSugarStateDialog(
                getActivity(), activity.getMeasureProxy());
        // The listener writes the chosen level back into measureState and the label.
        stateDialog.setStateChangeListener(new OnStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                measureState = state;
                stateText.setText(LevelIconMapper.resIdForLevel(measureState));
            }
        });
        // The returned dialog, if any, is kept in dialog1 and shown.
        dialog1 = stateDialog.show();
        if(dialog1!=null){
            dialog1.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_header_return:
                goBack();
                break;
            case R.id.add:
                // Default entry asks for confirmation and then saves a record; with
                // key_is_input_entry set, the value goes straight to the result page. Both paths
                // put measureState into the extras because saveRecord reads it from there, with 1
                // as the default.
                if(!activity.getMeasureProxy().getExtra("key_is_input_entry",false)){
                    ActionConfirmDialog.show("bp_measure_bottom_completeLL", new OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            activity.getMeasureProxy().putExtra("measureState", measureState);
                            saveRecord();
                        }
                    });
                }else{
                    activity.getMeasureProxy().putExtra("measureState", measureState);
                    submit();
                }
                break;
            case R.id.tv_value:
                showNumberPicker();
                break;

            case R.id.state:
                showStatePicker();
                break;

            case R.id.supplement_confirm_button_id:
                if (AppConfig.DEBUG) {
                    ToastUtils.show(getActivity(), "Tip: measure time ");
                }
                // Supplement confirm drops this screen's input and returns to the measure page.
                activity.returnToMeasure(null);
                break;

            case R.id.time_text_value:
                showTimePicker();
                break;

            case R.id.date_text_value:
                showDatePicker();
                break;
        }
    }

    /**
     * measureDate holds year, month and day, and measureTime holds hour and minute. The time
     * listener below writes measureTime directly.
     */
    private int[] measureDate = new int[3];
    int[] measureTime = new int[2];
    /**
     * Set from arguments on first launch or from saved state, and read by renderActionBar for the
     * title.
     */
    private boolean supplementMode = false;

    private void showDatePicker() {
        PickerDialogs.showDatePickerWithViews(getActivity(), dateText, timeText, measureDate, measureTime);
    }

    private void showTimePicker() {
        PickerDialogs.showTimePicker(activity, measureDate, measureTime, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                measureTime[0] = hourOfDay;
                measureTime[1] = minute;
                // Zero-padded: 7 and 5 show as 07:05.
                timeText.setText(String.format("%02d:%02d", measureTime[0], measureTime[1]));

                // Changing the time recomputes the state and replaces any state picked earlier;
                // for example, 18:45 gives 1125 minutes.
                int minutes = hourOfDay * 60 + minute;
                measureState = LevelIconMapper.levelForValue(minutes);
                stateText.setText(LevelIconMapper.resIdForLevel(measureState));
            }
        });
    }


    private void showNumberPicker() {

        // With no value yet, the pickers start at 6.0.
        int inputIntegerPart = 6;
        int inputDecimalPart = 0;

        if (!valueText.getText().toString().isEmpty()) {
            // An existing value is split through Float into its integer part and first decimal
            // digit. For example, "5.6" gives 5 and 6, and "7" becomes "7.0", so the digit is 0.
            inputIntegerPart = Float.valueOf(valueText.getText().toString()).intValue();
            String temp = String.valueOf(Float.valueOf(valueText.getText().toString()));
            inputDecimalPart = Integer.parseInt(temp.split("\\.")[1].substring(0, 1));
        }

        int selectedDecimalPart = inputDecimalPart;

        // The integer wheel runs from 0 to 33 and the decimal wheel from 0 to 9.
        int v_min = 0;
        int v_max = 33;

        int f_min = 0;
        int f_max = 9;

        Dialog dialog = NumberPickerDialog.showLinkedDoublePicker(getActivity(), inputIntegerPart, v_min, v_max, selectedDecimalPart, f_min, f_max, new int[]{v_min, 6}, new int[]{v_max, 8}, getString(R.string.unit_mmol), getString(R.string.comm_zhenghebufen),
                new PickerCallback() {

                    // Rounds the picked value to one decimal; for example, 5.6000001 becomes
                    // round(56.000001) / 10.0 = 5.6.
                    @Override
                    public void onConfirm(Object object) {
                        // 转换一下二次处理脏字符
                        valueText.setText("" + (Math.round(Double.valueOf(String.valueOf(object)) * 10.0)) / 10.0);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        // The picker dialog is widened to 90% of the screen width (1080 px gives 972), with its
        // height fitting the content.
        DisplayMetrics dm = new DisplayMetrics();
        // 取得窗口属性
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 窗口的宽度
        int screenWidth = dm.widthPixels;

        // 设置窗口的大小
        dialog.getWindow().setLayout((int) (((double) screenWidth * 0.9)), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void goBack() {
        // Input-entry flows finish the activity when key_input_entry_helper is set, and otherwise
        // return to measuring. Supplement flows finish, and every other case returns to the
        // measure page.
        if(activity.getMeasureProxy().getExtra("key_is_input_entry",false)){
            if(activity.getMeasureProxy().getExtra("key_input_entry_helper",false)){
                activity.finish();
            }else{
                activity.returnToMeasure(null);
            }
        }else if(activity.getMeasureProxy().getExtra("key_is_supplement_measurement_data",false)){
            getActivity().finish();
        }else{
            activity.returnToMeasure(null);
        }

    }

    private boolean hasContact() {
        return getProxy().getContact() == null ? false : true;
    }


    private Dialog dialog1;
    final void saveRecord() {

        // Uses the same empty check as submit, so no record is built for an empty value.
        inputValue = valueText.getText().toString().trim();
        if (TextUtils.isEmpty(inputValue)) {
            ErrorDialogManager.showError(activity, 13, 11418);
            return;
        } 
        if (AppConfig.DEBUG && hasContact()) {
            String diabetes = "";
            diabetes = getProxy().getContact().getDisplayName() + "是否有糖尿病：" +
                    String.valueOf(getProxy().getContact().getExtsValue(ExtraBodyState.HighSugar, false));
            ToastUtils.show(getActivity(), diabetes);
        }

        // With no contact in the proxy, nothing is saved and the screen stays as it is.
        if (hasContact()) {
            if (controller == null) {
                controller = new BloodSugarSaveController();
                controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(measureDate[0], measureDate[1], measureDate[2], measureTime[0], measureTime[1]);

            // The diabetes flag comes from the BS measure module, not from the contact extras
            // shown in the debug toast.
            BloodSugarModule module = (BloodSugarModule) MeasureModuleHelper
                    .getModule(MeasureType.BS);

            // measureState is read back from the proxy extras, where onClick put it before calling
            // here; 1 is used if it is absent.
            bloodSugar = controller.buildSugarRecord(inputValue,
                    module.getIsDiabetes(), calendar.getTimeInMillis(), (int) activity.getMeasureProxy().getExtra("measureState",
                            1));
            // When buildSugarRecord returns null, nothing is saved and the screen stays open.
            if (bloodSugar != null) {
                controller.saveSugarRecord(getProxy().getContact(), bloodSugar,
                        new TaskCallback() {
                            @Override
                            public void onTaskEvent(int taskCode, Object msg) {
                                // The callback may arrive after the activity is gone, and then it
                                // does nothing.
                                if (getActivity() == null
                                        || getActivity().isFinishing()) {
                                    return;
                                }

                                // 11612 shows error 11450 and closes the activity. 11613 and 11614
                                // only show 11451. 11615 and 11616 pass the contact on through
                                // saveContact, and 11616 adds a toast.
                                switch (taskCode) {
                                    case 11612:
                                        ErrorDialogManager.showError(activity, 13, 11450);
                                        activity.finish();
                                        break;
                                    case 11613:
                                        ErrorDialogManager.showError(activity, 13, 11451);
                                        break;
                                    case 11614:
                                        ErrorDialogManager.showError(activity, 13, 11451);
                                        break;
                                    case 11615:
                                        saveContact(bloodSugar.getMeasureUID());
                                        break;
                                    case 11616:
                                        saveContact(bloodSugar.getMeasureUID());
                                        ToastUtils.show(getActivity(),
                                                R.string.recommend);
                                        break;
                                }

                            }
                        });


                // Runs right after the save is started, without waiting for the callback.
                hideKeyboard();
                activity.finishMeasure();
            }
        }

    }

    private void saveContact(String localPath) {
        // Stores the current contact under key_cp in TemporaryData, then leaves by goBack's rules.
        TemporaryData.save("key_cp", getProxy().getContact());
        goBack();
    }
}
