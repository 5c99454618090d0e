/*
 * Parses Body Composition Measurement records out of the byte stream. unpack joins new bytes to
 * the leftover in mRest, cuts out each complete record, hands it to measurement for conversion,
 * and keeps any partial tail for the next call. Each record becomes a command 2 reply that
 * onNextOperation posts to the handler. pack returns null, so nothing is sent to the scale.
 */
package com.sellarel.mcloud.background.electricscale;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BTCommunicator;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;
import com.sellarel.mcloud.background.bodyfat.BFData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Scale "mCloud-W1" over BLE. It takes no commands and indicates each weighing on the Body
 * Composition Measurement characteristic (0x2A9C): flags (2 bytes, little endian), body fat in
 * 0.1 %, then the fields the flags announce. Each one is reported as command 2, detail
 * "weight:fat:water:muscle:bmi:bone:visceral:kcal" like the body fat scale, with the parts it does
 * not measure as 0.
 */
public class ECWorker extends BTCommunicator {
	/** Field sizes in flag bit order 1..11. */
	private static final int[] FIELD_SIZE = { 7, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2 };
	private Handler mHandler;
	/**
	 * Holds the bytes of a record whose end has not arrived yet; it starts empty and is replaced
	 * after each unpack.
	 */
	private byte[] mRest = new byte[0];

	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.ELECTRONIC_SCALE;
		md.deviceId = 14;
		md.childDeviceIds = new int[] { 14 };
		md.channelType = BFactory.ChannelType.BLE;
		md.isAutoOpen = true;
		md.workerClass = ECWorker.class;
		BFactory.registerMeasureDevice(md);
	}

	public ECWorker(Handler handler, IChannel channel) {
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
		return null;
	}

	@Override
	public Reply[] unpack(int command, byte[] bytes) {
		byte[] b = new byte[mRest.length + bytes.length];
		System.arraycopy(mRest, 0, b, 0, mRest.length);
		System.arraycopy(bytes, 0, b, mRest.length, bytes.length);
		ArrayList<Reply> out = new ArrayList<Reply>();
		int pos = 0;
		// A record needs at least the 2 flag bytes and the 2 fat bytes.
		while (b.length - pos >= 4) {
			int flags = u16(b, pos);
			int len = 4;
			// The record length follows from the flags. Bits 1 to 11 each add their FIELD_SIZE
			// entry, so flags 0x0400 (weight only) give 4 + 2 = 6 bytes; higher bits add nothing.
			for (int bit = 1; bit <= 11; bit++) {
				if ((flags & (1 << bit)) != 0) {
					len += FIELD_SIZE[bit - 1];
				}
			}
			// An incomplete record stops the loop and is kept in mRest from pos on.
			if (b.length - pos < len) {
				break;
			}
			out.add(measurement(b, pos, flags));
			pos += len;
		}
		mRest = new byte[b.length - pos];
		System.arraycopy(b, pos, mRest, 0, mRest.length);
		return out.toArray(new Reply[0]);
	}

	private Reply measurement(byte[] b, int pos, int flags) {
		// SI masses come in 0.005 kg, imperial in 0.01 lb.
		float massUnit = (flags & 1) == 0 ? 0.005f : 0.01f * 0.45359237f;
		float fat = u16(b, pos + 2) / 10f;
		float weight = 0, water = 0, muscle = 0, kcal = 0;
		int p = pos + 4;
		for (int bit = 1; bit <= 11; bit++) {
			if ((flags & (1 << bit)) == 0) {
				continue;
			}
			if (bit == 3) {
				// For example, 6276 kJ gives 1500 kcal.
				kcal = u16(b, p) / 4.184f; // basal metabolism in kJ
			} else if (bit == 4) {
				muscle = u16(b, p) / 10f;
			} else if (bit == 8) {
				water = u16(b, p) * massUnit;
			} else if (bit == 10) {
				// A weight of 12500 in SI units is 12500 x 0.005 = 62.5 kg.
				weight = u16(b, p) * massUnit;
			}
			p += FIELD_SIZE[bit - 1];
		}
		Reply r = new Reply();
		r.command = 2;
		// Water becomes a percentage of the weight (34 kg of 62.5 kg gives 54.4), guarded against
		// zero weight. Bone and visceral fat are written as 0.
		r.detail = String.format(Locale.US, "%.1f:%.1f:%.1f:%.1f:%s:0:0:%d", weight, fat,
				weight > 0 ? water * 100 / weight : 0, muscle, BFData.getInstance().bmi(weight), Math.round(kcal))
				.getBytes();
		return r;
	}

	/**
	 * Reads little endian, unlike the big-endian word of the body fat scale.
	 */
	private static int u16(byte[] b, int i) {
		return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8);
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
		return DeviceType.ELECTRONIC_SCALE;
	}
}
