package com.sellarel.mcloud.background.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to the peripheral's write characteristic in pieces of at most 20 bytes (the default ATT
 * payload); each piece waits for onCharacteristicWrite, which GattCallback reports through
 * isWaiting and notify, or for WRITE_TIMEOUT.
 */
public class BluetoothBLEOutputStream extends OutputStream {
	private static final int PACKET_SIZE = 20;
	private static final int WRITE_TIMEOUT = 300;
	private final BluetoothGatt mGatt;
	private final BluetoothGattCharacteristic mCharacteristic;
	private boolean mWaiting = false;
	private boolean mConfirmed = false;

	public BluetoothBLEOutputStream(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		mGatt = gatt;
		mCharacteristic = characteristic;
	}

	/**
	 * Called under this stream's lock when a write is confirmed (index counts confirmations):
	 * true while a piece waits, which then counts as confirmed.
	 */
	public boolean isWaiting(int index) {
		if (mWaiting) {
			mConfirmed = true;
		}
		return mWaiting;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		for (int pos = off; pos < off + len; pos += PACKET_SIZE) {
			byte[] piece = new byte[Math.min(PACKET_SIZE, off + len - pos)];
			System.arraycopy(b, pos, piece, 0, piece.length);
			mCharacteristic.setValue(piece);
			mWaiting = true;
			mConfirmed = false;
			if (!mGatt.writeCharacteristic(mCharacteristic)) {
				mWaiting = false;
				throw new IOException("writeCharacteristic refused");
			}
			try {
				long until = System.currentTimeMillis() + WRITE_TIMEOUT;
				while (!mConfirmed && System.currentTimeMillis() < until) {
					wait(Math.max(1, until - System.currentTimeMillis()));
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			} finally {
				mWaiting = false;
			}
		}
	}
}
