/*
 * Queues bytes in mBuffer[mHead..mTail). injectData appends at mTail and wakes waiting readers,
 * and the reads advance mHead. Every method synchronizes on the stream, so the notifying thread
 * and the reading thread share the indices under one lock.
 */
package com.sellarel.mcloud.background.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.io.InputStream;

/**
 * Bytes the peripheral notifies on the read characteristic, queued by injectData (called from the
 * GATT callback) until the receive thread reads them.
 */
public class BluetoothBLEInputStream extends InputStream {
	private final BluetoothGatt mGatt;
	private final BluetoothGattCharacteristic mCharacteristic;
	private byte[] mBuffer = new byte[256];
	private int mHead = 0, mTail = 0;

	public BluetoothBLEInputStream(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		mGatt = gatt;
		mCharacteristic = characteristic;
	}

	public synchronized void injectData(byte[] data) {
		if (data == null) {
			return;
		}
		if (mTail + data.length > mBuffer.length) {
			int count = mTail - mHead;
			// Reuses the array when the room left after moving the live bytes to index 0 fits the
			// data, and otherwise allocates twice the needed size. With length 256, head 200, tail
			// 250 and 30 bytes in, count is 50 and 206 bytes are free, so the array is reused.
			byte[] nb = mBuffer.length - count >= data.length ? mBuffer : new byte[(count + data.length) * 2];
			System.arraycopy(mBuffer, mHead, nb, 0, count);
			mBuffer = nb;
			mHead = 0;
			mTail = count;
		}
		System.arraycopy(data, 0, mBuffer, mTail, data.length);
		mTail += data.length;
		notifyAll();
	}

	@Override
	public synchronized int available() {
		return mTail - mHead;
	}

	/**
	 * Blocks until a notification has arrived.
	 */
	@Override
	public synchronized int read() {
		while (mTail == mHead) {
			try {
				wait();
			} catch (InterruptedException e) {
				return -1;
			}
		}
		return mBuffer[mHead++] & 0xFF;
	}

	@Override
	public synchronized int read(byte[] b, int off, int len) {
		if (len == 0) {
			return 0;
		}
		// Waits only for the first byte, then copies whatever is already queued, up to len - 1
		// more bytes.
		int first = read();
		if (first < 0) {
			return -1;
		}
		b[off] = (byte) first;
		int n = Math.min(len - 1, mTail - mHead);
		System.arraycopy(mBuffer, mHead, b, off + 1, n);
		mHead += n;
		return n + 1;
	}
}
