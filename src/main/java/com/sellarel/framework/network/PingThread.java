package com.sellarel.framework.network;

import java.io.BufferedInputStream;

/**
 * Reports through result[0], shared with the caller; it is set false first so an early read sees
 * no network.
 */
class PingThread extends Thread {

	/**
	 * 检查有无网络。
	 */
	@Override
	public void run() {
		Runtime runtime = Runtime.getRuntime();
		result[0] = false;
		try {
			Process mPingProcess = runtime.exec("/system/bin/ping -c 1 " + host);
			BufferedInputStream input = new BufferedInputStream(mPingProcess.getInputStream());
			StringBuffer line = new StringBuffer();
			int tryCount = 0;
			// Polls up to 20 × 100 ms, about 2 s, reading once only after more than 100 bytes
			// wait; otherwise line stays empty and the result is false.
			while (tryCount < 20) {
				int length = input.available();
				if (length > 100) {
					byte[] buf = new byte[length];
					input.read(buf);
					line.append(new String(buf));
					break;
				} else {
					Thread.sleep(100);
					tryCount++;
				}

			}
			if (line.toString().contains("1 received")) {
				result[0] = true;
			} else {
				result[0] = false;
			}

		} catch (Exception ex) {
			result[0] = false;
			ex.printStackTrace();
		} finally {
			runtime.gc();
		}
	}

	PingThread(String h, boolean[] r) {
		host = h;
		result = r;
	}

	private String		host;
	private boolean[]	result;
}
