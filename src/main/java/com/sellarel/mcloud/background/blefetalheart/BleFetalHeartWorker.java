/*
 * Drives the BLE fetal heart doppler. pack turns commands 1 to 3 into the shared query, start and
 * stop byte sequences. unpack splits incoming bytes into type 15 frames and rewrites their details
 * as text, and onNextOperation posts each reply with a positive command to the handler. Requests
 * and replies pair only when their command numbers are equal, and each request has a 3000 ms
 * expiry.
 */
package com.sellarel.mcloud.background.blefetalheart;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BTCommunicator;
import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetal heart doppler "mCloud-FH_" over BLE (Nordic UART service; frame type 15, see Decode).
 * Command 2 starts and 3 stops the doppler. Replies: 1 device id; 4 fetal heart rate once a
 * second (1 byte, 0 = no signal), detail "142" as the audio doppler reports it.
 */
public class BleFetalHeartWorker extends BTCommunicator {
	private Handler mHandler;

	/**
	 * Registers the doppler under type BLE_FETAL_HEART, with device id 15 as its only child, on a
	 * BLE channel with auto open.
	 */
	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.BLE_FETAL_HEART;
		md.deviceId = 15;
		md.childDeviceIds = new int[] { 15 };
		md.channelType = BFactory.ChannelType.BLE;
		md.isAutoOpen = true;
		md.workerClass = BleFetalHeartWorker.class;
		BFactory.registerMeasureDevice(md);
	}

	public BleFetalHeartWorker(Handler handler, IChannel channel) {
		super(handler, channel);
		mHandler = handler;
	}

	@Override
	public void onPrevOperatrion(HashMap<?, ?> params) {
	}

	@Override
	public Request onNextOperation(Reply reply) {
		if (reply.command > 0) {
			Message m = mHandler.obtainMessage();
			m.what = 200;
			int devNo = BFactory.getDeviceNum(getDeviceType());
			// Packs the device number into the high 16 bits and the parent type into the low 16
			// bits; device number 2 with parent type 15 gives 131087.
			m.arg1 = devNo << 16 | BFactory.getParentType(devNo);
			m.arg2 = reply.command;
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("status", reply.status);
			data.put("detail", reply.detail == null ? null : new String(reply.detail));
			m.obj = data;
			mHandler.sendMessageDelayed(m, 100);
		}
		// No reply leads to a follow-up request from this worker.
		return null;
	}

	@Override
	public byte[] pack(Request request) {
		switch (request.command) {
		case 1:
			return BluetoothUtils.intArrayToByte(BluetoothUtils.MEASURE_CMD_QUERY_TERMINAL);
		case 2:
			return BluetoothUtils.intArrayToByte(BluetoothUtils.MEASURE_CMD_START);
		case 3:
			return BluetoothUtils.intArrayToByte(BluetoothUtils.MEASURE_CMD_STOP);
		default:
			return null;
		}
	}

	@Override
	public Reply[] unpack(int command, byte[] bytes) {
		ArrayList<Reply> out = new ArrayList<Reply>();
		// bytes must not be null, since its length is read before decoding.
		for (Reply r : Decode.decode(bytes, bytes.length, 15)) {
			byte[] d = r.detail;
			if (r.command == 1) {
				r.detail = BluetoothUtils.translateDeviceId(d).getBytes();
			} else if (r.command == 4) {
				// Only the first byte counts, read unsigned: 0x8E gives "142", and an empty detail
				// gives "0".
				r.detail = String.valueOf(d.length > 0 ? d[0] & 0xFF : 0).getBytes();
			}
			out.add(r);
		}
		return out.toArray(new Reply[0]);
	}

	@Override
	public int getExpiration(int command) {
		return 3000;
	}

	@Override
	public boolean isValid(int requestCommand, int replyCommand) {
		return requestCommand == replyCommand;
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BLE_FETAL_HEART;
	}
}
