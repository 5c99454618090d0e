/*
 * Talks to the body fat scale. pack builds the person frame from the BFData singleton or the
 * shared stop sequence. unpack decodes type 9 frames and turns weight and result details into
 * decimal text, and onNextOperation posts each reply with a positive command to the handler as
 * message 200. The BMI in the result is computed locally from the weight, so it depends on the
 * height last stored in BFData.
 */
package com.sellarel.mcloud.background.bodyfat;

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
import java.util.Locale;

/**
 * Body fat scale "mCloud-W" over BLE (frame type 9, see Decode); its parent entry also covers the
 * plain scale "mCloud-W1" (id 14). Command 1 sends the person of BFData and the scale answers 1.
 * Replies: 5 weight while it settles, detail "62.5"; 2 result with weight, fat, water, muscle
 * (2 bytes x10 each), bone (1 byte x10), visceral fat (1 byte) and kcal (2 bytes), detail
 * "weight:fat:water:muscle:bmi:bone:visceral:kcal"; the status high nibble 1 overload, 8 low power.
 */
public class BFWorker extends BTCommunicator {
	static final int TYPE = 9;
	private Handler mHandler;

	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.BODAY_FAT;
		md.deviceId = 9;
		md.childDeviceIds = new int[] { 9, 14 };
		md.channelType = BFactory.ChannelType.BLE;
		md.isAutoOpen = true;
		md.workerClass = BFWorker.class;
		BFactory.registerMeasureDevice(md);
	}

	public BFWorker(Handler handler, IChannel channel) {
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
			// The five person bytes of BFData travel as the payload of the command 1 frame;
			// command 2 has no packing and returns null along with any other unlisted command.
			return Decode.encode(0, 0x51, 0, 0, BFData.getInstance().toBytes());
		case 3:
			return BluetoothUtils.intArrayToByte(BluetoothUtils.MEASURE_CMD_STOP);
		default:
			return null;
		}
	}

	@Override
	public Reply[] unpack(int command, byte[] bytes) {
		ArrayList<Reply> out = new ArrayList<Reply>();
		for (Reply r : Decode.decode(bytes, bytes.length, TYPE)) {
			byte[] d = r.detail;
			// Weight frames shorter than two bytes keep their raw detail.
			if (r.command == 5 && d.length >= 2) {
				r.detail = tenth(d, 0).getBytes();
			} else if (r.command == 2) {
				// A result is decoded only when the status high nibble is 0 and all 12 bytes are
				// present; overload, low power or a short frame become "err".
				if ((r.status & 0xF0) == 0 && d.length >= 12) {
					float w = word(d, 0) / 10f;
					// Weight 0x0271 = 625 gives "62.5", and with BFData's 160 cm the BMI is 62.5 /
					// 2.56 = "24.4". Bone 0x19 = 25 gives "2.5".
					r.detail = (tenth(d, 0) + ":" + tenth(d, 2) + ":" + tenth(d, 4) + ":" + tenth(d, 6) + ":"
							+ BFData.getInstance().bmi(w) + ":" + (d[8] & 0xFF) / 10 + "." + (d[8] & 0xFF) % 10 + ":"
							+ (d[9] & 0xFF) + ":" + word(d, 10)).getBytes();
				} else {
					r.detail = "err".getBytes();
				}
			}
			out.add(r);
		}
		return out.toArray(new Reply[0]);
	}

	static int word(byte[] d, int i) {
		return ((d[i] & 0xFF) << 8) | (d[i + 1] & 0xFF);
	}

	/**
	 * Formats a big-endian value in tenths: 625 gives "62.5" and 5 gives "0.5".
	 */
	static String tenth(byte[] d, int i) {
		int v = word(d, i);
		return String.format(Locale.US, "%d.%d", v / 10, v % 10);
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
		return DeviceType.BODAY_FAT;
	}
}
