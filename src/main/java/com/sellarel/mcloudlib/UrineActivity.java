/*
 * Runs a device screen driven by numbered messages. onCreate inflates the layout, initialises the
 * DeviceManager under its tag, and sends clicks from the buttons and two text views to one
 * listener. handleMessage forwards connect, disconnect and search requests to the DeviceConnector,
 * or updates the status view and the running log from status and data messages. Buttons start
 * disabled; a connected status or any data message enables the command buttons but not
 * connectButton. showInputDialog opens a custom dialog whose confirm and cancel listeners receive
 * the dialog, and confirm also receives its text field.
 */
package com.sellarel.mcloudlib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.background.util.LogFile;

import java.util.Date;

public class UrineActivity extends BaseActivity {

	private Context context;
	TextView resultView;
	private TextView logView;
	private TextView statusView;
	private TextView valueView;
	EditText inputField;
	private Button connectButton, sendButton, calibrateButton;
	Button measureButton;
	private Button resetButton, stopButton, clearButton, saveButton;
	/**
	 * Constructed at field initialisation with this activity, before onCreate calls init() and
	 * setTag on it.
	 */
	DeviceManager device = new DeviceManager(this);
	boolean exitOnDestroy = false;
	private DeviceConnector controller = new DeviceConnector(this, device);
	/**
	 * Collects every line shown for message 514 until clearDisplay empties it.
	 */
	private String logText = "";
	boolean hasError = false;
	private LogFile logFile = new LogFile();
	private boolean autoReconnect = false;
	boolean busy = false;

	private void initViews() {
		resultView = (TextView) findViewById(R.id.tv_result);
		logView = (TextView) findViewById(R.id.tv_log);
		statusView = (TextView) findViewById(R.id.tv_connection_status);
		valueView = (TextView) findViewById(R.id.tv_value);
		inputField = (EditText) findViewById(R.id.et_input);
		connectButton = (Button) findViewById(R.id.btn_connect);
		sendButton = (Button) findViewById(R.id.btn_send);
		calibrateButton = (Button) findViewById(R.id.btn_calibrate);
		measureButton = (Button) findViewById(R.id.btn_measure);
		resetButton = (Button) findViewById(R.id.btn_reset);
		stopButton = (Button) findViewById(R.id.btn_stop);
		clearButton = (Button) findViewById(R.id.btn_clear);
		saveButton = (Button) findViewById(R.id.btn_savelog);
		// Buttons stay disabled until handleMessage reports a connection or data; saveButton is
		// left out and keeps its state.
		disableButtons();
	}

	final void disableButtons() {
		Button[] btns = new Button[] { connectButton, sendButton,
				calibrateButton, measureButton, resetButton, stopButton,
				clearButton };
		for (Button btn : btns) {
			btn.setEnabled(false);
		}
	}

	/**
	 * connectButton is not in this list, so once disableButtons has run it stays disabled through
	 * later connection and data messages.
	 */
	private void enableButtons() {
		Button[] btns = new Button[] { sendButton, calibrateButton,
				measureButton, resetButton, stopButton, clearButton };
		for (Button btn : btns) {
			btn.setEnabled(true);
		}
	}

