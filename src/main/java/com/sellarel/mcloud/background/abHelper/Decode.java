package com.sellarel.mcloud.background.abHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Frame decoder shared by the mCloud Bluetooth devices. A frame is
 * 0xAA, type, len, cmd, status, number, data[len - 3], sum
 * where len counts cmd, status, number and data, and sum is the low byte of the sum of every byte
 * from type through the last data byte. A device answers with 0xA0 | command in cmd. Bytes of an
 * incomplete frame are kept per type and joined to the next call's bytes, so a frame may arrive
 * in several pieces (BLE notifications carry 20 bytes).
 */
public class Decode {
	public static final int HEAD = 0xAA;
	public static final int REPLY_MARK = 0xA0;
	private static final HashMap<Integer, byte[]> pending = new HashMap<Integer, byte[]>();

	public static synchronized Reply[] decode(byte[] buffer, int length, int type) {
		byte[] rest = pending.remove(type);
		int n = (rest == null ? 0 : rest.length) + length;
		byte[] buf = new byte[n];
		if (rest != null) {
			System.arraycopy(rest, 0, buf, 0, rest.length);
		}
		System.arraycopy(buffer, 0, buf, n - length, length);

		ArrayList<Reply> out = new ArrayList<Reply>();
		int pos = 0;
		while (pos < n) {
			int end = frameEnd(buf, pos, n);
			if (end == 0) {
				// incomplete: wait for more bytes, unless a whole frame follows (then this head was
				// a stray 0xAA)
				int next = pos + 1;
				while (next < n && frameEnd(buf, next, n) <= 0) {
					next++;
				}
				if (next == n) {
					break;
				}
				pos = next;
				continue;
			}
			if (end < 0) {
				pos++;
				continue;
			}
			int len = buf[pos + 2] & 0xFF;
			if ((buf[pos + 1] & 0xFF) == type) {
				Reply reply = new Reply();
				reply.command = buf[pos + 3] & 0x0F;
				reply.status = buf[pos + 4] & 0xFF;
				reply.number = buf[pos + 5] & 0xFF;
				reply.detail = new byte[len - 3];
				System.arraycopy(buf, pos + 6, reply.detail, 0, len - 3);
				out.add(reply);
			}
			pos = end;
		}
		if (pos < n) {
			byte[] keep = new byte[n - pos];
			System.arraycopy(buf, pos, keep, 0, keep.length);
			pending.put(type, keep);
		}
		return out.toArray(new Reply[0]);
	}

	/**
	 * The index after the device frame starting at pos, 0 if it is not complete within n, -1 if no
	 * valid frame starts there.
	 */
	private static int frameEnd(byte[] buf, int pos, int n) {
		if ((buf[pos] & 0xFF) != HEAD) {
			return -1;
		}
		if (pos + 3 > n) {
			return 0;
		}
		int len = buf[pos + 2] & 0xFF;
		if (len < 3) {
			return -1;
		}
		int sumAt = pos + 3 + len;
		if (sumAt >= n) {
			return 0;
		}
		int sum = 0;
		for (int i = pos + 1; i < sumAt; i++) {
			sum += buf[i] & 0xFF;
		}
		if ((sum & 0xFF) != (buf[sumAt] & 0xFF) || (buf[pos + 3] & 0xF0) != REPLY_MARK) {
			return -1;
		}
		return sumAt + 1;
	}

	/**
	 * Builds one frame; devices and their stand-ins use the same layout.
	 */
	public static byte[] encode(int type, int cmd, int status, int number, byte[] data) {
		int dlen = data == null ? 0 : data.length;
		byte[] f = new byte[dlen + 7];
		f[0] = (byte) HEAD;
		f[1] = (byte) type;
		f[2] = (byte) (dlen + 3);
		f[3] = (byte) cmd;
		f[4] = (byte) status;
		f[5] = (byte) number;
		if (dlen > 0) {
			System.arraycopy(data, 0, f, 6, dlen);
		}
		int sum = 0;
		for (int i = 1; i < f.length - 1; i++) {
			sum += f[i] & 0xFF;
		}
		f[f.length - 1] = (byte) sum;
		return f;
	}
}
