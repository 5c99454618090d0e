/*
 * Lets the user enter one basal body temperature by hand. The value comes from a three-wheel
 * number picker, the date and time come from PickerDialogs writing into startDate and startTime,
 * and the measurement site comes from a radio group. Fragment arguments and the measure proxy's
 * extras set the entry mode; supplement mode changes the hints, shows a re-measure button and
 * changes the title. The right action bar button either passes a bundle of value, site and time to
 * the activity's showResult, or opens a confirm dialog handled by BBTRefreshListener. save()
 * builds the record through the contact-person controller, evaluates and stores it, then notifies
 * the activity, and goBack chooses between finishing the activity and returning to measurement
 * according to the entry extras.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTContactPersonController;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.component.numberpicker.NumberPickerDialog;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.util.ActionConfirmDialog;

import java.util.Calendar;

public class BodyTemperatureInputFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * 补录状态
     */
    private boolean supplementMode = false;

    private TextView dateEndText;
    private TextView dateStartText;
    TextView valueText;
    private String textValue;
    /**
     * startDate holds year, month and day, and startTime holds hour and minute. They go straight
     * into Calendar.set, so the month must be zero-based as Calendar expects.
     */
    private int startDate[] = new int[3], startTime[] = new int[2];
    private LinearLayout supplementLayout,sectionLayout;
    MeasureActivity activity;
    private TextView supplementHintText;
    private Button supplementButton;
    private TextView tipText;
    BaseBodyTemperature temperature;
    private BBTContactPersonController controller;
    private RadioGroup sectionGroup;

    private String measureUid = null;

    /**
     * Oral cavity is the site until the radio group reports another choice.
     */
    private EarTemperature.MeasureSection measureSection = EarTemperature.MeasureSection.OralCavity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MeasureActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parant = inflater.inflate(R.layout.fragment_mea_manual, container, false);
        sectionGroup = (RadioGroup)parant.findViewById(R.id.rg_section);
        valueText = (TextView) parant.findViewById(R.id.manual_input_measure_value);
        dateEndText = (TextView) parant.findViewById(R.id.manual_input_measure_time);
        dateStartText = (TextView) parant.findViewById(R.id.manual_input_measure_date);
        supplementLayout = (LinearLayout) parant.findViewById(R.id.fl_supplement);
        sectionLayout = (LinearLayout) parant.findViewById(R.id.ll_section);
        supplementHintText = (TextView) parant.findViewById(R.id.et_supplement_hint);
        supplementButton = (Button) parant.findViewById(R.id.btn_modificate);
        tipText = (TextView) parant.findViewById(R.id.tv_tips);

        PickerDialogs.initDateTimeViews(dateStartText, dateEndText, startDate, startTime);

        // The controller is kept across view re-creation, so it is built only once per fragment
        // instance.
        if (controller == null) {
            controller = new BBTContactPersonController();
        }

        return parant;
    }

    @Override
    protected void onCloudFirstTimeLaunched() {
        super.onCloudFirstTimeLaunched();

        // The arguments replace the default only when the key is present.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("key_is_supplement_measurement_data")) {
            supplementMode = bundle.getBoolean("key_is_supplement_measurement_data");
        }

        String source = activity.getMeasureProxy().getExtra("key_measure_entry","bbt");
        // Task entries always get the bg_input_null hint; showErrorDialog later compares against
        // that hint to choose its error code.
        if (source.equals("task")) {
            valueText.setHint(R.string.bg_input_null);
        } else {
            valueText.setHint(supplementMode ? R.string.bg_input_null : R.string.mea_bbt);
        }

        if (AppConfig.DEBUG)
            ToastUtils.show(getActivity(), "isSupplementMode:" + supplementMode);
        if (supplementMode) {
            supplementLayout.setVisibility(View.VISIBLE);
            supplementHintText.setHint(getString(R.string.mea_compensage_hint));
            tipText.setText(getString(R.string.mea_compensage_msg));
            supplementButton.setOnClickListener(this);
        } else {
            supplementLayout.setVisibility(View.GONE);
        }

        // The section selector is only ever made visible here; otherwise the layout's own
        // visibility stands.
        Boolean isShowSectionSelector=activity.getMeasureProxy().getExtra("bbt_is_show_section_selector", false);
        if(isShowSectionSelector)
            sectionLayout.setVisibility(View.VISIBLE);

        valueText.setOnClickListener(this);
        dateStartText.setOnClickListener(this);
        dateEndText.setOnClickListener(this);

        sectionGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onCloudSaveState(Bundle outState) {
        super.onCloudSaveState(outState);
        // The mode is saved with the value so that onCloudRestoreState brings both back together.
        outState.putBoolean("key_is_supplement_measurement_data", supplementMode);
        outState.putString("et_value", valueText.getText().toString());
    }

    @Override
    protected void onCloudRestoreState(Bundle savedInstanceState) {
        super.onCloudRestoreState(savedInstanceState);
        // Restores only when the value key is present, reading the mode from the same bundle.
        if (savedInstanceState != null && savedInstanceState.containsKey("et_value")) {
            supplementMode = savedInstanceState.getBoolean("key_is_supplement_measurement_data");
            valueText.setText(savedInstanceState.getString("et_value"));
        }
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_title_view, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.txt_toolbar_title);
        // Supplement mode uses a fixed title; otherwise the title is the contact's display name,
        // and with no contact the layout's default title stays.
        if (supplementMode) {
            mTitleTextView.setText(R.string.mea_title_tips_supplement);
        } else {
            if (getProxy().getContact() != null)
                mTitleTextView.setText(getProxy().getContact().getDisplayName());
        }

        ImageButton leftButton = (ImageButton) mCustomView.findViewById(R.id.left_bt);
        leftButton.setImageResource(R.drawable.login_icon_arrow_left);
        leftButton.setOnClickListener(this);
        ImageButton rightButton = (ImageButton) mCustomView.findViewById(R.id.right_bt);
        rightButton.setImageResource(R.drawable.login_icon_finished);
        rightButton.setOnClickListener(this);
        actionBar.setCustomView(mCustomView, layoutParams);

        // Only the custom view is displayed, replacing the default title and home options.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void submitValue() {
        // Surrounding spaces are dropped, and a blank value shows an error instead of a result.
        textValue = valueText.getText().toString().trim();
        if (TextUtils.isEmpty(textValue)) {
            showErrorDialog();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("bbt", textValue);

            // The site is sent as its numeric value under EarTemperature's key.
            bundle.putInt(EarTemperature.KEY_TEMPERATURE_MEASURE_SECTION,measureSection.getValue());

            Calendar calendar = Calendar.getInstance();
            // Seconds and milliseconds are not set, so they keep the values from the moment
            // Calendar.getInstance() ran.
            calendar.set(startDate[0], startDate[1], startDate[2], startTime[0], startTime[1]);
            bundle.putLong("measureTime", calendar.getTimeInMillis());
            activity.showResult(bundle);
        }
    }

    private void showErrorDialog() {
        // The hint separates task or supplement entry (bg_input_null) from normal entry, and each
        // gets its own code, 11417 or 11416.
        boolean supplementApha = valueText.getHint().toString().equals(getString(R.string.bg_input_null));
        ErrorDialogManager.showError(activity, 13, supplementApha ? 11417 : 11416);
    }

    final void save() {
        if (TextUtils.isEmpty(valueText.getText().toString().trim())) {
            showErrorDialog(); // 显示错误信息
        } else {
            // Float.valueOf throws NumberFormatException if the text is not numeric.
            Float value = Float.valueOf(valueText.getText().toString().trim());
            Calendar calendar = Calendar.getInstance();
            calendar.set(startDate[0], startDate[1], startDate[2], startTime[0], startTime[1]);
            temperature = controller.buildTemperature(measureUid, value, calendar.getTimeInMillis());
            // The record is evaluated before it is saved, and save failures are reported through
            // BBTMeasureErrorCallback.
            MeasureManager.getInstance().evaluate(temperature);
            controller.saveMeasureForPerson(getProxy().getContact(), temperature, new BBTMeasureErrorCallback(this));

            hideKeyboard();
            activity.onMeasureSaved();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_bt: {
                // The input-entry extra decides between submitting a result bundle and showing the
                // confirm dialog.
                boolean isInputType = (boolean) activity.getMeasureProxy().getExtra("key_is_input_entry", false);
                if (!isInputType) {
                    ActionConfirmDialog.show("rightButton", new BBTRefreshListener(this));
                } else if (isInputType) {
                    submitValue();
                }
                break;
            }

            case R.id.left_bt: {
                goBack();
                break;
            }

            case R.id.btn_modificate: {
                if (AppConfig.DEBUG)
                    ToastUtils.show(getActivity(), "Tip: measure time ");

                // Returns to measurement without passing a bundle.
                activity.returnToMeasure((Bundle) null);
                break;
            }

            case R.id.manual_input_measure_date:
                showDatePicker();
                break;

            case R.id.manual_input_measure_time:
                showTimePicker();
                break;

            case R.id.manual_input_measure_value:
                showTemperaturePicker();
                break;

            default:
                break;
        }
    }

    private void showDatePicker() {
        PickerDialogs.showDatePickerWithViews(getActivity(), dateStartText, dateEndText, startDate, startTime);
    }

    private void showTimePicker() {
        PickerDialogs.showTimePickerWithViews(getActivity(), dateEndText, null, startDate, startTime);
    }

    /**
     * Wheels are whole degrees, tenths and hundredths: "36.5" becomes 3650, which gives {36, 5,
     * 0}. With no value the start is 3700, which gives {37, 0, 0}. The value is rounded to
     * hundredths.
     */
    private void showTemperaturePicker() {
        int initValue;
        if (!valueText.getText().toString().isEmpty())
            initValue = Math.round(Float.valueOf(valueText.getText().toString()) * 100);
        else
            initValue = 3700;

        int[] init = new int[3];
        int[] min = new int[3];
        int[] max = new int[3];

        init[0] = initValue / 100;
        init[1] = initValue / 10 % 10;
        init[2] = initValue % 10;

        // The wheels span 32.00 to 43.99: whole degrees run from 32 to 43 and each decimal digit
        // from 0 to 9.
        min[0] = 32;
        min[1] = 0;
        min[2] = 0;

        max[0] = 43;
        max[1] = 9;
        max[2] = 9;
        Dialog dialog = NumberPickerDialog.showTriplePicker(
                getActivity(),
                valueText.getHint().toString(),
                getString(R.string.attention_temperature_value),
                init,
                min,
                max,
                new BBTNumberPickerListener(this));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog takes 90 percent of the screen width, e.g. 972 pixels on a 1080-pixel screen,
        // and wraps its height.
        dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void saveAndExit(String fromWhere) {
        // Stores the current contact in TemporaryData under "key_cp" before leaving.
        TemporaryData.save("key_cp", getProxy().getContact());
        goBack();
    }

    @Override
    public void goBack() {
        // The order matters: task entry takes precedence over input entry, which takes precedence
        // over supplement. The supplement check here reads the extra, not the supplementMode
        // field.
        String source = activity.getMeasureProxy().getExtra("key_measure_entry","bbt");
        if (source.equals("task")) {
            getActivity().finish();
            return;
        }

        boolean isInputEntry = activity.getMeasureProxy().getExtra("key_is_input_entry", false);
        if (isInputEntry) {
            activity.returnToMeasure((Bundle) null);
            return;
        }
        boolean isSupplement = activity.getMeasureProxy().getExtra("key_is_supplement_measurement_data", false);
        if (isSupplement) {
            getActivity().finish();
        } else {
            activity.returnToMeasure((Bundle) null);
        }
    }

    @Override
    public void handleMessage(android.os.Message msg) {
    }
    @Override
    public void  onCheckedChanged (RadioGroup group, int checkedId){
        // Any unrecognised id falls back to oral cavity, the same as the initial default.
        switch (checkedId){
            case R.id.rb_oralCavity:
                measureSection=EarTemperature.MeasureSection.OralCavity;
                break;
            case R.id.rb_armpit:
                measureSection=EarTemperature.MeasureSection.Armpit;
                break;
            case R.id.rb_anus:
                measureSection=EarTemperature.MeasureSection.Anus;
                break;
            case R.id.rb_ear:
                measureSection=EarTemperature.MeasureSection.Ear;
                break;
            default:
                measureSection=EarTemperature.MeasureSection.OralCavity;
                break;
        }
    }
}
