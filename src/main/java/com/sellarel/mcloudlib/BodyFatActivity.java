/*
 * Runs a screen that searches for a body-fat scale through a DeviceManager, connects to it, shows
 * connection status and received data, and keeps five user settings in private preferences.
 * onCreate builds the views, routes clicks from the buttons and two text views to one
 * ConnectButtonListener, and loads the settings into the BodyFatSettings singleton; onDestroy
 * writes them back. Device events arrive through handleMessage. Code 512 updates the status line
 * and, when a search ends, connects to the strongest device. Code 513 connects directly or lets
 * the connector offer a choice. Code 514 appends received data to a running log. Most buttons
 * start disabled, and send, search, stop and read are enabled once status 1012 reports a
 * connection.
 */
package com.sellarel.mcloudlib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.mcloud.background.settings.BodyFatSettings;
import com.sellarel.mcloud.background.util.LogFile;

import java.util.Date;

public class BodyFatActivity extends BaseActivity {
	private Context context;

	/**
	 * Created with the activity before onCreate runs. connector is built from this same manager,
	 * so it must stay declared after this field; field initializers run in textual order, and an
	 * earlier declaration would hand the connector null.
	 */
	DeviceManager deviceManager = new DeviceManager(this);
	/**
	 * When true, onDestroy kills the whole process after saving preferences.
	 */
	boolean killOnDestroy = false;
	private DeviceConnector connector = new DeviceConnector(this, deviceManager);
	TextView bodyFatText;
	private TextView logView;
	private TextView statusView;
	private TextView resultView;
	EditText inputEdit;
	private Button connectButton;
	private Button sendButton;
	private Button searchButton;
	private Button stopButton;
	private Button readButton;
	private Button calibrateButton;
	private Button settingsButton;
	/**
	 * Holds every line shown in logView. handleMessage appends to it and clearDisplay resets it
	 * along with the views.
	 */
	private String logText = "";
	boolean hasError = false;
	private LogFile fileLogger = new LogFile();
	private boolean autoReconnect = false;
	/**
	 * Request code that showSettingsDialog compares against. Only a matching code fills the dialog
	 * with the settings layout.
	 */
	int settingsRequest = 0;

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.bodyfat_main);
		connector.setEnabled(true);
		SessionManager.getInstance();
		context = this;
		deviceManager.initialize();
		deviceManager.setDeviceName("mCloud-W");
		// initViews must run before bindListeners, because bindListeners dereferences the view
		// fields that initViews fills.
		initViews();
		bindListeners();
		loadPreferences();

	}

	private void initViews() {
		this.bodyFatText = (TextView) this.findViewById(R.id.bffata);
		this.logView = (TextView) this.findViewById(R.id.log);
		this.statusView = (TextView) this.findViewById(R.id.status);
		this.resultView = (TextView) this.findViewById(R.id.result);
		this.inputEdit = (EditText) this.findViewById(R.id.input);
		this.connectButton = (Button) this.findViewById(R.id.connect);
		this.sendButton = (Button) this.findViewById(R.id.send);
		this.searchButton = (Button) this.findViewById(R.id.search);
		this.stopButton = (Button) this.findViewById(R.id.stop);
		this.readButton = (Button) this.findViewById(R.id.read);
		this.calibrateButton = (Button) this.findViewById(R.id.calibrate);
		this.settingsButton = (Button) this.findViewById(R.id.settings);
		// Turns off the device-related buttons. settingsButton is not in the list, so settings can
		// be edited before any connection.
		this.disableButtons();
	}

	private void enableButtons() {
		// Re-enables only four of the six buttons that disableButtons turns off; connect and
		// calibrate stay disabled.
		Button[] buttons = { this.sendButton, this.searchButton,
				this.stopButton, this.readButton };
		for (Button button : buttons) {
			button.setEnabled(true);
		}
	}

	private void disableButtons() {

		Button[] buttons = { this.connectButton, this.sendButton,
				this.searchButton, this.stopButton, this.readButton,
				this.calibrateButton };
		for (Button button : buttons) {
			button.setEnabled(false);
		}

	}

	private void bindListeners() {
		// One listener instance serves all nine views, so it has to tell them apart by the clicked
		// view.
		ConnectButtonListener buttonListener = new ConnectButtonListener(this);
		this.connectButton.setOnClickListener(buttonListener);
		this.sendButton.setOnClickListener(buttonListener);
		this.searchButton.setOnClickListener(buttonListener);
		this.stopButton.setOnClickListener(buttonListener);
		this.readButton.setOnClickListener(buttonListener);
		this.calibrateButton.setOnClickListener(buttonListener);
		this.settingsButton.setOnClickListener(buttonListener);
		this.statusView.setOnClickListener(buttonListener);
		this.bodyFatText.setOnClickListener(buttonListener);
	}

	private void loadPreferences() {
		// Each key defaults to 0 when absent, so a first run gives 0 for group, quality, sex, age
		// and height. Quality 0 and sex 0 then select the first radio button of each group in
		// bindDialog.
		SharedPreferences pref = getSharedPreferences("bfdata",
				Context.MODE_PRIVATE);
		BodyFatSettings.getInstance().setGroup(pref.getInt("group", 0));
		BodyFatSettings.getInstance().setQuality(pref.getInt("quality", 0));
		BodyFatSettings.getInstance().setSex(pref.getInt("sex", 0));
		BodyFatSettings.getInstance().setAge(pref.getInt("age", 0));
		BodyFatSettings.getInstance().setHeight(pref.getInt("height", 0));
	}

	final void clearDisplay() {
		this.bodyFatText.setText("");
		this.logView.setText("");
		this.resultView.setText("");
		logText = "";
	}

	private void savePreferences() {
		SharedPreferences pref = getSharedPreferences("bfdata",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("group", BodyFatSettings.getInstance().getGroup());
		editor.putInt("quality", BodyFatSettings.getInstance().getQuality());
		editor.putInt("sex", BodyFatSettings.getInstance().getSex());
		editor.putInt("age", BodyFatSettings.getInstance().getAge());
		editor.putInt("height", BodyFatSettings.getInstance().getHeight());
		// commit() writes before returning. This matters because onDestroy may kill the process
		// right after calling savePreferences.
		editor.commit();
	}

	private void showSettingsDialog(int requestCode) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final Dialog settingsDialog = new Dialog(this);
		settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is shown empty. The settings layout is set on its window afterwards, and only
		// when requestCode equals settingsRequest.
		settingsDialog.show();

		if (requestCode == settingsRequest) {
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.bodyfat_settings, null);
			settingsDialog.getWindow().setContentView(layout);
			this.bindDialog(layout, settingsDialog);
		}
	}

	private void bindDialog(LinearLayout layout, final Dialog settingsDialog) {
		final EditText groupEdit = (EditText) layout
				.findViewById(R.id.editGroup);
		final EditText ageEdit = (EditText) layout
				.findViewById(R.id.editAge);
		final EditText heightEdit = (EditText) layout
				.findViewById(R.id.editHeight);

		RadioGroup radioGroup1 = (RadioGroup) layout
				.findViewById(R.id.testQualityGroup);
		RadioGroup radiogroup2 = (RadioGroup) layout
				.findViewById(R.id.sexRadioGroup);

		groupEdit.setText("" + BodyFatSettings.getInstance().getGroup());
		ageEdit.setText("" + BodyFatSettings.getInstance().getAge());
		heightEdit.setText("" + BodyFatSettings.getInstance().getHeight());
		// The stored quality and sex are used as array indexes. Quality must be 0..2 and sex 0..1,
		// or the lookup throws ArrayIndexOutOfBoundsException.
		radioGroup1.check(qualityIds[BodyFatSettings.getInstance().getQuality()]);
		radiogroup2.check(sexIds[BodyFatSettings.getInstance().getSex()]);
		Button ok = (Button) layout.findViewById(R.id.dialogOk);
		Button save = (Button) layout.findViewById(R.id.dialogSave);

		radioGroup1.setOnCheckedChangeListener(new GroupOneCheckListener(this));
		radiogroup2.setOnCheckedChangeListener(new GroupTwoCheckListener(this));

		ok.setOnClickListener(new SettingsConfirmListener(this, settingsDialog));
		// The save listener gets the three edit fields so it can read their text when clicked.
		save.setOnClickListener(new SettingsSaveListener(this, groupEdit,
				ageEdit, heightEdit, settingsDialog));
	}

	private int toInt(String str) {
		return Integer.parseInt(str);
	}

	@Override
	public void finish() {
		super.finish();
		// The manager is stopped and released here after super.finish(). onDestroy checks
		// isFinishing() so it only repeats this work when finish() was not the cause.
		deviceManager.stop();
		deviceManager.release();
	}

	/**
	 * Connects to the found device with the strongest signal.
	 */
	private void connectBestDevice() {
		String[] mcDeviceNames = deviceManager.getDeviceNames();
		Integer[] levels = deviceManager.getSignalLevels();
		// With no names or no levels there is nothing to pick, so the method returns without
		// calling connect.
		if (mcDeviceNames.length == 0 || levels.length == 0) {
			return;
		}
		int rssi = levels[0];
		int bestDeviceIndex = 0;
		// Keeps the first index holding the largest level, so ties go to the earlier device.
		// Example: levels {-70, -55, -55} give index 1.
		for (int i = 1; i < levels.length; i++) {
			if (levels[i] > rssi) {
				rssi = levels[i];
				bestDeviceIndex = i;
			}
		}
		String bestDeviceName = mcDeviceNames[bestDeviceIndex];
		// A name containing '|' is cut to the text after the first '|', so "abc|xyz" becomes
		// "xyz". The cut name is also written back into the array returned by getDeviceNames.
		if (bestDeviceName.contains("|")) {
			bestDeviceName = bestDeviceName.substring(bestDeviceName
					.indexOf('|') + 1);
			mcDeviceNames[bestDeviceIndex] = bestDeviceName;
		}
		deviceManager.connect(bestDeviceName);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SessionManager.getInstance().release();
		// finish() has released the device; a destroy without it, as on rotation, releases it here.
		if (!isFinishing()) {
			deviceManager.stop();
			deviceManager.release();
		}
		// Preferences are saved after the device is released and before any process kill, so the
		// kill cannot skip the save.
		this.savePreferences();
		if (this.killOnDestroy) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * The position of each id maps a stored integer to a radio button: quality 0..2 and sex 0..1.
	 */
	private int[] qualityIds = { R.id.testQualityNormal,
			R.id.testQualityReasonable, R.id.testQualityGood };
	private int[] sexIds = { R.id.sexRadioButton0, R.id.sexRadioButton1 };
	private int mode = 1;

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0x100:
			connector.handleOpen();
			break;
		case 0x102:
			connector.handleClose();
			break;
		case 512:
			hasError = false;
			// Shows the raw code first. The inner switch overwrites it for known codes, so an
			// unknown code stays visible as a number.
			statusView.setText("" + msg.arg1);
			switch (msg.arg1) {
			case 1002:
				statusView.setText("searching...");
				break;
			case 1005:
				statusView.setText("search finished ");
				// The end of a search leads straight into connecting to the strongest device
				// found.
				connectBestDevice();
				break;
			case 1006:
				hasError = true;
				statusView.setText("search error..");
				break;
			case 1007:
			case 1014:
				hasError = true;
				statusView.setText("disconnected...");
				// Uses the activity stored in context during onCreate. The alert sets only a title
				// and a message.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示");
				builder.setMessage("连接断开,请检查设备是否正常工作,不要离设备太远");
				builder.show();
				break;
			case 1011:
				statusView.setText("... connecting...");
				break;
			case 1012:
				statusView.setText("connected");
				enableButtons();
				Log.v("Bodyfat", "connect succeed...");
				if (autoReconnect) {
					deviceManager.stop();
				}
				break;
			case 1013:
				statusView.setText("connect failed...");
				Log.v("Bodyfat", "connect failed...");
				break;
			default:
				break;
			}
			break;
		case 513:
			if (autoReconnect) {
				// 获取设备名称
				String[] blueNames = deviceManager.getDeviceNames();
				// Connects to the first listed name without the signal comparison that
				// connectBestDevice makes. This requires at least one name.
				deviceManager.connect(blueNames[0]);
			} else {
				connector.chooseDevice();
			}
			break;
		case 514:

			switch (msg.arg1) {
			// For arg1 2 the raw bytes are also written to the file log, after a local timestamp
			// and a tab. Both arg1 2 and arg1 3 re-enable sendButton.
			case 2:
				sendButton.setEnabled(true);
				if (msg.obj instanceof byte[]) {
					byte[] str = (byte[]) msg.obj;
					// 此处只为LOG记录使用
					Date date = new Date(System.currentTimeMillis());
					String dateString = date.toLocaleString();
					String showString = new String(str);
					fileLogger.write(dateString + "\t" + showString);
				}
				break;
			case 3:
				sendButton.setEnabled(true);
				break;
			default:
				break;
			}
			String tempMsg = "";
			// Byte payloads are shown in brackets. A String payload gets arg2 in brackets plus a
			// text for -2 or -1; for example, "ok" with arg2 -1 becomes "ok[-1]Not receiving
			// data".
			if (msg.obj instanceof byte[]) {
				if (msg.obj == null) {
					tempMsg = "";
				} else {
					// Bytes are decoded with the platform default charset.
					tempMsg = new String((byte[]) msg.obj);
				}
				Log.i("bfdata", "bffata" + (byte[]) msg.obj);
				tempMsg = "[" + tempMsg + "]";
			} else if (msg.obj instanceof String) {
				tempMsg = (String) msg.obj;
				tempMsg += "[" + msg.arg2 + "]";
				if (msg.arg2 == -2) {
					tempMsg += "Check code error";
				}
				if (msg.arg2 == -1) {
					tempMsg += "Not receiving data";
				}
			}
			logText += tempMsg;
			logText += "\r\n";
			// The whole log is set again on each message, so the text grows until clearDisplay
			// empties it.
			logView.setText(logText);
			break;
		}
	}

}