	private void bindListeners() {
		// A single listener handles clicks from eight buttons plus the status and result views and
		// must distinguish them by view.
		UrineClickListener l = new UrineClickListener(this);
		connectButton.setOnClickListener(l);
		sendButton.setOnClickListener(l);
		calibrateButton.setOnClickListener(l);
		measureButton.setOnClickListener(l);
		resetButton.setOnClickListener(l);
		stopButton.setOnClickListener(l);
		clearButton.setOnClickListener(l);
		saveButton.setOnClickListener(l);
		statusView.setOnClickListener(l);
		resultView.setOnClickListener(l);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.urine);
		SessionManager.getInstance();
		context = this;
		device.init();
		device.setTag("mCloud-UR");
		initViews();
		bindListeners();
	}

	final void clearDisplay() {
		resultView.setText("");
		logView.setText("");
		valueView.setText("");
		logText = "";
	}

	final void showInputDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final Dialog dialog = new Dialog(this);
		// Must come before show(), because window features cannot be requested once the window
		// content exists.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();// 显示对话框
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.urine_dialog, null);
		// The layout was inflated with a null root, so its top-level XML layout params are not
		// applied when it becomes the window content.
		dialog.getWindow().setContentView(layout);// 设置显示的内容
		final EditText restText = (EditText) layout.findViewById(R.id.restText);
		Button dialogCancel = (Button) layout.findViewById(R.id.dialogCancel);
		Button dialogConfirm = (Button) layout.findViewById(R.id.dialogConfirm);
		// Cancel gets the dialog; confirm gets restText as well, the only input read from the
		// inflated layout.
		dialogCancel.setOnClickListener(new UrineDialogCancelListener(this,
				dialog));
		dialogConfirm.setOnClickListener(new UrineDialogConfirmListener(this,
				restText, dialog));
	}

	/**
	 * Throws NumberFormatException for empty text, non-numeric text or values outside the int
	 * range.
	 */
	private int parseValue(String value) {
		return Integer.parseInt(value);
	}

	@Override
	public void finish() {
		// In this class only finish() stops and releases the device; onDestroy releases the
		// session alone.
		super.finish();
		device.stop();
		device.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SessionManager.getInstance().release();
		// Kills the process after the session release, ending every component running in it.
		if (exitOnDestroy) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void handleMessage(Message msg) {// 消息处理
		switch (msg.what) {
		case 256:// 连接设备
			controller.connect();
			break;
		case 258:// 断开设备
			controller.disconnect();
			break;
		case 512:// 连接状态变化
			hasError = false;
			// Unhandled codes remain visible as their number, because later cases overwrite this
			// text only for codes they match.
			statusView.setText("" + msg.arg1);
			switch (msg.arg1) {
			case 1012:// 已连接
				statusView.setText("connected");
				enableButtons();
				Log.v("Bodyfat", "connect succeed...");
				if (autoReconnect) {
					device.stop();
				}
				break;
			case 1011:// 连接中
				statusView.setText("... connecting...");
				break;
			case 1002:// 搜索中
				statusView.setText("searching...");
				break;
			case 1005:// 完成搜索
				statusView.setText("search finished ");
				break;
			case 1006:// 搜索错误
				hasError = true;
				statusView.setText("search error..");
				break;
			case 1007:
			case 1014:// 连接断开
				hasError = true;
				statusView.setText("disconnected...");
				AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
				builder1.setTitle("提示");
				builder1.setMessage("连接断开,请检查设备是否正常工作,不要离设备太远");
				builder1.show();
				break;
			case 1013:// 连接失败
				statusView.setText("connect failed...");
				Log.v("Bodyfat", "connect failed...");
				break;
			default:
				break;
			}

			break;
		case 513:// 搜索设备
			// autoReconnect connects straight to the first entry of getDevices instead of letting
			// the controller search.
			if (autoReconnect) {
				String[] devices = device.getDevices();
				device.connect(devices[0]
				// Select first device
				);

			} else {
				controller.startSearch();
			}
			break;
		case 514:// 收到设备数据
			// Every data message enables the command buttons, whatever arg1 holds.
			enableButtons();
			switch (msg.arg1) {
			case 2:
				sendButton.setEnabled(true);
				if (msg.obj instanceof byte[]) {
					byte dd[] = null;
					dd = (byte[]) msg.obj;
					// Each LogFile line is a default-locale timestamp, a tab, then the payload
					// decoded in the platform default charset; only byte payloads with arg1 2 are
					// written.
					String time = new Date(System.currentTimeMillis())
							.toLocaleString();
					String data = new String(dd);
					logFile.append(time + "\t" + data);
				}
				break;
			case 3:
				sendButton.setEnabled(true);
				break;
			default:
				break;
			}

			// Bytes become "[text]". A String becomes text followed by arg2 in brackets and its
			// status label, e.g. "U" with arg2 5 gives "U[5]" plus the case-0 label (5>>4 = 0).
			// arg2 -1 or -2 shifts to -1, which has no label, so only the error suffix follows.
			String showText = "";
			if (msg.obj instanceof byte[]) {
				final byte dd[] = (byte[]) msg.obj;
				String str = dd == null ? "" : new String(dd);
				showText = "[" + str + "]";
			} else if (msg.obj instanceof String) {
				String str = (String) msg.obj;
				int cur = msg.arg2;
				showText = str + "[" + cur + "]";
				if (msg.arg1 != -1) {
					showText += statusText(cur);
				}

				if (cur == -2) {
					showText += "Check code error";
				}
				if (cur == -1) {
					showText += "Not receiving data";
				}

			}
			// Appends with CRLF and rewrites the whole view each time.
			logText += showText + "\r\n";
			logView.setText(logText);

			break;
		default:
			break;
		}
	}

	/**
	 * Chooses a label from status >> 4: 16..31 select case 1 and 112..127 case 7, while groups
	 * with no case return an empty string.
	 */
	private String statusText(int status) {
		String str = "";
		switch (status >> 4) {
		case 0:
			str = "空闲";
			break;
		case 1:
			str = "测量状态";
			break;
		case 7:
			str = "温度过高";
			break;
		case 6:
			str = "温度过低";
			break;
		case 5:
			str = "校时出错";
			break;
		case 4:
			str = "电池电压过低";
			break;
		}
		return str;
	}

}
