/*
 * Runs a body-temperature measurement screen. When the fragment starts it opens the device and
 * starts reading. Device commands arrive through handleMessage and are turned into messages on a
 * local Handler, which updates the ring progress and the temperature text. A reading with a zero
 * or missing countdown field saves the measurement and opens the result screen 1.2 s later; a
 * reading above 41 ends the measurement through a dialog. History records from the device are
 * filtered by a stored per-device cutoff, counted in the status text, and passed back to this
 * fragment through EventBus so the history button can open the list.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.util.WakeLockUtil;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureHelper;
import com.sellarel.cloud.measure.basebodytemperature.beans.TemperatureListItem;
import com.sellarel.cloud.measure.basebodytemperature.event.TemperatureListEvent;
import com.sellarel.component.AnnularProgressBar;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.component.DialogColors;
import com.sellarel.component.OnScrollListener;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.CloudDevice;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BodyTemperatureMeasureFragment extends BaseFragment implements android.view.View.OnClickListener {
	
	private final static String logTag = BodyTemperatureMeasureFragment.class.getSimpleName();
	private AccountPreferences account;
	/**
	 * Set once an error dialog is requested; it blocks further device-inactive and timeout dialogs
	 * until the measurement-error dialog's retry clears it.
	 */
	boolean errorShown;
	MeasureActivity activity;
	AnnularProgressBar progressBar;
	private TextView historyButton;
	private TextView statusText;
	TextView temperatureText;
	TextView historyHint;
	
	/**
	 * Shared by every dialog here; each callback dismisses whatever this field holds when it runs.
	 */
	Dialog dialog;
	CloudDevice device;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Set only by a timeout; it decides whether the measurement-error dialog's confirm returns to
	 * measuring or restarts polling and reading here.
	 */
	boolean measureComplete;
	/**
	 * True between onPause and onResume; onStart neither measures nor opens the result while it is
	 * set.
	 */
	private boolean paused;
	/**
	 * Set when a reading has more than one ';' field, and cleared by any command other than 1, 2
	 * or 5; onStart then goes straight to the result.
	 */
	private boolean multiResult;
	
	String bbtValue;
	String deviceId;
	private View rootView;
	private View controlsView;
	private RelativeLayout controlsLayout;
	/**
	 * Filled only by onEventHistoryTemperature, so it stays null until history has been received.
	 */
	ArrayList<TemperatureListItem> temperatureItems;
	
	/**
	 * Main-thread bridge for readings and errors posted by handleCommand and the polling timer;
	 * what 3 from the timer has no case and falls to default.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				bbtValue = (String) msg.obj;
				goToResult();
				break;
			case 2:
				if (!errorShown) {
					showErrorIfVisible(ApplicationCloud.getInstance().getApplicationContext().getString(R.string.active_device), ApplicationCloud.getInstance().getApplicationContext()
							.getString(R.string.long_press_device), ApplicationCloud.getInstance().getApplicationContext().getString(R.string.retry));
				}
				break;
			case 5:
				// Values that cannot be parsed, or are below 32, show the connecting text instead
				// of a temperature.
				String temp = (String) msg.obj;
				Float value = null;
				try {
					value = Float.valueOf(temp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (value != null && value.compareTo(32f) >= 0) {
					if (value.compareTo(41f) > 0 ) {
						// Polling, reading, the device and a pending result are all stopped before
						// the out-of-range dialog. Its confirm closes the activity.
						removeMessages(1);
						stopPolling();
						stopMeasure();
						MeasureHelper.getInstance().requestClose();
						dialog = new ConfirmDialog(activity, 0, new DialogCallback() {
							
							@Override
							public void onConfirm() {
								dialog.dismiss();
								activity.finish();
							}
							
							@Override
							public void onCancel() {
								
							}
						}, getString(R.string.measure_error), getString(R.string.temperature_be_out_of_range), getString(R.string.confirm), null).createDialog();
						dialog.show();
						break;
					} else {
						temperatureText.setText((String) msg.obj);
						historyHint.setVisibility(View.VISIBLE);
						// Max is 180, so arg1 counts down to a full ring: arg1 150 gives progress
						// 30, and arg1 0 gives 180.
						progressBar.setProgress(180 - msg.arg1);
					}
				} else {
					temperatureText.setText(getString(R.string.censor_connecting));
					historyHint.setVisibility(View.INVISIBLE);
				}
				break;
			case 18:
				// Sent for a reading with state -1; the dialog's confirm closes the activity.
				showRetryDialog("测量异常", "体温计异常，请尝试更换体温计");
				break;

			default:
				break;
			}

		};
	};
	
	OnScrollListener measureListener = new OnScrollListener() {
		
		@Override
		public void onScrolled(int firstVisibleItem, int visibleItemCount, float ratio) {
		}
	};
	
	DialogCallback dismissListener = new DialogCallback() {
		
		@Override
		public void onConfirm() {
			dialog.dismiss();
		}

		@Override
		public void onCancel() {
			dialog.dismiss();
			activity.finish();
		}
	};

	/**
	 * Used by showRetryDialog: confirm dismisses the dialog and finishes the activity, and cancel
	 * does nothing.
	 */
	DialogCallback retryListener = new DialogCallback() {
		
		@Override
		public void onConfirm() {
			dialog.dismiss();
			activity.finish();
		}

		@Override
		public void onCancel() {
		}
	};
	
	/**
	 * Confirm goes back to a fresh measurement without dismissing the shared dialog; cancel
	 * dismisses it and finishes.
	 */
	DialogCallback continueListener = new DialogCallback() {
		
		@Override
		public void onConfirm() {
			activity.returnToMeasure((Bundle) null);
		}

		@Override
		public void onCancel() {
			dialog.dismiss();
			activity.finish();
		}
	};
	
	/**
	 * Only builds the dialog, and only when the field is null; showErrorIfVisible clears the field
	 * first and then shows it. Confirm after a timeout returns to measuring, and otherwise it
	 * resumes polling, clears both flags and reads again.
	 */
	private void showMeasureError(String title, String content, String yes) {
		if (dialog == null) {
			dialog = new ConfirmDialog(activity, 1, new DialogCallback() {

				@Override
				public void onConfirm() {
					dialog.dismiss();
					if (measureComplete) {
						activity.returnToMeasure((Bundle) null);
					} else {
						startPolling();
						measureComplete = false;
						errorShown = false;
						startMeasure(device);
					}
				}

				@Override
				public void onCancel() {
					dialog.dismiss();
					activity.finish();
				}
			}, title, content, yes, getString(R.string.end_measure)).createDialog();
		}
	}
	
	/**
	 * Skips while any dialog is showing, so repeated state -1 readings do not stack dialogs.
	 */
	final void showRetryDialog(String title, String content) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new ConfirmDialog(activity, 0, retryListener, title, content, getString(R.string.retry_again), null).createDialog();
			dialog.show();
		}
	}
	
	/**
	 * Polling stops and errorShown is set even when the activity is inactive, in which case no
	 * dialog appears and later errors stay suppressed.
	 */
	final void showErrorIfVisible(String title, String content, String yes) {
		if (isVisible()) {
			errorShown = true;
			stopPolling();
			if (activity != null && activity.isActive) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				showMeasureError(title, content, yes);
				dialog.show();
			}
		}
	}

	/**
	 * A TimerTask can be scheduled only once, so callers stop polling before calling this again;
	 * the first tick is at once, then one every 800 ms.
	 */
	final void startPolling() {
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			};
		}
		timer.schedule(timerTask, 0L, 800L);
	}

	/**
	 * A cancelled Timer cannot be reused, so both are nulled and the next startPolling creates
	 * fresh ones.
	 */
	final void stopPolling() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		account = AccountPreferences.findConfig();
		account.attachAccount(AccountProxy.getInstance().getCurrentAccount());
		this.activity = (MeasureActivity) activity;
		device = ((MeasureActivity) activity).getDevice();
		// EventBus throws if the same subscriber registers twice, so a repeated attach is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.action_bar_title_custom_center, null);
		TextView tv = (TextView) v.findViewById(R.id.viewname);
		if (getProxy().getContact() != null) {
			tv.setText(getProxy().getContact().getDisplayName());
		}
		ImageButton ib = (ImageButton) v.findViewById(R.id.left_options);
		ib.setImageResource(R.drawable.selector_custom_actionbar_back);
		// The back button is routed through onClick to goBack.
		ib.setOnClickListener(this);
		actionBar.setCustomView(v, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		rootView = inflater.inflate(R.layout.fragment_bbt_measure, container, false);
		
		progressBar = (AnnularProgressBar) rootView.findViewById(R.id.bbtprogress);
		progressBar.setMax(180);
		progressBar.setProgress(0);
		historyButton = (TextView) rootView.findViewById(R.id.text_checkhistory);
		statusText = (TextView) rootView.findViewById(R.id.text_status);
		temperatureText = (TextView) rootView.findViewById(R.id.bbtnumber);
		historyHint = (TextView) rootView.findViewById(R.id.ishistorytemperature);
		controlsView = rootView.findViewById(R.id.view_dedivider);
		controlsLayout = (RelativeLayout) rootView.findViewById(R.id.rly_controls);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressBar.setOnScrollListener(measureListener);
		historyButton.setOnClickListener(this);
		// Measurement controls show only when the measured contact is the current account holder.
		if (!activity.getMeasureProxy().getContact().isContactSelf(AccountProxy.getInstance().getCurrentAccount())) {
			controlsLayout.setVisibility(View.GONE);
			controlsView.setVisibility(View.GONE);
		} else {
			controlsLayout.setVisibility(View.VISIBLE);
			controlsView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		paused = false;
		super.onResume();
	}

	@Override
	public void onPause() {
        paused = true;
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		WakeLockUtil.acquire();
		// Stopping first keeps a repeated onStart from scheduling the task twice.
		stopPolling();
		startPolling();
		// On the first start paused is still false, so the device is opened and read.
		if (!paused && multiResult) {
			goToResult();
		} else if(!paused) {
			startMeasure(device);
		}
	}

	@Override
	public void startMeasure(CloudDevice device) {
		activity.openDevice();
		activity.startReading();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onAttach.
		EventBus.getDefault().unregister(this);
		WakeLockUtil.release();
		// onStart polls again when the view is made anew.
		stopPolling();
		// The dialog is dismissed with the view, but the field keeps its reference.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroyView();
	}
	
	/**
	 * deviceId stays null if command 1 has not arrived.
	 */
	final void goToResult() {
		stopPolling();
		Bundle bundle = new Bundle();
		bundle.putString("bbt", bbtValue);
		bundle.putString("device_id", deviceId);
		activity.showResult(bundle);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_checkhistory:
			// A visible hint means a temperature is being shown, so leaving asks first; otherwise
			// the list opens directly.
			if (historyHint.getVisibility() == View.VISIBLE) {
				showLeaveConfirm();
			} else {
				activity.showFragment(FragmentTemperatureList.newInstance(temperatureItems, deviceId));
			}
			break;
		case R.id.left_options:
			goBack();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses its own AlertDialog rather than the shared field; leaving stops polling and reading
	 * before the list opens.
	 */
	private void showLeaveConfirm() {

		View trimView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog__alert_leave_warming, null);
		AlertDialog alert = new AlertDialog.Builder(getActivity(), DialogColors.getDialogTheme()).setView(trimView).create();
		trimView.findViewById(R.id.leave_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		trimView.findViewById(R.id.leave_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
				stopPolling();
				stopMeasure();
				activity.showFragment(FragmentTemperatureList.newInstance(temperatureItems, deviceId));
			}
		});
		alert.show();
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		Logger.debug(logTag, ">>>BBTMeasureFragment--->handleMessage");
		// Messages that arrive after detaching are ignored.
		if (!isDetached()) {
			switch (msg.what) {
			case 512:
				switch (msg.arg1) {
				case 1014:
					handleTimeout();
					break;

				default:
					break;
				}
				break;
			case 514:
				int cmd = msg.arg1;
				int state = msg.arg2;
				String detail = (String) msg.obj;
				Logger.trace("robot", "receive cmd:" + cmd + ", state:" + state + ",detail:" + detail);
				handleCommand(cmd, state, detail);
				break;
			default:
				break;
			}
		}
	}
	
	private void handleTimeout() {
		// Marks completion so the timeout dialog's confirm returns to measuring instead of
		// retrying in place.
		measureComplete = true;
		if (!errorShown) {
			showErrorIfVisible(getString(R.string.str_time_out), 
					getString(R.string.sensor_is_deatached_during_measurement_process_retry_to_measure), 
					getString(R.string.i_konw));
		}
	}

	// cmd 1: device id, cmd 2: temperature reading, cmd 5: stored history
	private void handleCommand(int cmd, int state, String detail) {
		if (cmd == 1) {
			deviceId = detail;
		} else if (cmd == 2) {
			if (state == -1) {
				Message message = handler.obtainMessage(18);
				handler.sendMessage(message);
			} else {
				// Example: detail "36.5x;p;q;120" gives obj "36.5" (last character dropped), arg1
				// 120 and multiResult true; "36.5x" alone gives arg1 0.
				String[] strings = detail.split(";");
				if (strings.length > 1) {
					multiResult = true;
				}
				String string = strings[0];
				string = string.substring(0, string.length() - 1);
				Message message = handler.obtainMessage(5);
				if (strings.length >= 4) {
					message.arg1 = Integer.parseInt(strings[3]);
				}
				message.obj = string;
				handler.sendMessage(message);
				// Zero marks the final reading: it is saved, and the value stays shown for 1.2 s
				// before case 1 opens the result.
				if (message.arg1 == 0) {
					activity.onMeasureSaved();
					Message completeMessage = handler.obtainMessage(1);
					completeMessage.arg1 = 0;
					completeMessage.obj = string;
					handler.sendMessageDelayed(completeMessage, 1200L);
				}
			}
		} else if (cmd == 5) {
			if (detail.equals("no data")) {
				statusText.setText(R.string.tip_temperature_no_history);
				historyButton.setBackgroundResource(R.drawable.shape_de_disable);
				historyButton.setClickable(false);
			} else {
				String[] times = detail.split(" ");
				ArrayList<TemperatureListItem> items = TemperatureListItem.parseList(times);
				// Drops records older than the cutoff stored under this device id, so an empty
				// result disables the button as "no data" does.
				TemperatureListItem.removeItemsBefore(items, account.getLongValue(deviceId));
				if (items.size() == 0) {
					statusText.setText(R.string.tip_temperature_no_history);
					historyButton.setBackgroundResource(R.drawable.shape_de_disable);
					historyButton.setClickable(false);
				} else {
					statusText.setText(String.format(getString(R.string.str_temperature_history), items.size()));
					historyButton.setBackgroundResource(R.drawable.selector_button_recent_font);
					historyButton.setClickable(true);
					// Delivered to onEventHistoryTemperature here, which keeps the list for the
					// history button.
					EventBus.getDefault().post(new TemperatureListEvent(items));
				}
			}
		} else {
			multiResult = false;
		}
	}
	
	/**
	 * MAIN thread mode keeps the write to temperatureItems on the same thread that reads it in
	 * onClick.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventHistoryTemperature(TemperatureListEvent event) {
		temperatureItems = event.items;
	}
	
	@Override
	public void goBack() {
		activity.finishMeasure();
	}
}
