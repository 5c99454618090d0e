/*
 * Drives the fetal heart measuring screen inside a MeasureActivity, which holds the device state
 * and does the connecting. onAttach sets the device tag, onCreateView finds the views and asks for
 * record and storage permissions, and onActivityCreated draws the first look and calls
 * startMeasure. After that, updateMeasureState and handleMessage redraw the screen from the
 * activity's measureState for the "mCloud_FHB" tag and from connectState for other tags. Error
 * prompts set errorShown and stop the 800 ms status polling, and messages 256 to 258 build, show
 * and close a list of scanned device names.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellarel.Constants;
import com.sellarel.cloud.base.MeasureGenericFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.util.WakeLockUtil;
import com.sellarel.cloud.comp.detect.adapter.AdapterDetectionDevice;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.PreferenceUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

/**
 * 胎心仪测量
 */
public class FetalHeartMeasureFragment extends MeasureGenericFragment<AbstractMeasureProxy<?>> implements View.OnClickListener {


    /**
     * 是否显示错误
     */
    boolean errorShown = false;

    private int lastState = 0;

    int state = 0;

    /**
     * pollTask and pollTimer are either both live or both null. stopPolling cancels and clears
     * them so that startPolling can build fresh ones, because a cancelled Timer or TimerTask
     * cannot be scheduled again.
     */
    private TimerTask pollTask;
    private Timer pollTimer;
    /**
     * Replaced by each startHintTimer call after the old one is cancelled, and cancelled again in
     * onDestroy.
     */
    private Timer hintTimer;

    /**
     * 轮流显示三张提示图（由HintTimerTask按state发来）
     */
    Handler hintHandler = new HintHandler(this);

    /**
     * 设备列表弹框
     */
    private Dialog deviceDialog = null;

    /**
     * 状态文字
     */
    private TextView statusText;

    /**
     * 提示图
     */
    ImageView hintImage;
    /**
     * 主选项
     */
    private TextView primaryOptionText;

    /**
     * 次选项
     */
    private TextView secondaryOptionText;
    /**
     * 店铺链接
     */
    private TextView shopLinkText;
    /**
     * 测量按钮
     */
    private Button measureButton;

    /**
     * Inflated layout, kept so setOptionsVisible can find the two option views by id; it is null
     * before onCreateView.
     */
    private View rootView;

    /**
     * 设备类型文字
     */
    private TextView deviceTypeLabel;


    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 设备图片
     */
    private ImageView deviceImage;
    private LinearLayout headerLayout, bottomLayout;

    /**
     * 对话框
     */
    Dialog promptDialog;

    private LayoutInflater inflater;


    /**
     * 设备列表对话框的视图
     */
    private android.view.View dialogView;
    /**
     * 设备列表
     */
    private ListView deviceListView = null;

    /**
     * 设备列表适配器
     */
    private AdapterDetectionDevice deviceAdapter;


    /**
     * Host activity, cast in onAttach. It owns measureState, connectState and the start, stop and
     * polling calls that this class relies on.
     */
    MeasureActivity measureActivity;

