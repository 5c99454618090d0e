/*
 * Implements the oximeter protocol used by both oximeter workers. pack maps request codes 1, 2, 3
 * and 5 to fixed BluetoothUtils command arrays. unpack passes the raw buffer to Decode.decode and
 * rewrites each reply by command: it translates the device id for command 1, normalises the status
 * of command 2 and turns its payload into text, and adds a command-6 reply holding waveform
 * samples. The receivedPackageSerialNumber field is shared by unpack and the private frame
 * decoder, and it suppresses a package whose serial repeats the previous one. BOInfo adds oxygen,
 * heart-rate and perfusion fields, and it can render a command-2 reply as text.
 */
package com.sellarel.mcloud.background.bloodoxygenall;

import android.util.Log;

import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.background.abHelper.IProtocal;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.util.ArrayList;

public class BOAllProtocal implements IProtocal {
	private static final String SEPARATOR = " ";
	/**
	 * A command-2 package is processed only when its serial differs from this value, which is then
	 * updated; starting at -1 treats any other first serial as new.
	 */
	private short receivedPackageSerialNumber = -1;
	private int lastPos = 0;
	private short decodeBufferArray[] = new short[10 * 256];
	/**
	 * Filled by the frame decoder when an ident frame is seen.
	 */
	private String deviceTypeAndID;
	static final String TAG = null;

	public BOAllProtocal() {
	}
	
	@Override
	public boolean isIgnore(int req, int rsp) {
		return false;
	}

	@Override
	public byte[] pack(Request request) {
		// Any other command code leaves cmd null, so pack returns null, e.g. for command 4.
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
		return (cmd == null ? null : BluetoothUtils.intArrayToByte(cmd));
	}

	/**
	 * unpack protocal data and generate reply list..
	 */
	@Override
	public Reply[] unpack(int req, byte[] buffer) {
		// A null buffer gives null rather than an empty array.
		if (buffer == null) {
			return null;
		}
		ArrayList<Reply> out = new ArrayList<Reply>();
		Reply[] ret = Decode.decode(buffer, buffer.length, 2);
		// Holds at most one waveform reply, appended right after the reply that produced it and
		// then cleared.
		Reply wave = null;
		for (Reply inner : ret) {
			Log.i(TAG, String.valueOf(inner.command));
			Log.i(TAG, String.valueOf(inner.status));
			Log.i(TAG, String.valueOf(inner.detail == null ? 0 : inner.detail.length));

			// Replies without detail pass through with their command and status untouched.
			if (inner.detail != null) {
				switch (inner.command) {
				case 1:
					inner.detail = BluetoothUtils.translateDeviceId(inner.detail).getBytes();
					break;
				case 2: {
					StringBuilder value = new StringBuilder();
					// A repeated serial leaves the reply as decoded, with raw detail and no
					// waveform reply.
					if (receivedPackageSerialNumber != inner.number) {
						receivedPackageSerialNumber = (short) inner.number;
						// For the 0x30 and 0x20 bit patterns the switch exits at once, keeping the
						// raw detail and producing no samples.
						if ((inner.status & 0x30) == 0x30) {
							inner.status = 3;
							break;
						}
						if ((inner.status & 0x30) == 0x20) {
							inner.status = 2;
							break;
						}
						if ((inner.status & 0x30) == 0x10) {
							inner.status = 1;
						}
						// A 0x10 pattern first becomes 1 and so also matches here: status 0x11
						// becomes 1 and then 0, giving detail "d0;d1". Bytes print signed, e.g. 98
						// and 72 give "98;72"; without a match the detail becomes empty.
						if (inner.status == 0x41 || inner.status == 0x01) {
							inner.status = 0;
							value.append(inner.detail[0]).append(";").append(inner.detail[1]);
						}
						// waveform samples follow the first three bytes
						String samples = "";
						for (int i = 3; i < inner.detail.length; ++i) {
							// Each sample keeps its low 7 bits and is followed by a space, e.g.
							// bytes 0x85 and 0x10 give "5 16 ".
							samples = samples + String.valueOf(inner.detail[i] & 0x7f) + " ";
						}
						wave = new BOInfo();
						wave.command = 6;
						wave.detail = samples.getBytes();
						inner.detail = value.toString().getBytes();
					}
					break;
				}
				default:
					break;
				}
			}
			// Only replies with a positive command are returned.
			if (inner.command > 0) {
				out.add(inner);
			}
			if (wave != null) {
				out.add(wave);
				wave = null;
			}
		}

		return out.toArray(new Reply[0]);
	}

	public int getExpiration(int req) {
		switch (req) {
		}
		// Every request gets a 3000 timeout.
		return 3000;
	}

	public boolean isValid(int req, int rsp) {
		// A response matches only when its command code equals the request's.
		return req == rsp;
	}

