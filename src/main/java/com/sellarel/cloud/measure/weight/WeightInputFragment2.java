/*
 * Lets the user type in a weight by hand for the contact held by the measure proxy, pick a date
 * and time, and then either save the record or pass the values on to the result screen. onAttach
 * remembers the proxy's weight type and forces Normal, and stopMeasure puts the remembered type
 * back when leaving. The confirm button saves directly when the detail panel is visible; otherwise
 * it packs the values into a bundle for activity.showResult. In debug builds a panel of raw
 * indicator inputs is wired to computeIndicators, which classifies the indicators with
 * WeightIndexes, shows their states and saves a record built from them. Both save paths read the
 * measurement time from two int arrays that PickerDialogs fills.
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
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller.WeightType;
import com.sellarel.cloud.measure.weight.controller2.WeightRecordController;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.component.numberpicker.NumberPickerDialog;
import com.sellarel.component.numberpicker.PickerCallback;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 用户手动输入体重信息
 *
 */
public class WeightInputFragment2 extends BaseMeasureFragment<WeightMeasureController> implements View.OnClickListener {

    /**
     * The host activity, cast in onAttach and used for navigation, proxy extras and error dialogs.
     */
    MeasureActivity activity;
    private TextView weightValueView, dateView, timeView, hintView, unitView;
    private LinearLayout detailLayout;
    private Button saveButton;
    /**
     * The first array holds year, month and day, and the second holds hour and minute in its first
     * two slots. Both are passed straight to Calendar.set, so the month slot must be zero-based.
     */
    private int[] birthDateParts = new int[3], measureTimeParts = new int[3];
    private ScrollView scrollView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (MeasureActivity) activity;

