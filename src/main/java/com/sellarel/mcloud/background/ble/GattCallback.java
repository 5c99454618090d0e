/*
 * Receives the GATT events for BluetoothBLEHelper's connection and moves the link along. A connect
 * schedules service discovery, a finished discovery schedules the helper's characteristic lookup,
 * RX values go into the helper's input stream, and completed TX writes can wake a writer blocked
 * on the output stream. On a disconnect of the current address it closes the GATT, reports to the
 * caller's handler according to the state the link was in, and clears the streams. Follow-up work
 * is posted to mHelper.mHandler, so it runs on that handler's thread rather than on the thread
 * delivering these callbacks.
 */
package com.sellarel.mcloud.background.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.abHelper.BFactory;

class GattCallback extends BluetoothGattCallback {
    final BluetoothBLEHelper mHelper;
    /**
     * Running count of completed TX writes over this callback's lifetime; it is never reset
     * between connections.
     */
    private int mIndex = 0;

    GattCallback(BluetoothBLEHelper helper) {
        this.mHelper = helper;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                        int newState) {
        String devAddr = gatt.getDevice().getAddress();
        Message msg;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.d("BluetoothBLEHelper", "BLE connected, dev addr= " + devAddr);
            // Clearing the characteristics forces discoverServices to find fresh ones for this
            // connection. Discovery starts 500 ms later through message 2.
            mHelper.mConnectionState = BluetoothBLEHelper.STATE_CONNECTED;
            mHelper.mWriter = null;
            mHelper.mReader = null;
            mHelper.mHandler.sendEmptyMessageDelayed(2, 500);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.e("BluetoothBLEHelper", "BLE disconnected!" + devAddr + "state = "
                    + status + ",new state =" + newState + ", connect state ="
                    + mHelper.mConnectionState + "mAddr=" + mHelper.mAddr);
            // connect always sets mAddr before connectGatt, so it is non-null here; events for any
            // other address are ignored.
            if (mHelper.mAddr.equals(devAddr)) {
                mHelper.closeGatt();
            } else {
                return;
            }

            // For STATE_NONE and STATE_FOUND this returns before the reset below, leaving the
            // state and streams unchanged.
            switch (mHelper.mConnectionState) {
                case BluetoothBLEHelper.STATE_NONE:
                case BluetoothBLEHelper.STATE_FOUND:
                    return;
                // A drop before the link came up is reported as 1013, the same number connect uses
                // for a failed attempt.
                case BluetoothBLEHelper.STATE_CONNECTING:
                    msg = mHelper.mContextHandler.obtainMessage();
                    msg.what = 1013;
                    msg.arg1 = BFactory.getParentType(mHelper.mDeviceType)
                            | mHelper.mDeviceType
                            << 16;
                    msg.arg2 = 0;
                    msg.obj = gatt.getDevice().getAddress();
                    mHelper.mContextHandler.sendMessage(msg);
                    break;
                case BluetoothBLEHelper.STATE_CONNECTED:
                    msg = mHelper.mContextHandler.obtainMessage();
                    msg.what = 1014;
                    msg.arg1 = BFactory.getParentType(mHelper.mDeviceType)
                            | mHelper.mDeviceType
                            << 16;
                    msg.arg2 = 0;
                    msg.obj = gatt.getDevice().getAddress();
                    mHelper.mContextHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
            // Resets state and drops the streams, so getInputStream and getOutputStream return
            // null until the next successful discovery.
            mHelper.mConnectionState = BluetoothBLEHelper.STATE_NONE;
            mHelper.mWriter = null;
            mHelper.mReader = null;
            mHelper.mInputStream = null;
            mHelper.mOutputStream = null;
            return;
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        System.out.println("0the characteristic is: onServicesDiscovered" + status);
        // On failure nothing is posted, so discoverServices never runs and connect's wait ends on
        // its timeout.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            System.out.println("1 the characteristic is: onServicesDiscovered" + status);
            mHelper.mHandler.sendEmptyMessageDelayed(4, 1000);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        Log.d("BluetoothBLEHelper", "recv = onCharacteristicRead status = " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            String uuid = characteristic.getUuid().toString();
            // Matches by string against Service_RX and feeds the bytes to the input stream created
            // in discoverServices.
            if (mHelper.Service_RX.equals(uuid)) {
                byte[] value = characteristic.getValue();
                mHelper.mInputStream.injectData(value);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {

        Log.d("BluetoothBLEHelper", "recv = onCharacteristicRead ");
        // Compares against the UUID parsed from Service_RX in initType; notifications arrive here
        // once discoverServices has written the descriptor.
        if (mHelper.mReadUUID.compareTo(characteristic.getUuid()) == 0) {
            byte[] value = characteristic.getValue();
            mHelper.mInputStream.injectData(value);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Only writes to the TX characteristic count. notify needs the output stream's monitor,
        // hence the synchronized block; the stream's isWaiting gets the new count and decides
        // whether to wake it.
        if (mHelper.mOutputStream != null
                && mHelper.Service_TX != null
                && characteristic.getUuid().toString()
                .equals(mHelper.Service_TX))
            synchronized (mHelper.mOutputStream) {
                if (mHelper.mOutputStream.isWaiting(++mIndex)) {
                    mHelper.mOutputStream.notify();
                }
                Log.d("Service", "notify content index =" + mIndex + "; statue=" + status);
            }
    }
}
