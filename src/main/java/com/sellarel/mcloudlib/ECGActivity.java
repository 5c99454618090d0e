/*
 * Runs a test screen for an ECG device. A DeviceManager starts searching as soon as the activity
 * is created, and results of device commands are shown in text views chosen by command number.
 * Every button sends its clicks to one EcgButtonListener, which is built with this activity.
 * Device events come through handleMessage. Code 512 updates the status line, and code 513 either
 * connects or lets the connector offer a choice. Code 514 turns the payload into readable text
 * with formatPayload and shows the log so far in the view for msg.arg1. currentTimestamp packs the
 * local time into seven bytes.
 */
package com.sellarel.mcloudlib;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.sellarel.mcloud.background.ecg.data.DetailInfo;
import com.sellarel.mcloud.background.ecg.data.EntryInfo;
import com.sellarel.mcloud.background.ecg.data.MeasureRecord;
import com.sellarel.mcloud.background.ecg.data.StatusInfo;
import com.sellarel.mcloud.background.ecg.data.SummaryInfo;
import com.sellarel.mcloud.background.ecg.data.TimedRecord;
import com.sellarel.mcloud.background.util.ByteUtils;
import com.sellarel.mcloud.background.util.TimeUtils;

import java.util.Date;

public class ECGActivity extends BaseActivity  {
    /**
     * Created with the activity before onCreate. connector is built from this same manager on the
     * next line, so this field must stay declared first, or the connector would receive null.
     */
    DeviceManager deviceManager = new DeviceManager(this);
    private DeviceConnector connector = new DeviceConnector(this, deviceManager);
    private TextView statusText;
    private Button startButton;
    private TextView firstValueText;
    private Button stopButton;
    private TextView secondValueText;
    private Button readButton;
    private TextView thirdValueText;
    private Button saveButton;
    private TextView fourthValueText;
    private Button clearButton;
    private TextView fifthValueText;
    private Button calibrateButton;
    private TextView sixthValueText;
    private Button pauseButton;
    private TextView seventhValueText;
    private Button resumeButton;
    private TextView eighthValueText;
    private Button modeButton;
    private Button filterButton;
    private TextView ninthValueText;
    private Button exportButton;
    private TextView tenthValueText;
    private Button testButton;

    private Button heartRateButton;
    private TextView heartRateText;
    private Button pulseButton;
    private TextView pulseText;
    private Button spo2Button;
    private TextView spo2Text;
    private Button tempButton;
    private TextView tempText;

    private Button bpButton;
    private TextView bpText;
    private Button glucoseButton;
    private TextView glucoseText;
    private Button fatButton;
    private TextView fatText;
    private Button waterButton;
    private TextView waterText;
    private Button muscleButton;
    private TextView boneText;
    private Button bodyButton;
    private TextView muscleText;
    private Button energyButton;
    private TextView energyText;
    private Button ageButton;
    private TextView ageText;

