/*
 * Screen for entering a weight reading by hand inside MeasureActivity. A weight chosen in a number
 * picker is written into dateView, the date and time pickers share the dateValues and timeValues
 * arrays, and the action-bar save button either builds a WeightEntity and hands it to
 * WeightRecordController with SaveResultCallback, or passes the raw weight to the activity's
 * result screen. When AppConfig.testMode is set, extra fields are bound so saveMeasurement can
 * grade typed-in indexes through WeightIndexes, show their states and store them at once. The
 * activity reference from onAttach is shared with the callback classes.
 */
package com.sellarel.cloud.measure.weight;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.BaseMeasureFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller.WeightType;
import com.sellarel.cloud.measure.weight.controller2.WeightRecordController;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.component.numberpicker.NumberPickerDialog;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 体重补充录入界面
 */
public class WeightSupplementFragment extends BaseMeasureFragment<WeightMeasureController> implements
        View.OnClickListener {

    /**
     * Set in onAttach; SaveResultCallback and stopMeasure use it to show errors and to finish the
     * screen.
     */
    MeasureActivity measureActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        measureActivity = (MeasureActivity) activity;
    }

    private TextView dateView, timeView, dateLabel;
    private TextView weightHint, hintLabel;
    private LinearLayout inputLayout;
    private Button saveButton;

    private ScrollView scrollView;
    // 整理录入
    private TextView bmiView, bodyFatView, muscleView, waterView, boneView, bmrView, visceralFatView;
    private EditText heightInput, ageInput, genderInput, weightInput, bodyFatInput, muscleInput, waterInput, boneInput, bmrInput, visceralFatInput;

    /**
     * Passed to the PickerDialogs helpers and read back as year, month and day when saveOnline or
     * saveLocally build a Calendar.
     */
    private int[] dateValues = new int[3];
    /**
     * Shared the same way; the first two slots are read as hour of day and minute.
     */
    private int[] timeValues = new int[3];

    /**
     * 是否是自己录入
     */
    private boolean isSelfContact() {
        // The save paths call this to decide whether to add the contact's map and rule state to
        // the entity.
        return getProxy().getContact().isContactSelf(AccountProxy.getInstance().getCurrentAccount());
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.action_item_setting_account_and_stop_measure, null);

        LinearLayout settingAccount = (LinearLayout) view.findViewById(R.id.setting_account);
        TextView userNameView = (TextView) view.findViewById(R.id.username_text_view);
        userNameView.setTextColor(getResources().getColorStateList(R.color.text_view_text_color));
        userNameView.setText(measureActivity.getResources().getString(R.string.action_input));
        ImageView selfInputIndicator = (ImageView) view.findViewById(R.id.self_input_indicator);

        // Defaults to true when the extra is absent, so the account area gets this fragment as its
        // click listener unless the measure proxy says otherwise.
        boolean isSelfEnter = measureActivity.getMeasureProxy().getExtra("key_is_self_enter", Boolean.valueOf(true));

        if (isSelfEnter) {
            selfInputIndicator.setImageResource(R.drawable.ic_self_input_indicator_2);
            selfInputIndicator.setVisibility(View.GONE);

            settingAccount.setOnClickListener(WeightSupplementFragment.this);
        }

        ImageButton stopMeasureButton = (ImageButton) view.findViewById(R.id.stop_measure);
        stopMeasureButton.setImageResource(R.drawable.ic_common_btn_stop_provider);
        stopMeasureButton.setOnClickListener(this);

        // A local ImageButton in the action bar, separate from the saveButton field; its id routes
        // to the save branch of onClick.
        ImageButton saveButton = (ImageButton) view.findViewById(R.id.save_progress);
        saveButton.setImageResource(R.drawable.ic_common_btn_save);
        saveButton.setOnClickListener(this);

        actionBar.setCustomView(view, params);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_weight_supplement, container, false);

        dateView = (TextView) view.findViewById(R.id.weight_data);
        timeView = (TextView) view.findViewById(R.id.sleep_date);
        dateLabel = (TextView) view.findViewById(R.id.sleep_time);// 复用 时间选择器

        weightHint = (TextView) view.findViewById(R.id.txt_weight_hint);
        inputLayout = (LinearLayout) view.findViewById(R.id.view_input);

        saveButton = (Button) view.findViewById(R.id.btn_save);
        hintLabel = (TextView) view.findViewById(R.id.tv);

        // init
        PickerDialogs.initDateTimeViews(timeView, dateLabel, dateValues, timeValues);

        scrollView = (ScrollView) view.findViewById(R.id.weight_complement_pager);
        inputLayout.setVisibility(View.VISIBLE);
        weightHint.setText(getString(R.string.next_goal_input_weight_as_muth,
                getString(R.string.temp_measure_entity_weight)));
        hintLabel.setText(getString(R.string.tv_human_info_weight,
                getString(R.string.temp_measure_entity_weight)));// 体重
        // Both branches hide scrollView; only test mode binds the manual index fields and the
        // compute button, so SaveClickListener, which calls saveMeasurement, is attached only
        // then.
        if (AppConfig.testMode) {
            scrollView.setVisibility(View.GONE);
            bindInputViews(view);
        } else {
            scrollView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 初始化输入控件
     *
     * @param view
     */
    private void bindInputViews(View view) {
        heightInput = (EditText) view.findViewById(R.id.height);
        ageInput = (EditText) view.findViewById(R.id.age);
        genderInput = (EditText) view.findViewById(R.id.gender);
        weightInput = (EditText) view.findViewById(R.id.weight);

        bodyFatInput = (EditText) view.findViewById(R.id.fat_payload);
        waterInput = (EditText) view.findViewById(R.id.water_payload);
        boneInput = (EditText) view.findViewById(R.id.pz);

        visceralFatInput = (EditText) view.findViewById(R.id.zfzs);
        bmrInput = (EditText) view.findViewById(R.id.bmr);
        muscleInput = (EditText) view.findViewById(R.id.flesh_payload);

        bmiView = (TextView) view.findViewById(R.id.tv_bmi);
        bodyFatView = (TextView) view.findViewById(R.id.tv_zfl);
        muscleView = (TextView) view.findViewById(R.id.tv_jl);
        waterView = (TextView) view.findViewById(R.id.tv_sl);
        visceralFatView = (TextView) view.findViewById(R.id.tv_zfzs);
        boneView = (TextView) view.findViewById(R.id.tv_pz);
        bmrView = (TextView) view.findViewById(R.id.tv_bmr);

        view.findViewById(R.id.btn_compute).setOnClickListener(new SaveClickListener(this));
    }

    /**
     * Returns 0 for anything Float.valueOf rejects, including an empty string or null, so blank
     * fields fall into each classifier's default level 2.
     */
    private Float getStringToFloat(String value) {
        Float valueFloat = 0f;
        try {
            valueFloat = Float.valueOf(value);

        } catch (Exception e) {
        }

        return valueFloat;
    }

    /**
     * 计算并保存数据
     */
    final void saveMeasurement() {

        // Reads fields that bindInputViews sets only in test mode.
        String heightStr = heightInput.getText().toString().trim();
        String ageStr = ageInput.getText().toString().trim();
        String genderStr = genderInput.getText().toString().trim();
        String weightStr = weightInput.getText().toString().trim();

        String fatStr = bodyFatInput.getText().toString().trim();
        String waterStr = waterInput.getText().toString().trim();
        String boneStr = boneInput.getText().toString().trim();
        String zfzsStr = visceralFatInput.getText().toString().trim();
        String bmrStr = bmrInput.getText().toString().trim();
        String muscleStr = muscleInput.getText().toString().trim();

        float[] indexes = new float[7];

        float heightFloat = getStringToFloat(heightStr);

        int ageInt = getStringToFloat(ageStr).intValue();
        // Any value whose integer part is nonzero sets the flag; 0, 0.5, blank or unparsable text
        // clear it.
        boolean genderBol = getStringToFloat(genderStr).intValue() != 0;

        // Squares a centimetre height and divides by 10000 to get square metres: 170 becomes 28900
        // / 10000 = 2.89, so weight 65 gives 65 / 2.89 = 22.49, times 10 rounds to 225, and
        // dividing that float by 10 stores BMI 22.5.
        float meterSquareHeight = heightFloat * heightFloat / power;

        // Slots are graded by position in classifyAll and stored in the same order after the
        // weight, so moving a value changes both its grade and where it is saved.
        indexes[0] = getStringToFloat(fatStr);// 体脂率

        indexes[1] = getStringToFloat(waterStr);
        // BMI，保留一位小数
        indexes[3] = (float) Math.round(getStringToFloat(weightStr) / meterSquareHeight
                * 10)
                / 10;
        indexes[4] = getStringToFloat(muscleStr);

        indexes[5] = getStringToFloat(bmrStr);

        indexes[2] = getStringToFloat(boneStr);

        indexes[6] = getStringToFloat(zfzsStr);

        // 年龄、身高、体重
        float[] middles = new float[3];
        // Follows classifyAll's input order: age, height, weight.
        middles[0] = ageInt;
        middles[1] = heightFloat;
        middles[2] = getStringToFloat(weightStr);

        int[] classifies = WeightIndexes.classifyAll(indexes, middles, genderBol);

        // 显示
        bodyFatView.setText(WeightEntity.stateBodyFat[classifies[0]
                - 1] + "");

        waterView.setText(WeightEntity.stateBodyWater[classifies[2]
                - 1] + "");

        muscleView.setText(WeightEntity.stateMuContent[classifies[1]
                - 1] + "");

        bmiView.setText(WeightEntity.stateBMI[classifies[3] - 1]
                + "--" + indexes[3]);

        // Levels become zero-based state indexes by subtracting 1; slots 4 and 6 subtract 2
        // because their classifiers never return 1, so a level of 2 reads entry 0.
        bmrView.setText(WeightEntity.stateBMR[classifies[4] - 2] + "");
        boneView.setText(WeightEntity.stateBoneContent[classifies[5]
                - 1] + "");
        visceralFatView.setText(WeightEntity.stateVFat[classifies[6]
                - 2]
                + "");

        // 保存数据
        WeightRecordController weightController = new WeightRecordController();
        // Eight strings: the weight first, then indexes[0] to indexes[6], the same shape
        // saveOnline builds by splitting.
        String[] weights = new String[8];

        for (int i = 0; i < weights.length; i++) {
            if (i == 0) {
                weights[0] = getStringToFloat(weightStr) + "";
                continue;
            }
            weights[i] = indexes[i - 1] + "";
        }

        HashMap<String, String> extra = new HashMap<String, String>();
        if (isSelfContact()) {
            getProxy().getContact().toMap(extra);
        }
        // Uses the current clock rather than the picked date and time, and the extra map stays
        // empty unless the contact passes isSelfContact.
        WeightEntity weightEntity = weightController.createWeightByValues(weights, System.currentTimeMillis(),
                genderBol, new float[]{ageInt, heightFloat},
                isSelfContact() ? getProxy().getContact().getRuleState() : null,
                extra);
        // With a null callback, SaveResultCallback's dialogs and finish do not run for this save.
        weightController.saveRecord(getProxy().getContact(), weightEntity, null);

    }

    private static final int power = 10000;

    @Override
    public void receiveData(Message message) {

    }

    /**
     * 暂停测量
     */
    @Override
    public void stopMeasure() {
        measureActivity.finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The four views are bound in onCreateView, which runs before this, so they are non-null
        // here.
        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        dateLabel.setOnClickListener(this);
        saveButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The view held in timeView opens the date picker and the one in dateLabel opens the
            // time picker; the weight_data view opens the weight picker for dateView.
            case R.id.sleep_date:
                showDatePicker();
                break;
            case R.id.weight_data:
                pickWeight(dateView);
                break;
            case R.id.sleep_time:
                showTimePicker();
                break;
            case R.id.btn_save:
                // Clears the supplement state and returns to live measuring without saving
                // anything.
                getProxy().setWeightType(null);
                getProxy().setSupplement(false);
                measureActivity.returnToMeasure((Bundle) null);
                break;
            case R.id.stop_measure:
                stopMeasure();
                break;
            case R.id.save_progress:
                // inputLayout is set visible in onCreateView and never hidden in this class, so in
                // practice the weight type alone picks between the online save and handing the
                // weight to the result screen.
                if (inputLayout.getVisibility() == View.VISIBLE
                        && getProxy().getWeightType() != WeightType.MaternalAndChild) {
                    saveOnline();
                } else {
                    saveLocally();
                }
                break;
        }
    }

    private void showTimePicker() {
        PickerDialogs.showTimePickerWithViews(getActivity(), dateLabel, null, dateValues, timeValues);
    }

    private void showDatePicker() {
        PickerDialogs.showDatePickerWithViews(getActivity(), timeView, dateLabel, dateValues, timeValues);
    }

    /**
     * 体重选择器
     *
     * @param target TextView
     */
    private void pickWeight(final TextView target) {

        // Starting weight is 5 kg for MaternalAndChild and 60 otherwise, replaced by a current
        // baby's nonzero weight only for MaternalAndChild.
        float orig = getProxy().getWeightType() == WeightType.MaternalAndChild ? 5f : 60f;

        Baby baby = AccountProxy.getInstance().getCurrentBaby();
        if (baby != null && baby.getWeight() != 0
                && getProxy().getWeightType() == WeightType.MaternalAndChild) {
            // 如果孕妇为宝宝添加体重记录，则初始化宝宝信息
            orig = baby.getWeight();
        }
        // Splits the float's string form at the point: 60.0 gives whole part 60 and tenth 0, and
        // 3.25 gives 3 and 2, the hundredths being dropped.
        String origString = String.valueOf(orig);
        int indexOfPoint = origString.indexOf(".");
        int totalPart = Integer.valueOf(origString.substring(0, indexOfPoint));
        int fromTenthPart = Integer.valueOf(origString.substring(indexOfPoint + 1, indexOfPoint + 2));
        // The picker offers 1 to 149 whole kilograms and tenths 0 to 9, and its callback writes
        // the chosen text into target.
        Dialog dialog = NumberPickerDialog.showDoublePicker(getActivity(),
                totalPart,
                1,
                149,
                fromTenthPart, 0, 9, "设置体重", "kg", new WeightPickerCallback(this,
                        target));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Widens the dialog to 90% of the screen width, for example 972 px on a 1080 px screen.
        double width = dm.widthPixels * 0.9;
        dialog.getWindow().setLayout((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 保存在线数据
     */
    private void saveOnline() {

        // Returns before prepareController runs when there is no contact to save for.
        if (getProxy().getContact() == null) {
            return;
        }

        prepareController();

        Calendar calendar = Calendar.getInstance();
        // Month is zero-based as Calendar expects, and seconds and milliseconds keep the values
        // from getInstance.
        calendar.set(dateValues[0], dateValues[1], dateValues[2], timeValues[0], timeValues[1]);

        String weightStr = dateView.getText().toString();
        if (TextUtils.isEmpty(weightStr)) {
            Toast.makeText(getActivity(), "体重数据不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Appends seven zero fields so the split yields eight values with the weight first,
        // matching the array saveMeasurement builds; 62.5 becomes 62.5 followed by seven 0.0
        // entries.
        weightStr = (weightStr + ":0.0:0.0:0.0:0.0:0.0:0.0:0.0");
        String[] values = weightStr.split(":");

        WeightRecordController weightController = new WeightRecordController();

        // A blank height string falls back to 60 before building the entity.
        float height = TextUtils.isEmpty(getProxy().getContact().getHeight()) ? 60 : getProxy().getContact().getHeightVal();

        int age = getProxy().getContact().getAge();

        HashMap<String, String> extra = new HashMap<String, String>();
        if (isSelfContact()) {
            getProxy().getContact().toMap(extra);
        }
        WeightEntity weightEntity = weightController.createWeightByValues(values,
                calendar.getTimeInMillis(), getProxy().getContact().getGender(),
                new float[]{age, height},
                isSelfContact() ? getProxy().getContact().getRuleState() : null,
                extra);
        // SaveResultCallback then shows errors or finishes the activity depending on the outcome
        // code.
        weightController.saveRecord(getProxy().getContact(), weightEntity, new SaveResultCallback(this));

    }


    /**
     * 保存本地测量数据
     */
    private void saveLocally() {
        prepareController();
        Bundle bundle = new Bundle();
        Calendar calendar = Calendar.getInstance();
        calendar.set(dateValues[0], dateValues[1], dateValues[2], timeValues[0], timeValues[1]);
        String weightStr = dateView.getText().toString();

        if (TextUtils.isEmpty(weightStr)) {
            Toast.makeText(getActivity(), "体重数据不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The result screen receives the picked time, a one-element array holding the weight text,
        // and value:input set to true.
        bundle.putLong("measureTime", calendar.getTimeInMillis());
        bundle.putStringArray("value:array", new String[]{weightStr});
        bundle.putBoolean("value:input", true);
        if (AppConfig.DEBUG) {
            Logger.trace("rainbow", "measure time:" + DateUtils.DATE_TIME_FORMAT.format(calendar.getTime()));
        }
        measureActivity.showResult(bundle);
    }

}
