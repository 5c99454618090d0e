package com.sellarel.cloud.base.util;

import java.util.LinkedList;
import java.util.List;

public class ResourceIdBuilder {

	/**
	 * 构造由两个整数组成的记录数字序列。
	 */
	public static final List<Integer> buildPairIds(int min, int max) {
		List<Integer> imgIds = new LinkedList<Integer>();
		imgIds.add(2131492903);
		imgIds.add(2131492865);
		imgIds.add(2131492900);
		imgIds.add(2131492896);
		imgIds.add(2131492897);
		imgIds.addAll(intResIds(min));
		imgIds.add(2131492870);
		imgIds.addAll(intResIds(max));
		return imgIds;
	}

	/**
	 * far chooses which unit id follows each number.
	 */
	public static final List<Integer> buildFloatPairIds(float min, float max, boolean far) {
		List<Integer> imgIds = new LinkedList<Integer>();
		imgIds.add(2131492903);
		imgIds.add(2131492866);
		imgIds.add(2131492900);
		imgIds.add(2131492899);
		imgIds.addAll(floatResIds(min));
		if (far) {
			imgIds.add(2131492871);
		} else {
			imgIds.add(2131492872);
		}
		imgIds.add(2131492868);
		imgIds.addAll(floatResIds(max));
		if (far) {
			imgIds.add(2131492871);
		} else {
			imgIds.add(2131492872);
		}
		return imgIds;
	}

	public static final List<Integer> buildStringIds(String v) {
		List<Integer> imgIds = new LinkedList<Integer>();
		imgIds.add(2131492903);
		imgIds.add(2131492869);
		imgIds.add(2131492900);
		// Throws NumberFormatException for non-numeric text.
		imgIds.addAll(floatResIds(Float.valueOf(v)));
		imgIds.add(2131492867);
		return imgIds;
	}

	public static final List<Integer> buildFloatIds(float f) {
		List<Integer> imgIds = new LinkedList<Integer>();
		imgIds.add(2131492903);
		imgIds.add(2131492864);
		imgIds.add(2131492900);
		imgIds.addAll(floatResIds(f));
		imgIds.add(2131492873);
		return imgIds;
	}

	/**
	 * Ids exist only for 0 to 10, tens up to 90, and 100, 200 and 300; anything else returns 0.
	 */
	private static Integer digitResId(int i) {
		Integer integer;
		switch (i) {
		case 0:
			integer = Integer.valueOf(2131492874);
			break;
		case 1:
			integer = Integer.valueOf(2131492875);
			break;
		case 2:
			integer = Integer.valueOf(2131492878);
			break;
		case 3:
			integer = Integer.valueOf(2131492881);
			break;
		case 4:
			integer = Integer.valueOf(2131492884);
			break;
		case 5:
			integer = Integer.valueOf(2131492886);
			break;
		case 6:
			integer = Integer.valueOf(2131492888);
			break;
		case 7:
			integer = Integer.valueOf(2131492890);
			break;
		case 8:
			integer = Integer.valueOf(2131492892);
			break;
		case 9:
			integer = Integer.valueOf(2131492894);
			break;
		case 10:
			integer = Integer.valueOf(2131492876);
			break;
		case 20:
			integer = Integer.valueOf(2131492879);
			break;
		case 30:
			integer = Integer.valueOf(2131492882);
			break;
		case 40:
			integer = Integer.valueOf(2131492885);
			break;
		case 50:
			integer = Integer.valueOf(2131492887);
			break;
		case 60:
			integer = Integer.valueOf(2131492889);
			break;
		case 70:
			integer = Integer.valueOf(2131492891);
			break;
		case 80:
			integer = Integer.valueOf(2131492893);
			break;
		case 90:
			integer = Integer.valueOf(2131492895);
			break;
		case 100:
			integer = Integer.valueOf(2131492877);
			break;
		case 200:
			integer = Integer.valueOf(2131492880);
			break;
		case 300:
			integer = Integer.valueOf(2131492883);
			break;
		default:
			integer = 0;
			break;
		}
		return integer;
	}

	/**
	 * Spells the number part by part. 45 gives [40, 5]; 350 gives [300, 50]; 305 gives [300, 0,
	 * 5]; 300 gives [300]. Negative values and values from 1000 up give an empty list. Hundreds
	 * from 400 up become a 0 entry.
	 */
	private static final List<Integer> intResIds(int integer) {
		List<Integer> drawableIds = new LinkedList<Integer>();
		if (integer >= 0) {
			if (integer < 10) { // [0 10)
				drawableIds.add(ResourceIdBuilder.digitResId(integer));
			} else if (integer < 100) {// 两位数
				int x = integer / 10 * 10;
				int y = integer % 10;
				drawableIds.add(ResourceIdBuilder.digitResId(x));
				if (y != 0) {
					drawableIds.add(ResourceIdBuilder.digitResId(y));
				}
			} else if (integer < 1000) {
				int x = integer / 100 * 100;
				int y = (integer / 10) % 10 * 10;
				int z = integer % 10;
				drawableIds.add(ResourceIdBuilder.digitResId(x));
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
		int intPart = (int) f;
		List<Integer> itemIds = ResourceIdBuilder.intResIds(intPart);
		// Digits come from Float.toString. 36.5 adds the point id and then 5, while 37.0 adds no
		// decimal part. Scientific notation such as 1.0E7 yields "0E7", and parsing 'E' throws
		// NumberFormatException.
		String[] tails = String.valueOf(f).split("[.]");
		String decimals = null;
		if (tails.length > 1) {
			decimals = String.valueOf(f).split("[.]")[1];
		}
		// A negative float gives no integer ids, but its decimals are still added.
		if (decimals != null && !decimals.equals("0")) {
			itemIds.add(2131492898);
			for (int i = 0; i < decimals.length(); i++) {
				itemIds.add(digitResId(Integer.valueOf(decimals.charAt(i) + "")));
			}
		}
		return itemIds;
	}

}
