/*
 * Drives one Bluetooth LE link behind the channel and discovery interfaces. search runs a 5-second
 * scan, and LeScanCallbackImpl records each matching address in the shared mAddrList. open accepts
 * only an address from that list, picks the per-type service and characteristic UUID strings
 * through initType, and calls connect. connect opens a GATT connection and blocks for up to 12
 * seconds on this object's monitor while GattCallback and MessageHandler carry the link through
 * service discovery to discoverServices, which wraps the RX and TX characteristics in streams and
 * notifies the waiter. Progress goes to the caller's Handler as numbered messages, and most fields
 * are package-visible because the three helper classes read and write them directly.
 */
package com.sellarel.mcloud.background.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.IDiscovery;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * startLeScan and the GATT classes used here exist from API level 18, which this annotation
 * declares to lint.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothBLEHelper implements IChannel, IDiscovery {

    /**
     * Values held in mConnectionState, numbered 0 to 3 in the order a link normally moves through
     * them; GattCallback's disconnect handling switches on them.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_FOUND = STATE_NONE + 1;
    public static final int STATE_CONNECTING = STATE_FOUND + 1;
    public static final int STATE_CONNECTED = STATE_CONNECTING + 1;
    /**
     * These strings are compared with Cha.getUuid().toString(), which yields lowercase hex, so
     * they must stay lowercase to match. In several TX/RX pairs both names hold the same string,
     * so one characteristic serves both directions.
     */
    public static String BDE_SPP_SERVICE = "0000ffb0-0000-1000-8000-00805f9b34fb";
    public static String BDE_SPP_SERVICE_TX = "0000ffb2-0000-1000-8000-00805f9b34fb";
    public static String BDE_SPP_SERVICE_RX = "0000ffb2-0000-1000-8000-00805f9b34fb";
    public static String BED_SPP_SERVICE_CON = "";
    /**
     * The standard Client Characteristic Configuration descriptor; discoverServices writes it on
     * the RX characteristic to turn on notifications or indications.
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static String BDE_SPP_SERVICE_TX_NEW = "0000fff6-0000-1000-8000-00805f9b34fb";
    public static String BDE_SPP_SERVICE_RX_NEW = "0000fff6-0000-1000-8000-00805f9b34fb";
    public static String GLU_BLE_SERVICE_TX = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static String GLU_BLE_SERVICE_RX = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static String VIVA_BLE_SERVICE = "0003cdd0-0000-1000-8000-00805f9b0131";
    public static String VIVA_BLE_SERVICE_RX = "0003cdd1-0000-1000-8000-00805f9b0131";
    public static String VIVA_BLE_SERVICE_TX = "0003cdd2-0000-1000-8000-00805f9b0131";
    public static String SULONG_SPP_SERVICE = "0000fc00-0000-1000-8000-00805f9b34fb";
    public static String SULONG_SPP_SERVICE_TX = "00013165-6e6f-7a64-654d-676e6f6c7553";
    public static String SULONG_SPP_SERVICE_RX = "00023165-6e6f-7a64-654d-676e6f6c7553";
    public static String SULONG_SPP_SERVICE_CON = "0000fca2-0000-1000-8000-00805f9b34fb";
    /**
     * Written to the Service_CON characteristic by MessageHandler message 1, for the types whose
     * initType case sets Service_CONFIG_STR.
     */
    public static byte[] SULONG_CONFIG_BYTE = {(byte) 0x96, (byte) 0xAD, 0x7B, 0x4C,
            0x0f, 0x01, 0x05, 0x00, 0x05, 0x00, 0x00, 0x00, 0x00, 0x00, 0x68};
    public static String LEFU_SPP_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static String LEFU_SPP_SERVICE_TX = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static String LEFU_SPP_SERVICE_RX = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static String LEFU_SPP_SERVICE_RX2 = "00002a9c-0000-1000-8000-00805f9b34fb";

    public static final UUID MD_ECG_BDE = UUID.fromString("922B2219-43AA-44ED-8662-ADD206969907");
    public static final UUID MD_OXGEN_XXX = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MD_ECG_31 = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID MD_ECG_32 = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
    public static final UUID MD_ECG_33 = UUID.fromString("00002a05-0000-1000-8000-00805f9b34fb");
    public static final UUID MD_ECG_34 = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    public static String NORDIC_SPP_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static String NORDIC_SPP_SERVICE_TX = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    public static String NORDIC_SPP_SERVICE_RX = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String MD_CLOUD_O = "F431148A-C317-496F-9F72-61AF37F530C8";
    private static final String TAG = "BluetoothBLEHelper";
    /**
     * Scan length in milliseconds before MessageHandler message 0 stops the scan and reports.
     */
    private static final long SCAN_PERIOD = 5000;
    /**
     * Longest time in milliseconds that connect blocks waiting for discoverServices.
     */
    private static final int CONNECT_PERIOD = 12000;
    /**
     * Message number, handled in MessageHandler, that rechecks the adapter after init calls
     * enable().
     */
    private static final int CHECK_ADAPTER = 1024;
    private static final int RECONNECT_COMMAND = 10;
    /**
     * Static, so it is shared by every helper instance: search clears it, the scan callback
     * appends to it, and open checks it through isFound.
     */
    static ArrayList<String> mAddrList = new ArrayList<String>();
    BluetoothGatt mBluetoothGatt;
    /**
     * Guards the scan-timeout message, so a timeout that fires after cancel has already stopped
     * the scan does nothing.
     */
    boolean mScanning;
    Context mContext;
    BluetoothBLEInputStream mInputStream = null;
    BluetoothBLEOutputStream mOutputStream = null;
    BluetoothAdapter mBluetoothAdapter;
    boolean mFound = false;
    int mConnectionState = STATE_NONE;
    int mDeviceType;
    BluetoothDevice mDevice;
    /**
     * Parsed from Service_RX in initType so onCharacteristicChanged can compare UUID objects
     * rather than strings.
     */
    UUID mReadUUID;
    String mAddr;
    Handler mHandler;
    Handler mContextHandler;
    BluetoothGattCharacteristic mReader;
    private String Service_Id = null;
    String Service_TX = null;
    String Service_RX = null;
    private String Service_CON = null;
    byte[] Service_CONFIG_STR = null;
    BluetoothGattCharacteristic mWriter, mConfig;
    /**
     * Picks indication instead of notification when discoverServices enables the RX
     * characteristic. Only ELECTRONIC_SCALE sets it, and initType resets it on every call.
     */
    private boolean mbIndicating = false;
    /**
     * mbEnabling stays true from the enable() call in init until the CHECK_ADAPTER message. A scan
     * requested in that window only sets mbPendingSearch, and the handler starts it once the
     * adapter is on.
     */
    boolean mbEnabling = false, mbPendingSearch = false;
    /**
     * Set by every scan callback, even one for an unnamed device, and reported as arg2 when a scan
     * times out without a match.
     */
    boolean mbSearched = false;
    /**
     * Set once discoverServices runs; connect uses it to tell a discovery that never ran (arg2 0)
     * from one that ran.
     */
    private boolean mbCharactered = false;
    private BluetoothGattCallback mGattCallback = new GattCallback(
            BluetoothBLEHelper.this);
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new LeScanCallbackImpl(
            BluetoothBLEHelper.this);
    private int[] mDeviceTypes;
    private String[] mTypes;
    /**
     * Address last handed to connectGatt, sent as obj in the connect and search messages.
     */
    private String mBluetoothDeviceAddress;

    public BluetoothBLEHelper(Handler contextHandler) {
        // MessageHandler is built with the no-argument Handler constructor, which binds it to the
        // constructing thread's Looper. That thread must have one, and every delayed step runs on
        // it.
        mHandler = new MessageHandler(this);
        mContextHandler = contextHandler;
    }

    @Override
    public int init(Context context) {
        // Returns 0 even when init() fails; search notices the failure only through a null
        // adapter.
        mContext = context;
        init();
        return 0;
    }

    @Override
    public boolean isProbable(String addr) {
        return false;
    }

    @Override
    public int search(DeviceType type, String name) {
        // Fixes the UUIDs and device number for this type and forgets earlier results before
        // scanning.
        initType(type);
        BFactory.setLastSearchType(true);
        mDeviceType = BFactory.getDeviceNum(type);
        mConnectionState = STATE_NONE;
        mAddrList.clear();
        Log.i(TAG, "search device and mAddrList.clear(), instance=" + this);
        if (mBluetoothAdapter == null) {
            Message msg = mContextHandler.obtainMessage();
            // Since << binds tighter than |, arg1 is mDeviceType | (child << 16). For example,
            // type 3 with child 2 gives 3 | 131072 = 131075, with the type in the low 16 bits.
            msg.arg1 = mDeviceType | BFactory.getChild(mDeviceType)
                    << 16;
            msg.what = 1008;
            mContextHandler.sendMessage(msg);
            return -1;
        } else {
            // When Bluetooth is still being enabled this only sets mbPendingSearch, yet search
            // still returns 0.
            scanLeDevice(true);
        }
        return 0;
    }

    @Override
    public int research(DeviceType type, String name) {
        return 0;
    }

    @Override
    public int cancel() {
        scanLeDevice(false);
        return 0;
    }

    @Override
    public int uninit(Context context) {
        return 0;
    }

    /**
     * Returns true only when a context is set, the device supports LE, an adapter exists and it is
     * already enabled; mBluetoothAdapter is kept even when false is returned for a disabled
     * adapter.
     */
    @SuppressLint("InlinedApi")
    public boolean init() {
        // Use this check to determine whether BLE is supported on the device.
        if (mContext == null) {
            return false;
        }
        if (!mContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        // Initializes a Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            return false;
        }
        // Starts enabling without waiting: mbEnabling defers scans, and CHECK_ADAPTER after 3
        // seconds either resumes the pending scan or asks the user to enable Bluetooth.
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
            mbEnabling = true;
            mHandler.sendEmptyMessageDelayed(CHECK_ADAPTER, 3000);
            return false;
        }
        mConnectionState = STATE_NONE;
        return true;
    }

    /**
     * Linear scan with exact, case-sensitive string equality; duplicate entries do no harm.
     */
    private boolean isFound(String addr) {
        for (String a : mAddrList) {
            if (a.equals(addr)) {
                return true;
            } else {
                Log.v(TAG, "not found" + addr + ", while found =" + a);
            }
        }
        Log.v(TAG, "not found" + addr + ", while found =" + mAddrList.size());
        return false;
    }

    /**
     * true starts a scan and arms the timeout, and false stops it and disarms the timeout. Both do
     * nothing when there is no adapter or enabling is in progress.
     */
    public void scanLeDevice(final boolean enable) {
        Log.w(TAG, "scanLeDevice " + enable + " +");
        if (mBluetoothAdapter == null) {
            return;
        }
        if (mbEnabling) {
            this.mbPendingSearch = true;
            return;
        }
        if (enable) {
            // Dropping any earlier timeout first keeps just one message 0 pending, so a repeated
            // search restarts the full 5 seconds.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
            mScanning = true;
            mFound = false;
            mbSearched = false;
            // Tells the caller a scan is starting, with the same arg1 packing as search and the
            // last connected address as obj.
            Message msg1 = mContextHandler.obtainMessage();
            msg1.what = 1002;
            msg1.arg1 = mDeviceType
                    | BFactory.getChild(mDeviceType)
                    << 16;
            msg1.obj = mBluetoothDeviceAddress;
            mContextHandler.sendMessage(msg1);
            Log.w(TAG, "mBluetoothAdapter startLeScan scanLeDevice + ");
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            Log.w(TAG, "mBluetoothAdapter startLeScan scanLeDevice - ");
        } else {
            Log.w(TAG, "mBluetoothAdapter xxx33 ");
            // Clearing mScanning and removing message 0 keeps a later timeout from reporting a
            // search result after the cancel.
            mScanning = false;
            mHandler.removeMessages(0);
            Log.w(TAG, "mBluetoothAdapter scanLeDevice + ");
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            Log.w(TAG, "mBluetoothAdapter scanLeDevice - ");
        }
        Log.w(TAG, "scanLeDevice " + enable + " -");
    }

    /**
     * Cases that skip a field leave the value from the previous call in place; for example,
     * BODAY_FAT keeps any Service_CON set by an earlier type.
     */
    private void initType(DeviceType type) {
        mbIndicating = false;
        switch (type) {
            case BLOOD_PRESSURE:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = BDE_SPP_SERVICE_TX;
                Service_RX = BDE_SPP_SERVICE_RX;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            case HOLTER:
                Service_TX = BDE_SPP_SERVICE_TX;
                Service_RX = BDE_SPP_SERVICE_RX;
                Service_CON = null;
                Service_CONFIG_STR = null;
                break;
            case OXYGEN_RING:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = BDE_SPP_SERVICE_TX;
                Service_RX = BDE_SPP_SERVICE_RX;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            case URINE_ANALYSIS:
                Service_TX = BDE_SPP_SERVICE_TX;
                Service_RX = BDE_SPP_SERVICE_RX;
                Service_CON = null;
                Service_CONFIG_STR = null;
                break;
            case BASE_TEMPERATURE:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = SULONG_SPP_SERVICE_TX;
                Service_RX = SULONG_SPP_SERVICE_RX;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            case BODAY_FAT:
                Service_Id = LEFU_SPP_SERVICE;
                Service_TX = LEFU_SPP_SERVICE_TX;
                Service_RX = LEFU_SPP_SERVICE_RX;
                break;
            case BLOOD_PRESSURE_TWO:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = BDE_SPP_SERVICE_TX_NEW;
                Service_RX = BDE_SPP_SERVICE_RX_NEW;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            case BLOOD_PRESSURE_ARM:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = BDE_SPP_SERVICE_TX_NEW;
                Service_RX = BDE_SPP_SERVICE_RX_NEW;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            // Fills only the name and number tables, leaving the service UUIDs from the last type
            // used.
            case BLOOD_PRESSURE_ALL:
                mTypes = new String[2];
                mTypes[0] = "mCloud-P";
                mTypes[1] = "mCloud-P4";
                mDeviceTypes = new int[2];
                mDeviceTypes[0] = 1;
                mDeviceTypes[1] = 12;
                break;
            // Reads from a different characteristic than it writes, and uses indications for it.
            case ELECTRONIC_SCALE:
                Service_Id = LEFU_SPP_SERVICE;
                Service_TX = LEFU_SPP_SERVICE_TX;
                Service_RX = LEFU_SPP_SERVICE_RX2;
                mbIndicating = true;
                break;
            case BLE_FETAL_HEART:
                Service_TX = NORDIC_SPP_SERVICE_TX;
                Service_RX = NORDIC_SPP_SERVICE_RX;
                break;
            case BLOOD_OXYGEN_TWO:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = BDE_SPP_SERVICE_TX_NEW;
                Service_RX = BDE_SPP_SERVICE_RX_NEW;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            case SJM:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = BDE_SPP_SERVICE_TX;
                Service_RX = BDE_SPP_SERVICE_RX;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            case OTC_GLU:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = GLU_BLE_SERVICE_TX;
                Service_RX = GLU_BLE_SERVICE_RX;
                break;
            case BLE_GLU:
                Service_Id = VIVA_BLE_SERVICE;
                Service_TX = VIVA_BLE_SERVICE_TX;
                Service_RX = VIVA_BLE_SERVICE_RX;
                break;
            case HOLTER2:
                Service_TX = BDE_SPP_SERVICE_TX;
                Service_RX = BDE_SPP_SERVICE_RX;
                Service_CON = null;
                Service_CONFIG_STR = null;
                break;
            default:
                break;
        }
        // When Service_RX is null, mReadUUID keeps its earlier value.
        if (Service_RX != null)
            mReadUUID = UUID.fromString(Service_RX);
    }

    /**
     * Connects only to an address seen by the current scan. Failures are reported through message
     * 1013 rather than the return value, which is -1 only for an unlisted address.
     */
    @Override
    public int open(DeviceType type, String name) {
        boolean connectResult;

        initType(type);
        // mDeviceType is still the number from the last search here, because it is updated only
        // after this check. arg1 here puts the parent type low and mDeviceType in the high 16
        // bits, the reverse of search's packing.
        if (!isFound(name)) {
            Message msg = mContextHandler.obtainMessage();
            msg.what = 1013;
            msg.arg1 = BFactory.getParentType(mDeviceType)
                    | mDeviceType
                    << 16;
            msg.obj = name;
            mContextHandler.sendMessageDelayed(msg, 100);
            return -1;
        }

        mDeviceType = BFactory.getDeviceNum(type);
        connectResult = connect(name);
        // connect sends its own result message as well, so on failure the caller can receive 1013
        // from both places; open still returns 0.
        if (!connectResult) {
            Message msg = mContextHandler.obtainMessage();
            msg.what = 1013;
            msg.arg1 = BFactory.getParentType(mDeviceType)
                    | mDeviceType
                    << 16;
            msg.obj = this.mBluetoothDeviceAddress;
            mContextHandler.sendMessageDelayed(msg, 100);

        }
        return 0;
    }

    @Override
    public int close() {
        disconnect();
        return 0;
    }

    /**
     * Returns false only for a missing adapter, a null address or one that
     * BluetoothUtils.isMacAddr rejects. Otherwise it reports 1011, connects, waits, and then
     * reports 1012 or 1013.
     */
    public boolean connect(final String address) {
        Log.w(TAG, "connect to" + address + " +");
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG,
                    "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if (!BluetoothUtils.isMacAddr(address)) {
            return false;
        }
        this.mAddr = address;
        // Stops any scan before connecting and disarms the scan-timeout report.
        scanLeDevice(false);
        Message msg1 = mContextHandler.obtainMessage();
        msg1.what = 1011;
        msg1.arg1 = BFactory.getParentType(mDeviceType)
                | mDeviceType
                << 16;
        msg1.obj = mBluetoothDeviceAddress;
        mContextHandler.sendMessage(msg1);
        final BluetoothDevice device = mBluetoothAdapter
                .getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
        }
        // Drops any earlier GATT connection, so the helper holds only one BluetoothGatt at a time.
        closeGatt();
        // Set before connectGatt: the callback may report CONNECTED before connectGatt returns.
        mConnectionState = STATE_CONNECTING;
        // autoConnect is true, so the platform keeps trying to reach the device instead of failing
        // fast.
        mBluetoothGatt = device.connectGatt(mContext, true, mGattCallback);
        Log.d(TAG, "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        boolean result = true;
        // Cleared so the report after the wait shows whether discoverServices ran for this
        // attempt.
        mbCharactered = false;
        // Wait until the characteristics are found or the period elapses
        synchronized (this) {
            try {
                wait(CONNECT_PERIOD);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Message msg2 = mContextHandler.obtainMessage();
        Log.d(TAG, "new connection mInputStream=" + mInputStream);
        // The streams are always set and cleared together, which gives three outcomes. Discovery
        // that found both characteristics gives what 1012, arg2 2. Discovery that ran without them
        // gives 1013, arg2 1. No discovery within 12 seconds gives 1013, arg2 0.
        msg2.what = (mInputStream == null || mOutputStream == null) ? 1013
                : 1012;
        msg2.arg1 = BFactory.getParentType(mDeviceType)
                | mDeviceType
                << 16;
        msg2.arg2 = !mbCharactered ? 0 : (mInputStream == null && mOutputStream == null ? 1
                : 2);
        msg2.obj = mBluetoothDeviceAddress;
        mContextHandler.sendMessageDelayed(msg2, 100);
        Log.w(TAG, "connect to" + mAddr + " -" + result);
        return result;
    }

    /**
     * Asynchronous: the close happens on mHandler's thread 100 ms later through message 3, and
     * only when a GATT object exists now.
     */
    public void disconnect() {
        Log.w(TAG, "disconnect to" + mAddr + " +");
        if (mBluetoothGatt != null && mHandler != null) {
            mHandler.sendEmptyMessageDelayed(3, 100);
        }
        Log.w(TAG, "disconnect to" + mAddr + " -");
    }

    /**
     * Synchronized on the same monitor as discoverServices, so the GATT is not closed in the
     * middle of a characteristic lookup. Removing pending message 3 folds repeated disconnect
     * requests into this one close.
     */
    final synchronized void closeGatt() {
        Log.w(TAG, "closeGatt called *_*");
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        if (mHandler != null)
            mHandler.removeMessages(3);
    }

    @Override
    public InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public int getState() {
        return mConnectionState;
    }

    /**
     * Sleeps on the calling thread; an interrupt is logged and the sleep simply ends early.
     */
    final void delay(int x) {
        try {
            Thread.sleep(x);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on mHandler's thread through message 4, one second after services are discovered. It
     * matches characteristic UUID strings against Service_RX, Service_TX and Service_CON, and it
     * holds this object's monitor throughout, so connect's waiter resumes only after it returns.
     */
    final void discoverServices() {
        synchronized (this) {
            if (mBluetoothGatt == null) {
                return;
            }
            // Marks that discovery ran, even if no matching characteristic turns up.
            mbCharactered = true;
            List<BluetoothGattService> services = mBluetoothGatt.getServices();
            Log.d(TAG, "2 the characteristic is: onServicesDiscovered"
                    + services.size());
            for (BluetoothGattService service : services) {
                List<BluetoothGattCharacteristic> service_charas = service
                        .getCharacteristics();
                Log.d(TAG, "3 the characteristic is: onServicesDiscovered"
                        + service_charas.size());
                for (BluetoothGattCharacteristic Cha : service_charas) {
                    String uuid = Cha.getUuid().toString();
                    Log.d(TAG, "the characteristic is:" + uuid);
                    // mReader and mWriter were cleared on connect, so for a type whose TX and RX
                    // strings are equal this branch sets mReader only. The TX branch below,
                    // reached for the same characteristic, then completes the pair and creates the
                    // streams.
                    if (uuid.equals(Service_RX)) {
                        mReader = Cha;
                        // setCharacteristicNotification only enables local delivery of changes;
                        // writing the descriptor asks the peripheral to send them. Without the
                        // descriptor, reads never reach onCharacteristicChanged.
                        BluetoothGattDescriptor clientConfig = mReader.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
                        if (clientConfig != null) {
                            mBluetoothGatt.setCharacteristicNotification(
                                    mReader, true);
                            clientConfig
                                    .setValue(mbIndicating ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                                            : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            mBluetoothGatt.writeDescriptor(clientConfig);
                        }
                        Log.d(TAG, "1 the help rd-wd is" + mReader + mWriter);
                        // Covers the order where TX appeared earlier in the service list than RX.
                        if (mWriter != null && mReader != null) {
                            Log.d(TAG, "1 the help rd-wd is" + mReader
                                    + mWriter);
                            if (mWriter != null && mReader != null) {
                                Log.d(TAG, "found all characteristic ");
                                mInputStream = new com.sellarel.mcloud.background.ble.BluetoothBLEInputStream(
                                        mBluetoothGatt, mReader);
                                Log.d(TAG, "found all characteristic mInputStream=" + mInputStream);
                                mOutputStream = new com.sellarel.mcloud.background.ble.BluetoothBLEOutputStream(
                                        mBluetoothGatt, mWriter);
                                Log.d(TAG, "found all characteristic mOutputStream=" + mOutputStream);
                                synchronized (this) {
                                    this.notify();
                                }
                            }
                        }
                    }
                    // For types with separate TX and RX characteristics, whichever of the two
                    // matches second creates both streams and wakes connect.
                    if (uuid.equals(Service_TX)) {
                        mWriter = Cha;
                        Log.d(TAG, "2 the help rd-wd is" + mReader + mWriter);
                        if (mWriter != null && mReader != null) {
                            Log.d(TAG, "found all characteristic ");
                            mInputStream = new com.sellarel.mcloud.background.ble.BluetoothBLEInputStream(
                                    mBluetoothGatt, mReader);
                            Log.d(TAG, "found all characteristic mInputStream=" + mInputStream);
                            mOutputStream = new com.sellarel.mcloud.background.ble.BluetoothBLEOutputStream(
                                    mBluetoothGatt, mWriter);
                            Log.d(TAG, "found all characteristic mOutputStream=" + mOutputStream);
                            synchronized (this) {
                                this.notify();
                            }
                        }
                    }

                    // The config write is posted 600 ms later so it does not overlap the
                    // descriptor write just issued; MessageHandler writes Service_CONFIG_STR only
                    // if that is non-null.
                    if (uuid.equals(Service_CON)) {
                        Log.v(TAG, "configure found ");
                        mConfig = Cha;
                        mHandler.sendEmptyMessageDelayed(1, 600);
                        Log.v(TAG, "configure write ");
                    }
                }
            }

        }
    }


}
