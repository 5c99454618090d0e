package com.sellarel.mcloud.background.bt;

/**
 * Per-phone rules of the classic Bluetooth link. A peer needs a short rest after a link drops
 * before it accepts the next connect; getConnectDelay gives what is left of that rest.
 */
public class BluetoothConfig {
	private static final int SETTLE_TIME = 3000;
	public static boolean mbUnsafeMode = false;
	public static boolean mbUseFixedUnsecureChannel = false;
	public static boolean mbUseFixedSecureChannel = false;
	private static boolean mbRestart = false;
	private static boolean mbUseActivity = false;
	private static boolean mbAutoBind = true;
	private static long mDisconnectedTS = 0;

	/**
	 * Restores the default socket rules (a connect to device 6 clears them); model null means
	 * this phone, for which no special rule is known.
	 */
	public static void initRules(String model) {
		mbUnsafeMode = false;
		mbUseFixedUnsecureChannel = false;
		mbUseFixedSecureChannel = false;
		mbAutoBind = true;
	}

	public static int getConnectDelay() {
		long left = SETTLE_TIME - (System.currentTimeMillis() - mDisconnectedTS);
		return left > 0 ? (int) left : 0;
	}

	public static void setDisconnected() {
		mDisconnectedTS = System.currentTimeMillis();
	}

	public static boolean needRestartBluetooth() {
		return mbRestart;
	}

	public static boolean useActivity() {
		return mbUseActivity;
	}

	public static boolean autoBind() {
		return mbAutoBind;
	}
}
