/*
 * Drives the measuring screen for one contact. The host MeasureActivity's numeric measureState
 * decides which layout, button state, animation and alert appear. It is read first through
 * refreshState when the activity is created, then through handleMessage codes that route into the
 * same show methods. Two Timer/TimerTask pairs post views to a Handler that replays a zoom
 * animation on two pulse images, and a third pair runs an empty task; cancelTimers stops and nulls
 * all three whenever an alert, the measuring state, the ready state or view destruction takes
 * over. A device dialog lists names from the activity and stops the measurement when cancelled,
 * and dialogSuppressed keeps the same alert from being raised again and again.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.Constants;
import com.sellarel.cloud.base.MeasureGenericFragment;
import com.sellarel.cloud.base.util.WakeLockUtil;
import com.sellarel.cloud.comp.detect.adapter.AdapterDetectionDevice;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.component.DialogColors;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 血氧动态测量界面
 *
 */
public class BloodOxygenLongMeasureFragment extends MeasureGenericFragment implements View.OnClickListener {

    private View rootView;
    TextView dynamicText;

    private TextView titleText;

    private TextView hintTextOne;
    private TextView hintTextTwo;

    ImageView pulseImageOne;
    ImageView pulseImageTwo;

    private Button actionButton;

    private LinearLayout startLayout;
    private LinearLayout progressLayout;
    @SuppressWarnings("unused")
    private LinearLayout resultLayout;

    FrameLayout animationContainer;

    private LinearLayout titleContainer;
    private LayoutInflater inflater;
    private ImageView titleIcon;
    private ImageButton inputButton;
    private ContactPerson contact;

    private Timer pulseTimer;
    private TimerTask pulseTimerTask;
    Dialog alertDialog;
    Dialog retryDialog;
    MeasureActivity activity;
    private Timer tickTimer;
    private TimerTask tickTimerTask;

    int step = 0;
    int retryLimit = 3;
    int maxCount = 5;

    /**
     * Set true once an alert is raised or the view is destroyed, which stops showWaiting,
     * showCheckingState and showConnectError from raising another. refreshState clears it again
     * only for states -1, 4 and 5.
     */
    boolean dialogSuppressed = false;

    /**
     * Pulls the current contact from the activity's measure proxy; onCreateView calls this before
     * it builds the view.
     */
    private void loadContact() {
        contact = activity.getMeasureProxy().getContact();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MeasureActivity, or the cast fails; every later use of activity
        // relies on this reference.
        this.activity = (MeasureActivity) activity;
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        // 1,使用自定义的类型填充
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBar = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_generic_header, null);
        // 2,初始化自定义ActionBar的部件
        titleContainer = (LinearLayout) customActionBar.findViewById(R.id.ll_title);
        // As on the single measurement page, the contact can be switched only when measuring for
        // oneself.
        if (activity.isSelfMode()) {
            titleContainer.setOnClickListener(this);
        }
        TextView titleView = (TextView) customActionBar.findViewById(R.id.tv_actionbar_title);
        titleView.setTextColor(getResources().getColorStateList(R.color.selector_format_report));
        // Needs contact, which loadContact sets in onCreateView.
        titleView.setText(contact.getDisplayName());
        titleIcon = (ImageView) customActionBar.findViewById(R.id.iv_icon);

        ImageButton leftButton = (ImageButton) customActionBar.findViewById(R.id.ib_left);
        leftButton.setImageResource(R.drawable.ic_close);
        leftButton.setOnClickListener(this);

        inputButton = (ImageButton) customActionBar.findViewById(R.id.ib_action_middle);

        // 3,添加到当前的ActionBar
        actionBar.setCustomView(customActionBar, layoutParams);

        // 5.设置actionBar元素
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        loadContact();

        rootView = inflater.inflate(R.layout.fragment_oxy_measure, container, false);

