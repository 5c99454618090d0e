package com.sellarel.mcloud.background.bodyfat;

/**
 * The person on the body fat scale; the scale needs it to work out body composition, and BMI is
 * computed from the height.
 */
public class BFData {
	private static final BFData instance = new BFData();
	private int group = 1;
	private int sex;
	private int height = 160;
	private int age = 25;
	private int physicalQuality;

	public static BFData getInstance() {
		return instance;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setPhysicalQuality(int physicalQuality) {
		this.physicalQuality = physicalQuality;
	}

	/**
	 * Group, sex (1 male), age, height in cm and physical quality (0 ordinary, 1 amateur athlete,
	 * 2 professional), as the scale takes them.
	 */
	byte[] toBytes() {
		return new byte[] { (byte) group, (byte) sex, (byte) age, (byte) height, (byte) physicalQuality };
	}

	/**
	 * kg / m^2 with one decimal.
	 */
	public String bmi(float weight) {
		float m = height / 100f;
		return String.format(java.util.Locale.US, "%.1f", weight / (m * m));
	}
}
