package devices;

/**
 * The two-tone line code of the headset-jack devices, device side: mark 4410 Hz (1), space
 * 2205 Hz (0), 140 samples a bit at 44.1 kHz; sixteen bits of mark, then per byte a space start
 * bit, eight data bits (least significant first) and a mark stop bit, then four bits of mark.
 */
public class Fsk {
	public static final int RATE = 44100, BIT = 140, MARK = 4410, SPACE = 2205, LEAD = 16;

	public static short[] modulate(byte[] bytes) {
		int bits = LEAD + bytes.length * 10 + 4;
		short[] out = new short[bits * BIT];
		double phase = 0;
		for (int b = 0; b < bits; b++) {
			int k = b - LEAD;
			int bit = 1;
			if (k >= 0 && k < bytes.length * 10) {
				int pos = k % 10;
				bit = pos == 0 ? 0 : pos == 9 ? 1 : (bytes[k / 10] >> (pos - 1)) & 1;
			}
			double step = 2 * Math.PI * (bit == 1 ? MARK : SPACE) / RATE;
			for (int i = 0; i < BIT; i++) {
				out[b * BIT + i] = (short) (Math.sin(phase) * 20000);
				phase += step;
			}
		}
		return out;
	}

	/**
	 * Bytes of a transmission that starts at sample 0 (as one played buffer does).
	 */
	public static byte[] demodulate(short[] s) {
		int bytes = (s.length / BIT - LEAD - 4) / 10;
		byte[] out = new byte[Math.max(0, bytes)];
		for (int j = 0; j < out.length; j++) {
			int v = 0;
			for (int i = 0; i < 8; i++) {
				int from = (LEAD + j * 10 + 1 + i) * BIT + BIT / 4;
				v |= (power(s, from, MARK) > power(s, from, SPACE) ? 1 : 0) << i;
			}
			out[j] = (byte) v;
		}
		return out;
	}

	private static double power(short[] s, int from, int f) {
		double re = 0, im = 0;
		for (int i = from; i < from + BIT / 2 && i < s.length; i++) {
			re += s[i] * Math.cos(2 * Math.PI * f * i / RATE);
			im += s[i] * Math.sin(2 * Math.PI * f * i / RATE);
		}
		return re * re + im * im;
	}

	/**
	 * A device packet: 0xAA, function, model, status, code, len, data, sum.
	 */
	public static byte[] packet(int function, int model, int status, int code, byte[] data) {
		byte[] p = new byte[7 + data.length];
		p[0] = (byte) 0xAA;
		p[1] = (byte) function;
		p[2] = (byte) model;
		p[3] = (byte) status;
		p[4] = (byte) code;
		p[5] = (byte) data.length;
		System.arraycopy(data, 0, p, 6, data.length);
		int sum = 0;
		for (int i = 1; i < p.length - 1; i++) {
			sum += p[i] & 0xFF;
		}
		p[p.length - 1] = (byte) sum;
		return p;
	}
}