    /**
     * Shared by all commands. Every 514 message appends to it, and the whole text goes into the
     * view picked by arg1, so a view can also show lines produced by earlier commands.
     */
    String logText = "";
    private boolean hasError = false;
    /**
     * While true, a found device is connected without asking the user, and stop() is called on the
     * manager once the connection succeeds.
     */
    private boolean autoReconnect = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.healthy_main);
        
        // Views are found and listeners bound before the manager starts. The manager is
        // initialized and given its device name before startSearch, so searching begins with no
        // user action.
        initViews();
        bindListeners();
        deviceManager.initialize();
        deviceManager.setDeviceName("mCloud-ECG");
        deviceManager.startSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is stopped and released on every destroy, including one caused by a
        // configuration change.
        deviceManager.stop();
        deviceManager.release();
    }

    private void initViews() {
        statusText = (TextView) this.findViewById(R.id.status);
        startButton = (Button) this.findViewById(R.id.start);
        firstValueText = (TextView) this.findViewById(R.id.t1);
        stopButton = (Button) this.findViewById(R.id.stop);
        secondValueText = (TextView) this.findViewById(R.id.t2);
        readButton = (Button) this.findViewById(R.id.read);
        thirdValueText = (TextView) this.findViewById(R.id.t3);
        saveButton = (Button) this.findViewById(R.id.save);
        fourthValueText = (TextView) this.findViewById(R.id.t4);
        clearButton = (Button) this.findViewById(R.id.clear);
        fifthValueText = (TextView) this.findViewById(R.id.t5);
        calibrateButton = (Button) this.findViewById(R.id.calibrate);
        sixthValueText = (TextView) this.findViewById(R.id.t6);
        pauseButton = (Button) this.findViewById(R.id.pause);
        seventhValueText = (TextView) this.findViewById(R.id.t7);
        resumeButton = (Button) this.findViewById(R.id.resume);
        eighthValueText = (TextView) this.findViewById(R.id.t8);
        modeButton = (Button) this.findViewById(R.id.mode);
        filterButton = (Button) this.findViewById(R.id.filter);
        exportButton = (Button) this.findViewById(R.id.export);
        ninthValueText = (TextView) this.findViewById(R.id.t9);
        testButton = (Button) this.findViewById(R.id.test);
        tenthValueText = (TextView) this.findViewById(R.id.t0);

        // The second group pairs each button with a text view. Which command number writes into
        // each text view is decided only in setResultText.
        heartRateButton = (Button) this.findViewById(R.id.button17);
        heartRateText = (TextView) this.findViewById(R.id.textView18);

        pulseButton = (Button) this.findViewById(R.id.button8);
        pulseText = (TextView) this.findViewById(R.id.textView9);

        spo2Button = (Button) this.findViewById(R.id.button11);
        spo2Text = (TextView) this.findViewById(R.id.textView12);

        tempButton = (Button) this.findViewById(R.id.button14);
        tempText = (TextView) this.findViewById(R.id.textView15);

        bpButton = (Button) this.findViewById(R.id.button20);
        bpText = (TextView) this.findViewById(R.id.textView21);

        glucoseButton = (Button) this.findViewById(R.id.button23);
        glucoseText = (TextView) this.findViewById(R.id.textView24);

        fatButton = (Button) this.findViewById(R.id.button26);
        fatText = (TextView) this.findViewById(R.id.textView27);
        waterButton = (Button) this.findViewById(R.id.button29);
        waterText = (TextView) this.findViewById(R.id.textView30);

        muscleButton = (Button) this.findViewById(R.id.button31);
        boneText = (TextView) this.findViewById(R.id.textView32);
        bodyButton = (Button) this.findViewById(R.id.button33);
        muscleText = (TextView) this.findViewById(R.id.textView34);

        energyButton = (Button) this.findViewById(R.id.button35);
        energyText = (TextView) this.findViewById(R.id.textView36);
        ageButton = (Button) this.findViewById(R.id.button37);
        ageText = (TextView) this.findViewById(R.id.textView38);
    }

    private void bindListeners() {
        // One listener instance serves all twenty-four buttons, so it has to tell them apart by
        // the clicked view.
        EcgButtonListener buttonListener = new EcgButtonListener(this);
        this.startButton.setOnClickListener(buttonListener);
        this.stopButton.setOnClickListener(buttonListener);
        this.readButton.setOnClickListener(buttonListener);
        this.saveButton.setOnClickListener(buttonListener);
        this.clearButton.setOnClickListener(buttonListener);
        this.calibrateButton.setOnClickListener(buttonListener);
        this.pauseButton.setOnClickListener(buttonListener);
        this.resumeButton.setOnClickListener(buttonListener);
        this.modeButton.setOnClickListener(buttonListener);
        this.filterButton.setOnClickListener(buttonListener);
        this.exportButton.setOnClickListener(buttonListener);
        this.testButton.setOnClickListener(buttonListener);

        this.heartRateButton.setOnClickListener(buttonListener);
        this.pulseButton.setOnClickListener(buttonListener);
        this.spo2Button.setOnClickListener(buttonListener);
        this.tempButton.setOnClickListener(buttonListener);
        this.bpButton.setOnClickListener(buttonListener);
        this.glucoseButton.setOnClickListener(buttonListener);
        this.fatButton.setOnClickListener(buttonListener);
        this.waterButton.setOnClickListener(buttonListener);
        this.muscleButton.setOnClickListener(buttonListener);
        this.bodyButton.setOnClickListener(buttonListener);
        this.energyButton.setOnClickListener(buttonListener);
        this.ageButton.setOnClickListener(buttonListener);
    }

    private void setResultText(int command, String text) {

        // Maps a command number to its output view. Numbers without a case, such as 6, 7, 10 or
        // 52, are silently dropped. For example, 53 writes into pulseText, 60 into boneText and
        // 100 into muscleText.
        switch (command) {

        case 0:
            firstValueText.setText(text);
            break;
        case 1:
            secondValueText.setText(text);
            break;
        case 2:
            thirdValueText.setText(text);
            break;
        case 3:
            fourthValueText.setText(text);
            break;
        case 4:
            fifthValueText.setText(text);
            break;
        case 5:
            sixthValueText.setText(text);
            break;
        case 8:
            seventhValueText.setText(text);
            break;
        case 9:
            eighthValueText.setText(text);
            break;
        case 15:
            ninthValueText.setText(text);
            break;
        case 16:
            tenthValueText.setText(text);
            break;

        case 17:
            heartRateText.setText(text);
            break;
        case 53:
            pulseText.setText(text);
            break;
        case 54:
            spo2Text.setText(text);
            break;
        case 55:
            tempText.setText(text);
            break;
        case 56:
            bpText.setText(text);
            break;
        case 57:
            glucoseText.setText(text);
            break;
        case 58:
            fatText.setText(text);
            break;
        case 59:
            waterText.setText(text);
            break;
        case 60:
            boneText.setText(text);
            break;
        case 100:
            muscleText.setText(text);
            break;
        case 101:
            energyText.setText(text);
            break;
        case 102:
            ageText.setText(text);
            break;
        default:
            break;
        }

    }

    final byte[] currentTimestamp() {
        Date d = new Date();
        // Date.getYear counts years from 1900 and getMonth starts at 0, which is why 1900 and 1
        // are added.
        int year = d.getYear() + 1900;
        int month = d.getMonth() + 1;
        int day = d.getDate();
        int hour = d.getHours();
        int minute = d.getMinutes();
        int seconds = d.getSeconds();
        Log.d("ECGActivity","year =" + year + "month =" + month + "day = " + day + "hour = "+ hour +"minute =" +minute + "seconds"+seconds);
        // The bytes are, in order: year / 100, year % 100, month, day, hour, minute and second.
        // Splitting the year keeps each part below 100, so every value fits in a signed byte.
        return new byte[] {
                (byte) (year / 100), (byte) (year % 100), (byte) month,
                (byte) day, (byte) hour, (byte) minute, (byte) seconds
        };

    }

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
            // Shows the raw code first. The inner switch replaces it for known codes, so an
            // unknown code stays visible as a number.
            statusText.setText("" + msg.arg1);
            switch (msg.arg1) {
            case 1002:
                statusText.setText("searching...");
                break;
            case 1005:
                statusText.setText("search finished ");
                break;
            case 1006:
                hasError = true;
                statusText.setText("search error..");
                break;
            case 1007:
            case 1014:
                statusText.setText("disconnected...");
                break;
            case 1011:
                statusText.setText("... connecting...");
                break;
            case 1012:
                statusText.setText("connected");
                Log.v("ECGActivity", "connect succeed...");
                // 自动重连
                if (autoReconnect) {
                    deviceManager.stop();
                }
                break;
            case 1013:
                statusText.setText("connect failed...");
                Log.v("ECGActivity", "connect failed...");
                break;
            default:
                break;
            }
            break;
        case 513:
            // In auto-reconnect mode the first listed name is connected directly, which requires
            // at least one name. Otherwise the connector handles the choice.
            if (autoReconnect) {
                // 获取设备名称
                String[] blueNames = deviceManager.getDeviceNames();
                deviceManager.connect(blueNames[0]);
            } else {
                connector.chooseDevice();
            }
            break;
        case 514:
            switch (msg.arg1) {
            case 2:

                if (msg.obj instanceof byte[]) {
                    byte[] str = (byte[]) msg.obj;
                    Date date = new Date(System.currentTimeMillis());
                    String dateString = date.toLocaleString();
                    String showString = new String(str);
                }

                break;
            case 4:

                if (msg.obj instanceof byte[]) {
                    byte[] str = (byte[]) msg.obj;
                    String showString = new String(str);
                }
                break;
            default:
                break;
            }
            String tempMsg = "";
            if (msg.obj instanceof byte[]) {
                // A positive arg1 is treated as a command number, and the payload is rewritten as
                // text for it. Zero or a negative arg1 leaves the raw bytes. The same arg1 later
                // picks the display view.
                byte[] obj = (byte[]) (msg.arg1 > 0 ? formatPayload(msg.arg1,
                        (byte[]) msg.obj) : msg.obj);
                if (msg.obj == null) {
                    tempMsg = "";
                } else {
                    // Decoded with the platform default charset. The brackets added next mark
                    // where each payload begins and ends in the log.
                    tempMsg = new String(obj);
                }

                tempMsg = "[" + tempMsg + "]";
            } else if (msg.obj instanceof String) {
                tempMsg = (String) msg.obj;
                // A String payload gets arg2 in brackets plus a text for -2 or -1; for example,
                // "x" with arg2 -2 becomes "x[-2]Check code error".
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
            // Writes the full accumulated log, not just this message, into the view for arg1. A
            // command without a view in setResultText still adds its line to logText.
            setResultText(msg.arg1, logText);
            break;
        }
    }

    /**
     * Converts a returned payload into readable text.
     */
    private byte[] formatPayload(int command, byte[] payload) {
        // Each case replaces the bytes with the default-charset encoding of text built by a record
        // parser. A command without a case returns the payload unchanged.
        switch (command) {
        case 52:
            payload = MeasureRecord.parse(payload, 0).toString().getBytes();
            break;
        case 53:
            // Cases 53 to 58 return a null payload unchanged instead of parsing it.
            if (payload == null) {
                break;
            } else {
                payload = SummaryInfo.parse(payload, 0, payload.length).toString()
                        .getBytes();
            }
            break;
        case 54:
            if (payload == null) {
                break;
            } else {
                payload = new DetailInfo(payload, 0, payload.length).toString()
                        .getBytes();
            }
            break;
        case 55:
            if (payload == null) {
                break;
            } else {
                payload = StatusInfo.parse(payload, 0).toString().getBytes();
            }
            break;
        case 56:
            if (payload == null) {
                break;
            } else {
                // Records are parsed from offset 2. The value that ByteUtils.readValue reads at
                // offset 0 is shifted left by 16 bits before TimeUtils.toTime converts it, and it
                // is formatted into a labeled start-time header line. One line per record follows.
                TimedRecord[] result = TimedRecord.parseAll(payload, 2, payload.length);
                StringBuilder bpResult = new StringBuilder();
                bpResult.append("开始时间 :"
                        + TimeUtils.format(TimeUtils.toTime(ByteUtils.readValue(payload,
                        0) << 16)) + "\r\n");
                for (int i = 0; i < result.length; i++) {
                    bpResult.append(result[i].toString() + "\r\n");
                }
                payload = bpResult.toString().getBytes();
            }
            break;
        case 57:
            if (payload == null) {
                break;
            } else {

                // Parses records from offset 0 to the end and writes one line per record, each
                // ending in CRLF.
                MeasureRecord[] result = MeasureRecord.parseAll(payload, 0, payload.length);
                StringBuilder bodyFatResult = new StringBuilder();
                for (int i = 0; i < result.length; i++) {
                    bodyFatResult.append(result[i].toString() + "\r\n");
                }
                payload = bodyFatResult.toString().getBytes();
            }

            break;
        case 58:
            if (payload == null) {
                break;
            } else {

                // Uses the same SummaryInfo parser as case 53, on the whole payload.
                SummaryInfo fat = SummaryInfo.parse(payload, 0, payload.length);
                payload = fat.toString().getBytes();
            }
            break;
        case 15:
            // Parses entries across the whole payload and writes one line per entry.
            EntryInfo[] entries = EntryInfo.parseAll(payload, 0, payload.length);
            StringBuilder esResult = new StringBuilder();
            for (EntryInfo entry : entries) {
                esResult.append(entry.toString() + "\r\n");
            }
            payload = esResult.toString().getBytes();
            break;
        case 8:

            // The first two bytes are read as unsigned values, so byte 0xC8 shows as 200 rather
            // than -56. Each value gets an M suffix, under a "remaining" label and then a "total"
            // label.
            payload = ("剩余:" + ByteUtils.toUnsigned(payload[0]) + "M" + "\r\n" + "总共:" + ByteUtils
                    .toUnsigned(payload[1]) + "M").getBytes();
            break;
        case 9:
            // Shows only the first byte, as a signed value followed by '%'; for example, byte 85
            // gives "85%".
            payload = (payload[0] + "%").getBytes();
            break;

        }
        // The result is only the text to display. msg.obj itself is not changed.
        return payload;
    }

}
