package com.dalravik.util;

import com.dalravik.core.AudioConfig;

/**
 * Which machine the audio engine talks to: "EarTemperatureMachine" or "BloodSugarMachine", as the
 * worker configured it ("测量类型").
 */
public class MachineConfig {
	public static String getMachineType() {
		return AudioConfig.get("测量类型", "");
	}
}
