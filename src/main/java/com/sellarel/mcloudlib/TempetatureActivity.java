/*
 * Runs a device screen driven by numbered messages. onCreate inflates the layout, initialises the
 * DeviceManager under a tag, and routes clicks from the buttons and two text views to one
 * listener. handleMessage then either forwards connect, disconnect and search requests to the
 * DeviceConnector or updates the views from status and data messages. Buttons start disabled and
 * are enabled after a connected status (arg1 1012) or any data message. The device is stopped and
 * released by finish(), or by onDestroy only when the activity is not finishing.
 */
package com.sellarel.mcloudlib;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.mcloud.background.config.MeasureConfig;
import com.sellarel.mcloud.background.util.LogFile;

import java.util.Date;

public class TempetatureActivity extends BaseActivity {

	private Context context;
	TextView resultView;
	private TextView logView;
	private TextView statusView;
	private TextView valueView;
	private EditText inputField;
	private Button connectButton, sendButton, calibrateButton;
	Button measureButton;
	private Button resetButton, stopButton, clearButton, saveButton;
	/**
	 * device and controller are built during field initialisation, before onCreate runs;
	 * device.init() is called only in onCreate.
	 */
	DeviceManager device = new DeviceManager(this);
	/**
	 * When true, onDestroy kills the whole process after the session and device are released.
	 */
	boolean exitOnDestroy = false;
	private DeviceConnector controller = new DeviceConnector(this, device);
	/**
	 * Holds every line shown for message 514; clearDisplay resets it together with the three
	 * views.
	 */
	private String logText = "";
	boolean hasError = false;
	private LogFile logFile = new LogFile();
	private boolean autoReconnect = false;
	boolean busy = false;
	/**
	 * Used here only to post the delayed auto-repeat message from handleMessage.
	 */
	Handler handler = new ActivityHandler(this);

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
		// Starting disabled keeps device commands unusable until handleMessage sees a connection
		// or data; saveButton is not in the list and keeps its enabled state.
		disableButtons();
	}

	/**
	 * Must run after initViews, since the array is built from the button fields that initViews
	 * fills.
	 */
	final void disableButtons() {
		Button[] btns = new Button[] { connectButton, sendButton,
				calibrateButton, measureButton, resetButton, stopButton,
				clearButton };
		for (Button btn : btns) {
			btn.setEnabled(false);
		}
	}

	private void enableButtons() {
		Button[] btns = new Button[] { connectButton, sendButton,
				calibrateButton, measureButton, resetButton, stopButton,
				clearButton };
		for (Button btn : btns) {
			btn.setEnabled(true);
		}
	}

	private void bindListeners() {
		// One listener instance gets clicks from eight buttons and the status and result views, so
		// it must tell them apart by view.
		TempetatureClickListener l = new TempetatureClickListener(this);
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
		setContentView(R.layout.temperatures);
		SessionManager.getInstance();
		context = this;
		device.init();
		device.setTag("mCloud-T");
		initViews();
		bindListeners();
	}

	final void clearDisplay() {
		resultView.setText("");
		logView.setText("");
		valueView.setText("");
		logText = "";
	}

	@Override
	public void finish() {
		super.finish();
		device.stop();
		device.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SessionManager.getInstance().release();
		// finish() has released the device; a destroy without it, as on rotation, releases it here.
		if (!isFinishing()) {
			device.stop();
			device.release();
		}
		// Runs after super.onDestroy and the device release, and ends every other component in the
		// same process too.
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
			// The raw code is shown first, so codes with no case below stay visible as a number.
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
			case 1013:// 连接失败
				statusView.setText("connect failed...");
				Log.v("Bodyfat", "connect failed...");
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
			default:
				break;
			}

			break;
		case 513:// 搜索设备
			// With autoReconnect the search is skipped and the first entry from getDevices is
			// connected directly; otherwise the controller starts a search.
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
			enableButtons();
			switch (msg.arg1) {
			case 2:
				sendButton.setEnabled(true);
				if (msg.obj instanceof byte[]) {
					byte dd[] = null;
					dd = (byte[]) msg.obj;
					// The timestamp uses the default locale and time zone, and the bytes are
					// decoded in the platform default charset. Each log line is
					// "time<TAB>payload".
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

			// Byte payloads are shown in brackets. A String payload gets arg2 in brackets plus its
			// label: obj "T" with arg2 17 gives "T[17]" and the label for 17>>4 = 1. For -1 and
			// -2, statusText sees -1 after the shift and adds nothing, so only the error suffix
			// appears.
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
			// The text grows until clearDisplay is called, and each message rewrites the whole
			// view.
			logText += showText + "\r\n";
			logView.setText(logText);

			// Only a positive arg1 schedules the repeat: an empty message with what 0 goes to
			// handler one second later.
			if (MeasureConfig.getInstance().isAutoRepeat() && msg.arg1 > 0) {
				handler.sendEmptyMessageDelayed(0, 1000L);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Picks a label by the high bits: status >> 4 selects the case, so 64..79 give the case-4
	 * label, and groups 2, 3, negative or above 7 give an empty string.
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
