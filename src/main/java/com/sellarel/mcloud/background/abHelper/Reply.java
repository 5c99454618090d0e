package com.sellarel.mcloud.background.abHelper;

/**
 * One answer of a device: command it answers, status (0 = ok), payload and frame serial number.
 */
public class Reply {
	public int command;
	public int status;
	public byte[] detail;
	public int number;
}
