/*
 * Runs one fetal movement counting session. Each tap, from the on-screen button or a matching
 * broadcast, is counted. Taps spaced far enough apart are kept as movements, plotted on a live
 * chart and appended to the record through FetalMovementRecordController. A once-per-second
 * TimerRunnable shows the elapsed time for as long as ApplicationCloud.isMeasuring stays true.
 * Saving either uploads the record or, below the minimum duration, asks the user first. Leaving
 * early removes the record. The tap count, kept times and record are carried across recreation in
 * the saved instance state.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.util.WakeLockUtil;
import com.sellarel.cloud.base.MeasureGenericFragment;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.RefuseMeausreFetalDialogActivity;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementRecordController;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementUploadController;
import com.sellarel.cloud.measure.fetalmovement.widget.FetalMovementDynamicChart;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import java.util.ArrayList;

public class FetalMovementMeasureFragment extends MeasureGenericFragment implements View.OnClickListener {

    private TextView recordCountText;
    private TextView clickCountText;
    TextView durationText;
    private ImageView saveButton;
    private ImageView tapButton;
    TextView hintView;
    TextView tipView;

    private Vibrator vibrator;
    /**
     * Counts every tap, including taps rejected for coming too soon. It is passed to the
     * controller alongside dataList.
     */
    private int clickCount = 0;
    /**
     * Accepted movement times in whole seconds. Its size is the record count shown on screen.
     */
    private ArrayList<Integer> dataList = new ArrayList<>();
    /**
     * Millisecond times of the same accepted taps. They are used to redraw the chart after
     * recreation.
     */
    private ArrayList<Long> tempTimes = new ArrayList<>();
    private FrameLayout chartContainer;
    FetalMovementDynamicChart chart;
    FetalMovement fetalMovement;
    /**
     * Time of the last accepted tap. Starting at 0 makes the first tap of a fresh session always
     * accepted.
     */
    private long lastClickTime = 0;
    /**
     * Set by discardRecord so that later taps and the save in onDestroy are skipped. onStart
     * clears it again.
     */
    private boolean discarded = false;
    private Account account = AccountProxy.getInstance().getCurrentAccount();
    private FetalMovementRecordController recordController;
    private MeasureTapReceiver receiver;
    MeasureActivity measureActivity;
    /**
     * Runs the delayed hint-reset message that recordTap posts.
     */
    Handler handler = new MeasureHandler(this);
    /**
     * Reposts itself each second until ApplicationCloud.isMeasuring turns false.
     */
    Runnable timerRunnable = new TimerRunnable(this);


    /**
     * Users for whom canMeasure is false get the refusal screen and the activity is finished.
     * onCreateView then skips all measuring setup, so fetalMovement stays null and onDestroy saves
     * nothing.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureActivity = (MeasureActivity) activity;
        recordController = new FetalMovementRecordController();
        if (!canMeasure()) {
            RefuseMeausreFetalDialogActivity.start(getActivity(), RefuseMeausreFetalDialogActivity.maleMeasureFmType);
            getActivity().finish();
        }
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_action_bar_tool, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_action_bar_title);
        // The title shows the contact's display name only when a contact is set. Otherwise it
        // keeps the layout's text.
        if (getProxy().getContact() != null) {
            textView.setText(getProxy().getContact().getDisplayName());
        }
        ImageButton back = (ImageButton) view.findViewById(R.id.ib_action_bar_back);
        back.setImageResource(R.drawable.selector_button_closed);
        // The back button and the title both route to onClick. Only the back id is acted on there.
        back.setOnClickListener(this);
        textView.setOnClickListener(this);
        actionBar.setCustomView(view, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.activity_measure_fm, container, false);
        recordCountText = (TextView) result.findViewById(R.id.tvCountNum);
        clickCountText = (TextView) result.findViewById(R.id.tvTapNum);
        durationText = (TextView) result.findViewById(R.id.tvDurationNum);
        saveButton = (ImageView) result.findViewById(R.id.ivSave);
        tapButton = (ImageView) result.findViewById(R.id.ivTapButton);
        chartContainer = (FrameLayout) result.findViewById(R.id.chartContainer);
        hintView = (TextView) result.findViewById(R.id.tv_measure_error_tip);
        tipView = (TextView) result.findViewById(R.id.tv_measure_tip);

        // The order matters. State must be restored before startMeasuring, so that it reuses the
        // saved record and replays saved chart points instead of creating a new record. The
        // receiver comes last, because recordTap needs the vibrator and chart set up by
        // startMeasuring.
        if (canMeasure()) {
            restoreState(savedInstanceState);
            startMeasuring();
            registerMeasureReceiver();
        }
        return result;
    }

    /**
     * 从销毁进行恢复
     */
    private void restoreState(Bundle savedInstanceState) {
        // The saved record's key decides whether anything is restored. All six keys are written
        // together in onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey("fm_mesure_obj")) {
            fetalMovement = (FetalMovement) savedInstanceState.get("fm_mesure_obj");
            clickCount = savedInstanceState.getInt("fm_measure_click_num");
            lastClickTime = savedInstanceState.getLong("fm_measure_pro_click_time");
            dataList = savedInstanceState.getIntegerArrayList("fm_measure_data_list");
            long[] times = savedInstanceState.getLongArray("fm_measure_tmp_arr");
            // A missing times array is treated as empty, so the chart starts with no points.
            for (int i = 0, j = times == null ? 0 : times.length; i < j; i++) {
                tempTimes.add(times[i]);
            }
            clickCountText.setText(String.valueOf(clickCount));
            recordCountText.setText(String.valueOf(dataList.size()));
        }
    }

    private void registerMeasureReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sellarel.media.fetal");
        receiver = new MeasureTapReceiver(this);
        // From Android 13 a receiver flag is required. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    private void startMeasuring() {
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        saveButton.setOnClickListener(this);
        tapButton.setOnClickListener(this);
        initChart();
        // A record is only created when none was restored. Its begin time is the base for the
        // duration shown and for the minimum-length checks.
        if (fetalMovement == null) {
            fetalMovement = recordController.createRecord(System.currentTimeMillis());
        }
        // The first tick comes one second after start. TimerRunnable reads fetalMovement, which is
        // set just above.
        handler.postDelayed(timerRunnable, 1000);
        ApplicationCloud.isMeasuring = true;
    }

    private void initChart() {
        chart = new FetalMovementDynamicChart(getActivity());
        chartContainer.addView(chart.createChart());
        // Replays taps accepted before a recreation, in their original order.
        if (tempTimes.size() > 0) {
            for (int i = 0; i < tempTimes.size(); i++) {
                chart.addPoint(tempTimes.get(i));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        discarded = false;
        // The wake lock taken here is released in onDestroyView.
        WakeLockUtil.acquire();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("fm_mesure_obj", fetalMovement);
        outState.putIntegerArrayList("fm_measure_data_list", dataList);
        outState.putInt("fm_measure_click_num", clickCount);
        outState.putLong("fm_measure_pro_click_time", lastClickTime);
        // The Bundle stores a primitive long[], so the list is copied element by element.
        // restoreState turns it back into tempTimes.
        long[] times = new long[tempTimes.size()];
        for (int i = 0; i < tempTimes.size(); i++) {
            times[i] = tempTimes.get(i);
        }
        outState.putLongArray("fm_measure_tmp_arr", times);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The receiver is only present when measuring started, so this check avoids unregistering
        // one that was never registered.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        // A configuration change recreates the fragment, with its state restored, so the record is
        // kept untouched rather than finalised.
        if (!discarded && fetalMovement != null && !getActivity().isChangingConfigurations()) {
            // Outside test mode, a session shorter than 15 minutes (5 in short mode) is removed.
            // For example, 10 minutes gives 600000 < 900000, so the record is discarded. Longer
            // sessions get a final append with false as the last argument.
            if (!AppConfig.testMode && System.currentTimeMillis() - fetalMovement.getRecordBeginTime() < (AppConfig.isShortMode ? 1000 * 60 * 5 : 1000 * 60 * 15)) {
                discardRecord();
            } else {
                fetalMovement = recordController.appendMeasurements(fetalMovement, System.currentTimeMillis(), clickCount,
                        dataList, false);
            }
        }
        ApplicationCloud.isMeasuring = false;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        WakeLockUtil.release();
        super.onDestroyView();
    }

    @Override
    public void discardRecord() {
        // Sets discarded before the null check so that onDestroy and later taps skip the record in
        // either case. isMeasuring is cleared only when a record existed, which also stops the
        // timer loop.
        Logger.trace("espresso", ">>>#" + "用户舍弃本次胎动数据");
        discarded = true;
        if (fetalMovement == null) {
            Logger.trace("espresso", "删除失败");
            return;
        }
        recordController.removeRecord(fetalMovement);
        ApplicationCloud.isMeasuring = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTapButton:
                recordTap();
                break;
            // In test mode saving is immediate. Otherwise the same 15- or 5-minute minimum used in
            // onDestroy applies, and a shorter session gets the dialog instead of an upload.
            case R.id.ivSave:
                long time = System.currentTimeMillis();
                if (AppConfig.testMode) {
                    saveAndUpload();
                } else if (time - fetalMovement.getRecordBeginTime() < (AppConfig.isShortMode ? 1000 * 60 * 5 : 1000 * 60 * 15)) {
                    showShortRecordDialog();
                } else {
                    saveAndUpload();
                }
                break;

            case R.id.ib_action_bar_back:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the tap button and MeasureTapReceiver. It does nothing after a discard.
     */
    final void recordTap() {
        if (!discarded) {
            vibrator.vibrate(new long[]{10, 10, 100, 500}, -1);
            clickCount++;
            clickCountText.setText(String.valueOf(clickCount));
            // A tap within 5 minutes (1 in short mode) of the last accepted one is only counted.
            // For example, accepted at 0:00: a tap at 3:00 raises clickCount and shows the
            // warning, while a tap at 6:00 is kept as a movement.
            if (!AppConfig.testMode
                    && System.currentTimeMillis() - lastClickTime < (AppConfig.isShortMode ? 1000 * 60 : 1000 * 60 * 5)) {
                hintView.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                // Removing the pending message first restarts the 3-second delay, so the warning
                // hides 3 seconds after the latest rejected tap.
                handler.removeMessages(4097);
                handler.sendEmptyMessageDelayed(4097, 3000);
            } else {
                long time = System.currentTimeMillis();
                dataList.add((int) (time / 1000));
                tempTimes.add(time);
                chart.addPoint(time);
                lastClickTime = System.currentTimeMillis();
                recordCountText.setText(String.valueOf(dataList.size()));
                // The record is updated on every accepted tap, with true as the last flag, so
                // progress is already stored before the user saves.
                fetalMovement = recordController.appendMeasurements(fetalMovement, System.currentTimeMillis(), clickCount,
                        dataList, true);
            }
        }
    }

    private void saveAndUpload() {
        // The final counts are appended before the upload, so the uploaded record includes every
        // tap. UploadTaskCallback handles the outcome.
        fetalMovement = recordController.appendMeasurements(fetalMovement, System.currentTimeMillis(), clickCount,
                dataList, true);
        new FetalMovementUploadController().uploadRecord(getProxy().getContact(), fetalMovement, new UploadTaskCallback(this));
    }

    void openDetail(String uid) {
        // The contact is parked in TemporaryData under key_cp for the detail screen. The measuring
        // activity is then finished.
        TemporaryData.save("key_cp", getProxy().getContact());
        CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.FM).toSingleDetail(getActivity(), uid, false);
        getActivity().finish();
    }

    private void showShortRecordDialog() {
        new AlertDialog.Builder(getActivity(), DialogColors.getDialogTheme()).setTitle("提示")
                .setMessage("记录时间小于15分钟，无法计算平均胎动，点击完成将不保存本次记录")
                .setPositiveButton("继续", new ContinueClickListener(this))
                .setNegativeButton("完成", new FinishClickListener(this)).show();
    }

    @Override
    public void handleMessage(Message msg) {
    }

    private boolean canMeasure() {
        // Only an account explicitly marked male is refused. An unknown (null) value is allowed to
        // measure.
        return (account.isMale() == null || !account.isMale());
    }

    @Override
    public boolean interceptsBack() {
        return false;
    }

    @Override
    public void goBack() {
        // Exit confirmation is left to the activity. If the user confirms, MeasureDoneListener
        // discards the record before onDestroy can save it.
        measureActivity.confirmExit(new MeasureDoneListener(this));
    }
}
