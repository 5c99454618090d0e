package com.sellarel.mcloud.background.abHelper;

import com.sellarel.mcloud.background.DeviceType;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 底层通信通道: open returns 0 once the link is up; the streams are valid only after that.
 */
public interface IChannel {
	int open(DeviceType type, String address);

	int close();

	InputStream getInputStream();

	OutputStream getOutputStream();
}
