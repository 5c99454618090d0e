/*
 * Drives the thermometer through its BTCommunicator base. pack turns a request command into the
 * bytes to send. unpack splits received bytes into replies through Decode and rewrites each
 * reply's detail as text. onNextOperation forwards each reply with a positive command to the
 * handler as message 200 after 100 ms. isValid pairs a reply only with the request of the same
 * command, and loadclass registers the device with BFactory.
 */
package com.sellarel.mcloud.background.temperature;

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
 * Basal body thermometer "mCloud-T" over BLE (frame type 8, see Decode). Commands: 1 query id,
 * 2 measure, 5 read the stored records, 7 delete TemperatureData's number of records. Replies:
 * 1 device id; 2 reading (temperature x100 in 2 bytes, battery, mode, countdown), detail
 * "36.52C;battery;mode;countdown" (countdown 0 = final), status 0xFF a sensor fault reported as
 * -1; 5 records of 8 bytes (temperature x100, year - 2000, month, day, hour, minute, second),
 * detail "36.52-2016-05-01-07-30-00 ..." or "no data"; 7 delete done, detail the records deleted.
 */
public class TWorker extends BTCommunicator {
	/**
	 * Frame type given to Decode.decode when unpacking replies.
	 */
	static final int TYPE = 8;
	private Handler mHandler;

	/**
	 * Registers this thermometer with BFactory as device 8 over BLE, with TWorker as its worker
	 * class.
	 */
	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.BASE_TEMPERATURE;
		md.deviceId = 8;
		md.childDeviceIds = new int[] { 8 };
		md.channelType = BFactory.ChannelType.BLE;
		md.isAutoOpen = true;
		md.workerClass = TWorker.class;
		BFactory.registerMeasureDevice(md);
	}

	public TWorker(Handler handler, IChannel channel) {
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
			// arg1 packs the device number into the high 16 bits and the parent type into the low
			// bits, e.g. device 3 with parent 8 gives 0x00030008.
			m.arg1 = devNo << 16 | BFactory.getParentType(devNo);
			m.arg2 = reply.command;
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("status", reply.status);
			// Detail bytes become a String in the platform charset; a null detail is passed on as
			// null.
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
			// Commands 1 and 2 reuse the prebuilt frames of BluetoothUtils, while 5 and 7 are
			// encoded on each call because 7 carries the current delete count.
			return BluetoothUtils.intArrayToByte(BluetoothUtils.MEASURE_CMD_QUERY_TERMINAL);
		case 2:
			return BluetoothUtils.intArrayToByte(BluetoothUtils.MEASURE_CMD_START);
		case 5:
			return Decode.encode(0, 0x55, 0, 0, null);
		case 7:
			// The payload is one byte; the cast keeps the low 8 bits, so 255 goes out as 0xFF.
			return Decode.encode(0, 0x57, 0, 0, new byte[] { (byte) TemperatureData.getInstance().getDeleteNumber() });
		default:
			return null;
		}
	}

	@Override
	public Reply[] unpack(int command, byte[] bytes) {
		ArrayList<Reply> out = new ArrayList<Reply>();
		for (Reply r : Decode.decode(bytes, bytes.length, TYPE)) {
			byte[] d = r.detail;
			if (r.command == 1) {
				r.detail = BluetoothUtils.translateDeviceId(d).getBytes();
			} else if (r.command == 2) {
				// Fewer than 5 bytes cannot hold temperature, battery, mode and countdown, so a
				// short frame is handled like the 0xFF fault: status -1 and an empty detail.
				if (r.status == 0xFF || d.length < 5) {
					r.status = -1;
					r.detail = new byte[0];
				} else {
					// E.g. bytes 0E 44 1E 02 00: 0x0E44 = 3652 gives "36.52C;30;2;0".
					r.detail = (celsius(d, 0) + "C;" + (d[2] & 0xFF) + ";" + (d[3] & 0xFF) + ";" + (d[4] & 0xFF)).getBytes();
				}
			} else if (r.command == 5) {
				StringBuilder sb = new StringBuilder();
				// Each record is 8 bytes; a trailing partial record is ignored.
				for (int i = 0; i + 8 <= d.length; i += 8) {
					if (sb.length() > 0) {
						sb.append(' ');
					}
					// The year byte is unsigned and offset from 2000, e.g. 0x10 gives 2016; the
					// other fields are zero-padded to two digits.
					sb.append(celsius(d, i)).append(String.format(Locale.US, "-%04d-%02d-%02d-%02d-%02d-%02d",
							2000 + (d[i + 2] & 0xFF), d[i + 3], d[i + 4], d[i + 5], d[i + 6], d[i + 7]));
				}
				r.detail = (sb.length() == 0 ? "no data" : sb.toString()).getBytes();
			} else if (r.command == 7) {
				// An empty payload reports 0 records deleted.
				r.detail = String.valueOf(d.length > 0 ? d[0] & 0xFF : 0).getBytes();
			}
			out.add(r);
		}
		return out.toArray(new Reply[0]);
	}

	private static String celsius(byte[] d, int i) {
		// Big-endian unsigned 16-bit hundredths: 3652 gives "36.52", and 3605 gives "36.05"
		// because of %02d.
		int v = ((d[i] & 0xFF) << 8) | (d[i + 1] & 0xFF);
		return String.format(Locale.US, "%d.%02d", v / 100, v % 100);
	}

	/**
	 * A reading takes the probe up to a minute; the first countdown report answers the command.
	 */
	@Override
	public int getExpiration(int command) {
		return command == 2 ? 10000 : 3000;
	}

	@Override
	public boolean isValid(int requestCommand, int replyCommand) {
		// A reply counts only for a request with the same command number.
		return requestCommand == replyCommand;
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BASE_TEMPERATURE;
	}
}
