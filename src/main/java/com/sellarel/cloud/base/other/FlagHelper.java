/*
 * Static bit test on a nullable Integer flag word.
 */
package com.sellarel.cloud.base.other;

/**
 * 账户标志位（Account.flag）的读取：每一位是一个开关，例如第0位为测量结果的语音播报。
 */
public class FlagHelper {

	/**
	 * flag的第bit位是否为1；flag为null时为false。
	 */
	public static boolean getSetValueInFlag(Integer flag, int bit) {
		// For flag 5 (binary 101), bits 0 and 2 give true and bit 1 gives false.
		return flag != null && ((flag >> bit) & 1) == 1;
	}
}