	/**
	 * Calls the positional overload repeatedly, starting each call where the previous frame ended,
	 * and stops at the first call that decodes nothing; returns null when no frame was decoded.
	 */
	private BOInfo[] decodeDataFrame(short[] buffer) {
		ArrayList<BOInfo> array = new ArrayList<BOInfo>();

		int[] pos = new int[1];
		ArrayList<BOInfo> ret;
		pos[0] = 0;
		do {
			ret = decodeDataFrame(buffer, pos[0], pos);
			array.addAll(ret);
		} while (!ret.isEmpty());

		return array.size() == 0 ? null : (BOInfo[]) array.toArray(new BOInfo[0]);
	}

	private ArrayList<BOInfo> decodeDataFrame(short[] buffer, int position, int[] ret_pos) {
		int pos = position;
		// Looks for a frame head within the next 12 positions; a positive result is taken as the
		// head's index.
		pos = BluetoothUtils.decodeIdentFrameHead(buffer, pos, pos + 12);
		BOInfo ret = new BOInfo();
		BOInfo ret2 = null;
		ArrayList<BOInfo> array = new ArrayList<BOInfo>();
		if (pos > 0) {
			short cmd_len = 0;
			cmd_len = buffer[++pos];
			// The next frame starts past the length byte and cmd_len more values, e.g. pos 4 with
			// length 16 gives 21.
			ret_pos[0] = pos + cmd_len + 1;
			switch (buffer[pos + 2] & 0xf) {
			default:
				// Frames are decoded only when bit 0x80 of the type byte is clear.
				if (0 == (buffer[pos + 2] & 0x80)) {

					++pos; // skip frame head byte
					switch (buffer[pos] & 0xf) {
					case 0x01: // ident protocol
						Log.v(TAG, "dev id1=" + buffer[pos + 2 + 5] + ", id2 = " + buffer[pos + 2 + 6]);
						short deviceId[] = new short[6];
						// Six id values start three places after the type byte, are translated to
						// text and are cached in deviceTypeAndID.
						System.arraycopy(buffer, pos + 2 + 1, deviceId, 0, 6);
						deviceTypeAndID = BluetoothUtils.translateDeviceId(deviceId);
						Log.v(TAG, "device id=" + deviceTypeAndID);
						ret.command = 1;
						ret.status = 0;
						ret.detail = deviceTypeAndID.getBytes();
						ret.command = 1;
						ret.detail = deviceTypeAndID.getBytes();
						Log.v(TAG, "dev =" + deviceTypeAndID);
						break;
					case 0x02: // 测量血氧数据传输
						if (buffer[pos] == 0xa2) { // don't change
							ret.command = 2;
						}
						// Only 16-long data frames are read: status at pos+1, serial at pos+2,
						// oxygen, heart rate and perfusion at pos+3 to pos+5, then ten samples at
						// pos+6 to pos+15.
						if (cmd_len == 16) {
							if (receivedPackageSerialNumber != buffer[pos + 2]) {

								receivedPackageSerialNumber = buffer[pos + 2];

								if ((buffer[pos + 1] & 0x30) == 0x30) {
									ret.command = 2;
									ret.status = 3;
									break;
								} else if ((buffer[pos + 1] & 0x30) == 0x20) {
									ret.command = 2;
									ret.status = 2;
									break;
								} else if ((buffer[pos + 1] & 0x30) == 0x10) {
									ret.command = 2;
									ret.status = 1;
								}
								if (buffer[pos + 1] == 0x41 || buffer[pos + 1] == 0x01) {
									ret.command = 2;
									ret.status = 0;
									ret.oxygen = buffer[pos + 3];
									ret.heartRate = buffer[pos + 4];
									ret.perfusion = buffer[pos + 5];
								}
								String samples = "";
								for (short i = 1; i <= 10; ++i) {
									samples = samples + String.valueOf((buffer[pos + 5 + i] & 0x7f)) + " ";
								}
								ret2 = new BOInfo();
								ret2.command = 6;
								ret2.detail = samples.getBytes();
							}
						}
						break;
					case 0x03: // 停止测量数据传输
						ret.command = 3;
						break;
					}
				}
				break;
			}
		}
		if (ret.command > 0) {
			array.add(ret);
		}
		if (ret2 != null) {
			array.add(ret2);
		}
		return array;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing protocol object.
	 */
	public class BOInfo extends Reply {
		public int oxygen;
		public int heartRate;
		public int perfusion;

		/**
		 * For command 2 with status 0 it writes "oxygen;heartRate", e.g. "97;72". Statuses 1 to 3
		 * get fixed messages, with 1 and 3 sharing the same text, and any other status is written
		 * as its number. Other commands leave detail unchanged.
		 */
		public void getBytes() {
			String text = null;
			switch (this.command) {
			case 2:
				if (this.status == 0) {
					text = Integer.toString(oxygen) + ";" + Integer.toString(heartRate);
				} else {
					switch (this.status) {
					case 1:
						text = "电池电量不足，请更换电池";
						break;
					case 2:
						text = "请将手指插入血氧仪";
						break;
					case 3:
						text = "电池电量不足，请更换电池";
						break;
					default:
						text = Integer.toString(this.status);
						break;
					}
				}
				break;
			}
			Log.v(TAG, "ret cmd = " + this.command + "details =" + text);
			if (text != null) {
				this.detail = text.getBytes();
			}
		}
	}
}
