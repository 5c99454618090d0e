/*
 * Handles each LE scan result for BluetoothBLEHelper. Every callback marks that the scan saw
 * something. A named device whose name BFactory.getChildType maps to a positive child type for the
 * searched type is broadcast, added to the shared address list that open checks, and reported to
 * the caller's handler with its signal strength. The last match becomes the helper's current
 * device and sets its state to STATE_FOUND.
 */
package com.sellarel.mcloud.background.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.abHelper.BFactory;

class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {
    final BluetoothBLEHelper mHelper;

    LeScanCallbackImpl(BluetoothBLEHelper helper) {
        this.mHelper = helper;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi,
                         byte[] scanRecord) {
        int child;

        // Set before the name check, so a scan that only saw unnamed devices still reports arg2 1
        // on timeout.
        mHelper.mbSearched = true;
        if (device == null || device.getName() == null) {
            return;
        }
        Log.v("BluetoothBLEHelper", "dev name =" + device.getName());
        String devName = device.getName();
        child = BFactory.getChildType(BFactory.getDeviceEnum(mHelper.mDeviceType), devName);
        if (child > 0) {
            Intent intent = new Intent("ACTION_FOUND_DEVICE");
            intent.putExtra("DEVICE", device);
            mHelper.mContext.sendBroadcast(intent);
            // Appends on every matching callback, so an address can appear more than once; isFound
            // only tests membership.
            BluetoothBLEHelper.mAddrList.add(device.getAddress());
            Message msg = mHelper.mContextHandler.obtainMessage();
            msg.what = 12288;
            // The child type goes in the high 16 bits and the device number in the low bits; obj
            // is the name and address joined by a vertical bar.
            msg.arg1 = (child << 16)
                    | (mHelper.mDeviceType);
            msg.arg2 = rssi;
            msg.obj = device.getName() + "|" + device.getAddress();
            mHelper.mContextHandler.sendMessage(msg);
            Log.v("BluetoothBLEHelper", "send time in Ble=" + System.currentTimeMillis());
            mHelper.mFound = true;
            mHelper.mConnectionState = BluetoothBLEHelper.STATE_FOUND;
            mHelper.mDevice = device;
        }
    }
}
