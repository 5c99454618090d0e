/*
 * Runs the blood pressure wait screen. While a measurement is pending it blinks three dots, shows
 * device hints and arms a 120-second timeout. Once a full reading arrives it replaces itself with
 * a result fragment. Device messages reach handleMessage, which routes data to handleDeviceData;
 * that method stores the device id, parses readings or turns error states into dialogs. A Timer
 * posts blink ticks every 800 ms, and MeasureHandler runs the blink, timeout and finish steps on
 * the handler's thread. The flags dataReady, dialogShown, finishRequested and paused are shared
 * with MeasureHandler and the dialog listeners, which read or reset them.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.util.WakeLockUtil;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureContactController;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.mcloud.data.bean.java.CloudDevice;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 血压测量的等待界面
 *
 */
public class BloodPressureWaitFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host captured in onAttach; the dialog listeners use it to finish or reset the measurement.
     */
    MeasureActivity activity;
    /**
     * 测量中的提示文本
     */
    private TextView tvStatus;
    /**
     * 依次闪烁的动画
     */
    ImageView dotOne, dotTwo, dotThree;
    /**
     * 控制闪烁的Timer
     */
    private Timer t;
    /**
     * 依次闪烁的Timer监听器
     */
    private TimerTask tt;
    private View view;
    /**
     * 用以接收当前的数据
     */
    CloudDevice device;
    /**
     * 是否得到了正确的返回值
     */
    boolean dataReady = false;
    /**
     * 是否已经有了弹出框
     */
    boolean dialogShown = false;
    /**
     * 是否需要退出
     */
    boolean finishRequested = false;
    /**
     * 当前是否是后台状态
     */
    boolean paused = false;

    /**
     * Set by device messages of type 1 and sent to the result fragment as device_id; it stays null
     * if none arrived.
     */
    private String deviceId;
    /**
     * 测量结果
     */
    private String highString, lowString, diastolicString;
    /**
     * 提示文本
     */
    private String hintText;

    /**
     * Built together with the fragment, so it is bound to the constructing thread's looper; timer
     * ticks, timeouts and finish messages all pass through it.
     */
    Handler handler = new MeasureHandler(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MeasureActivity; the device is taken once here and reused by each
        // startMeasure call.
        this.activity = (MeasureActivity) activity;
        device = this.activity.getDevice();
    }

    @Override
    protected void renderActionBar(ActionBar bar) {
        super.renderActionBar(bar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbar = LayoutInflater.from(getActivity()).inflate(R.layout.common_actionbar_simple_layout, null);
        TextView title = (TextView) actionbar.findViewById(R.id.rc_home_title);
        // When the proxy has no contact, the title keeps its layout text.
        if (getProxy().getContact() != null) {
            title.setText(getProxy().getContact().getDisplayName());
        }
        ImageButton imgback = (ImageButton) actionbar.findViewById(R.id.img_common_back);
        imgback.setImageResource(R.drawable.menu_back_res);
        imgback.setOnClickListener(this);

        bar.setCustomView(actionbar, layoutParams);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.base_activity_wrist_wait, container, false);
        tvStatus = (TextView) view.findViewById(R.id.wrist_wait_tv_status);
        dotOne = (ImageView) view.findViewById(R.id.wrist_wait_iv_dot_one);
        dotTwo = (ImageView) view.findViewById(R.id.wrist_wait_iv_dot_two);
        dotThree = (ImageView) view.findViewById(R.id.wrist_wait_iv_dot_three);
        dotOne.setVisibility(View.GONE);
        dotTwo.setVisibility(View.GONE);
        dotThree.setVisibility(View.GONE);
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Acquired on each start and released in onDestroyView.
        WakeLockUtil.acquire();
        // Cancelling before starting leaves only one ticking timer after repeated starts.
        cancelTimers();
        startTimers();
        // paused is still true here when returning from the background, because onResume clears it
        // only after onStart; a stored reading is shown at once, a fresh start measures and arms
        // the timeout, and paused without data does neither.
        if (paused && dataReady) {
            showResultFragment();

        } else if (!paused) {
            startMeasure(device);

            scheduleTimeouts();
        }
    }

    /**
     * 停止所有冗余的Timer
     */
    private void cancelTimers() {
        // Both are dropped so that startTimers builds new ones, because a cancelled Timer or
        // TimerTask cannot be scheduled again.
        if (t != null) {
            t.cancel();
            t = null;
        }
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
    }

    final void startTimers() {
        if (t == null) {
            t = new Timer();
        }
        if (tt == null) {
            tt = new TimerTickTask(this);
        }
        // First tick at once, then every 800 ms; an already scheduled TimerTask would throw
        // IllegalStateException here, so callers cancel first.
        t.schedule(tt, 0, 800);
    }

    /**
     * 用于显示测量结果的Fragment
     */
    final void showResultFragment() {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        BloodPressureContactController controller = new BloodPressureContactController();
        controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
        Fragment fragment = controller.getFragment(4100, false);
        Bundle b = new Bundle();
        // Readings travel as strings under high, low and rate, and rate carries the third parsed
        // field.
        b.putString("high", highString);
        b.putString("low", lowString);
        b.putString("rate", diastolicString);
        b.putString("device_id", deviceId);
        fragment.setArguments(b);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Removing this fragment and adding the result in one transaction, without back stack,
        // keeps back from returning here; commitAllowingStateLoss lets it run after state has been
        // saved.
        ft.remove(this);
        ft.add(R.id.activity_measure_fl, fragment);
        ft.disallowAddToBackStack();
        ft.commitAllowingStateLoss();
        activity.onResultShown();
    }

    /**
     * 设置接收数据超时的时间，120s内没有给过来数据的话，弹窗提示连接超时
     */
    private void scheduleTimeouts() {
        // START goes out at once and TIME_OUT after 120,000 ms; MeasureHandler has no case for
        // START, and a full reading removes the pending TIME_OUT.
        Message startMessage = handler.obtainMessage();
        startMessage.what = MeasureHandler.DEVICE_MEASURE_START;
        handler.sendMessage(startMessage);
        Message timeoutMessage = handler.obtainMessage();
        timeoutMessage.what = MeasureHandler.DEVICE_STATE_TIME_OUT;
        handler.sendMessageDelayed(timeoutMessage, 120 * 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_common_back:
                goBack();
                return;
        }
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        // While paused, a finish message does not swap fragments, and onStart shows the result on
        // return.
        paused = true;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        WakeLockUtil.release();
        cancelTimers();
        super.onDestroyView();

    }

    private Animation blinkAnimation;

    /**
     * 启动闪烁动画
     */
    void startBlinkAnimation(View showPointer) {
        // A fresh animation is loaded for each view on each tick.
        blinkAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_scale);
        showPointer.startAnimation(blinkAnimation);
    }

    /**
     * 弹出对话框
     */
    Dialog dialog;

    /**
     * 创建提示对话框
     */
    private void showPromptDialog(String title, String msg, String btn_confirm_content) {
        // Builds a dialog only when none exists; showAlertDialog nulls the old one first, so new
        // text is used.
        if (dialog == null) {
            DialogCallback c = new ResultDialogListener(this);
            ConfirmDialog sdd = new ConfirmDialog(activity, 1, c, title, msg,
                    btn_confirm_content, getString(R.string.action_exit));
            dialog = sdd.createDialog();
        }
    }

    /**
     * 显示提示框
     */
    final void showAlertDialog(String title, String msg, String btn_confirm_content) {
        // When visible, dialogShown is set and the timers stop even if the host is inactive and no
        // dialog appears.
        if (this.isVisible()) {
            dialogShown = true;
            cancelTimers();
            if (activity == null || !activity.isActive) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            showPromptDialog(title, msg, btn_confirm_content);
            dialog.show();
        }
    }

    /**
     * 用户请求结束后的弹出框
     */
    private void showFinishPrompt() {
        // Set before the dialogShown check, so a prompt already on screen resets the measurement
        // on confirm instead of restarting it.
        finishRequested = true;
        if (dialogShown)
            return;
        showAlertDialog(getString(R.string.manual_measure_finish_title), getString(R.string.manual_measure_finish_msg), getString(R.string.measure_finish_confirm));
    }

    /**
     * 处理信息
     */
    private void handleStatus(int state, String hint) {
        // state is the device value minus one: value 1 gives the timeout dialog, 2 the retry
        // dialog, and 3 or 4 the failure dialog.
        switch (state) {
            case 0:
                showAlertDialog(getString(R.string.measure_error_timeout), getString(R.string.measure_error_timeout_msg), getString(R.string.activity_finish));
                break;
            case 1:
                showRetryDialog(getString(R.string.bp_measure_error_title), getString(R.string.bp_measure_error_msg));
                break;
            case 2:
                showAlertDialog(getString(R.string.bp_measure_failed_title), getString(R.string.bp_measure_failed_msg), getString(R.string.activity_finish));
                break;
            case 3:
                showAlertDialog(getString(R.string.bp_measure_failed_title), getString(R.string.bp_measure_failed_msg), getString(R.string.activity_finish));
                break;
            default:
                break;
        }
    }

    /**
     * 显示错误的提示文本
     */
    private void showRetryDialog(String type, String msg) {
        // Replaces any open dialog; its retry-labelled button calls ErrorDialogListener, which
        // dismisses it and finishes the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        DialogCallback c = new ErrorDialogListener(this);
        ConfirmDialog sdd = new ConfirmDialog(activity, 0, c, type, msg,
                getString(R.string.common_retry), null);
        dialog = sdd.createDialog();
        dialog.show();
    }

    @Override
    public void handleMessage(Message msg) {
        System.out.println("acitivty handler");
        switch (msg.what) {
            // What 514 carries the type in arg1, the value in arg2 and the text in obj; what 512
            // with arg1 1014 opens the finish prompt.
            case 514:
                handleDeviceData(msg.arg1, msg.arg2, (String) msg.obj);
                break;
            case 512:
                switch (msg.arg1) {
                    case 1014:
                        showFinishPrompt();
                        break;
                }
                break;
        }
    }

    /**
     * 处理设备返回过来的数据
     */
    private void handleDeviceData(int type, int value, String text) {
        String data;
        if (type == 1) {
            deviceId = text;
            return;
        }
        if (type == 2) {
            if (value == 0) {
                data = text;
                // E.g. "128;82;70" gives high 128, low 82 and rate 70; with fewer than three
                // fields nothing changes and the screen keeps waiting.
                String splits[] = data.split(";");
                // 需要高压、低压、心率三项数据
                if (splits != null ? splits.length > 2 : false) {
                    dataReady = true;
                    highString = splits[0];
                    lowString = splits[1];
                    diastolicString = splits[2];
                    // The timeout is removed before FINISH is posted, so a late timeout cannot
                    // open a dialog after success.
                    handler.removeMessages(MeasureHandler.DEVICE_STATE_TIME_OUT);
                    Message msg = handler.obtainMessage();
                    msg.what = MeasureHandler.DEVICE_MEASURE_FINISH;
                    handler.sendMessage(msg);
                }
                return;
            }
            // Positive values are error states, and they are ignored while an alert is up, so the
            // first one wins.
            if (value > 0) {
                if (dialogShown)
                    return;
                handleStatus(value - 1, text);
            }
            return;
        } else if (type == 5) {
            hintText = text;
            tvStatus.setText(BloodPressureModule.StringConcatenationThree(hintText));
            return;
        } else {
            dataReady = false;
            return;
        }
    }

    @Override
    public void goBack() {
        activity.finishMeasure();
    }
}
