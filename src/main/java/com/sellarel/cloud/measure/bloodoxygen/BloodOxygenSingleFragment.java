/*
 * Drives the single blood oxygen measurement screen. After the activity is created, refreshState
 * reads the host MeasureActivity's measureState, and handleMessage then moves the view between the
 * ready layout, the measuring animation, the finished layout with its result button, and modal
 * prompts. cancelTimers stops and discards the animation timers, so each start method builds fresh
 * ones. Prompts share one dialog field and are gated by dialogSuppressed. Messages 256 to 258
 * show, refill and close a device picker, whose list view and adapter stay in fields between
 * calls.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.sellarel.component.DialogColors;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Single-measurement blood oxygen page. Its view follows measureActivity.measureState and the
 * messages that reach handleMessage. Three Timer/TimerTask pairs drive the idle and measuring
 * animations. dialogSuppressed stops a prompt from popping up again once one has been shown.
 */
public class BloodOxygenSingleFragment extends
		MeasureGenericFragment implements View.OnClickListener {

	private TextView oxygenText, pulseText, titleText;

	private LinearLayout readyLayout, measuringLayout, historyLayout;
	FrameLayout animationContainer;
	/**
	 * Each animation has its own Timer and TimerTask; all six are null when nothing runs, and
	 * cancelTimers puts them back to that.
	 */
	private Timer introTimer, blinkTimer, pulseTimer;
	private TimerTask introTask, blinkTask, pulseTask;

	ImageView deviceIcon, signalIcon;
	TextView statusText;
	private Button actionButton;

	private LinearLayout actionBarLayout;
	private ImageView actionBarIcon;
	MeasureActivity measureActivity;

	int initialState = 0;
	int measuringState = 3;
	int finishedState = 5;

	/**
	 * showAlertDialog and onDestroyView set it, and only refreshState clears it, for states -1, 4
	 * and 5; while it is true, showNotConnected, showMeasurePrompt and showWarning open no prompt.
	 */
	boolean dialogSuppressed = false;

	/** 已选定并连接了一台血氧仪 */
	boolean bindDevice = false;

	Handler uiHandler = new UiHandler(this);
	private ImageButton menuButton;

	private LayoutInflater layoutInflater;
	private AdapterDetectionDevice deviceAdapter;
	private Dialog deviceDialog = null;
	private ListView deviceListView = null;
	private View dialogView;
	private String[] deviceNames = null;
	/**
	 * Shared by all prompts: the alert prompts go through ensureDialog, and showRetryDialog
	 * overwrites it directly.
	 */
	Dialog dialog;
	private ContactPerson contact;
	private View rootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MeasureActivity, or the cast throws ClassCastException; every later
		// method reads state and services through this reference.
		measureActivity = (MeasureActivity) activity;
	}

	private void loadContactPerson() {
		// renderActionBar calls contact.getDisplayName, so contact must be loaded before the
		// action bar is rendered.
		contact = measureActivity.getMeasureProxy().getContact();
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		// Back finishes the activity, the menu button opens input, and the icon area switches
		// contact only when the page was self-entered.
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.actionbar_gen_measure_ramdom,
				null);
		actionBarLayout = (LinearLayout) view.findViewById(R.id.actionbar_icon);
		TextView t = (TextView) view.findViewById(R.id.title);
		t.setTextColor(getResources().getColorStateList(
				R.color.actionbar_title_color));
		t.setText(contact.getDisplayName());
		actionBarIcon = (ImageView) view.findViewById(R.id.indicator_job);
		// The extra defaults to true when absent, so the icon and the contact switcher appear
		// unless the proxy sets the extra to false.
		if (measureActivity.getMeasureProxy().getExtra(
				"key_is_self_enter",
				true)) {
			actionBarIcon.setImageResource(R.drawable.note_male);
			actionBarLayout.setOnClickListener(this);
		}
		ImageButton btnGoback = (ImageButton) view.findViewById(R.id.btn_goback);
		btnGoback.setImageResource(R.drawable.logo_indicator_white);
		btnGoback.setOnClickListener(this);
		menuButton = (ImageButton) view.findViewById(R.id.btn_menu);
		menuButton.setImageResource(R.drawable.logo_house_held);
		menuButton.setOnClickListener(this);
		actionBar.setCustomView(view, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view returned by super is not used; this fragment inflates its own layout below.
		super.onCreateView(inflater, container, savedInstanceState);
		loadContactPerson();
		rootView = inflater.inflate(R.layout.blood_oxygen_measure_human_move,
				container, false);
		oxygenText = (TextView) rootView.findViewById(R.id.blood_oxygen_value);
		pulseText = (TextView) rootView.findViewById(R.id.pulse_value);
		readyLayout = (LinearLayout) rootView
				.findViewById(R.id.blooxy_ready_layout);
		measuringLayout = (LinearLayout) rootView
				.findViewById(R.id.blooxy_measuring_layout);
		historyLayout = (LinearLayout) rootView
				.findViewById(R.id.measure_record_layout);
		deviceIcon = (ImageView) rootView.findViewById(R.id.blooxy_device_icon);
		signalIcon = (ImageView) rootView
				.findViewById(R.id.blooxy_signal_icon);
		statusText = (TextView) rootView.findViewById(R.id.blooxy_status);
		titleText = (TextView) rootView.findViewById(R.id.gen_measure_title);
		titleText.setText(Constants.V_BLOODOXYGEN);
		actionButton = (Button) rootView.findViewById(R.id.blooxy_action_button);
		animationContainer = (FrameLayout) rootView
				.findViewById(R.id.bloodoxy_animation_container);

		// Appends the single-measurement suffix to whatever status text the layout provides.
		appendUnit();
		return rootView;
	}

	/**
	 * INVISIBLE rather than GONE keeps the space of the value views, so the layout does not shift
	 * when they are hidden.
	 */
	void setValuesVisible(boolean visible) {
		if (visible) {
			// Looked up again through rootView; these are the same views held in oxygenText and
			// pulseText.
			rootView.findViewById(R.id.blood_oxygen_value).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.pulse_value).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.blood_oxygen_value).setVisibility(
					View.INVISIBLE);
			rootView.findViewById(R.id.pulse_value).setVisibility(
					View.INVISIBLE);
		}
	}

	final void appendUnit() {
		// Appends rather than sets, so a caller that changes statusText must set the new text
		// first, as showStartMeasuring does; two calls on the same text show the suffix twice.
		statusText.append("\n(血氧单次)");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Dismisses a prompt left over from an earlier view; the field still holds the dismissed
		// dialog afterwards.
		if (dialog != null) {
			dialog.dismiss();
		}

		actionButton.setOnClickListener(this);
		oxygenText.setOnClickListener(this);
		pulseText.setOnClickListener(this);
		// Renders the activity's current measureState once the views and click listeners are in
		// place.
		refreshState();
	}

	/**
	 * Builds the dialog only when none exists. showAlertDialog clears it first, so each prompt shows
	 * its own title and message.
	 */
	private void ensureDialog(String title, String message) {
		if (dialog == null) {
			ConfirmDialogListener l = new ConfirmDialogListener(this);
			// The two buttons are labelled call center and abandon; the listener receives this
			// fragment.
			dialog = new ConfirmDialog(measureActivity,
					1, l, title, message,
					getString(R.string.call_center),
					getString(R.string.abandon)).createDialog();
		}
	}

	private void showAlertDialog(final String title, final String message) {
		// Set before the activity check, so a prompt that cannot show because the activity is
		// inactive still blocks later prompts until refreshState clears the flag.
		dialogSuppressed = true;
		// Animations stop while a prompt is pending, and only a later start call restarts them.
		cancelTimers();
		if (measureActivity != null && measureActivity.isActive) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			ensureDialog(title, message);
			dialog.show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the release in onStop.
		WakeLockUtil.acquire();
		// The value views follow the hint setting each time the page starts.
		setValuesVisible(measureActivity.isHintEnabled());
	}

	@Override
	public void onStop() {
		// Released before super.onStop, so the lock is held only while the page is started.
		WakeLockUtil.release();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// A Timer keeps firing until it is cancelled, so the timers stop first; dialogSuppressed
		// is set so that no message arriving during teardown opens a new prompt.
		cancelTimers();
		dialogSuppressed = true;
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			measureActivity.finish();
			break;
		case R.id.btn_menu:
			// The mode is set before the page is shown, so the input page opens in input mode.
			measureActivity.setMeasureMode("input");
			measureActivity.showInputPage(null);
			break;
		case R.id.actionbar_icon:
			measureActivity.switchContactPerson();
			break;
		case R.id.blooxy_action_button:
			// The measuring page opens only in state 2. showFinished is what enables this button.
			if (measureActivity.measureState == 2)
				measureActivity.showMeasurePage(null);
			break;
		case R.id.blood_oxygen_value:
			// Tapping the oxygen value opens the text guide, and tapping the pulse value opens the
			// picture guide.
			measureActivity.getMeasureProxy().showGuide(measureActivity);
			break;
		case R.id.pulse_value:
			measureActivity.getMeasureProxy().showPictureGuide(measureActivity);
			break;
		}
	}

	private void refreshState() {

		// State 0 only starts the idle animations. States -1, 4 and 5 also restore value
		// visibility and clear dialogSuppressed, so the next prompt for those states can appear.
		// Any other state, such as 2 or 3, goes to dispatchState.
		if (measureActivity.measureState == 0) {
			startIntroBlink();
			startPulse();
		} else if (measureActivity.measureState == -1
				|| measureActivity.measureState == 4
				|| measureActivity.measureState == 5) {
			setValuesVisible(measureActivity.isHintEnabled());
			startIntroBlink();
			startPulse();
			dialogSuppressed = false;
		} else {
			dispatchState();
		}
	}

	private void dispatchState() {
		Logger.warn("tomas",
				"获取的状态------->"
						+ measureActivity.measureState);
		// Maps the state to a view: -1 not connected, 2 finished, 3 measuring, 4 finger prompt, 5
		// operating warning, 6 retry dialog; any other value changes nothing.
		switch (measureActivity.measureState) {
		case -1:
			showNotConnected();
			break;
		case 2:
			showFinished();
			break;
		case 3:
			showStartMeasuring();
			break;
		case 4:
			showMeasurePrompt();
			break;
		case 5:
			showWarning();
			break;
		case 6:
			showRetryDialog();
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showStartMeasuring() {
		// Cancelling first stops the idle animations and makes startBlinking build a new Timer and
		// task.
		cancelTimers();
		// The text is set before appendUnit, so the suffix appears exactly once.
		statusText.setText(R.string.wait_measure_bloodoxygen);
		appendUnit();
		startBlinking();
		animationContainer.setVisibility(View.VISIBLE);
		// Alpha is reset to fully opaque only when isSdkAtLeast(13) holds; on older versions the
		// container is just made visible.
		if (ApplicationCloud.isSdkAtLeast(13))
			animationContainer.setAlpha(1f);
	}

	private void showFinished() {
		// Shows the measuring layout with the values hidden; resetViews, showNotConnected and
		// showMeasurePrompt are the paths that disable the button again.
		cancelTimers();
		actionButton.setEnabled(true);
		measuringLayout.setVisibility(View.VISIBLE);
		readyLayout.setVisibility(View.GONE);
		setValuesVisible(false);
	}

	/**
	 * Any state of 2 or higher opens the measuring page; lower states are ignored.
	 */
	private void finishIfMeasured() {
		if (measureActivity.measureState >= 2) {
			measureActivity.showMeasurePage(null);
		}
	}

	/**
	 * 回到未连接设备时的样子：显示准备测量的布局，结果按钮不可用。
	 */
	final void resetViews() {
		readyLayout.setVisibility(View.VISIBLE);
		measuringLayout.setVisibility(View.GONE);
		animationContainer.setVisibility(View.GONE);
		actionButton.setEnabled(false);
	}

	private void showNotConnected() {
		// Unlike resetViews, this leaves the animation container as it is; the disconnect prompt
		// appears only while dialogSuppressed is false.
		readyLayout.setVisibility(View.VISIBLE);
		measuringLayout.setVisibility(View.GONE);
		actionButton.setEnabled(false);
		if (!dialogSuppressed) {
			showAlertDialog(
					getString(R.string.measure_disconnected_prompt_title),
					getString(R.string.measure_disconnected_prompt_message));
		}
	}

	private void showMeasurePrompt() {
		measuringLayout.setVisibility(View.GONE);
		readyLayout.setVisibility(View.VISIBLE);
		actionButton.setEnabled(false);
		// When message 1014 arrives while measureState is 0 or 3, only the layout changes and no
		// prompt appears.
		if (measureActivity.measureState != 0
				&& measureActivity.measureState != 3) {
			if (!dialogSuppressed) {
				showAlertDialog(
						getString(R.string.measure_finger_prompt_title),
						getString(R.string.measure_finger_prompt_message));
			}
		}
	}

	private void showWarning() {
		// Changes no layout; it only shows the operating prompt when prompts are not suppressed.
		if (!dialogSuppressed) {
			showAlertDialog(
					getString(R.string.measure_operating_prompt_title),
					getString(R.string.measure_operating_prompt_message));
		}
	}

	private void showRetryDialog() {
		// Unlike the other prompts, this ignores dialogSuppressed and always builds a new dialog
		// into the shared field, with a retry button and a null second label.
		RetryDialogListener listener = new RetryDialogListener(this);
		dialog = new ConfirmDialog(measureActivity,
				0, listener,
				getString(R.string.measure_error_prompt_title),
				getString(R.string.measure_error_prompt_message),
				getString(R.string.retry_measure), null).createDialog();
		dialog.show();
	}

	void showWithAnimation(View target) {
		// The container is made visible first so the animated target inside it can be seen; the
		// animation is loaded anew on each call.
		animationContainer.setVisibility(View.VISIBLE);
		target.startAnimation(AnimationUtils.loadAnimation(measureActivity,
				R.anim.side_slip_fade_in));
	}

	final void startIntroBlink() {
		// The Timer and task are created only when cancelTimers has cleared them. The first tick
		// comes at 100 ms, then one every 1600 ms: 0.1 s, 1.7 s, 3.3 s and so on.
		if (introTimer == null) {
			introTimer = new Timer();
		}
		if (introTask == null) {
			introTask = new IntroBlinkTask(this);
		}
		introTimer.schedule(introTask, 100, 1600);
	}

	final void startPulse() {
		if (pulseTimer == null) {
			pulseTimer = new Timer();
		}
		if (pulseTask == null) {
			pulseTask = new PulseTask(this);
		}
		// First fires at 1.6 s, then at 2.4 s, 3.2 s and so on, twice per 1.6 s intro period.
		pulseTimer.schedule(pulseTask, 1600, 800);
	}

	private void startBlinking() {
		if (blinkTimer == null) {
			blinkTimer = new Timer();
		}
		if (blinkTask == null) {
			blinkTask = new MeasureBlinkTask(this);
		}
		// No initial delay: the blink fires at once, then every 800 ms.
		blinkTimer.schedule(blinkTask, 0, 800);
	}

	private void cancelTimers() {
		// A cancelled Timer cannot schedule again and a TimerTask cannot be rescheduled, so each
		// one is also nulled, and the start methods build new ones on their next call.
		if (blinkTimer != null) {
			blinkTimer.cancel();
			blinkTimer = null;
		}
		if (blinkTask != null) {
			blinkTask.cancel();
			blinkTask = null;
		}
		if (introTimer != null) {
			introTimer.cancel();
			introTimer = null;
		}
		if (introTask != null) {
			introTask.cancel();
			introTask = null;
		}
		if (pulseTimer != null) {
			pulseTimer.cancel();
			pulseTimer = null;
		}
		if (pulseTask != null) {
			pulseTask.cancel();
			pulseTask = null;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// what 512 carries a sub-code in arg1, 513 starts measuring directly, and 256 to 258 drive
		// the device picker; other values are handled only by super.
		switch (msg.what) {
		case 512:
			// arg1 carries the detailed measure state
			switch (msg.arg1) {
			case 1013:
				showNotConnected();
				break;
			case 1014:
				showMeasurePrompt();
				break;
			case 1011:
				showStartMeasuring();
				break;
			case 1012:
				showFinished();
				break;
			case 1006:
				showWarning();
				break;

			case 1015:
				finishIfMeasured();
				break;
			}
			break;
		case 513:
			showStartMeasuring();
			break;
		case 256:
			// 256 must arrive before 257, because refreshDeviceList uses the adapter and list view
			// that showDeviceList and createDeviceDialog set up.
			showDeviceList();
			break;

		case 257:
			refreshDeviceList();
			break;

		case 258:
			dismissDeviceList();
			break;

		}
	}

	private void showDeviceList() {

		// A new dialogView and list view are inflated on every call. The first call builds the
		// dialog around them; later calls refill the adapter into the new list view and show the
		// kept dialog again.
		layoutInflater = (LayoutInflater) measureActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = layoutInflater.inflate(R.layout.devicelist, null);
		deviceListView = (ListView) dialogView.findViewById(R.id.bpListView);
		if (deviceDialog != null) {
			refreshDeviceList();
			deviceDialog.show();
		} else {
			deviceNames = measureActivity.getDeviceNames();
			deviceDialog = createDeviceDialog(deviceNames);
		}
	}

	private void refreshDeviceList() {
		// Needs deviceAdapter and deviceListView from an earlier showDeviceList, and a non-null
		// names array for Arrays.asList. Clearing before addAll replaces the list instead of
		// adding to it.
		deviceNames = measureActivity.getDeviceNames();
		deviceAdapter.items.clear();
		deviceAdapter.items.addAll(Arrays.asList(deviceNames));
		// Set again because showDeviceList may have inflated a new list view since the adapter was
		// first attached.
		deviceListView.setAdapter(deviceAdapter);
		deviceAdapter.notifyDataSetChanged();
		deviceListView.invalidate();
	}

	private void dismissDeviceList() {
		if (deviceDialog != null) {
			deviceDialog.dismiss();
			// Nulling the field makes the next message 256 build a new dialog instead of showing
			// this one again.
			deviceDialog = null;
		}
	}

	public Dialog createDeviceDialog(String[] deviceNames) {

		// Uses the dialogView and deviceListView from showDeviceList, so it must run after them;
		// it replaces deviceAdapter, and the adapter is later given the dialog it lives in.
		deviceAdapter = new AdapterDetectionDevice(measureActivity);
		deviceAdapter.setPrefix("mCloud-O");
		deviceAdapter.items.addAll(Arrays.asList(deviceNames));
		deviceListView.setAdapter(deviceAdapter);
		deviceAdapter.notifyDataSetChanged();

		AlertDialog.Builder builder = new AlertDialog.Builder(measureActivity,
				DialogColors.getDialogTheme());
		final AlertDialog dialog = builder.setTitle(R.string.blueToothList)
				.setView(dialogView).create();
		deviceAdapter.setDialog(dialog);
		dialog.setCanceledOnTouchOutside(true); // 设置手机手指点击一次 即可退出dialog
		// A touch outside or a back press cancels the dialog, which goes to
		// DeviceDialogCancelListener with this fragment.
		dialog.setOnCancelListener(new DeviceDialogCancelListener(this));
		// Already shown on return; showDeviceList only stores it.
		dialog.show();
		return dialog;
	}

	@Override
	public void onExit() {
		// Exit closes the whole host activity, not just this fragment.
		measureActivity.finish();

	}
}