    /**
     * 把消息交给 handleMessage 处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FetalHeartMeasureFragment.this.handleMessage(msg);
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host is not a MeasureActivity.
        measureActivity = (MeasureActivity) activity;

        // The type is fixed to type_audio here, so the empty check fails and the switch takes the
        // type_audio case, which sets the "mCloud-FH" tag.
        String Measuretype = "type_audio";
        if (TextUtils.isEmpty(Measuretype)) {
            FetalHeartSelectActivity.start(measureActivity);
            measureActivity.finish();
        } else {
            // type_bluetooth maps to "mCloud_FHB", while type_audio and any other value map to
            // "mCloud-FH"; toggleMeasureType saves and sets the same pairs.
            switch (Measuretype) {
                case "type_bluetooth":
                    getProxy().getDevice().setDeviceTag("mCloud_FHB");
                    break;
                case "type_audio":
                default:
                    getProxy().getDevice().setDeviceTag("mCloud-FH");
                    break;
            }
        }
    }

    @Override
    protected void renderActionBar(ActionBar mActionBar) {
        super.renderActionBar(mActionBar);
        ActionBar.LayoutParams param = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View navigationBarFix = inflater.inflate(
                R.layout.view_genericfragment_action_bar, null);

        TextView middleTitle = (TextView) navigationBarFix
                .findViewById(R.id.basic_middle_title);
        middleTitle.setTextColor(this.getResources()
                .getColorStateList(R.color.white));
        // Without a module, the middle title keeps whatever text the inflated layout holds.
        if (getProxy().getModule() != null) {
            middleTitle.setText(getProxy().getModule().getName());
        }

        ImageButton preView = (ImageButton) navigationBarFix
                .findViewById(R.id.basic_btn_left);
        preView.setImageResource(R.drawable.top_back);
        // A tap on the back button reaches onClick, which calls goBack.
        preView.setOnClickListener(this);

        /**
         * 设备类型
         */
        deviceTypeLabel = (TextView) navigationBarFix.findViewById(R.id.basic_label_mTitle);
        deviceTypeLabel.setText("");
        // Hidden at first. The not-ready looks in updateBluetoothState and updateAudioState show
        // it, and a tap on it runs toggleMeasureType.
        deviceTypeLabel.setVisibility(View.GONE);
        deviceTypeLabel.setOnClickListener(this);
        if (TextUtils.equals(getProxy().getDevice().getDeviceTag(), "mCloud_FHB")) {
            deviceTypeLabel.setText("音频胎心仪");
        } else {
            deviceTypeLabel.setText("蓝牙胎心仪");
        }

        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears every other display flag, so the
        // custom view replaces the default title and home button.
        mActionBar.setCustomView(navigationBarFix, param);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * 主次选项的显隐
     * @param visible
     */
    void setOptionsVisible(final boolean visible) {
        // Needs rootView from onCreateView. INVISIBLE keeps the space the options take, so hiding
        // them does not shift the rest of the layout.
        if (visible) {
            rootView.findViewById(R.id.tv_primary_option).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_secondary_option).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tv_primary_option).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.tv_secondary_option).setVisibility(View.INVISIBLE);
        }
    }


    private void setShopLinkVisible(boolean visible) {
        shopLinkText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 未点击开启按钮时，开启指引的显隐
     *
     * @param visible
     */
    private void setBottomLayoutVisible(boolean visible) {
        // Unlike the options, the guide uses GONE, so its space is freed when it is hidden.
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view field is set here, so the update methods below must run after onCreateView.
        rootView = inflater.inflate(R.layout.fragment_fetalheart_measure,
                container, false);

        headerLayout = (LinearLayout)rootView.findViewById(R.id.ll_header_area);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom_layout);
        primaryOptionText = (TextView) rootView.findViewById(R.id.tv_primary_option);
        secondaryOptionText = (TextView) rootView.findViewById(R.id.tv_secondary_option);
        measureButton = (Button) rootView.findViewById(R.id.measure_button);
        shopLinkText = (TextView) rootView.findViewById(R.id.tv_bottom_shop_link);
        deviceImage = (ImageView) rootView.findViewById(R.id.device_pic);
        hintImage = (ImageView) rootView.findViewById(R.id.fh_hint_image);
        statusText = (TextView) rootView.findViewById(R.id.measure_device_status);
        titleText = (TextView)rootView.findViewById(R.id.back_text_title);
        titleText.setText(Constants.V_BLOODFETAL);

        measureButton.setOnClickListener(this);
        shopLinkText.setOnClickListener(this);

        // Each permission is requested separately and only if it is not yet granted. The results
        // are only logged, and the screen goes on either way.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        //录音权限
        boolean b_record = rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO);
        if (!b_record) {
            rxPermissions.request(new String[]{Manifest.permission.RECORD_AUDIO}).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        Logger.debug("FetalHeartMeasureFragment", "权限允许录音");
                    } else {
                        Logger.error("FetalHeartMeasureFragment", "拒绝记录权限？");
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.error("FetalHeartMeasureFragment", "拒绝记录权限？异常？" + throwable.getMessage());
                }

            });
        }

        //文件存取权限
        boolean b_store = rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!b_store) {
            rxPermissions.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        Logger.debug("FetalHeartMeasureFragment", "权限允许SD卡存取");
                    } else {
                        Logger.error("FetalHeartMeasureFragment", "拒绝存取权限?");
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.error("FetalHeartMeasureFragment", "读取SDcard?出现问题？" + throwable.getMessage());
                }
            });
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        primaryOptionText.setOnClickListener(this);
        secondaryOptionText.setOnClickListener(this);

        String msType = getProxy().getDevice().getDeviceTag();

        /**
         * 判断是蓝牙还是音频
         */
        if (TextUtils.equals(getProxy().getDevice().getDeviceTag(), "mCloud_FHB")){
            // The "mCloud_FHB" tag starts on the animated wait-to-start image with the bottom
            // guide and no options. Other tags start on the place-device image with the options
            // and the shop link.
            Glide.with(getContext()).load(R.drawable.icon_fhb_wait_start).asGif().dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(deviceImage);
            statusText.setText("请长按按钮，打开设备开关");

            setOptionsVisible(false);
            setShopLinkVisible(false);
            setBottomLayoutVisible(true);

        }else {
            Glide.with(getContext()).load(R.drawable.icon_fh_preinstall).into(deviceImage);
            statusText.setText(R.string.msg_fh_placedevice);
            setOptionsVisible(true);
            setShopLinkVisible(true);
            setBottomLayoutVisible(false);
        }

        // Applies the state MeasureActivity already holds before startMeasure runs; for example,
        // measureState 6 with the "mCloud_FHB" tag opens the turn-on dialog at once.
        updateMeasureState();
        // 连接当前类型的胎心仪（音频胎心仪插在耳机孔上即可连上）
        measureActivity.startMeasure(null);
    }


    /**
     * 更新蓝牙胎心仪状态，根据当前的类型
     */
    public void updateMeasureState() {

        // Values with no case, such as measureState 0 or 1 or connectState 3, leave the screen as
        // it is.
        if (TextUtils.equals(getProxy().getDevice().getDeviceTag(), "mCloud_FHB")){
            switch (measureActivity.measureState) {
                /**
                 * 初始化时，获取外部初始化的状态。
                 */
                case -1:
                    showNoDeviceError();
                    break;
                case 2:
                    showAudioReady();
                    break;
                case 3:
                    restartMeasuring();
                    break;
                case 4:
                    showBluetoothError();
                    break;
                case 5:
                    showDeviceError();
                    break;
                case 6:
                    showTurnOnDeviceDialog();
                    break;
                default:
                    break;
            }
        }else {
            // These are the same two cases handleMessage uses for these tags: 2 draws the
            // not-connected look and 4 draws the connected one.
            switch (measureActivity.connectState) {

                case 2:
                    updateBluetoothState(false);
                    break;

                case 4:
                    updateBluetoothState(true);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 显示蓝牙状态下的Ui
     * @param isConnected
     */
    private void updateBluetoothState(boolean isConnected) {
        // The two branches are opposites. Connected shows and enables the measure button, closes
        // any prompt, and hides the guides and the type label. Not connected removes the button
        // with GONE and shows the options, the shop link and the label.
        if (isConnected) {
            Glide.with(getContext()).load(R.drawable.icon_device_normal).
                    into(deviceImage);
            statusText.setText(R.string.msg_fh_measuring);
            measureButton.setEnabled(true);
            measureButton.setVisibility(View.VISIBLE);
            // promptDialog may hold either the error prompt or the turn-on dialog, and whichever
            // one is open closes once the device is ready.
            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.dismiss();
            }
            setOptionsVisible(false);
            setShopLinkVisible(false);
            setBottomLayoutVisible(false);
            // deviceTypeLabel is only assigned in renderActionBar, so it can still be null here.
            if (deviceTypeLabel != null){
                deviceTypeLabel.setVisibility(View.INVISIBLE);
                deviceTypeLabel.setText("");
            }

        } else {
            Glide.with(getContext()).load(R.drawable.icon_fh_preinstall).into(deviceImage);
            statusText.setText(R.string.msg_fh_placedevice);
            if (deviceTypeLabel != null){
                deviceTypeLabel.setVisibility(View.VISIBLE);
                deviceTypeLabel.setText("蓝牙胎心仪");
            }
            setOptionsVisible(true);
            setShopLinkVisible(true);
            setBottomLayoutVisible(false);

            measureButton.setEnabled(false);
            measureButton.setVisibility(View.GONE);

        }
    }



    /**
     * 根据状态显示不同的样式。
     *
     * @param isReady true，显示就绪，false,显示设备不存在。
     */
    final void updateAudioState(boolean isReady) {
        // Has the same shape as updateBluetoothState. The ready branch shows the audio image, and
        // the not-ready branch shows the animated wait-to-start image plus the bottom guide.
        if (isReady) {
            Glide.with(getContext()).load(R.drawable.icon_fh_audio_normal).into(deviceImage);
            statusText.setText(R.string.msg_fh_measuring);
            measureButton.setEnabled(true);
            measureButton.setVisibility(View.VISIBLE);
            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.dismiss();
            }

            setOptionsVisible(false);
            setShopLinkVisible(false);
            setBottomLayoutVisible(false);
            if (deviceTypeLabel != null){
                deviceTypeLabel.setVisibility(View.INVISIBLE);
                deviceTypeLabel.setText("");
            }

        } else {
            // DiskCacheStrategy.SOURCE keeps only the original gif data in Glide's disk cache.
            Glide.with(getContext()).load(R.drawable.icon_fhb_wait_start).asGif().dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(deviceImage);

            statusText.setText("请长按按钮，打开设备开关");

            if (deviceTypeLabel != null){
                deviceTypeLabel.setVisibility(View.VISIBLE);
                deviceTypeLabel.setText("音频胎心仪");
            }
            setOptionsVisible(false);
            setShopLinkVisible(false);
            setBottomLayoutVisible(true);
            measureButton.setEnabled(false);
            measureButton.setVisibility(View.GONE);
        }
    }


    /**
     * Fields that are already null are skipped, so calling this again, as showPrompt and onDestroy
     * may, does nothing.
     */
    private void stopPolling() {

        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    /**
     * Precondition: polling must be stopped, because scheduling a TimerTask that is already
     * scheduled throws IllegalStateException; restartMeasuring calls stopPolling just before this.
     */
    private void startPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        if (pollTask == null) {
            pollTask = new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer's own thread. Once the fragment is detached or being
                    // removed, a tick sends nothing, but the timer keeps running until
                    // stopPolling.
                    if (!isDetached() && !isRemoving()) {
                        measureActivity.requestPollingAudioStatus();
                        measureActivity.requestPollingDeviceStatus();
                    }
                }
            };
        }

        // With delay 0 and period 800 ms, status requests go out at 0, 800 and 1600 ms and so on.
        pollTimer.schedule(pollTask, 0, 800);
    }

    /**
     * 每秒换一张提示图，从state当前的图开始。
     */
    void startHintTimer() {
        // Cancelling first keeps a single hint timer alive. A Timer cannot be rescheduled after
        // cancel, so a new one is built.
        if (hintTimer != null) {
            hintTimer.cancel();
        }
        hintTimer = new Timer();
        hintTimer.schedule(new HintTimerTask(this), 0, 1000);
    }

    /**
     * 重新开始测量并轮询状态
     */
    private void restartMeasuring() {
        stopPolling();
        updateAudioState(false);
        // Set after updateAudioState(false), which writes its own status text, so the restarting
        // message is the one left on screen.
        statusText.setText(R.string.msg_fh_restarting);
        startPolling();
    }

    /**
     * 音频就绪，对话框消失
     */
    private void showAudioReady() {
        updateAudioState(true);

    }

    /**
     * 显示音频无设备异常
     */
    private void showNoDeviceError() {
        updateAudioState(false);

        // Skipped while errorShown is true. showPrompt sets it, so after one prompt, later errors
        // only redraw the not-ready look.
        if (!errorShown) {
            showPrompt(getString(R.string.msg_audio_nodevice_title),
                    getString(R.string.msg_no_capture_device));
        }
    }

    /**
     * 显示蓝牙异常
     */
    private void showBluetoothError() {

        updateAudioState(false);
        // measureState 0 or 3 also suppresses the prompt. When reached from updateMeasureState the
        // state is 4, so only errorShown decides; from handleMessage any state can arrive.
        if (measureActivity.measureState != 0
                && measureActivity.measureState != 3
                && !errorShown) {
            showPrompt(getString(R.string.msg_bluetooth_error_title),
                    getString(R.string.msg_bluetooth_error));
        }

    }


    /**
     * 显示受支持设备异常
     */
    private void showDeviceError() {
        updateAudioState(false);
        if (!errorShown) {
            showPrompt(getString(R.string.msg_genric_device_not_support),
                    getString(R.string.msg_device_unavilable_unkown));
        }
    }

    /**
     * 显示开启设备的对话框
     */
    private void showTurnOnDeviceDialog() {
        // Each call replaces promptDialog with a new dialog. This is the dialog that the ready or
        // connected states dismiss.
        // "I know" hides the prompt and leaves measuring, so that Bluetooth can be turned on.
        promptDialog = new ConfirmDialog(measureActivity,
                0, new PromptExitCallback(this),
                getString(R.string.basic_dialog_title_hint),
                getString(R.string.msg_set_bluetooth_to_opened),
                getString(R.string.common_tip_text_know), null)
                .createDialog();
        // Unlike showPrompt, this ignores errorShown and isActive and leaves polling running.
        promptDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with WakeLockUtil.release in onDestroy.
        WakeLockUtil.acquire();

        // onStart runs after onActivityCreated, so this overrides the option visibility set there:
        // the options show only while Bluetooth is enabled.
        setOptionsVisible(measureActivity.isBluetoothEnabled());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Measuring stops only when the activity is finishing, as after goBack. A pause for
        // another screen or for the home key leaves it running.
        if (measureActivity.isFinishing()) {
            measureActivity.stopMeasure();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // Both timers run their tasks on their own threads, so they are cancelled here before the
        // fragment goes away. The hint timer is cancelled but not cleared.
        if (hintTimer != null) {
            hintTimer.cancel();
        }
        stopPolling();
        WakeLockUtil.release();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 根据音频状态，展示不同状态下的界面。
     *
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {

        Logger.info("msg:", "what:" + msg.what + ",arg1" + msg.arg1 + ",arg2:"
                + msg.arg2 + ",obj:" + msg.obj);

        // For the "mCloud_FHB" tag, msg.what chooses the action: 256 prepares the device-list
        // view, 257 shows or refreshes the list, 258 closes it, 512 redraws from msg.arg1 and 513
        // restarts measuring. Other tags ignore the message content and redraw from connectState.
        if (TextUtils.equals(getProxy().getDevice().getDeviceTag(), "mCloud_FHB")) {
            switch (msg.what) {
                case 256:
                    initDeviceList();
                    break;
                case 257:
                    showDeviceList();
                    break;
                case 258:
                    dismissDeviceList();
                    break;
                case 512:
                    // arg1 1006 gives the unsupported-device prompt, 1012 the ready look, 1013 the
                    // no-device prompt and 1014 the Bluetooth error prompt; other codes change
                    // nothing.
                    switch (msg.arg1) {
                        case 1006:
                            showDeviceError();
                            break;
                        case 1012:
                            showAudioReady();
                            break;
                        case 1013:
                            showNoDeviceError();
                            break;
                        case 1014:
                            showBluetoothError();
                            break;
                        default:
                            break;
                    }
                    return;

                case 513:
                    restartMeasuring();
                    return;
                default:
                    return;
            }
        }else {
            switch (measureActivity.connectState) {
                case 2:
                    updateBluetoothState(false);
                    break;
                case 4:
                    updateBluetoothState(true);
                    break;
                default:
                    break;
            }

        }


    }

    private void initDeviceList() {
        // Must run, through message 256, before the first showDeviceList, because
        // createDeviceDialog sets its adapter on deviceListView and uses dialogView as the dialog
        // body.
        inflater = (LayoutInflater) measureActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.listview_device_scan, null);
        deviceListView = (ListView) dialogView
                .findViewById(R.id.listview_device_scan);
    }

    /**
     * Holds the names from the latest showDeviceList call.
     */
    private String deviceNames[] = null;

    private void showDeviceList() {
        deviceNames = measureActivity.getDeviceNames();
        // The first call, when there is no dialog, builds and shows one. Later calls refresh the
        // rows in place and clear the items before adding, so names A, B followed by A, B, C leave
        // three rows, not five.
        if (deviceDialog == null) {
            deviceDialog = createDeviceDialog(deviceNames);
            deviceDialog.show();
        } else {
            // deviceAdapter exists here, because deviceDialog is only non-null after
            // createDeviceDialog has set it.
            deviceAdapter.items.clear();
            deviceAdapter.items.addAll(Arrays.asList(deviceNames));
            deviceAdapter.notifyDataSetChanged();
            deviceListView.invalidate();
        }
    }


    final void dismissDeviceList() {
        // Clearing deviceDialog makes the next showDeviceList build a new dialog instead of
        // refreshing the old one.
        if (deviceDialog != null) {
            deviceDialog.dismiss();
            deviceDialog = null;
        }
    }

    /**
     * 创建以列表显示设备的对话框
     *
     * @param deviceNames
     * @return
     */
    public Dialog createDeviceDialog(String deviceNames[]) {

        // Each dialog gets a new adapter filled with all the names, and the adapter is also given
        // the dialog through setDialog.
        deviceAdapter = new AdapterDetectionDevice(measureActivity);
        deviceAdapter.items.addAll(Arrays.asList(deviceNames));
        deviceListView.setAdapter(deviceAdapter);
        deviceAdapter.setPrefix("mCloud-FH");
        deviceAdapter.notifyDataSetChanged();

        // dialogView must already come from initDeviceList, and it becomes the dialog's content.
        AlertDialog dialog2 = new AlertDialog.Builder(measureActivity,
                DialogColors.getDialogTheme()).setTitle(R.string.airfan_dialog_title_select_device)
                .setView(dialogView).create();
        // Touching outside cancels the dialog and runs onCancel below. dismissDeviceList only
        // dismisses, which does not trigger the cancel listener.
        dialog2.setCanceledOnTouchOutside(true);
        dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // The next list update builds a new dialog; its list view must be a fresh one,
                // since this dialog still holds the old view.
                deviceDialog = null;
                initDeviceList();
                // Drops any chosen device and asks for the device and audio status right away.
                measureActivity.selectedDevice = null;
                measureActivity.requestPollingDeviceStatus();
                measureActivity.requestPollingAudioStatus();

            }
        });

        deviceAdapter.setDialog(dialog2);
        return dialog2;
    }


    /**
     * 点击按钮出现对应的事件
     */
    @Override
    public void onClick(View v) {
        // One handler serves every click target, chosen by view id.
        switch (v.getId()) {
            case R.id.basic_btn_left:
                goBack();
                break;
            case R.id.basic_label_mTitle:
                toggleMeasureType();

                break;
            case R.id.measure_button:
                /**
                 * 音频下判断当前是否准备好
                 */
                if (measureActivity.connectState == 4 || measureActivity.measureState >= 2) {
                    measureActivity.showMeasurePage(null);
                }
                break;

            case R.id.tv_primary_option:
                startActivity(new Intent(measureActivity, FetalHeartIntroducePage.class));
                break;
            case R.id.tv_secondary_option:
                getProxy().showGuide(measureActivity);
                break;
            case R.id.ib_base_add:
                MeasureActivity.start(measureActivity, MeasureModuleHelper.getModule(MeasureType.FM).getMeasureFragmentProxy());
                break;
            case R.id.tv_bottom_shop_link:
                // An ACTION_VIEW intent: startActivity throws ActivityNotFoundException if no
                // installed app can open it.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://shop.example/item?id=1");
                intent.setData(content_url);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 外部点击切换测量方式
     */
    private void toggleMeasureType(){
        // Each branch stops measuring and saves the other type under a per-account key; for
        // example, account id 7 gives fetal_heart_measure_type:account_id=7. It then switches the
        // tag, draws that type's not-ready look and starts measuring again with the new tag in
        // place.
        if (TextUtils.equals(getProxy().getDevice().getDeviceTag(), "mCloud_FHB")){
            measureActivity.stopMeasure();
            PreferenceUtils.save(
                    getContext(),
                    "fetal_heart_measure_type:account_id="
                            + AccountProxy.getInstance()
                            .getCurrentAccount().getId(),
                    "type_audio");
            getProxy().getDevice().setDeviceTag("mCloud-FH");
            updateBluetoothState(false);

            measureActivity.startMeasure(null);
        }else {
            measureActivity.stopMeasure();
            PreferenceUtils.save(
                    getContext(),
                    "fetal_heart_measure_type:account_id="
                            + AccountProxy.getInstance()
                            .getCurrentAccount().getId(),
                    "type_bluetooth");
            getProxy().getDevice().setDeviceTag("mCloud_FHB");
            updateAudioState(false);

            measureActivity.startMeasure(null);
        }
    }

    private void createPromptDialog(String title, String message) {
        // An existing promptDialog is reused as it is, including one left by
        // showTurnOnDeviceDialog, so its title and message are kept instead of the new ones.
        if (promptDialog == null) {
            // "I know" hides the prompt and looks for the device again; cancel quits measuring.
            promptDialog = new ConfirmDialog(measureActivity,
                    1, new PromptRetryCallback(this),
                    title, message,
                    getString(R.string.common_tip_text_iknow),
                    getString(R.string.common_cancel)).createDialog();

        }
    }

    private void showPrompt(String title, String message) {
        // The flag and the polling stop apply even when the activity is inactive and nothing is
        // shown.
        errorShown = true;
        stopPolling();
        if (measureActivity != null && measureActivity.isActive) {
            if (promptDialog == null) {
                createPromptDialog(title, message);
            }
            promptDialog.show();
        }
    }

    @Override
    public void goBack() {
        // finish makes onPause see isFinishing, so it calls stopMeasure.
        measureActivity.finish();
    }
}
