package com.sellarel.mcloud.background.abHelper;

/**
 * One command for a device. An overlap request replaces a pending overlap request instead of
 * queueing behind it.
 */
public class Request {
	public int command;
	public byte[] data;
	public boolean overlap;

	public Request(int command, byte[] data) {
		this.command = command;
		this.data = data;
	}
}
