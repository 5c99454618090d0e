/*
 * Lets the user enter a blood-oxygen reading by hand: saturation and pulse rate come from number
 * dialogs, and the date and time come from picker dialogs that write into the date and time
 * arrays. The commit button branches on the proxy extra key_is_input_entry. When it is set,
 * saveMeasurement validates the values and passes oxygen, rate and time in a Bundle to
 * measureActivity.showResult. When it is not set, a confirmation comes first, then
 * submitMeasurement fills a BloodOxygen in buildMeasurement and saves it through
 * BloodOxygenSaveController for the proxy's contact. A supplement flag from the arguments or the
 * saved state shows a guide panel and changes the title.
 */
package com.sellarel.cloud.measure.bloodoxygen;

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
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.dialog.numberpick.NumberPickCallback;
import com.sellarel.cloud.dialog.numberpick.NumberPickDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenSaveController;
import com.sellarel.cloud.measure.bloodoxygen.proxy.BloodOxygenFragmentFactory;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;
import com.sellarel.mcloud.util.UnitConverter;

import java.util.Calendar;

public class BloodOxygenInputFragment extends BaseFragment<BloodOxygenFragmentFactory> implements View.OnClickListener {
    TextView rateText;
    TextView oxygenText;
    private TextView dateText;
    private TextView timeText;

    /**
     * Created once per view in onCreateView and filled in place by buildMeasurement before each
     * save.
     */
    private BloodOxygen pendingRecord;
    /**
     * Year, month and day in the order Calendar.set takes them, so the month must be zero-based;
     * handed to PickerDialogs together with the time array.
     */
    private int[] date = new int[3];
    /**
     * Hour of day and minute, passed to Calendar.set after the date fields.
     */
    private int[] time = new int[2];
    private String oxyValue;
    private String rateValue;
    String sendKey;
    MeasureActivity measureActivity;
    private BloodOxygenSaveController measureHelper;

    private LinearLayout supplementLayout;
    private TextView supplementText;
    private TextView supplementTip;
    private Button supplementButton;

    /**
     * Read from the arguments on first launch or from the saved state; it controls the guide panel
     * and the action bar title.
     */
    private boolean isSupplement = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureActivity = (MeasureActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_measure_oxygen_input, container, false);
        rateText = (TextView) contentView.findViewById(R.id.tv_rate_value);
        oxygenText = (TextView) contentView.findViewById(R.id.tv_oxygen_value);
        dateText = (TextView) contentView.findViewById(R.id.tv_date_value);
        timeText = (TextView) contentView.findViewById(R.id.tv_time_value);

        supplementText = (TextView) contentView.findViewById(R.id.tv_supplement_guide);
        supplementLayout = (LinearLayout) contentView.findViewById(R.id.ll_supplement);
        supplementTip = (TextView) contentView.findViewById(R.id.tv_tip);
        supplementButton = (Button) contentView.findViewById(R.id.bt_supplement_guide);

        PickerDialogs.initDateTimeViews(dateText, timeText, date, time);