        startLayout = (LinearLayout) rootView.findViewById(R.id.ll_start_bottom);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_progress);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.ll_result);

        pulseImageOne = (ImageView) rootView.findViewById(R.id.iv_pulse_anim_one);
        pulseImageTwo = (ImageView) rootView.findViewById(R.id.iv_pulse_anim_two);

        dynamicText = (TextView) rootView.findViewById(R.id.tv_dynamic_content);
        titleText = (TextView) rootView.findViewById(R.id.tv_content_title);
        titleText.setText(Constants.V_BLOODOXYGEN);
        hintTextOne = (TextView) rootView.findViewById(R.id.tv_hint_one);
        hintTextTwo = (TextView) rootView.findViewById(R.id.tv_hint_two);

        actionButton = (Button) rootView.findViewById(R.id.btn_start_final);
        animationContainer = (FrameLayout) rootView.findViewById(R.id.fl_decorator_one);

        // The subtitle is appended to whatever text the layout gave dynamicText; showMeasuring
        // appends it again after replacing that text.
        appendSubtitle();

        return rootView;
    }

    /**
     * Looks the hint views up by id again rather than using hintTextOne and hintTextTwo. INVISIBLE
     * keeps their space in the layout, so hiding them does not shift the rest of the screen.
     */
    private void setHintsVisible(boolean visible) {
        if (visible) {
            rootView.findViewById(R.id.tv_hint_two).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_hint_one).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tv_hint_two).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.tv_hint_one).setVisibility(View.INVISIBLE);
        }
    }

    final void appendSubtitle() {
        dynamicText.append("\n(血氧动态)");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Dismisses a dialog left over from an earlier view. The reference stays, and
        // notifyAndShowAlert nulls and rebuilds it before the next alert.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        actionButton.setOnClickListener(this);
        hintTextOne.setOnClickListener(this);
        hintTextTwo.setOnClickListener(this);

        // Listeners are attached before refreshState, which may start the animation timers or show
        // a state screen at once.
        refreshState();
    }

    /**
     * Builds the confirm dialog when none is cached in alertDialog. notifyAndShowAlert clears it
     * first, so each alert shows its own title and content. Confirm closes the activity; cancel
     * does nothing extra.
     */
    private void showAlert(String title, String content) {
        if (alertDialog == null) {
            DialogCallback mListener = new DialogCallback() {

                @Override
                public void onConfirm() {
                    activity.finish();
                }

                @Override
                public void onCancel() {

                }
            };

            alertDialog = new ConfirmDialog(activity, 1, mListener, title, content,
                    getString(R.string.action_sure), getString(R.string.action_cancel)).createDialog();

        }

    }

    private void notifyAndShowAlert(String title, String content) {

        // The flag is set and the timers are stopped even when the activity is inactive and
        // nothing is shown. A missed alert is therefore not retried until refreshState clears the
        // flag.
        dialogSuppressed = true;
        cancelTimers();
        // Shows only while the activity is non-null and reports itself active.
        if (activity != null && activity.isActive) {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            showAlert(title, content);
            // showAlert has just built a new dialog, because alertDialog was nulled above, so the
            // new title and content are what appear.
            alertDialog.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Acquired on each start and released in onStop.
        WakeLockUtil.acquire();
        setHintsVisible(activity.isHintEnabled());

    }

    @Override
    public void onStop() {
        WakeLockUtil.release();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Stops all timers so no animation message arrives after the views are gone. It also sets
        // dialogSuppressed so a late state message raises no alert, and dismisses the retry dialog
        // too because that dialog is kept separately.
        cancelTimers();
        dialogSuppressed = true;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
        super.onDestroyView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_final:
                // The button acts only in state 2, the same state in which showReadyState enables
                // it.
                if (activity.measureState == 2) {
                    activity.showMeasurePage(null);
                }

                break;
            case R.id.ib_action_middle:
                activity.setMeasureMode("input");
                activity.showInputPage(null);
                break;
            case R.id.ib_left:
                activity.finish();
                break;
            case R.id.tv_hint_two:
                activity.getMeasureProxy().showGuide(activity);
                break;
            case R.id.tv_hint_one:
                activity.getMeasureProxy().showPictureGuide(activity);
                break;
            case R.id.ll_title:
                activity.switchContactPerson();
                break;
            default:
                break;
        }
    }

    /**
     * State 0 only starts the two pulse animations. States -1, 4 and 5 also restore hint
     * visibility from the activity setting and clear dialogSuppressed so the next state alert can
     * appear. Any other state goes to dispatchState.
     */
    private void refreshState() {

        if (activity.measureState == 0) {
            startHintTimer();
            startPulseTimer();
        } else if (activity.measureState == -1 || activity.measureState == 4 || activity.measureState == 5) {
            setHintsVisible(activity.isHintEnabled());

            startHintTimer();
            startPulseTimer();
            dialogSuppressed = false;
        } else {

            dispatchState();
        }
    }

    /**
     * 根据当前状态刷新界面
     */
    private void dispatchState() {
        // Maps measureState to a screen: -1 waiting, 2 ready, 3 measuring, 4 checking, 5
        // connection error, 6 retry dialog. Other values, 0 included, change nothing here.
        switch (activity.measureState) {
            case -1:
                showWaiting();
                break;
            case 2:
                showReadyState();
                break;
            case 3:
                showMeasuring();
                break;
            case 4:
                showCheckingState();
                break;
            case 5:
                showConnectError();
                break;
            case 6:
                showRetryDialog();
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private void showMeasuring() {
        // Stops the two pulse timers before the 800 ms timer starts. setText replaces the
        // subtitle, so it has to be appended again.
        cancelTimers();
        dynamicText.setText(R.string.oximeter_typing);
        appendSubtitle();
        startTickTimer();
        animationContainer.setVisibility(View.VISIBLE);

        // setAlpha is called only on HONEYCOMB_MR2 or newer, which is why the NewApi lint check is
        // suppressed; older devices keep the container's current alpha.
        if (ApplicationCloud.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2)) {
            animationContainer.setAlpha(1);
        }
    }

    private void showReadyState() {
        cancelTimers();
        // Enabling the button lets a click in state 2 open the measure page. The progress layout
        // replaces the start layout, and the hints are hidden.
        actionButton.setEnabled(true);
        progressLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);
        setHintsVisible(false);

    }

    private void openResultIfReady() {
        // Any state of 2 or more opens the measure page; lower states such as 0 or -1 are ignored.
        if (activity.measureState >= 2) {
            activity.showMeasurePage(null);
        }
    }

    private void showWaiting() {
        startLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        // The start layout returns with a disabled button, and the waiting alert appears only when
        // alerts are not suppressed.
        actionButton.setEnabled(false);
        if (!dialogSuppressed) {
            notifyAndShowAlert(getString(R.string.alert_detecting), getString(R.string.alert_tips_waiting));
        }

    }

    private void showCheckingState() {
        progressLayout.setVisibility(View.GONE);

        startLayout.setVisibility(View.VISIBLE);
        actionButton.setEnabled(false);
        // Even when this is reached through a handler message, the alert is skipped while the
        // activity is in state 0 or 3.
        if ((activity.measureState != 0
                && activity.measureState != 3) && !dialogSuppressed) {
            notifyAndShowAlert(getString(R.string.alert_check), getString(R.string.alert_tips_checking));
        }
    }

    private void showConnectError() {
        if (!dialogSuppressed) {
            notifyAndShowAlert(getString(R.string.notice_disconnected), getString(R.string.alert_tips_no_available_device));
        }
    }

    /**
     * Built anew on every call, kept apart from the cached alertDialog, and shown without checking
     * dialogSuppressed. It has no negative label; confirming re-runs refreshState.
     */
    private void showRetryDialog() {
        DialogCallback mListener = new DialogCallback() {

            @Override
            public void onConfirm() {
                refreshState();
            }

            @Override
            public void onCancel() {

            }
        };
        retryDialog = new ConfirmDialog(activity, 0, mListener, getString(R.string.error_retry), getString(R.string.error_restart),
                getString(R.string.retest), null).createDialog();
        retryDialog.show();
    }

    private void animateView(View v) {
        animationContainer.setVisibility(View.VISIBLE);

        // The animation is loaded anew on each call, so each pulse gets its own Animation
        // instance. The container is made visible first so the pulse can be seen.
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_oxy_zoom);

        v.startAnimation(anim);
    }

    /**
     * Timer and task are created only when null, which cancelTimers guarantees after each stop.
     * The first run is at 100 ms, then every 1600 ms, posting pulseImageOne to the handler.
     */
    final void startHintTimer() {

        if (pulseTimer == null) {
            pulseTimer = new Timer();
        }
        if (pulseTimerTask == null) {
            pulseTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendMessage(handler.obtainMessage(0, pulseImageOne));
                }
            };
        }
        pulseTimer.schedule(pulseTimerTask, 100, 1600);

    }

    /**
     * tickTimer waits 1600 ms, then fires every 800 ms for pulseImageTwo. For example, image one
     * pulses at 0.1 s, 1.7 s and 3.3 s, while image two pulses at 1.6 s, 2.4 s and 3.2 s.
     */
    final void startPulseTimer() {
        if (tickTimer == null) {
            tickTimer = new Timer();
        }
        if (tickTimerTask == null) {
            tickTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendMessage(handler.obtainMessage(0, pulseImageTwo));
                }
            };
        }
        tickTimer.schedule(tickTimerTask, 1600, 800);
    }

    /**
     * Created with the fragment, so it uses the Looper of the thread that builds the fragment. The
     * timer tasks run on each Timer's own thread and hand over the view in msg.obj, so animateView
     * runs on the handler's thread; the what value is not checked.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            animateView((View) msg.obj);
        }
    };


    /**
     * deviceTimer runs immediately and then every 800 ms, and its task body is empty. Like the
     * other two timers, it is created on demand and stopped by cancelTimers.
     */
    private void startTickTimer() {
        if (deviceTimer == null) {
            deviceTimer = new Timer();
        }
        if(deviceTimerTask==null){
            deviceTimerTask = new TimerTask() {
                @Override
                public void run() {
                }
            };
        }
        deviceTimer.schedule(deviceTimerTask, 0, 800);
    }

    /**
     * 结束测量所有相关的定时器对象
     */
    private void cancelTimers() {
        // Each Timer is cancelled and nulled because a cancelled Timer rejects new schedules. With
        // the fields null, the start methods build fresh timers and tasks on their next call.
        if (deviceTimer != null) {
            deviceTimer.cancel();
            deviceTimer = null;
        }
        if (deviceTimerTask != null) {
            deviceTimerTask.cancel();
            deviceTimerTask = null;
        }
        if (pulseTimer != null) {
            pulseTimer.cancel();
            pulseTimer = null;
        }
        if (pulseTimerTask != null) {
            pulseTimerTask.cancel();
            pulseTimerTask = null;
        }

        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        if (tickTimerTask != null) {
            tickTimerTask.cancel();
            tickTimerTask = null;
        }
    }


    /**
     * The pair used by startTickTimer and cleared by cancelTimers.
     */
    private Timer deviceTimer;
    private TimerTask deviceTimerTask;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // 256, 257 and 258 open, refresh and close the device dialog. 512 carries a sub-code in
        // arg1 that picks a state screen: 1006 error, 1011 measuring, 1012 ready, 1013 waiting,
        // 1014 checking, 1015 result. 513 goes straight to measuring, and unlisted codes are
        // ignored.
        switch (msg.what) {
            // 搜索设备对话框
            case 256:
                showDeviceList();
                break;
            case 257:
                refreshDeviceList();
                break;

            case 258:
                dismissDeviceList();
                break;

            case 512:
                switch (msg.arg1) {
                    case 1006:
                        showConnectError();
                        break;
                    case 1011:
                        showMeasuring();
                        break;
                    case 1012:
                        showReadyState();
                        break;
                    case 1013:
                        showWaiting();
                        break;
                    case 1014:
                        showCheckingState();
                        break;
                    case 1015:
                        openResultIfReady();
                        break;
                    default:
                        break;
                }
                break;

            case 513:
                showMeasuring();
                break;
            default:
                break;
        }

    }

    private AdapterDetectionDevice deviceAdapter;

    private Dialog deviceDialog = null;
    private ListView deviceList = null;
    private String[] deviceNames = null;
    private View deviceListView;

    /**
     * A fresh list view is inflated on every call. With a cached dialog, the list is refreshed and
     * the dialog shown again; otherwise names are read and createDeviceDialog builds and shows
     * one, using the deviceList and deviceListView set just above.
     */
    private void showDeviceList() {
        // 获取LayoutInflater对象
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取ListView
        deviceListView = inflater.inflate(R.layout.dailog_detect_process, null);
        deviceList = (ListView) deviceListView.findViewById(R.id.lv_device);

        if (deviceDialog != null) {
            refreshDeviceList();
            deviceDialog.show();
        } else {
            deviceNames = activity.getDeviceNames();
            deviceDialog = createDeviceDialog(deviceNames);
        }
    }

    /**
     * Replaces the adapter's items with the activity's current names. deviceAdapter exists only
     * after createDeviceDialog, so a device dialog must have been built first.
     */
    private void refreshDeviceList() {
        deviceNames = activity.getDeviceNames();
        deviceAdapter.items.clear();
        deviceAdapter.items.addAll(Arrays.asList(deviceNames));
        deviceList.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
        deviceList.invalidate();
    }

    private void dismissDeviceList() {
        if (deviceDialog != null) {
            deviceDialog.dismiss();
            // Nulling the reference makes the next code 256 build a new dialog instead of showing
            // this one again.
            deviceDialog = null;
        }
    }

    /**
     * 创建设备选择框
     */
    public Dialog createDeviceDialog(String[] mMacAddress) {

        // Each call makes a new adapter, fills it from the given names and binds it to deviceList,
        // which showDeviceList must have inflated. The adapter also receives a reference to the
        // dialog.
        deviceAdapter = new AdapterDetectionDevice(activity);
        deviceAdapter.setPrefix("mCloud-O");
        // 设置Adapter的值
        deviceAdapter.items.addAll(Arrays.asList(mMacAddress));
        deviceList.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
        AlertDialog dialog = new AlertDialog.Builder(activity, DialogColors.getDialogTheme())
                .setTitle(R.string.dialog_title_find_device).setView(deviceListView).create();

        deviceAdapter.setDialog(dialog);

        dialog.setCanceledOnTouchOutside(true);
        // Pressing back or touching outside cancels the dialog and stops the measurement through
        // the activity.
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                activity.stopMeasure();
            }
        });
        dialog.show();
        return dialog;
    }

    @Override
    public void goBack() {
        // Back navigation closes the whole activity rather than returning to an earlier page.
        activity.finish();
    }

}
