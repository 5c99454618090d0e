/*
 * Runs BluetoothBLEHelper's deferred steps on this handler's Looper thread, keyed by message
 * number. The numbers cover the scan timeout and report (0), the config write (1), starting
 * service discovery (2), closing the GATT (3), characteristic lookup (4), reconnect (10) and the
 * adapter recheck after enabling Bluetooth (1024).
 */
package com.sellarel.mcloud.background.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.abHelper.BFactory;

class MessageHandler extends Handler {
    final BluetoothBLEHelper mHelper;

    MessageHandler(BluetoothBLEHelper helper) {
        this.mHelper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Acts only if the scan is still running, so a cancelled scan sends no result;
                // 12289 means no match, with arg2 telling whether anything was seen, and 12290
                // means at least one match.
                if (mHelper.mScanning) {
                    mHelper.scanLeDevice(false);
                    if (!mHelper.mFound) {
                        Message msg1 = mHelper.mContextHandler.obtainMessage();
                        msg1.arg1 = mHelper.mDeviceType
                                | BFactory.getChild(mHelper.mDeviceType)
                                << 16;
                        msg1.arg2 = mHelper.mbSearched ? 1 : 0;
                        msg1.what = 12289;
                        mHelper.mContextHandler.sendMessage(msg1);
                    } else {
                        Message msg1 = mHelper.mContextHandler.obtainMessage();
                        msg1.arg1 = mHelper.mDeviceType
                                | BFactory.getChild(mHelper.mDeviceType)
                                << 16;
                        msg1.what = 12290;
                        mHelper.mContextHandler.sendMessage(msg1);
                    }
                }
                break;
            case 1:
                // Writes only when discovery found the Service_CON characteristic and the current
                // type set config bytes.
                if (mHelper.mConfig != null && mHelper.Service_CONFIG_STR != null) {
                    mHelper.mConfig.setValue(mHelper.Service_CONFIG_STR);
                    mHelper.mBluetoothGatt.writeCharacteristic(mHelper.mConfig);
                    Log.v("BluetoothBLEHelper", "configure 9600");
                }
                break;
            case 2:
                if (mHelper.mBluetoothGatt != null)
                    mHelper.mBluetoothGatt.discoverServices();
                break;
            case 3:
                mHelper.closeGatt();
                // Sleeps this handler's thread for 200 ms after closing, delaying any message
                // queued behind it.
                mHelper.delay(200);
                break;
            case 4:
                mHelper.discoverServices();
                break;
            case 10:
                // Reconnects to the last address given to connect; connect blocks whichever thread
                // runs it for up to 12 seconds.
                mHelper.connect(mHelper.mAddr);
                break;
            case 1024:
                // Clears mbEnabling first so scans are no longer deferred. If the adapter is still
                // off, it broadcasts the enable request and checks again every 5 seconds until it
                // is on.
                mHelper.mbEnabling = false;
                if (!mHelper.mBluetoothAdapter.isEnabled()) {
                    Intent intent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    mHelper.mContext.sendBroadcast(intent);

                    mHelper.mHandler.sendEmptyMessageDelayed(1024, 5000);
                } else {
                    // Starts the scan that search asked for while the adapter was being enabled.
                    if (mHelper.mbPendingSearch) {
                        mHelper.mbPendingSearch = false;
                        mHelper.scanLeDevice(true);
                    }
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
