package com.sellarel.mcloud.background.bglu;

import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.background.abHelper.IProtocal;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.util.ArrayList;

/**
 * OTC glucometer (frame type 0x17, see Decode). Replies: 1 device id; 2 state in the status high
 * nibble as the glucose screens read it (0x10 strip ready, 0x20 error, 0x50 result), a result
 * carrying mmol/L x 10 in two bytes, detail e.g. "5.6mmol/L".
 */
public class BGluProtocal implements IProtocal {
	static final int TYPE = 0x17;

	@Override
	public byte[] pack(Request request) {
		switch (request.command) {
		case 1:
			return BluetoothUtils.intArrayToByte(BluetoothUtils.MEASURE_CMD_QUERY_TERMINAL);
		case 2:
			return BluetoothUtils.intArrayToByte(BluetoothUtils.MEASURE_CMD_START);
		case 5:
			return BluetoothUtils.intArrayToByte(BluetoothUtils.MEASURE_CMD_RESEND_LAST_DATA);
		default:
			return null;
		}
	}

	@Override
	public Reply[] unpack(int command, byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		ArrayList<Reply> out = new ArrayList<Reply>();
		for (Reply r : Decode.decode(bytes, bytes.length, TYPE)) {
			byte[] d = r.detail;
			if (r.command == 1) {
				r.detail = BluetoothUtils.translateDeviceId(d).getBytes();
			} else if (r.command == 2) {
				if ((r.status & 0xF0) == 0x50 && d.length >= 2) {
					int v = ((d[0] & 0xFF) << 8) | (d[1] & 0xFF);
					r.detail = (v / 10 + "." + v % 10 + "mmol/L").getBytes();
				} else {
					r.detail = new byte[0];
				}
			}
			out.add(r);
		}
		return out.toArray(new Reply[0]);
	}

	@Override
	public int getExpiration(int command) {
		return 3000;
	}

	/**
	 * A start is answered by a state report (command 2) like any other command by its own.
	 */
	@Override
	public boolean isValid(int requestCommand, int replyCommand) {
		return requestCommand == replyCommand;
	}

	@Override
	public boolean isIgnore(int requestCommand, int replyCommand) {
		return false;
	}
}
