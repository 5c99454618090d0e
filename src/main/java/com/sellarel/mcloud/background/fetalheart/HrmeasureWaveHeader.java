/*
 * Builds the fixed 44-byte header that precedes PCM samples in a WAVE file: getHeader writes the
 * four chunk tags and the caller's fields at fixed offsets, each number split into bytes lowest
 * first by int16 and int32.
 */
package com.sellarel.mcloud.background.fetalheart;

/**
 * The 44-byte RIFF/WAVE header of a PCM file; the caller fills the fields.
 */
public class HrmeasureWaveHeader {
	public long fileLength;
	public int FmtHdrLeth;
	public short FormatTag;
	public short Channels;
	public int SamplesPerSec;
	public int AvgBytesPerSec;
	public short BlockAlign;
	public short BitsPerSample;
	public long DataHdrLeth;

	/**
	 * Little endian, as WAVE stores every number.
	 */
	public byte[] getHeader() {
		byte[] h = new byte[44];
		put(h, 0, "RIFF");
		// The long is cut to its low 32 bits, the width of the RIFF size field.
		int32(h, 4, (int) fileLength);
		put(h, 8, "WAVE");
		put(h, 12, "fmt ");
		int32(h, 16, FmtHdrLeth);
		int16(h, 20, FormatTag);
		int16(h, 22, Channels);
		int32(h, 24, SamplesPerSec);
		int32(h, 28, AvgBytesPerSec);
		int16(h, 32, BlockAlign);
		int16(h, 34, BitsPerSample);
		put(h, 36, "data");
		int32(h, 40, (int) DataHdrLeth);
		return h;
	}

	/**
	 * Copies only the first four chars, each cut to its low byte, so id needs at least four ASCII
	 * characters.
	 */
	private static void put(byte[] h, int at, String id) {
		for (int i = 0; i < 4; i++) {
			h[at + i] = (byte) id.charAt(i);
		}
	}

	private static void int16(byte[] h, int at, int v) {
		h[at] = (byte) v;
		h[at + 1] = (byte) (v >> 8);
	}

	/**
	 * Low half goes to at, high half to at + 2, e.g. 44100 (0x0000AC44) gives the bytes 44 AC 00
	 * 00.
	 */
	private static void int32(byte[] h, int at, int v) {
		int16(h, at, v);
		int16(h, at + 2, v >> 16);
	}
}
