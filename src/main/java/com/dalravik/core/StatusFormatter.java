package com.dalravik.core;

/**
 * Text of a device status: phase is the low nibble, state the high nibble (unshifted, 0x10..0xF0).
 */
public class StatusFormatter {
	private static final String[] PHASES = { "", "设备就绪", "正在测量", "测量完成" };
	private static final String[] STATES = { "", "请插入试纸", "试纸错误", "温度过低", "温度过高", "测量结果",
			"电量不足", "设备故障", "请重新测量", "", "测量超时" };

	public static String format(short phase, short state) {
		String p = phase >= 0 && phase < PHASES.length ? PHASES[phase] : "";
		int s = state >> 4;
		String t = s >= 0 && s < STATES.length ? STATES[s] : "";
		if (p.length() == 0 && t.length() == 0) {
			return phase + "|" + state;
		}
		return t.length() == 0 ? p : p.length() == 0 ? t : p + "," + t;
	}
}
