/*
 * Drives classic Bluetooth discovery, pairing and RFCOMM connection for one device family at a
 * time, reporting each step as a Message to the Handler passed to the constructor. init must run
 * first: it registers the BroadcastReceiver, and without it search and research return -1. search
 * and research schedule ACTION_SEARCH and ACTION_CANCEL_SEARCH on mHandler, whose searchEx starts
 * adapter discovery. The receiver filters found devices by name, collects them in
 * mBlueToothDevices and reports the end of the scan, with mValidSearch marking which discovery
 * broadcasts belong to a scan started here. open resolves the remote device, may bond and wait for
 * the bonded broadcast, then connects the socket whose streams are served until close.
 */
package com.sellarel.mcloud.background.bt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.IDiscovery;
import com.sellarel.mcloud.background.test.Performance;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class Bluetooth2Helper implements IChannel, IDiscovery {

	/**
	 * Length of one scan window in ms; search adds it and a further 4000 ms to the start delay to
	 * time the forced ACTION_CANCEL_SEARCH.
	 */
	private static final int BT_SEARCH_PERIOD = 8000;
	private static final int BT_CLOSE_PERIOD = 6000;

	private static final String TAG = "BT2_Discovery";

	BluetoothAdapter mBluetoothAdapter;
	/**
	 * Devices accepted in the current scan, cleared by searchEx; every read and write synchronizes
	 * on the list itself.
	 */
	List<BluetoothDevice> mBlueToothDevices;

	/**
	 * Receives every event this helper emits; arg1 of each message packs the parent type and
	 * mDeviceType as built in report.
	 */
	Handler mResultNotifier;
	private Context mContext;

	private BluetoothReceiver mBlueToothReceiver;
	/**
	 * Name prefix chosen by initDev; the receiver, startBond, setPin and isBiocareDev all branch
	 * on it.
	 */
	String mNameTag;
	/**
	 * Device number from BFactory.getDeviceNum, placed in the high 16 bits of every event's arg1.
	 */
	int mDeviceType;
	boolean mBondRequested;
	long mStartTime;

	private String mAddress;
	/**
	 * Set by close; connect clears it on entry and, if it is still true once the attempt ends,
	 * closes the socket again before returning.
	 */
	private boolean exit;
	/**
	 * Created by createSocket and set to null by closeSocket after a successful close.
	 */
	private BluetoothSocket socket;

	/**
	 * Message codes for the internal mHandler only, kept apart from the event codes sent to
	 * mResultNotifier.
	 */
	private static final int ACTION_SEARCH = 8192;
	private static final int ACTION_CANCEL_SEARCH = 8193;

	/**
	 * 0 after search or research schedules a scan, 1 once DISCOVERY_STARTED arrives, 2 once
	 * DISCOVERY_FINISHED is handled; cancel and ACTION_CANCEL_SEARCH branch on it.
	 */
	int mStatus;

	/**
	 * 用于判断是否存在未完成的搜索,
	 * 多个地方调用搜索时容易发生未收到DISCOVERY FINISH的情况
	 */
	boolean mValidSearch;

	/**
	 * Set when searchEx cancels a running discovery, so the finished broadcast of that discovery
	 * is not taken as the end of the new scan.
	 */
	boolean mStaleFinish;
	/**
	 * The device being opened, and also the monitor connect waits on while bonding; the BONDED
	 * broadcast notifies it.
	 */
	BluetoothDevice serverDevice;

	/**
	 * Set when connect throws; the next search may then turn the adapter off and on again if
	 * BluetoothConfig.needRestartBluetooth allows.
	 */
	private boolean mConnectFailed;
	/**
	 * Consecutive finished scans with no accepted device; on the third the adapter is disabled and
	 * the count restarts, and any accepted device resets it to 0.
	 */
	int mSearchFailedTimes;

	/**
	 * Address of the last failed connect; isProbable rejects exactly this string until a connect
	 * succeeds and clears it.
	 */
	private String mConnectFailedAddr;

	/**
	 * Set when ACTION_SEARCH fires while the adapter is off, so the STATE_ON broadcast runs
	 * searchEx again and clears it.
	 */
	boolean mPenddingSearch;

	/**
	 * getDefaultAdapter returns null on hardware without Bluetooth; init then reports -2 and every
	 * other method that touches the adapter would fail.
	 */
	public Bluetooth2Helper(Handler resultNotifier) {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mBlueToothDevices = new ArrayList<BluetoothDevice>();
		mResultNotifier = resultNotifier;
		mBondRequested = false;
		mStartTime = 0;
		mAddress = null;
		exit = false;
		mValidSearch = false;

		mConnectFailed = false;
		mSearchFailedTimes = 0;
		mConnectFailedAddr = null;
		mPenddingSearch = false;
	}

	@Override
	public int init(Context context) {
		Log.v(TAG, "init +");
		if (context == null) {
			return -1;
		}

		mContext = context;
		if (mBlueToothReceiver == null) {
			Log.v(TAG, "registerReceiver +");
			mBlueToothReceiver = new BluetoothReceiver();
			IntentFilter ft = new IntentFilter();
			ft.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			ft.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			ft.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			ft.addAction(BluetoothDevice.ACTION_FOUND);
			ft.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			ft.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
			ft.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			mContext.registerReceiver(mBlueToothReceiver, ft);
			Log.v(TAG, "registerReceiver -");
		}

		// The receiver is already registered when -2 is returned, so uninit is still needed to
		// release it.
		if (mBluetoothAdapter == null) {
			return -2;
		}

		BluetoothConfig.initRules(null);
		Log.v(TAG, "init -");
		return 0;
	}

	/**
	 * Maps the device family to the name prefix used for filtering; a DeviceType with no case
	 * keeps the previous mNameTag, though mDeviceType is always updated.
	 */
	private void initDev(DeviceType dev) {
		switch (dev) {
			case BLOOD_PRESSURE:
				mNameTag = "mCloud-P";
				break;
			case BLOOD_OXYGEN:
				mNameTag = "mCloud-O";
				break;
			case HOLTER:
				mNameTag = "BIOCARE";
				break;
			case HOLTER2:
				mNameTag = "BIOCARE";
				break;
			case ID_CARD:
				mNameTag = "CVR-100B";
				break;
			case WELFARE_CARD:
				mNameTag = "Sellarel";
				break;
			case WELFARE_CARD2:
				mNameTag = "Sellarel";
				break;
			case SEARCH:
				mNameTag = "";
				break;
		}

		mDeviceType = BFactory.getDeviceNum(dev);
	}

	@Override
	public int search(DeviceType dev, String name) {
		if (mBlueToothReceiver == null) {
			return -1;
		}

		initDev(dev);

		BFactory.setLastSearchType(false);

		Log.v(TAG, "mDeviceType = " + mDeviceType);

		Message msg;
		long listen = BluetoothConfig.getConnectDelay();

		mHandler.removeMessages(ACTION_SEARCH);
		mHandler.removeMessages(ACTION_CANCEL_SEARCH);

		long gap = System.currentTimeMillis() - mLastSocketCloseTS;

		// The delay is at least 5000 ms; with a configured delay of 3000, discovery starts at 5000
		// ms and the forced cancel fires at 5000 + 8000 + 4000 = 17000 ms.
		if (listen < 5000) {
			listen = 5000;
		}

		Log.v(TAG, "last ts= " + mLastSocketCloseTS + "gap =" + gap
				+ "wait =" + listen);

		Log.v(TAG, "connect model =" + Build.MODEL);

		// After a failed connect, and not for the ID_CARD tag, the adapter is switched off and the
		// thread sleeps 1 s; the enable block below then turns it back on.
		if (!mNameTag.equals("CVR-100B")
				&& mConnectFailed
				&& BluetoothConfig.needRestartBluetooth()) {
			mBluetoothAdapter.disable();
			mConnectFailed = false;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		if (!mBluetoothAdapter.isEnabled()) {
			Log.v(TAG, "connect restart bluetooth");
			// FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity; the other
			// path enables the adapter without asking the user.
			if (BluetoothConfig.useActivity()) {
				Intent intent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else {
				mBluetoothAdapter.enable();
			}
		}

		boolean isIDCARD = mNameTag != null && mNameTag.equals("CVR-100B");

		msg = mHandler.obtainMessage();
		msg.what = ACTION_SEARCH;
		mHandler.sendMessageDelayed(msg, listen);

		msg = mHandler.obtainMessage();
		msg.what = ACTION_CANCEL_SEARCH;
		mHandler.sendMessageDelayed(msg,
				isIDCARD ? listen + BT_SEARCH_PERIOD + 4000 : listen
						+ BT_SEARCH_PERIOD + 4000);

		// Marks the scan as scheduled but not started; if discovery never begins,
		// ACTION_CANCEL_SEARCH reports an empty result.
		mStatus = 0;
		return 0;
	}

	@Override
	public int research(DeviceType dev, String name) {
		if (mBlueToothReceiver == null) {
			return -1;
		}

		initDev(dev);

		report(1002, 1, null);
		BFactory.setLastSearchType(false);

		Log.v(TAG, "mDeviceType = " + mDeviceType);

		Message msg;
		long listen = 2000;

		mHandler.removeMessages(ACTION_SEARCH);
		mHandler.removeMessages(ACTION_CANCEL_SEARCH);

		msg = mHandler.obtainMessage();
		msg.what = ACTION_SEARCH;
		mHandler.sendMessageDelayed(msg, listen);

		msg = mHandler.obtainMessage();
		msg.what = ACTION_CANCEL_SEARCH;
		mHandler.sendMessageDelayed(msg, listen + 2000);

		mStatus = 0;
		return 0;
	}

	/**
	 * Runs on mHandler's thread. If the adapter is already discovering, that run is cancelled and
	 * mStaleFinish is set, so its FINISHED broadcast is dropped instead of ending the new scan.
	 */
	final void searchEx() {
		Log.v(TAG, "search +" + mDeviceType);

		mStaleFinish = mBluetoothAdapter.isDiscovering();
		if (mStaleFinish) {
			Log.v(TAG, "cancelDiscovery  called");
			mBluetoothAdapter.cancelDiscovery();
		}

		mBluetoothAdapter.startDiscovery();
		// From here the receiver accepts discovery broadcasts as belonging to this scan.
		mValidSearch = true;

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Previous results are dropped under the list lock, because the receiver and hasDevice
		// iterate the same list.
		synchronized (mBlueToothDevices) {
			mBlueToothDevices.clear();
		}

		Log.v(TAG, "search -" + mDeviceType);

	}

	@Override
	public int cancel() {

		Log.v(TAG, "cancel +");
		if (getStatus() == 1) {

			cancelEx();
		} else {
			mHandler.removeMessages(ACTION_SEARCH);
			mHandler.removeMessages(ACTION_CANCEL_SEARCH);
		}
		closeBt2Device();
		mValidSearch = false;
		Log.v(TAG, "cancel -");
		return 0;

	}

	/**
	 * Stops adapter discovery only if it is running; it does not touch mValidSearch or the pending
	 * handler messages.
	 */
	final int cancelEx() {

		Log.v(TAG, "cancel search +");

		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
			Log.v(TAG, "cancel search");
		}

		Log.v(TAG, "cancel search -");
		return 0;

	}

	@Override
	public int uninit(Context context) {
		Log.v(TAG, "unint +" + mDeviceType);

		if (mBlueToothReceiver != null) {
			context.unregisterReceiver(mBlueToothReceiver);
			mBlueToothReceiver = null;
		}

		Log.v(TAG, "unint -" + mDeviceType);

		return 0;
	}

	private int getStatus() {
		return mStatus;
	}

	/**
	 * Stamps the shared static close time that search logs as the gap since the last close.
	 */
	public void closeBt2Device() {
		mLastSocketCloseTS = System.currentTimeMillis();
		BluetoothConfig.setDisconnected();
	}

	class BluetoothReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			Log.v(TAG, "bluetooth action =" + action);
			// STATE_ON resumes a search deferred while the adapter was off; STATE_OFF is reported
			// as event 1007.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

				if (state == BluetoothAdapter.STATE_ON) {

					if (mPenddingSearch) {
						searchEx();
						mPenddingSearch = false;
					}
				} else if (state == BluetoothAdapter.STATE_OFF) {
					report(1007, 1, null);
				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
					.equals(action)) {

				Log.v(TAG, "begin search...");

				// Discoveries not started by searchEx, or ones that cancel has ended, produce no
				// events.
				if (!mValidSearch) {
					return;
				}

				synchronized (mBlueToothDevices) {
					mStatus = 1;
				}

				Message msg = mResultNotifier.obtainMessage();
				msg.what = 1002;
				msg.arg1 = BFactory.getParentType(mDeviceType)
						| (mDeviceType << 16);
				mResultNotifier.sendMessage(msg);
				BluetoothConfig.setDisconnected();

				mStartTime = System.currentTimeMillis();

			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {

				if (!mValidSearch) {
					return;
				}

				// Filters run in order: address already listed, no name, then names that
				// BFactory.getChildType maps to -1 for the current family; only devices passing
				// all three are reported.
				BluetoothDevice dev = (BluetoothDevice) intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				Log.v(TAG,
						"search dev Name  =" + dev.getName() + "dev addr ="
								+ dev.getAddress() + "math="
								+ BluetoothUtils.isMacAddr(dev.getAddress()));

				String strName = dev.getName();

				boolean bExist = hasDevice(dev);
				if (bExist) {
					return;
				}

				if (strName == null || mNameTag == null) {
					return;
				}

				int num = BFactory.getChildType(
						BFactory.getDeviceEnum(mDeviceType),
						dev.getName());

				// Both null checks have already passed above, so this reduces to num == -1.
				boolean cond = (num == -1) && (mNameTag != null)
						&& (dev.getName() != null);

				if (cond) {
					return;
				}

				// For the ID_CARD tag an unbonded match starts bonding at once, and startBond also
				// cancels the running discovery.
				if (dev.getBondState() != BluetoothDevice.BOND_BONDED
						&& mNameTag.equals("CVR-100B")) {

					startBond(dev);
				}

				// need clear if search success
				mSearchFailedTimes = 0;

				// Event 12288 carries the bond state in arg2 and "name|address" in obj, so the
				// caller can split on the bar.
				synchronized (mBlueToothDevices) {
					mBlueToothDevices.add(dev);
					Message msg = mResultNotifier.obtainMessage();
					msg.what = 12288;
					msg.arg1 = BFactory.getParentType(mDeviceType)
							| (mDeviceType << 16);
					msg.arg2 = dev.getBondState();
					msg.obj = dev.getName() + "|" + dev.getAddress();
					mResultNotifier.sendMessage(msg);
				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {

				if (!mValidSearch) {
					return;
				}

				// Consumes the one FINISHED broadcast left over from the discovery that searchEx
				// cancelled.
				if (mStaleFinish) {
					mStaleFinish = false;
					return;
				}

				Log.v(TAG, "...end search device type=" + mDeviceType);

				// Empty scans send 12289 and count toward the third-failure adapter disable; a
				// scan with any accepted device sends 12290.
				synchronized (mBlueToothDevices) {
					mStatus = 2;
					if (mBlueToothDevices.size() == 0) {

						Message msg = mResultNotifier.obtainMessage();
						msg.what = 12289;
						msg.arg1 = BFactory.getParentType(mDeviceType)
								| (mDeviceType << 16);
						mResultNotifier.sendMessage(msg);
						mSearchFailedTimes++;

						if (mSearchFailedTimes > 2) {
							mBluetoothAdapter.disable();
							mSearchFailedTimes = 0;
						}

					} else {
						Message msg = mResultNotifier.obtainMessage();
						msg.what = 12290;
						msg.arg1 = BFactory.getParentType(mDeviceType)
								| (mDeviceType << 16);
						mResultNotifier.sendMessage(msg);
					}

				}
				mLastSocketCloseTS = System.currentTimeMillis();

				BluetoothConfig.setDisconnected();

				// The scan has ended normally, so the forced cancel is dropped and later
				// broadcasts are ignored until the next searchEx.
				mHandler.removeMessages(ACTION_CANCEL_SEARCH);
				mValidSearch = false;

			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {

				// Pairing and bond broadcasts are handled only while the prefix from isBiocareDev
				// is active.
				if (!isBiocareDev()) {
					return;
				}

				BluetoothDevice device = (BluetoothDevice) intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if ("CVR-100B".equals(device.getName())
						|| BluetoothConfig.autoBind()) {
					setPin(device);
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

				if (!isBiocareDev()) {
					return;
				}

				BluetoothDevice device = (BluetoothDevice) intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				Log.v(TAG, "bluetooth bond state =" + device.getBondState());

				// While bonding, the PIN is supplied for the ID_CARD name or when autoBind is on.
				// Once bonded, a connect that is waiting on serverDevice is woken.
				if (((device.getName() != null && device.getName().equals(
						"CVR-100B"))
						|| BluetoothConfig.autoBind())
						&& BluetoothDevice.BOND_BONDING == device.getBondState()) {
					mBondRequested = true;
					setPin(device);
				} else if (BluetoothDevice.BOND_BONDED == device
						.getBondState()) {

					if (serverDevice != null
							&& device.getAddress().equals(
									serverDevice.getAddress())) {

						// notify must hold the same monitor that connect waits on; a notify that
						// comes before the wait starts is lost, and the wait then runs its full 12
						// s.
						synchronized (serverDevice) {
							serverDevice.notify();
						}
					}

					mBondRequested = false;

					// Event 16385 is sent only when the bonded device carries the ID_CARD name.
					if ("CVR-100B".equals(device.getName())) {
						Message msg = mResultNotifier.obtainMessage();
						msg.what = 16385;
						msg.arg1 = BFactory
								.getParentType(mDeviceType)
								| (mDeviceType << 16);

						mResultNotifier.sendMessage(msg);
					}
				}
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED
					.equals(action)) {

				Log.i(TAG, "ACL_disconnected...");
				mLastSocketCloseTS = System.currentTimeMillis();
				BluetoothConfig.setDisconnected();
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

				// Only a disconnect of the opened device is reported, as event 1014 with arg2 1
				// when the adapter is now off and 0 otherwise, and the address in obj.
				BluetoothDevice device = (BluetoothDevice) intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (serverDevice == null
						|| (!serverDevice.getAddress()
								.equalsIgnoreCase(device.getAddress()))) {
					return;
				}

				Message msg = mResultNotifier.obtainMessage();
				msg.what = 1014;
				msg.arg1 = BFactory.getParentType(mDeviceType)
						| (mDeviceType << 16);
				msg.arg2 = (mBluetoothAdapter.isEnabled() ? 0 : 1 /* 蓝牙被disable */);
				msg.obj = device.getAddress();
				mResultNotifier.sendMessage(msg);
				Log.v(TAG, "disconnected" + mDeviceType);
			}

			// Reached by every branch that does not return early.
			BluetoothConfig.setDisconnected();
		}

	}

	/**
	 * Returns the live list rather than a copy; the receiver keeps changing it under its own lock.
	 */
	public List<BluetoothDevice> getDevices() {
		return mBlueToothDevices;
	}

	/**
	 * Matches by address ignoring case; a null device is never listed.
	 */
	final boolean hasDevice(BluetoothDevice testDev) {

		if (testDev != null) {
			synchronized (mBlueToothDevices) {
				for (BluetoothDevice dev : mBlueToothDevices) {
					if (dev.getAddress().equalsIgnoreCase(testDev.getAddress()))
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * arg1 packs the parent type in the low bits and the device number in the high 16; for parent
	 * 3 and device 2 it is 3 | (2 << 16) = 131075.
	 */
	final void report(int event, int args, Object obj) {
		Message msg = mResultNotifier.obtainMessage();
		msg.what = event;
		msg.arg1 = BFactory.getParentType(mDeviceType)
				| (mDeviceType << 16);
		msg.arg2 = args;
		msg.obj = obj;
		mResultNotifier.sendMessage(msg);
	}

	@Override
	@SuppressLint("NewApi")
	public boolean isProbable(String strName) {

		boolean mac = (strName != null)
				&& BluetoothUtils.isMacAddr(strName);
		if (mac) {
			if (mConnectFailedAddr != null && strName.equals(mConnectFailedAddr)) {
				mac = false;
			}
		}

		return mac && !BFactory.IsLastSearchByBLE();
	}

	/**
	 * Static, so every instance shares the last close time.
	 */
	static long mLastSocketCloseTS = 0;

	@SuppressWarnings("deprecation")
	final void startBond(BluetoothDevice bondDevice) {

		try {
			if (mNameTag != null) {
				Log.v("CVR-100B", "bond dev come");
				if (mBluetoothAdapter.isDiscovering()) {
					mBluetoothAdapter.cancelDiscovery();
				}

				String pin = (mNameTag.startsWith("mCloud") ? "0000" : "1234");
				BluetoothUtils.setPin(bondDevice.getClass(),bondDevice, pin);
				BluetoothUtils.createBond(bondDevice);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false for an address that is not in MAC form, or when removing the bond throws.
	 */
	public boolean removeBond(String address) {

		boolean bret = false;

		if (BluetoothUtils.isMacAddr(address)) {
			BluetoothDevice dev = mBluetoothAdapter.getRemoteDevice(address);
			if (dev != null) {
				try {
					bret = BluetoothUtils.removeBond(dev);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return bret;
	}

	@SuppressWarnings("deprecation")
	final void setPin(BluetoothDevice bondDevice) {
		try {
			if (mNameTag != null) {
				Log.v("CVR-100B", "bondIDCard dev come");
				String pin = (mNameTag.startsWith("mCloud") ? "0000" : "1234");
				BluetoothUtils.setPin(bondDevice.getClass(), bondDevice, pin);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int open(DeviceType dev, String address) {

		Log.v(TAG, "open device type = " + mDeviceType + ", addr=" + address);

		if (!BluetoothUtils.isMacAddr(address)) {
			return -1;
		}

		initDev(dev);
		mAddress = address;
		Performance.to = mAddress;
		serverDevice = mBluetoothAdapter.getRemoteDevice(mAddress);

		return connect();
	}

	public boolean isDiscovering() {
		return mBluetoothAdapter.isDiscovering();
	}

	@Override
	public InputStream getInputStream() {

		InputStream ts = null;

		if (socket != null) {

			try {
				ts = socket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ts;
	}

	@Override
	public OutputStream getOutputStream() {

		OutputStream ts = null;

		if (socket != null) {

			try {
				ts = socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return ts;
	}

	@Override
	public int close() {
		exit = true;
		closeSocket();
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private void createSocket() {

		ImprovedBluetoothDevice dev = new ImprovedBluetoothDevice(serverDevice);

		if (mDeviceType == 6) {
			BluetoothConfig.mbUnsafeMode = false;
			BluetoothConfig.mbUseFixedUnsecureChannel = false;
			BluetoothConfig.mbUseFixedSecureChannel = false;
		}
		if (BluetoothConfig.mbUnsafeMode && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {

			try {
				socket = serverDevice
						.createInsecureRfcommSocketToServiceRecord(BluetoothUtils.PRIVATE_UUID);
				Log.v(TAG, "createInsecureRfcommSocketToServiceRecord ");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if (BluetoothConfig.mbUseFixedUnsecureChannel) {

		// With the fixed-unsecure flag, createRfcommSocket is called on channel 6 through
		// ImprovedBluetoothDevice.
		try {
			Log.v(TAG, "createRfcommSocket 6 +");
			BluetoothSocket tmpSocket = dev.createRfcommSocket(6);
			Log.v(TAG, "createRfcommSocket 6 -");
			socket = tmpSocket;
		} catch (Exception e1) {
		e1.printStackTrace();
		}
	}
	else if (BluetoothConfig.mbUseFixedSecureChannel) {

		// With the fixed-secure flag, the code calls createInsecureRfcommSocket on channel 6.
		try {
			Log.v(TAG, "createRfcommSocket 6 +");
			BluetoothSocket tmpSocket = dev.createInsecureRfcommSocket(6);
			Log.v(TAG, "createRfcommSocket 6 -");
			socket = tmpSocket;
		} catch (Exception e1) {
		e1.printStackTrace();
		}

	}
	else {

		// Default path: a secure RFCOMM socket found by SDP lookup of PRIVATE_UUID.
		try {
			BluetoothSocket tmpSocket = serverDevice
					.createRfcommSocketToServiceRecord(BluetoothUtils.PRIVATE_UUID);
			Log.v(TAG, "createRfcommSocketToServiceRecord  ");
			socket = tmpSocket;

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	}

	/**
	 * Looked up once at class load; it is null when the platform has no such public method.
	 */
	private static final Method _createInsecureRfcommSocket = getMethod(
			BluetoothDevice.class, "createInsecureRfcommSocket",
			new Class[] { int.class });

	@SuppressWarnings("unused")
	private BluetoothSocket createRfcommSocket(int channel) throws Exception {

		BluetoothSocket ret = null;

		if (_createInsecureRfcommSocket == null) {
			throw new NoSuchMethodException("createInsecureRfcommSocket");
		} else {
			try {
				ret = (BluetoothSocket) _createInsecureRfcommSocket.invoke(
						serverDevice, channel);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				if ((e.getCause() instanceof Exception)) {
					throw ((Exception) e.getCause());
				}
				throw e;
			}
		}
		return ret;
	}

	/**
	 * Class.getMethod finds only public methods, inherited ones included; any failure is logged
	 * and yields null.
	 */
	private static Method getMethod(Class<?> c, String methodName,
			Class<?>[] parameterTypes) {
		Method m = null;
		try {
			m = c.getMethod(methodName, parameterTypes);
		} catch (Exception e) {
			e.printStackTrace();
			m = null;
		}
		return m;

	}

	/**
	 * Returns 0 or -3. It sends 1011 before the socket is created, 1012 500 ms after a successful
	 * connect, and 1013 on any exception, the last two with the address in obj.
	 */
	private int connect() {

		Log.i(TAG, "Bluetooth2 Connect +" + mAddress);

		exit = false;
		mConnectFailed = false;

		int ret = 0;

		try {

			BluetoothDevice dev = null;

			// Bonding is tried only for the prefix from isBiocareDev or for a device found in this
			// scan, with autoBind on and no bond yet.
			boolean cond = isBiocareDev() || hasDevice(serverDevice);

			// The wait ends on the BONDED broadcast or after 12 s, whichever comes first.
			if (cond && BluetoothConfig.autoBind()
					&& serverDevice.getBondState() == BluetoothDevice.BOND_NONE) {

				Log.i(TAG, "connect start bond...");
				startBond(serverDevice);
				synchronized (serverDevice) {
					// wait releases the monitor so the receiver can notify; an interrupt here is
					// caught below and counts as a failed connect.
					serverDevice.wait(12000);
				}
			}

			dev = serverDevice;
			Log.i(TAG, "connect state" + dev.getBondState());

			// when pair dev, it's discoverying
			if (hasDevice(dev)) {
				Log.i(TAG, "cancelDiscovery");
				Thread.sleep(800);
				if (mBluetoothAdapter.isDiscovering()) {
					mBluetoothAdapter.cancelDiscovery();
				}
			} else {
				Log.i(TAG, "connect sleep" + BluetoothConfig.getConnectDelay());
				Thread.sleep(BluetoothConfig.getConnectDelay());
			}

			Thread.sleep(100);

			Message beginConnect = mResultNotifier
					.obtainMessage(1011);
			beginConnect.arg1 = BFactory.getParentType(mDeviceType)
					| (mDeviceType << 16);
			beginConnect.sendToTarget();

			createSocket();

			// All four creation paths in createSocket log their exceptions, so a null socket is
			// the only sign that creation failed.
			if (socket == null) {
				throw new Exception("socket null");
			}

			Performance.tsConnectStart = System.currentTimeMillis();

			Log.i(TAG, "connect+");
			socket.connect();

			Log.i(TAG, "connect-");

			Performance.tsConnectSucceed = System.currentTimeMillis();

			Message msgConnected = mResultNotifier
					.obtainMessage(1012);
			msgConnected.arg1 = BFactory.getParentType(mDeviceType)
					| (mDeviceType << 16);
			msgConnected.obj = mAddress;
			mResultNotifier.sendMessageDelayed(msgConnected, 500);

			mConnectFailedAddr = null;

		} catch (Exception e) {
			e.printStackTrace();
			// Recording the address makes isProbable reject it, and mConnectFailed lets the next
			// search restart the adapter.
			mConnectFailedAddr = mAddress;
			closeSocket();

			// The failure time is saved only when no query failure time is recorded yet.
			if (Performance.tsQueryFailed == 0) {
				Performance.tsConnectedFailed = System.currentTimeMillis();
				Performance.save();
			}

			Message msgFailed = mResultNotifier
					.obtainMessage(1013);
			msgFailed.arg1 = BFactory.getParentType(mDeviceType)
					| (mDeviceType << 16);
			msgFailed.obj = mAddress;
			msgFailed.sendToTarget();

			mConnectFailed = true;
			exit = false;
			ret = -3;
		}

		if (exit) {
			close();
			exit = false;

		}

		Log.i(TAG, "Bluetooth2 Connect -");
		return ret;
	}

	/**
	 * Synchronized so that close and the failure path of connect cannot close the same socket at
	 * once; if close throws, the field keeps its socket.
	 */
	private synchronized void closeSocket() {

		Log.i(TAG, "closeSocket+");

		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.i(TAG, "closeSocket-");

	}

	@SuppressLint("NewApi")
	private boolean isConnected() {

		// BluetoothSocket.isConnected exists only from API 14, so older versions always report
		// connected.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return true;
		}

		return socket.isConnected();

	}

	/**
	 * True only while the prefix initDev assigns to HOLTER and HOLTER2 is active.
	 */
	final boolean isBiocareDev() {

		return mNameTag != null ? mNameTag.startsWith("BIOCARE") : false;
	}

	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that constructs
	 * this helper; searchEx and cancelEx run there.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			Log.v(TAG, "handleMessage +" + msg.what);

			switch (msg.what) {
			case ACTION_SEARCH:
				// searchEx is still called while the adapter is off, and the pending flag makes
				// STATE_ON start discovery once more.
				if (!mBluetoothAdapter.isEnabled()) {
					mPenddingSearch = true;
				}

				searchEx();
				break;
			case ACTION_CANCEL_SEARCH:
				cancelEx();
				// Status 0 means DISCOVERY_STARTED never arrived for this scan, so 12289 reports
				// it as finding nothing.
				if (mStatus == 0) {
					Log.v(TAG, "...end ACTION_CANCEL_SEARCH device type="
							+ mDeviceType);

					Message msg1 = mResultNotifier.obtainMessage();
					msg1.what = 12289;
					msg1.arg1 = BFactory.getParentType(mDeviceType)
							| (mDeviceType << 16);
					mResultNotifier.sendMessage(msg1);
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

}
