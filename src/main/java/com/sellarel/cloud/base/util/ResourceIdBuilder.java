/*
 * Builds ordered lists of raw audio resource ids that, played in sequence, announce a measurement.
 * Each list holds a fixed lead-in phrase, the measured kind, the number spoken as digit and
 * tens/hundreds clips, and a unit. intResIds splits integers below 1000 into hundreds, tens and
 * units clips via digitResId. floatResIds adds a point clip and one clip per decimal digit.
 */
package com.sellarel.cloud.base.util;

import java.util.LinkedList;
import java.util.List;
import com.sellarel.pregnancy.R;

public class ResourceIdBuilder {

	/**
	 * 构造由两个整数组成的记录数字序列。
	 */
	public static final List<Integer> buildPairIds(int min, int max) {
		List<Integer> imgIds = new LinkedList<Integer>();
		imgIds.add(R.raw.yours);
		imgIds.add(R.raw.blood_oxygen);
		imgIds.add(R.raw.the_result_is);
		imgIds.add(R.raw.oxygen_saturation);
		imgIds.add(R.raw.percent);
		// min is announced after the percent clip, and max after the heart-rate clip.
		imgIds.addAll(intResIds(min));
		imgIds.add(R.raw.heart_rate);
		imgIds.addAll(intResIds(max));
		return imgIds;
	}

	public static final List<Integer> buildFloatPairIds(float min, float max, boolean far) {
		List<Integer> imgIds = new LinkedList<Integer>();
		imgIds.add(R.raw.yours);
		imgIds.add(R.raw.blood_pressure);
		imgIds.add(R.raw.the_result_is);
		imgIds.add(R.raw.systolic_pressure);
		imgIds.addAll(floatResIds(min));
		// far selects kPa for both values; otherwise mmHg is used.
		if (far) {
			imgIds.add(R.raw.kpa);
		} else {
			imgIds.add(R.raw.mmhg);
		}
		imgIds.add(R.raw.diastolic_pressure);
		imgIds.addAll(floatResIds(max));
		if (far) {
			imgIds.add(R.raw.kpa);
		} else {
			imgIds.add(R.raw.mmhg);
		}
		return imgIds;
	}

	public static final List<Integer> buildStringIds(String v) {
		List<Integer> imgIds = new LinkedList<Integer>();
		imgIds.add(R.raw.yours);
		imgIds.add(R.raw.ear_temperature);
		imgIds.add(R.raw.the_result_is);
		// v must parse as a float; otherwise Float.valueOf throws NumberFormatException.
		imgIds.addAll(floatResIds(Float.valueOf(v)));
		imgIds.add(R.raw.degree_celsius);
		return imgIds;
	}

	public static final List<Integer> buildFloatIds(float f) {
		List<Integer> imgIds = new LinkedList<Integer>();
		imgIds.add(R.raw.yours);
		imgIds.add(R.raw.blood_glucose);
		imgIds.add(R.raw.the_result_is);
		imgIds.addAll(floatResIds(f));
		imgIds.add(R.raw.mmol_per_l);
		return imgIds;
	}

	private static Integer digitResId(int i) {
		Integer integer;
		switch (i) {
		case 0:
			integer = Integer.valueOf(R.raw.n_0);
			break;
		case 1:
			integer = Integer.valueOf(R.raw.n_1);
			break;
		case 2:
			integer = Integer.valueOf(R.raw.n_2);
			break;
		case 3:
			integer = Integer.valueOf(R.raw.n_3);
			break;
		case 4:
			integer = Integer.valueOf(R.raw.n_4);
			break;
		case 5:
			integer = Integer.valueOf(R.raw.n_5);
			break;
		case 6:
			integer = Integer.valueOf(R.raw.n_6);
			break;
		case 7:
			integer = Integer.valueOf(R.raw.n_7);
			break;
		case 8:
			integer = Integer.valueOf(R.raw.n_8);
			break;
		case 9:
			integer = Integer.valueOf(R.raw.n_9);
			break;
		case 10:
			integer = Integer.valueOf(R.raw.n_10);
			break;
		case 20:
			integer = Integer.valueOf(R.raw.n_20);
			break;
		case 30:
			integer = Integer.valueOf(R.raw.n_30);
			break;
		case 40:
			integer = Integer.valueOf(R.raw.n_40);
			break;
		case 50:
			integer = Integer.valueOf(R.raw.n_50);
			break;
		case 60:
			integer = Integer.valueOf(R.raw.n_60);
			break;
		case 70:
			integer = Integer.valueOf(R.raw.n_70);
			break;
		case 80:
			integer = Integer.valueOf(R.raw.n_80);
			break;
		case 90:
			integer = Integer.valueOf(R.raw.n_90);
			break;
		case 100:
			integer = Integer.valueOf(R.raw.n_100);
			break;
		case 200:
			integer = Integer.valueOf(R.raw.n_200);
			break;
		case 300:
			integer = Integer.valueOf(R.raw.n_300);
			break;
		default:
			// Values without a clip, such as 11 or 400, map to 0 instead of a resource id.
			integer = 0;
			break;
		}
		return integer;
	}

	private static final List<Integer> intResIds(int integer) {
		List<Integer> drawableIds = new LinkedList<Integer>();
		// Negative values and values of 1000 or more produce an empty list.
		if (integer >= 0) {
			if (integer < 10) { // [0 10)
				drawableIds.add(ResourceIdBuilder.digitResId(integer));
			} else if (integer < 100) {// 两位数
				int x = integer / 10 * 10;
				int y = integer % 10;
				drawableIds.add(ResourceIdBuilder.digitResId(x));
				if (y != 0) {
					// For example, 40 gives only n_40, while 47 gives n_40 then n_7.
					drawableIds.add(ResourceIdBuilder.digitResId(y));
				}
			} else if (integer < 1000) {
				int x = integer / 100 * 100;
				int y = (integer / 10) % 10 * 10;
				int z = integer % 10;
				drawableIds.add(ResourceIdBuilder.digitResId(x));
				// The tens clip is also added when only the units digit is non-zero. For example,
				// 305 gives n_300, n_0, n_5, and 250 gives n_200, n_50. Hundreds from 400 up map
				// to 0.
				if (y != 0 || z != 0)
					drawableIds.add(ResourceIdBuilder.digitResId(y));
				if (z != 0) {
					drawableIds.add(ResourceIdBuilder.digitResId(z));
				}
			}
		}
		return drawableIds;
	}

	private static final List<Integer> floatResIds(float f) {
		// The cast truncates toward zero, and the decimal digits come from the float's string
		// form. For example, 36.5 gives n_30, n_6, point, n_5.
		int intPart = (int) f;
		List<Integer> itemIds = ResourceIdBuilder.intResIds(intPart);
		String[] tails = String.valueOf(f).split("[.]");
		String decimals = null;
		if (tails.length > 1) {
			decimals = String.valueOf(f).split("[.]")[1];
		}
		// A whole value such as 37.0 prints as 37.0, so decimals is "0" and no point is spoken.
		if (decimals != null && !decimals.equals("0")) {
			itemIds.add(R.raw.point);
			for (int i = 0; i < decimals.length(); i++) {
				itemIds.add(digitResId(Integer.valueOf(decimals.charAt(i) + "")));
			}
		}
		return itemIds;
	}

}
