/*
 * Runs a live ear-temperature measurement screen. On start it holds a wake lock, animates a ball
 * image and asks the hosting MeasureActivity to start measuring, and it releases the lock on stop.
 * Device output arrives through handleMessage, which decodes message codes and bit fields. The
 * first reading that begins with a digit is bundled and handed back to the activity, and every
 * later message is then ignored. Status bits and disconnect codes open a ConfirmDialog whose
 * callback restarts measuring, reconnects or finishes the activity. The isDialogShowing flag
 * blocks a second dialog until a retry clears it.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.util.WakeLockUtil;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;

public class AudioMeasureFragment extends BaseFragment implements
		OnClickListener {
	private static final String TAG = AudioMeasureFragment.class
			.getSimpleName();

	/**
	 * Set in onAttach by casting the host, so this fragment only works inside a MeasureActivity
	 * (any other host throws ClassCastException there).
	 */
	MeasureActivity measureActivity;
	private View rootView;
	/**
	 * The dialog most recently opened by showStatusDialog; the listeners and onDestroyView dismiss
	 * it.
	 */
	Dialog statusDialog;
	ImageView animationImage;

	public AudioMeasureFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureActivity = (MeasureActivity) activity;
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customActionBarView = LayoutInflater.from(getActivity()).inflate(
				R.layout.actionbar_navigation, null);
		TextView actionbarText = (TextView) customActionBarView
				.findViewById(R.id.actionbarText);

		// The title shows the contact's display name only when the proxy has a contact; otherwise
		// the layout's own text stays.
		if (getProxy().getContact() != null) {
			actionbarText.setText(getProxy().getContact()
					.getDisplayName());
		}

		ImageButton leftButton = (ImageButton) customActionBarView
				.findViewById(R.id.bt_left);
		leftButton.setImageResource(R.drawable.back_selector);
		// The back button is routed through onClick to goBack, which stops the measurement rather
		// than popping the fragment.
		leftButton.setOnClickListener(this);

		actionBar.setCustomView(customActionBarView, lp);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ear_temperature_one,
				container, false);
		animationImage = (ImageView) rootView.findViewById(R.id.ball);
		// The animation starts as soon as the view exists; retryListener restarts it through
		// animateView after a failed attempt.
		animateView(animationImage);
		return rootView;
	}

	/**
	 * 动画
	 * 
	 * @param v
	 */
	private void animateView(View v) {
		// Uses measureActivity as the context, which onAttach has already set by the time
		// onCreateView or a retry calls this.
		Animation animation = AnimationUtils.loadAnimation(measureActivity,
				R.anim.earmeasureview);
		v.startAnimation(animation);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// wake锁
		WakeLockUtil.acquire();
		// Measuring is requested on every start, including when the fragment comes back from the
		// background.
		startMeasuring();
	}

	@Override
	public void onStop() {
		WakeLockUtil.release();
		super.onStop();
	}

	/**
	 * 开始测量
	 */
	final void startMeasuring() {
		measureActivity.startMeasure(null);
	}

	@Override
	public void onDestroyView() {
		// Closes any open status dialog so it does not stay on screen after the fragment's view is
		// gone.
		if (statusDialog != null) {
			statusDialog.dismiss();
		}
		super.onDestroyView();
	}

	/**
	 * 中断测量并返回测量值
	 */
	private void sendResult() {
		Bundle bundle = new Bundle();
		// The key is spelled "temperatue", the same key EarTemperatureFragment.saveMeasure uses,
		// so whatever reads the bundle must use this exact spelling.
		bundle.putString("temperatue", receivedTemperature);
		measureActivity.showResult(bundle);
		measureActivity.onMeasureSaved();
		// Once set, handleMessage drops every later message, so only the first accepted reading is
		// reported.
		isMeasureDone = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			goBack();
			break;

		default:
			break;
		}
	}

	private String receivedTemperature;
	private final int timeoutMillis = 6600;
	private boolean isMeasureDone = false;

	@Override
	public void handleMessage(Message message) {
		Logger.debug(TAG, ">>>AudioMeasureFragment--->handleMessage");
		// Messages can still arrive after detaching or after a result was sent; both cases are
		// ignored.
		if (isDetached() || isMeasureDone)
			return;
		switch (message.what) {
		case 512:
			switch (message.arg1) {
			// Per the log text these two arg1 codes are treated as a disconnect and offer a
			// reconnect through startListener.
			case 1007:
			case 1014:
				Logger.warn(TAG,
						">>>AudioMeasureFragment--->handleMessage-->disconnect");
				showStatusDialog(
						1,
						getString(R.string.tv_ear_respond_fail),
						getString(R.string.self_collect_android_outofacoustic_tip),
						getString(R.string.ok_reconnection),
						getString(R.string.cancel), startListener);
				break;

			default:
				break;
			}
			break;
		case 514:
			int cmd = message.arg1;
			Logger.debug(TAG,
					">>>AudioMeasureFragment--->handleMessage-->receive cmd:"
							+ cmd);
			// Only the low four bits of arg1 select the command: for example, 0x32 & 0x0f = 2, so
			// it is handled as a reading.
			switch (cmd & 0x0f) {
			case 2:
				int state = message.arg2;
				Logger.debug(TAG,
						">>>AudioMeasureFragment--->handleMessage-->receive state:"
								+ state);
				// A non-zero high nibble in arg2 means a status rather than a value: for example,
				// 0x25 & 0xf0 = 32 opens the retry dialog, and message.obj is not read.
				if ((state & 0xf0) != 0) {
					handleStatus(state & 0xf0);
					break;
				}

				String temperature = (String) message.obj;

				// Only a string whose first character is a digit counts as a reading (for example
				// "36.8"); anything else is ignored and measuring continues.
				if (Character.isDigit(temperature.charAt(0))) {
					receivedTemperature = temperature;
					Logger.debug(
							TAG,
							">>>AudioMeasureFragment--->handleMessage-->receive temperature:"
									+ receivedTemperature);
					sendResult();
				}
				break;
			default:
				break;
			}
		default:
			break;
		}
	}

	/**
	 * Gets the masked high nibble of arg2, always a multiple of 16. Values 16, 32, 48 and 64 offer
	 * a retry, 80, 144 and 160 offer only an exit (dialog type 0 with no cancel label), and any
	 * other value is only logged.
	 */
	private void handleStatus(int state) {
		Logger.warn(TAG, ">>>AudioMeasureFragment-->status:" + state);

		switch (state) {
		case 16:
		case 32:
			showStatusDialog(1,
					getString(R.string.tv_hint),
					getString(R.string.self_collect_tips_connect_mold_retry),
					getString(R.string.retry), getString(R.string.cancel),
					retryListener);
			break;
		case 48:
		case 64:
			showStatusDialog(1,
					getString(R.string.tv_hint),
					getString(R.string.self_collect_tips_haven_fetched_temp),
					getString(R.string.retry), getString(R.string.cancel),
					retryListener);
			break;
		case 80:
			showStatusDialog(0,
					getString(R.string.self_collect_tips_msearure_error),
					getString(R.string.self_collect_tips_measure_again),
					getString(R.string.ok), null, exitListener);
			break;

		case 144:
		case 160:
			showStatusDialog(0,
					getString(R.string.self_collect_tips_fetch_error),
					getString(R.string.ear_diffrent_limit),
					getString(R.string.ok), null, exitListener);
			break;
		}
	}

	private void showStatusDialog(int dialogType, String title, String message,
			String okLabel, String cancelLabel, DialogCallback callback) {
		// The first request sets the flag and later requests return early. Only
		// retryListener.onConfirm clears the flag, so after an exit or reconnect dialog this
		// fragment instance shows no further dialog.
		if (!isDialogShowing) {
			isDialogShowing = true;
		} else {
			return;
		}

		// The flag is already set at this point, so a request made while the activity is finishing
		// still blocks later dialogs.
		if (measureActivity.isFinishing()) {
			return;
		}
		statusDialog = new ConfirmDialog(getActivity(), dialogType, callback,
				title, message, okLabel, cancelLabel).createDialog();
		statusDialog.show();
	}

	int retryCount2 = 0;
	/**
	 * Confirm dismisses the dialog, clears the flag and restarts both the animation and the
	 * measurement. Cancel closes the whole activity.
	 */
	DialogCallback retryListener = new DialogCallback() {
		@Override
		public void onConfirm() {
			statusDialog.dismiss();
			retryCount2 = 0;
			isDialogShowing = false;
			animateView(animationImage);
			startMeasuring();
		}

		@Override
		public void onCancel() {
			statusDialog.dismiss();
			measureActivity.finish();
		}
	};

	/**
	 * Used only by dialogs created without a cancel label, so onCancel is left empty and
	 * confirming closes the activity.
	 */
	DialogCallback exitListener = new DialogCallback() {
		@Override
		public void onConfirm() {
			statusDialog.dismiss();
			measureActivity.finish();
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Confirm asks the activity to go back to measuring and does not dismiss the dialog here.
	 * Cancel dismisses it and closes the activity.
	 */
	DialogCallback startListener = new DialogCallback() {
		@Override
		public void onConfirm() {
			measureActivity.returnToMeasure(null);
		}

		@Override
		public void onCancel() {
			statusDialog.dismiss();
			measureActivity.finish();
		}
	};

	boolean isDialogShowing = false;

	@Override
	public void goBack() {
		measureActivity.stopMeasure();
	}
}
