/*
 * Drives the blood sugar meter connection screen. It plays the meter animation, shows the
 * measuring-state dialog once per measure proxy, requests RECORD_AUDIO, and starts measuring on
 * each onStart. Each message passed to handleMessage makes updateViewByAudioState re-read
 * measureActivity.connectState. Depending on that state, it refreshes the view, opens the measure
 * page or raises an error popup. showDialog uses lastType and currentType so the same popup type
 * is not repeated. PopupDialogCallback and StateDialogDismissListener feed user choices back into
 * the shared fields popupDialog, isConfigDone and the type pair.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.Constants;
import com.sellarel.cloud.base.MeasureGenericFragment;
import com.sellarel.cloud.base.util.ImageAnimator;
import com.sellarel.cloud.base.util.WakeLockUtil;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.data.bean.java.CloudDevice;
import com.tbruyelle.rxpermissions.RxPermissions;

public class BloodSugarConnectFragment extends MeasureGenericFragment implements View.OnClickListener {

    private View rootView;
    private TextView disconnectButton, subtitleText, connectButton, deviceNameText;
    private ImageView bloodSugarImage;
    private TextView titleText;
    private boolean isConnectSuccess;
    private static final String TAG = BloodSugarConnectFragment.class.getSimpleName();

    private LinearLayout contentLayout;

    private Dialog alertDialog;
    /**
     * Both start at the same value that onStart and resetState restore. showDialog shows nothing
     * while currentType holds it, and skips a popup whose type equals lastType.
     */
    private int lastType = -268435457, currentType = -268435457;
    MeasureActivity measureActivity;
    Dialog popupDialog;
    private Dialog configDialog;
    /**
     * Becomes true only through StateDialogDismissListener.onSelected. Until then showDialog shows
     * nothing, and a state-4 message does not leave the page while the config dialog is showing.
     */
    boolean isConfigDone = false;
    /**
     * One callback serves every ConfirmDialog built here, so its buttons always act on whatever
     * popupDialog currently holds.
     */
    DialogCallback dialogCallback = new PopupDialogCallback(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MeasureActivity, or this cast throws. Most later calls reach the
        // activity and its measure proxy through this field.
        measureActivity = (MeasureActivity) activity;
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);

        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_custom_center_double_text, null);
        LinearLayout dynamicTips = (LinearLayout) customView.findViewById(R.id.dynamic_tips);
        TextView title = (TextView) customView.findViewById(R.id.tv_actionbar_title);
        title.setTextColor(getResources().getColorStateList(R.color.blue_allpage_textcolor));

        // When the proxy has no module, the title keeps the layout's own text.
        if (getProxy().getModule() != null) {
            title.setText(getProxy().getModule().getName());
        }

        ImageView netState = (ImageView) customView.findViewById(R.id.iv_actionbar_netstate);
        // The rotating net-state icon and the tips click are wired only when key_is_self_enter is
        // true, which is also the default when the extra is unset.
        if (measureActivity.getMeasureProxy().getExtra("key_is_self_enter", true)) {
            netState.setImageResource(R.drawable.device_animation_rotate);
            dynamicTips.setOnClickListener(this);
        }

        ImageButton btnLeftButton = (ImageButton) customView.findViewById(R.id.ib_left_button);
        btnLeftButton.setImageResource(R.drawable.actionbar_ico_mark);
        btnLeftButton.setOnClickListener(this);

        ImageButton btnRightButton = (ImageButton) customView.findViewById(R.id.ib_right_button);
        btnRightButton.setImageResource(R.drawable.actionbar_ico_details);
        btnRightButton.setOnClickListener(this);

        actionBar.setCustomView(customView, layoutParams);

        // 让自定义的视图显示
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Hidden views use INVISIBLE rather than GONE, so they keep their layout space.
     */
    private void setButtonsVisibility(boolean arg) {
        if (arg) {
            disconnectButton.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.VISIBLE);
        } else {
            disconnectButton.setVisibility(View.INVISIBLE);
            subtitleText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_measure_bloodsugar, container, false);
        disconnectButton = (TextView) rootView.findViewById(R.id.measure_disconnect_bt);
        subtitleText = (TextView) rootView.findViewById(R.id.measure_disconnect_currentdevice);
        bloodSugarImage = (ImageView) rootView.findViewById(R.id.measure_connect_bloodsugar_icon);
        titleText = (TextView) rootView.findViewById(R.id.measure_bloodsugar_idle_step);
        connectButton = (TextView) rootView.findViewById(R.id.measure_idle_button);
        deviceNameText = (TextView) rootView.findViewById(R.id.bloodsugar_name_tv);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.measure_bloodsugar_content_layout);

        deviceNameText.setText(Constants.V_BLOODSUGAR);

        // Starts the connect animation and the first tip before any state message arrives.
        updateTitle();

        // Shown during view creation, so the state choice can be made before a connect-success
        // state is handled.
        showConfigDialog();

        rootView.findViewById(R.id.measure_help_bt).setOnClickListener(this);
        rootView.findViewById(R.id.measure_disconnect_bt).setOnClickListener(this);
        rootView.findViewById(R.id.measure_disconnect_currentdevice).setOnClickListener(this);

        // 判断是否具有权限
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // The request runs only when RECORD_AUDIO is missing. The filter lets only a refusal
        // through, so the activity finishes on a denial and nothing happens on a grant.
        if (!rxPermissions.isGranted("android.permission.RECORD_AUDIO")) {
            rxPermissions
                    .request(new String[]{"android.permission.RECORD_AUDIO"})
                    .filter(new PermissionResultFilter(this))
                    .subscribe(new PermissionFinishAction(this));
        }

        return rootView;
    }

    private void showConfigDialog() {
        // The proxy extra makes the state dialog appear once per measure proxy. The first call
        // sets it to true at the end, and later calls that see the same proxy return here.
        boolean isConfigDestroy = measureActivity.getMeasureProxy()
                .getExtra("key_is_bsconfig_ready", false);
        if (isConfigDestroy) {
            return;
        }


        BloodSugarStateDialog stateDialog = new BloodSugarStateDialog(getActivity(), measureActivity.getMeasureProxy());
        stateDialog.setDismissListener(new StateDialogDismissListener(this));
        // configDialog keeps the Dialog returned by show(), so later state handling can check
        // whether it is still on screen.
        configDialog = stateDialog.show();
        if (configDialog != null) {
            configDialog.show();
        }

        measureActivity.getMeasureProxy().putExtra("key_is_bsconfig_ready", true);

    }

    private void updateTitle() {
        // Called on create and in states 1, -1 and 2, so each of these restarts the frame
        // animation and resets both texts.
        ImageAnimator.playBackgroundFrames(bloodSugarImage,
                R.anim.animation_measure_connect_bloodsugar);
        titleText.setText(R.string.string_measure_bloodsugar_tip_1);
        connectButton.setText(R.string.string_measure_disconnect_alert);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the release in onStop, so the wake lock is held only while the fragment is
        // started.
        WakeLockUtil.acquire();
        isConnectSuccess = false;
        // Resetting both types lets the first error after a restart show its popup again.
        lastType = -268435457;
        currentType = -268435457;
        setButtonsVisibility(measureActivity.isDeviceDisconnected());
        // Starts measuring immediately; the null device is only logged.
        connectDevice((CloudDevice) null);
    }

    @Override
    public void onStop() {
        WakeLockUtil.release();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        isConfigDone = false;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void handleMessage(Message msg) {
        // The message fields only go to the trace log. Every message, whatever its content, just
        // triggers a fresh read of the activity's connectState.
        Logger.trace(TAG, ">>#handler-->what:" + msg.what + "--arg1:"
                + msg.arg1 + "---arg2:" + msg.arg2 + "---obj:" + (String) msg.obj);
        updateViewByAudioState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_tips:
                measureActivity.showDynamicTips();
                break;
            case R.id.ib_left_button:
                exitMeasure();
                break;
            case R.id.ib_right_button:
                // Opens the manual input page with key_input_entry_helper cleared.
                measureActivity.getMeasureProxy().putExtra("key_input_entry_helper", false);
                measureActivity.showInputPage((Bundle) null);
                break;
            case R.id.measure_help_bt:
                // The help button and the disconnect button open the same guide, while the
                // subtitle opens the picture guide.
                measureActivity.getMeasureProxy().showGuide(getActivity());
                break;
            case R.id.measure_disconnect_bt:
                measureActivity.getMeasureProxy().showGuide(measureActivity);
                break;
            case R.id.measure_disconnect_currentdevice:
                measureActivity.getMeasureProxy().showPictureGuide(measureActivity);
                break;
        }

    }

    public void updateViewByAudioState() {
        Logger.info(TAG, ">>#BloodSugarConnectFragment-->updateViewByAudioState");
        // Messages that arrive while the fragment is detached or hidden are dropped, not queued.
        // The state is read again on the next message.
        if (isDetached() || !isVisible()) {
            return;
        }
        // Values not listed below fall through with no change to the view.
        switch (measureActivity.connectState) {
            case 1:
                Logger.trace(TAG, ">>#connect--> insert in");
                updateTitle();
                // State 1 also closes any open error popup.
                if(isPopupShowing()) {
                    popupDialog.dismiss();
                }
                break;
            case 4:
                setButtonsVisibility(false);
                // If the config dialog is still open and no state was chosen, success does not
                // leave this page. A later choice only sets the flag, so navigation waits for the
                // next state-4 message.
                if (!isConfigDone && configDialog != null && configDialog.isShowing()) {
                    Logger.trace(TAG, ">>>#连接成功，但是测量状态未选择，不进行跳转");
                    return;
                }
                Logger.trace(TAG, ">>>#connect-->success");
                isConnectSuccess = true;
                if (isConnectSuccess) {
                    isConnectSuccess = false;
                    // Leaves for the measure page and returns, skipping the rest of the handling.
                    measureActivity.showMeasurePage((Bundle) null);
                    return;
                }
                break;
            case -1:
                setButtonsVisibility(true);
                Logger.trace(TAG, ">>>#connect-->error");
                updateTitle();
                // Both error branches set currentType to -1, so they share one popup type.
                currentType = -1;
                showDialog(getString(R.string.dialog_title_attention2),
                        getString(R.string.string_measure_bloodsugar_insert_error));
                break;
            case 2:
                setButtonsVisibility(true);
                Logger.trace(TAG, ">>#connect--> insert out");
                currentType = -1;
                showDialog(getString(R.string.dialog_title_attention2),
                        getString(R.string.string_measure_bloodsugar_insert_error));
                updateTitle();
                break;
            case 3:
                Logger.trace(TAG, ">>>#connect-->connecting");
                break;
        }
    }

    private boolean isPopupShowing() {
        return popupDialog != null && popupDialog.isShowing();
    }

    private void showDialog(String title, String content) {
        Logger.trace(TAG, ">>>#血糖连接页面调用弹出框：" + content + "--lastType:"
                + lastType + "--currentType:" + currentType);

        // The call does nothing, and leaves lastType unchanged, unless all of these hold: a state
        // choice was made, the activity is not finishing, and neither alertDialog nor configDialog
        // is on screen.
        if ((isConfigDone && !measureActivity.isFinishing())
                && ((alertDialog == null || !alertDialog.isShowing()) && (configDialog == null || !configDialog
                .isShowing()))) {
            // The open popup is closed before the duplicate checks. A repeated call of the same
            // type therefore closes it without opening another.
            if (popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
            }

            // Example: both types start at the initial value. An error sets currentType to -1, the
            // popup shows and lastType becomes -1. A second -1 then returns here until resetState
            // runs.
            if (lastType == currentType) {
                return;
            }
            if (currentType == -268435457) {
                return;
            }

            // The new Dialog replaces popupDialog, so dialogCallback dismisses this one.
            popupDialog = new ConfirmDialog(measureActivity, 1, dialogCallback, title, content, getString(R.string.ok), getString(R.string.cancel)).createDialog();
            popupDialog.show();
            // Recording the shown type is what blocks the same type on the next call.
            lastType = currentType;
        }
    }

    /**
     * 连接血糖仪：耳机孔上的设备没有地址，由服务自行查找；device只用于日志。
     */
    final void connectDevice(CloudDevice device) {
        Logger.trace(TAG, ">>>#connect device:" + device);
        // The device argument is not passed on; startMeasure always receives null here.
        measureActivity.startMeasure(null);
    }

    /**
     * 重置状态
     */
    final void resetState() {
        // Restoring both values lets the next error show its popup. PopupDialogCallback calls this
        // after either button.
        lastType = -268435457;
        currentType = -268435457;
    }

    @Override
    public void exitMeasure() {
        // Used by the action bar's left button; it closes the whole measure activity.
        measureActivity.finish();
    }
}
