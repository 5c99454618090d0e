package com.dalravik.util;

/**
 * One packet of the audio-jack device as the communicate manager follows it: the packet's function,
 * its status (low nibble = phase, 1 = device ready) and its code.
 */
public class DataPacket {
	public short type;
	public short status;
	public short code;

	public DataPacket(short type, short status, short code) {
		this.type = type;
		this.status = status;
		this.code = code;
	}
}
