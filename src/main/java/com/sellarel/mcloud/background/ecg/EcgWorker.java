/*
 * Drives the classic Bluetooth electrocardiograph. pack maps commands 1 to 3 onto the shared
 * query, start and stop sequences. unpack splits bytes into type 6 frames and renders device ids,
 * sample blocks and the heart rate as text, and onNextOperation posts each reply with a positive
 * command to the handler. The device type comes from getDeviceType rather than being fixed, so
 * EcgWorker2 reuses the whole path under its own device.
 */
package com.sellarel.mcloud.background.ecg;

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
 * Electrocardiograph "mCloud-E-" over classic Bluetooth (frame type 6, see Decode). Command 2
 * starts and 3 stops a recording. Replies: 1 device id; 6 samples (2 bytes each, signed, high
 * first), detail "v v v "; 2 result, status 0 with the heart rate, detail "72".
 */
public class EcgWorker extends BTCommunicator {
	private Handler mHandler;

	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.HOLTER;
		md.deviceId = 6;
		md.childDeviceIds = new int[] { 6 };
		md.channelType = BFactory.ChannelType.BT_2;
		md.isAutoOpen = true;
		md.workerClass = EcgWorker.class;
		BFactory.registerMeasureDevice(md);
	}

	public EcgWorker(Handler handler, IChannel channel) {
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
			// devNo comes from getDeviceType, which a subclass can override; the high 16 bits
			// carry it and the low 16 bits carry the parent type.
			m.arg1 = devNo << 16 | BFactory.getParentType(devNo);
			m.arg2 = reply.command;
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("status", reply.status);
			data.put("detail", reply.detail == null ? null : new String(reply.detail));
			m.obj = data;
			mHandler.sendMessageDelayed(m, 100);
		}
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
		for (Reply r : Decode.decode(bytes, bytes.length, 6)) {
			byte[] d = r.detail;
			if (r.command == 1) {
				r.detail = BluetoothUtils.translateDeviceId(d).getBytes();
			} else if (r.command == 6) {
				StringBuilder sb = new StringBuilder();
				// Each sample is two bytes, high byte first, read as a signed 16-bit value: FF 38
				// gives -200 and 00 64 gives 100. An odd last byte is dropped.
				for (int i = 0; i + 1 < d.length; i += 2) {
					sb.append((short) (((d[i] & 0xFF) << 8) | (d[i + 1] & 0xFF))).append(' ');
				}
				r.detail = sb.toString().getBytes();
			} else if (r.command == 2) {
				// The rate is the first byte, read unsigned, and is given only for status 0 with a
				// non-empty detail; otherwise the detail is empty.
				r.detail = (r.status == 0 && d.length > 0 ? String.valueOf(d[0] & 0xFF) : "").getBytes();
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
		// A reply answers a request only when the commands are equal, so sample frames (6) pair
		// with no start request (2).
		return requestCommand == replyCommand;
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.HOLTER;
	}
}