        this.pendingRecord = new BloodOxygen();
        measureHelper = new BloodOxygenSaveController();
        return contentView;
    }

    @Override
    protected void onCloudFirstTimeLaunched() {
        super.onCloudFirstTimeLaunched();
        Bundle bundle = getArguments();
        // Only the argument key sets supplement mode here; without the key, the field keeps its
        // current value, which is false unless it was restored from state.
        if (bundle != null && bundle.containsKey("key_is_supplement_measurement_data")) {
            isSupplement = bundle.getBoolean("key_is_supplement_measurement_data");
        }
        if (AppConfig.DEBUG) {
            ToastUtils.show(getActivity(), "isSupplementMode:" + isSupplement);
        }
        // In supplement mode the guide panel and its button appear; the four value views get click
        // handlers in either mode.
        if (isSupplement) {
            supplementLayout.setVisibility(View.VISIBLE);
            supplementTip.setText(getString(R.string.cloud_measure_bs_supplement_tip));
            supplementText.setText(getString(R.string.cloud_measure_bs_supplement_text));
            supplementButton.setOnClickListener(this);
        } else {
            supplementLayout.setVisibility(View.GONE);
        }
        oxygenText.setOnClickListener(this);
        rateText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View actionBarView = LayoutInflater.from(getActivity()).inflate(
                R.layout.cloud_widget_common_actionbar_view, null);
        TextView title = (TextView) actionBarView.findViewById(R.id.cloud_tv_common_actionBar_title);
        // Supplement mode takes priority for the title; otherwise the contact's display name is
        // shown when a contact exists, and the layout's own title stays if neither applies.
        if (isSupplement) {
            title.setText(R.string.cloud_measure_bloodoxygen_input_title_supplement);
        } else if (getProxy().getContact() != null) {
            title.setText(getProxy().getContact().getDisplayName());
        }
        ImageButton imgLeft = (ImageButton) actionBarView
                .findViewById(R.id.cloud_imgBtn_common_actionBar_left);
        imgLeft.setImageResource(R.drawable.cloud_icon_actionbar_left_back_selector);
        // Both bar buttons go to onClick: the left one calls goBack and the right one commits.
        imgLeft.setOnClickListener(this);
        // 初始化右边控件
        ImageButton imgRght = (ImageButton) actionBarView
                .findViewById(R.id.cloud_imgBtn_common_actionBar_right);
        imgRght.setImageResource(R.drawable.cloud_icon_actionbar_right_commit_selector);
        imgRght.setOnClickListener(this);
        // 设置到actionbar中
        actionBar.setCustomView(actionBarView, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void onCloudSaveState(Bundle saveState) {
        super.onCloudSaveState(saveState);
        // Only the supplement flag and the two value texts are stored; onCloudRestoreState reads
        // back the same three keys.
        saveState.putBoolean("key_is_supplement_measurement_data", isSupplement);
        saveState.putString("bo_rate", rateText.getText().toString());
        saveState.putString("bo_oxy", oxygenText.getText().toString());
    }

    @Override
    protected void onCloudRestoreState(Bundle savedState) {
        super.onCloudRestoreState(savedState);
        if (savedState != null) {
            // getBoolean gives false when the key is absent.
            isSupplement = savedState.getBoolean("key_is_supplement_measurement_data");
            this.rateText.setText(savedState.getString("bo_rate"));
            this.oxygenText.setText(savedState.getString("bo_oxy"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloud_imgBtn_common_actionBar_left:
                goBack();
                break;
            case R.id.cloud_imgBtn_common_actionBar_right: {
                // When key_is_input_entry is set, the values are only handed on through
                // saveMeasurement; when it is not set, the user confirms first and
                // submitMeasurement saves them.
                boolean isData = getProxy().getExtra("key_is_input_entry", false);
                if (!isData) {
                    ActionConfirmDialog.show("bo_measure_bottom_completeLL", new OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            submitMeasurement();
                        }
                    });
                } else {
                    saveMeasurement();
                }
                break;
            }
            case R.id.bt_supplement_guide: {
                // 引导补测数据
                if (AppConfig.DEBUG) {
                    ToastUtils.show(getActivity(), "Tip: measure time ");
                }
                // The guide button returns to the measuring screen with no payload.
                measureActivity.returnToMeasure(null);
                break;
            }
            case R.id.tv_rate_value:
                showRateDialog();
                break;
            case R.id.tv_oxygen_value:
                showOxygenDialog();
                break;
            case R.id.tv_date_value:
                pickDate();
                break;
            case R.id.tv_time_value:
                pickTime();
                break;
        }
    }

    /**
     * 日期选择器控件绑定
     */
    private void pickDate() {
        // The date picker also receives the time view, while the time picker below gets null in
        // that slot.
        PickerDialogs.showDatePickerWithViews(getActivity(), dateText, timeText, date, time);
    }

    /**
     * 时间选择器控件绑定
     */
    private void pickTime() {
        PickerDialogs.showTimePickerWithViews(getActivity(), timeText, null, date, time);
    }

    /**
     * 检查输入合法性
     */
    private void saveMeasurement() {
        oxyValue = oxygenText.getText().toString().trim();
        rateValue = rateText.getText().toString().trim();
        // Oxygen is checked before rate, so with both empty only error 11410 appears.
        if (TextUtils.isEmpty(oxyValue)) {
            ErrorDialogManager.showError(measureActivity, 13, 11410);
        } else if (TextUtils.isEmpty(rateValue)) {
            ErrorDialogManager.showError(measureActivity, 13, 11411);
        } else {
            hideKeyboard();
            Bundle bundle = new Bundle();
            bundle.putString("oxygen", oxyValue);
            bundle.putString("rate", rateValue);
            Calendar calendar = Calendar.getInstance();
            // Seconds and milliseconds keep the current clock's values, because Calendar.set only
            // replaces the fields it is given.
            calendar.set(date[0], date[1], date[2], time[0], time[1]);
            // The time goes in as epoch milliseconds under measureTime, and the two values go in
            // as strings under oxygen and rate.
            bundle.putLong("measureTime", calendar.getTimeInMillis());
            measureActivity.showResult(bundle);
        }
    }

    /**
     * 刷新氧值
     */
    private void showOxygenDialog() {
        Dialog dialog = NumberPickDialogHelper.buildPickerDialog(getActivity(), new NumberPickCallback() {
            @Override
            public void onConfirm(Object firstItem) {
                // The picked item is written as text; saveMeasurement and buildMeasurement read it
                // back from this view.
                oxygenText.setText(String.valueOf(firstItem));
            }

            @Override
            public void onCancel() {
            }
        }, 35, 99, 95, getString(R.string.cloud_measure_bloodoxygen_oxygen), getString(R.string.cloud_measure_bloodoxygen_oxygen_unit), "确定", "取消");
        // The oxygen picker covers 35 to 99 with 95 preselected. After show() the dialog is
        // widened to 90% of the display width, e.g. 1080 px gives 972 px, and its height wraps the
        // content.
        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示脉率时长选择框
     */
    private void showRateDialog() {
        Dialog dialog = NumberPickDialogHelper.buildPickerDialog(getActivity(), new NumberPickCallback() {
            @Override
            public void onConfirm(Object firstItem) {
                rateText.setText(String.valueOf(firstItem));
            }

            @Override
            public void onCancel() {
            }
        }, 30, 200, 60, getString(R.string.cloud_measure_bloodoxygen_rate), getString(R.string.cloud_measure_bloodoxygen_rate_unit), "确定", "取消");
        // The rate picker covers 30 to 200 with 60 preselected and is sized like the oxygen
        // dialog.
        dialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void goBack() {
        // Input-entry mode always returns to measuring. Otherwise the proxy's supplement extra,
        // not the isSupplement field, decides between finishing the activity and returning to
        // measuring.
        Boolean inputEntry = measureActivity.getMeasureProxy().getExtra("key_is_input_entry", false);
        if (inputEntry) {
            measureActivity.returnToMeasure(null);
        } else {
            Boolean isSupplementMode = measureActivity.getMeasureProxy().getExtra("key_is_supplement_measurement_data", false);
            if (isSupplementMode) {
                getActivity().finish();
            } else {
                measureActivity.returnToMeasure(null);
            }
        }
    }

    final void submitMeasurement() {
        // Without a proxy or a contact nothing happens, not even validation.
        if (getProxy() != null && getProxy().getContact() != null) {
            oxyValue = oxygenText.getText().toString().trim();
            rateValue = rateText.getText().toString().trim();

            if (TextUtils.isEmpty(oxyValue)) {
                ErrorDialogManager.showError(measureActivity, 13, 11410);
            } else if (TextUtils.isEmpty(rateValue)) {
                ErrorDialogManager.showError(measureActivity, 13, 11411);
            } else {
                buildMeasurement();
                // The save is asynchronous; the callback does nothing once the activity is gone,
                // and it ignores any event code not listed here.
                measureHelper.saveMeasure(getProxy().getContact(), pendingRecord, new TaskCallback() {
                    @Override
                    public void onTaskEvent(int taskEvent, Object data) {
                        if (getActivity() != null && !getActivity().isFinishing())
                            switch (taskEvent) {
                                case 11612:
                                    ErrorDialogManager.showError(measureActivity, 13, 11450);
                                    // Event 11612 shows its error and closes the activity; 11613
                                    // and 11614 share one error; 11615 and 11616 store the contact
                                    // and go back, and 11616 also shows a toast.
                                    measureActivity.finish();
                                    break;
                                case 11613:
                                    ErrorDialogManager.showError(measureActivity, 13, 11451);
                                    break;
                                case 11614:
                                    ErrorDialogManager.showError(measureActivity, 13, 11451);
                                    break;
                                case 11615:
                                    saveKeyAndProceed(sendKey);
                                    break;
                                case 11616:
                                    saveKeyAndProceed(sendKey);
                                    ToastUtils.show(getActivity(), R.string.cloud_measure_main_server_update_success);
                                    break;
                            }
                    }
                });

                // These run right after the save starts, without waiting for any callback event.
                hideKeyboard();
                measureActivity.onMeasureSaved();
            }
        }
    }

    @Deprecated
    private void buildMeasurement() {
        // Every field is set on the same pendingRecord object, so a second submit overwrites the
        // values from the first.
        pendingRecord.setDivider(false);
        Calendar calendar = Calendar.getInstance();

        int year = date[0];
        int month = date[1];
        int day = date[2];
        int hour = time[0];
        int minute = time[1];
        calendar.set(year, month, day, hour, minute);

        // The measure UID is derived from the picked date and time in milliseconds, with seconds
        // taken from the current clock as in saveMeasurement.
        pendingRecord.setMeasureUID(UnitConverter.createMeasureUID(calendar.getTimeInMillis()));
        // Integer.valueOf throws NumberFormatException on non-numeric text; submitMeasurement only
        // ensures the texts are non-empty, and the pickers write whole numbers.
        pendingRecord.setOxygen(Integer.valueOf(oxyValue));
        pendingRecord.setRate(Integer.valueOf(rateValue));
        pendingRecord.setStateFlag(1);

        pendingRecord.setActionFlag(1001);

        // If the location client throws IllegalArgumentException, the record is saved without a
        // location.
        try {
            pendingRecord.setLocation(CloudLocationClient.getInstance().getLocation());
        } catch (IllegalArgumentException e) {
            pendingRecord.setLocation(null);
        }

        // The record is evaluated only after all its values are set, and invalidate is called on
        // it afterwards.
        MeasureManager.getInstance().evaluate(pendingRecord);
        pendingRecord.invalidate();
    }

    /**
     * 暂存当前测量对象后返回
     */
    private void saveKeyAndProceed(String frgPara) {

        // The profile is stored under key_cp before goBack leaves this screen.
        TemporaryData.save("key_cp", getProxy().getContact());

        // Where this leads depends on the extras that goBack checks.
        goBack();
    }

}
