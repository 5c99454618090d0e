package com.sellarel.mcloud.background.abHelper;

import java.util.HashMap;

/**
 * 设备工作者: init opens the device at the address within timeout ms; commands are numbered as
 * MeasureHelper sends them (1 start, 2 stop, 3 pause, 4 close, 5 sync, 6 record, 7 delete).
 */
public interface IWorker {
	int init(String address, int timeout);

	int sendTo(int cmd, HashMap<?, ?> params);

	int sendRelayTo(int cmd, HashMap<?, ?> params);

	int cancelRelay(int cmd);

	int uninit();
}
