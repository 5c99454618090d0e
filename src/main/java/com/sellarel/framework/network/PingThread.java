/*
 * Checks whether a host is reachable by running the system ping once and reading its output. The
 * outcome goes into slot 0 of the array passed to the constructor, which the creator keeps as a
 * shared result holder.
 */
package com.sellarel.framework.network;

import java.io.BufferedInputStream;

class PingThread extends Thread {

	/**
	 * 检查有无网络。
	 */
	@Override
	public void run() {
		Runtime runtime = Runtime.getRuntime();
		// Cleared first so an exception or a timeout leaves false.
		result[0] = false;
		Process pingProcess = null;
		try {
			pingProcess = runtime.exec("/system/bin/ping -c 1 " + host);
			BufferedInputStream input = new BufferedInputStream(pingProcess.getInputStream());
			StringBuffer line = new StringBuffer();
			int tryCount = 0;
			// Polls up to 20 × 100 ms, about 2 s, appending whatever is available until the
			// summary line arrives; otherwise the result is false.
			while (tryCount < 20) {
				int length = input.available();
				if (length > 0) {
					byte[] buf = new byte[length];
					input.read(buf);
					line.append(new String(buf));
					if (line.toString().contains("received")) {
						break;
					}
				} else {
					Thread.sleep(100);
					tryCount++;
				}

			}
			// A summary like "1 packets transmitted, 1 received" gives true; "0 received", or no
			// summary at all, gives false.
			if (line.toString().contains("1 received")) {
				result[0] = true;
			} else {
				result[0] = false;
			}

		} catch (Exception ex) {
			result[0] = false;
			ex.printStackTrace();
		} finally {
			// Ends the ping process even if it is still running after the polling gives up.
			if (pingProcess != null) {
				pingProcess.destroy();
			}
			runtime.gc();
		}
	}

	PingThread(String host, boolean[] result) {
		this.host = host;
		this.result = result;
	}

	private String		host;
	private boolean[]	result;
}