        // Saved before being overwritten, so that stopMeasure can restore it.
        weightMode = getProxy().getWeightType();
        getProxy().setWeightType(WeightType.Normal);
    }

    /**
     * Compares the proxy's contact with the current account, so it needs a non-null contact.
     */
    private boolean isSelfContact() {
        return getProxy().getContact().isContactSelf(AccountProxy.getInstance().getCurrentAccount());
    }

    /**
     * The weight type that was in effect before this fragment forced Normal.
     */
    private WeightType weightMode;

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View mActionBarLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_actionbar_input, null);
        TextView nickName = (TextView) mActionBarLayout.findViewById(R.id.text_nick_name);
        LinearLayout nickNameLayout = (LinearLayout) mActionBarLayout.findViewById(R.id.layout_nick_name);
        nickName.setTextColor(getResources().getColorStateList(R.color.title_white));

        // With the supplement flag set, the title is a fixed string instead of the contact's
        // nickname. A null contact gives an empty title.
        if (activity.getMeasureProxy().getExtra("key_current_supplement", false)) {
            nickName.setText(this.activity.getResources().getString(R.string.add_family_other_record));
        } else {
            nickName.setText(this.activity.getMeasureProxy().getContact() == null ? "" : this.activity.getMeasureProxy().getContact().getNickname());
        }

        ImageView iv = (ImageView) mActionBarLayout.findViewById(R.id.ic_logo);
        // This flag defaults to true. Only then is the logo hidden and the nickname area given a
        // click listener.
        if (activity.getMeasureProxy().getExtra("key_is_self_enter", true)) {
            iv.setImageResource(R.drawable.t_btn_avatar);
            iv.setVisibility(View.GONE);

            nickNameLayout.setOnClickListener(this);
        }

        ImageButton closeB = (ImageButton) mActionBarLayout.findViewById(R.id.ic_close);
        closeB.setImageResource(R.drawable.t_btn_navigation_close);
        closeB.setOnClickListener(this);

        ImageButton confirmB = (ImageButton) mActionBarLayout.findViewById(R.id.ic_confirm);
        confirmB.setImageResource(R.drawable.t_btn_navigation_query);
        confirmB.setOnClickListener(this);

        actionBar.setCustomView(mActionBarLayout, lp);
        // setDisplayOptions replaces every option with DISPLAY_SHOW_CUSTOM, so the action bar
        // shows only the custom view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_weightinput, container, false);

        weightValueView = (TextView) v.findViewById(R.id.weight_value);
        dateView = (TextView) v.findViewById(R.id.value_date);
        timeView = (TextView) v.findViewById(R.id.value_time);
        hintView = (TextView) v.findViewById(R.id.text_hint);
        detailLayout = (LinearLayout) v.findViewById(R.id.weight_left_value_layout);
        saveButton = (Button) v.findViewById(R.id.btn_save);
        unitView = (TextView) v.findViewById(R.id.unit);
        // Links the date and time views to the two arrays that the pickers update and the save
        // paths read.
        PickerDialogs.initDateTimeViews(dateView, timeView, birthDateParts, measureTimeParts);

        scrollView = (ScrollView) v.findViewById(R.id.scroll_panel);
        // The detail panel starts hidden, so the confirm button takes the saveAndOpenDetail path
        // while it stays hidden.
        detailLayout.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        unitView.setText(R.string.str_unit_kg);
        // The raw input fields are bound only in debug builds. In other builds they stay null, and
        // computeIndicators is reachable only through the btn_query listener set up in initViews.
        if (AppConfig.DEBUG) {
            scrollView.setVisibility(View.GONE);
            initViews(v);
        } else {
            scrollView.setVisibility(View.GONE);
        }

        return v;
    }

    private EditText heightInput, ageInput, genderInput, weightInput, bodyFatInput,
            waterInput, boneInput, visceralFatInput, muscleInput, bmrInput;
    private TextView visceralFatView, boneView, bmrView, bmiView, bodyFatView, muscleView, waterView;

    private void initViews(View v) {
        heightInput = (EditText) v.findViewById(R.id.input_height);
        ageInput = (EditText) v.findViewById(R.id.input_age);
        genderInput = (EditText) v.findViewById(R.id.input_gender);
        weightInput = (EditText) v.findViewById(R.id.input_weight);
        bodyFatInput = (EditText) v.findViewById(R.id.input_body_fat);
        waterInput = (EditText) v.findViewById(R.id.input_body_water);
        boneInput = (EditText) v.findViewById(R.id.input_body_bone_content);
        visceralFatInput = (EditText) v.findViewById(R.id.input_v_fat);
        muscleInput = (EditText) v.findViewById(R.id.input_muscle);
        bmrInput = (EditText) v.findViewById(R.id.input_bmr);

        bmiView = (TextView) v.findViewById(R.id.value_bmi);
        bodyFatView = (TextView) v.findViewById(R.id.value_body_fat);
        muscleView = (TextView) v.findViewById(R.id.value_muscle);
        waterView = (TextView) v.findViewById(R.id.value_body_water);
        visceralFatView = (TextView) v.findViewById(R.id.value_v_fat);
        boneView = (TextView) v.findViewById(R.id.value_body_bone_content);
        bmrView = (TextView) v.findViewById(R.id.value_bmr);
        v.findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                computeIndicators();
            }
        });
    }

    /**
     * Any parse failure, including empty or non-numeric text, yields 0, so blank fields count as
     * zero. For example "72.5" gives 72.5, while "" and "abc" give 0.0.
     */
    private Float parseFloat(String string) {
        Float value;
        try {
            value = Float.valueOf(string);
        } catch (Exception e) {
            value = 0f;
        }
        return value;
    }


    /**
     * Reads the ten debug input fields, derives BMI, classifies seven indicators and shows each
     * one's state text, then saves a record stamped with the current time.
     */
    final void computeIndicators() {
        // 身高、年龄、性别、体重、体脂、水分、骨骼、内脏、肌肉、基础代谢、
        String heightStr = heightInput.getText().toString().trim();
        String ageStr = ageInput.getText().toString().trim();
        String genderStr = genderInput.getText().toString().trim();
        String weightStr = weightInput.getText().toString().trim();
        String bodyFatStr = bodyFatInput.getText().toString().trim();
        String waterStr = waterInput.getText().toString().trim();
        String boneStr = boneInput.getText().toString().trim();
        String visceralFatStr = visceralFatInput.getText().toString().trim();
        String muscleStr = muscleInput.getText().toString().trim();
        String bmrStr = bmrInput.getText().toString().trim();

        float[] values = new float[7];

        float height = parseFloat(heightStr);
        // Parsed as a float and then truncated, so "30.7" gives an age of 30.
        int age = parseFloat(ageStr).intValue();
        // Any nonzero number gives true; "0" or blank text gives false.
        boolean gender = parseFloat(genderStr).intValue() != 0;
        // Height in centimetres becomes metres squared, e.g. 170 gives 2.89.
        float h2 = (height * height) / 10000.0f;

        // The slot order is body fat, water, bone, BMI, BMR, muscle, visceral fat. Both
        // classifyAll and the wTemp layout below depend on this order.
        values[0] = parseFloat(bodyFatStr);
        values[1] = parseFloat(waterStr);
        values[2] = parseFloat(boneStr);
        // BMI is rounded to one decimal: 70 kg / 2.89 = 24.22, times 10 is 242.2, which rounds to
        // 242 and gives 24.2.
        values[3] = Math.round(parseFloat(weightStr) / h2 * 10f) / 10.0f;
        values[4] = parseFloat(bmrStr);
        values[5] = parseFloat(muscleStr);
        values[6] = parseFloat(visceralFatStr);

        // 获得各个指标的等级
        int[] levels = WeightIndexes.classifyAll(values, new float[]{age, height, parseFloat(weightStr)}, gender);

        // The levels are read in a different order from the values (body fat 0, muscle 1, water 2,
        // BMI 3, BMR 4, bone 5, visceral fat 6). Most are offset by 1 into their state arrays; BMR
        // and visceral fat are offset by 2.
        bodyFatView.setText(WeightEntity.stateBodyFat[levels[0] - 1] + "");
        waterView.setText(WeightEntity.stateBodyWater[levels[2] - 1] + "");
        muscleView.setText(WeightEntity.stateMuContent[levels[1] - 1] + "");
        bmiView.setText(WeightEntity.stateBMI[levels[3] - 1] + "--" + values[3]);
        bmrView.setText(WeightEntity.stateBMR[levels[4] - 2] + "");
        boneView.setText(WeightEntity.stateBoneContent[levels[5] - 1] + "");
        visceralFatView.setText(WeightEntity.stateVFat[levels[6] - 2] + "");

        // 保存数据
        WeightRecordController rc = new WeightRecordController();

        // Slot 0 holds the weight and slots 1 to 7 hold values[0..6]. This is the same eight-field
        // layout that saveRecord builds from its colon-separated string.
        String[] wTemp = new String[8];
        for (int i = 0; i < wTemp.length; i++) {
            if (i == 0) {
                wTemp[0] = parseFloat(weightStr) + "";
            } else {
                wTemp[i] = values[i - 1] + "";
            }
        }

        // The contact's own data and rule state are sent only when the contact is the signed-in
        // account; otherwise the map stays empty and the rule state is null.
        HashMap<String, String> custom = new HashMap<String, String>();
        if (isSelfContact()) {
            getProxy().getContact().toMap(custom);
        }

        WeightEntity entity = rc.createWeightByValues(wTemp, System.currentTimeMillis(), gender, new float[]{age, height}, isSelfContact() ? getProxy().getContact().getRuleState() : null, custom);
        // A null callback means the result of this save is not handled.
        rc.saveRecord(getProxy().getContact(), entity, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here rather than in onCreateView, once the activity exists; all four clicks go to
        // onClick.
        weightValueView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void showTimePicker() {
        PickerDialogs.showTimePickerWithViews(getActivity(), timeView, null, birthDateParts, measureTimeParts);
    }

    private void showDatePicker() {
        PickerDialogs.showDatePickerWithViews(getActivity(), dateView, timeView, birthDateParts, measureTimeParts);
    }

    private void showWeightPicker(final TextView valueView) {
        // Defaults to 5 kg for maternal-and-child and 60 kg otherwise. A nonzero stored baby
        // weight replaces the default only in the maternal-and-child mode.
        float defaultValue = getProxy().getWeightType() == WeightType.MaternalAndChild ? 5f : 60f;

        Baby baby = AccountProxy.getInstance().getCurrentBaby();
        String target;
        if (baby == null || baby.getWeight() == 0.0f || getProxy().getWeightType() != WeightType.MaternalAndChild) {
            target = String.valueOf(defaultValue);
        } else {
            target = String.valueOf(baby.getWeight());
        }

        // Splits the float's text into its whole part and first decimal digit: "60.0" gives 60 and
        // 0, and "5.25" gives 5 and 2.
        int a = target.indexOf(".");
        int b = Integer.valueOf(target.substring(0, a));
        int c = Integer.valueOf(target.substring(a + 1, a + 2));

        // The whole-number wheel runs from 1 to 149 and the decimal wheel from 0 to 9, both
        // starting at the split values.
        Dialog dialog = NumberPickerDialog.showDoublePicker(getActivity(), b, getProxy().getWeightType() == WeightType.MaternalAndChild ? 1 : 1,
                getProxy().getWeightType() == WeightType.MaternalAndChild ? 149 : 149,
                c, 0, 9, "设置体重", "kg", new PickerCallback() {

                    @Override
                    public void onConfirm(Object v) {
                        // The picked text is shown as is. Both save paths later read this text as
                        // the weight.
                        valueView.setText((String) v);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog is 90% of the screen width, e.g. 1080 px gives 972 px.
        dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Returns to the measure screen without saving and without a bundle.
                activity.returnToMeasure((Bundle) null);
                break;
            case R.id.value_date:
                showDatePicker();
                break;
            case R.id.value_time:
                showTimePicker();
                break;
            case R.id.weight_value:
                showWeightPicker(weightValueView);
                break;
            case R.id.ic_close:
                stopMeasure();
                break;

            case R.id.ic_confirm:
                if (detailLayout.getVisibility() == View.VISIBLE) {// 执行保存数据操作
                    saveRecord();
                } else {
                    saveAndOpenDetail();
                }
                break;
        }
    }

    /**
     * Does nothing when the proxy has no contact. Otherwise it builds the record from the picked
     * weight and time and saves it, and the callback decides whether to stay or finish.
     */
    private void saveRecord() {
        if (getProxy().getContact() != null) {
            prepareController();

            Calendar c = Calendar.getInstance();
            // Calendar.set leaves seconds and milliseconds at their values from getInstance, so
            // the stored time carries the current seconds.
            c.set(birthDateParts[0], birthDateParts[1], birthDateParts[2], measureTimeParts[0], measureTimeParts[1]);

            // 获取数据
            String strWeight = weightValueView.getText().toString();

            if (TextUtils.isEmpty(strWeight)) {
                Toast.makeText(getActivity(), "体重数据不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // Appends seven zero fields to make eight, e.g. "65.3" becomes "65.3", then seven
                // "0.0". The text is not checked as a number here.
                String valueString = strWeight + ":0.0:0.0:0.0:0.0:0.0:0.0:0.0";
                String[] value = valueString.split(":");

                WeightRecordController wrc = new WeightRecordController();

                // Height, age and gender come from the contact's profile rather than from user
                // input.
                float height = getProxy().getContact().getHeightVal();
                int age = getProxy().getContact().getAge();

                HashMap<String, String> custom = new HashMap<String, String>();
                if (isSelfContact()) {
                    getProxy().getContact().toMap(custom);
                }

                WeightEntity entity = wrc.createWeightByValues(value, c.getTimeInMillis(), getProxy().getContact().getGender(), new float[]{age, height}, isSelfContact() ? getProxy().getContact().getRuleState() : null, custom);
                wrc.saveRecord(getProxy().getContact(), entity, new TaskCallback() {

                    @Override
                    public void onTaskEvent(int event, Object result) {
                        // The save may finish after the fragment has left its activity; in that
                        // case the event is dropped.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // 11612 shows an error and finishes, 11613 and 11614 show an error and
                        // stay, and 11615 and 11616 finish silently. Any other event is ignored.
                        switch (event) {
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
                                activity.finish();
                                break;
                            case 11616:
                                activity.finish();
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Unlike saveRecord, it does not check the contact. It hands the time and the eight-field
     * value array to activity.showResult under the keys "measureTime" and "value:array".
     */
    private void saveAndOpenDetail() {

        prepareController();

        Bundle bundle = new Bundle();

        Calendar c = Calendar.getInstance();
        c.set(birthDateParts[0], birthDateParts[1], birthDateParts[2], measureTimeParts[0], measureTimeParts[1]);

        // 获取数据
        String strWeight = weightValueView.getText().toString();

        if (TextUtils.isEmpty(strWeight)) {
            Toast.makeText(getActivity(), "体重数据不能为空", Toast.LENGTH_SHORT).show();
        } else {
            bundle.putLong("measureTime", c.getTimeInMillis());

            String valueString = strWeight + ":0.0:0.0:0.0:0.0:0.0:0.0:0.0";
            String[] value = valueString.split(":");

            bundle.putStringArray("value:array", value);
            activity.showResult(bundle);
        }
    }

    @Override
    public void receiveData(Message msg) {
    }

    @Override
    public void stopMeasure() {
        // Restores the weight type saved in onAttach before leaving.
        getProxy().setWeightType(weightMode);

        Bundle bundle = new Bundle();
        bundle.putBoolean("key:weight_info_input", true);
        // When the entry-helper extra is set, the whole activity closes. Otherwise the fragment
        // returns to measuring with "key:weight_info_input" set to true.
        if ((boolean) getProxy().getExtra("key_input_entry_helper", false)) {
            activity.finish();

        } else {
            activity.returnToMeasure(bundle);
        }
    }
}
