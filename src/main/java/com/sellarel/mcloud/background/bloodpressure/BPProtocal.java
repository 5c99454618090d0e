package com.sellarel.mcloud.background.bloodpressure;

import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.background.abHelper.IProtocal;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.util.ArrayList;

/**
 * Blood pressure monitors (frame type 1, see Decode). Replies: 1 device id; 5 cuff pressure while
 * measuring, detail "mmHg"; 2 result, status 0 with systolic (2 bytes, high first), diastolic and
 * pulse giving "sys;dia;pulse", or status 1..4 for timeout, retry, and two device faults; 3 stop.
 */
public class BPProtocal implements IProtocal {
	static final int TYPE = 1;

	@Override
	public byte[] pack(Request request) {
		int[] cmd = null;
		switch (request.command) {
		case 1:
			cmd = BluetoothUtils.MEASURE_CMD_QUERY_TERMINAL;
			break;
		case 2:
			cmd = BluetoothUtils.MEASURE_CMD_START;
			break;
		case 3:
			cmd = BluetoothUtils.MEASURE_CMD_STOP;
			break;
		case 5:
			cmd = BluetoothUtils.MEASURE_CMD_RESEND_LAST_DATA;
			break;
		}
		return cmd == null ? null : BluetoothUtils.intArrayToByte(cmd);
	}

	@Override
	public Reply[] unpack(int command, byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		ArrayList<Reply> out = new ArrayList<Reply>();
		for (Reply r : Decode.decode(bytes, bytes.length, TYPE)) {
			byte[] d = r.detail;
			switch (r.command) {
			case 1:
				r.detail = BluetoothUtils.translateDeviceId(d).getBytes();
				break;
			case 2:
				if (r.status == 0 && d.length >= 4) {
					int sys = ((d[0] & 0xFF) << 8) | (d[1] & 0xFF);
					r.detail = (sys + ";" + (d[2] & 0xFF) + ";" + (d[3] & 0xFF)).getBytes();
				} else {
					r.detail = new byte[0];
				}
				break;
			case 5:
				r.detail = String.valueOf(d.length >= 2 ? ((d[0] & 0xFF) << 8) | (d[1] & 0xFF) : 0).getBytes();
				break;
			default:
				break;
			}
			out.add(r);
		}
		return out.toArray(new Reply[0]);
	}

	/**
	 * A start is answered by the first cuff pressure, which takes the pump a few seconds.
	 */
	@Override
	public int getExpiration(int command) {
		return command == 2 ? 5000 : 3000;
	}

	@Override
	public boolean isValid(int requestCommand, int replyCommand) {
		return requestCommand == replyCommand || (requestCommand == 2 && replyCommand == 5);
	}

	@Override
	public boolean isIgnore(int requestCommand, int replyCommand) {
		return false;
	}
}
