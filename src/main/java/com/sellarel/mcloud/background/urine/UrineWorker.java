/*
 * Drives the urine analyser through its BTCommunicator base. pack maps commands 1, 2 and 3 to the
 * shared query, start and stop frames of BluetoothUtils. unpack decodes type-7 frames and turns
 * the device id and strip result into text. onNextOperation posts each reply with a positive
 * command to the handler as message 200, 100 ms later, and loadclass registers the device with
 * BFactory.
 */
package com.sellarel.mcloud.background.urine;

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
 * Urine analyser "EMP-Ui" over BLE (frame type 7, see Decode). Command 2 reads the strip.
 * Replies: 1 device id; 2 result, status 0 with the eleven pad levels in the order of NAMES,
 * detail "LEU:0;NIT:0;...".
 */
public class UrineWorker extends BTCommunicator {
	/**
	 * Byte i of a strip result is reported under NAMES[i], so this order must match the payload.
	 */
	static final String[] NAMES = { "LEU", "NIT", "UBG", "PRO", "PH", "BLD", "SG", "KET", "BIL", "GLU", "VC" };
	private Handler mHandler;

	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.URINE_ANALYSIS;
		md.deviceId = 7;
		md.childDeviceIds = new int[] { 7 };
		md.channelType = BFactory.ChannelType.BLE;
		md.isAutoOpen = true;
		md.workerClass = UrineWorker.class;
		BFactory.registerMeasureDevice(md);
	}

	public UrineWorker(Handler handler, IChannel channel) {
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
			// Device number in the high 16 bits, parent type in the low bits.
			m.arg1 = devNo << 16 | BFactory.getParentType(devNo);
			m.arg2 = reply.command;
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("status", reply.status);
			// A null detail is posted as null; other bytes are read in the platform charset.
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
		// 7 is the frame type passed to Decode, the same value as the registered device id.
		for (Reply r : Decode.decode(bytes, bytes.length, 7)) {
			byte[] d = r.detail;
			if (r.command == 1) {
				r.detail = BluetoothUtils.translateDeviceId(d).getBytes();
			} else if (r.command == 2) {
				StringBuilder sb = new StringBuilder();
				// A non-zero status leaves the detail empty; bytes beyond the eleventh are dropped
				// and a short payload gives fewer pads, e.g. status 0 with bytes 0 1 2 gives
				// "LEU:0;NIT:1;UBG:2".
				for (int i = 0; r.status == 0 && i < d.length && i < NAMES.length; i++) {
					sb.append(i == 0 ? "" : ";").append(NAMES[i]).append(":").append(d[i]);
				}
				r.detail = sb.toString().getBytes();
			}
			out.add(r);
		}
		return out.toArray(new Reply[0]);
	}

	@Override
	public int getExpiration(int command) {
		// Every command, the strip read included, times out after 3 s.
		return 3000;
	}

	@Override
	public boolean isValid(int requestCommand, int replyCommand) {
		return requestCommand == replyCommand;
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.URINE_ANALYSIS;
	}
}
