/*
 * Turns a glucose reading and a state code into a level from 1 to 7 and the string resource id of
 * a suggestion, returned under the keys "state" and "suggestion". evaluateState collapses the code
 * with toStateCategory, then applies the random or the fasting threshold ladder, where the first
 * matching branch wins.
 */
package com.sellarel.cloud.measure.bloodsugar.state;

import java.util.HashMap;
import java.util.Map;
import com.sellarel.pregnancy.R;

@Deprecated
public class BloodSugarStateEvaluator {

	private static Map<String, Integer> buildFastingStateMap(double sugar, int state) {

		Map<String, Integer> r = new HashMap<String, Integer>();

		// The fasting ladder never yields level 1; a reading of exactly 2.8 is level 2, and
		// exactly 3.9 falls through to the normal checks.
		if (sugar <= 2.8) {
			r.put("state", 2);
			r.put("suggestion", R.string.bs_suggestion_fasting_very_low);
		} else if (sugar < 3.9) {
			r.put("state", 3);
			r.put("suggestion", R.string.bs_suggestion_fasting_low);
		} else if (state == 1 && sugar <= 6.1) {
			r.put("state", 4);
			r.put("suggestion", R.string.bs_suggestion_fasting_normal);
		} else if (state == 2 && sugar <= 7.7) {
			r.put("state", 4);
			r.put("suggestion", R.string.bs_suggestion_fasting_normal);
		} else if (sugar < 16.7) {
			r.put("state", 5);
			r.put("suggestion", R.string.bs_suggestion_fasting_high);
		} else if (sugar < 33.3) {
			r.put("state", 6);
			r.put("suggestion", R.string.bs_suggestion_fasting_very_high);
		} else {
			r.put("state", 7);
			r.put("suggestion", R.string.bs_suggestion_fasting_over_range);
		}
		return r;
	}

	private static Map<String, Integer> buildRandomStateMap(double sugar, int state) {
		Map<String, Integer> r = new HashMap<String, Integer>();

		// In random mode, exactly 2.8 and exactly 3.9 are both level 2, and 4.4 reaches the normal
		// checks.
		if (sugar < 2.8) {
			r.put("state", 1);
			r.put("suggestion", R.string.bs_suggestion_random_very_low);
		} else if (sugar <= 3.9) {
			r.put("state", 2);
			r.put("suggestion", R.string.bs_suggestion_random_low);
		} else if (sugar < 4.4) {
			r.put("state", 3);
			r.put("suggestion", R.string.bs_suggestion_random_slightly_low);
		} else if (state == 1 && sugar <= 7.0) {
			r.put("state", 4);
			r.put("suggestion", R.string.bs_suggestion_random_normal);
		} else if (state == 2 && sugar <= 10.0) {
			r.put("state", 4);
			r.put("suggestion", R.string.bs_suggestion_random_normal);
		} else if (sugar < 16.7) {
			r.put("state", 5);
			r.put("suggestion", R.string.bs_suggestion_random_high);
		} else if (sugar < 33.3) {
			r.put("state", 6);
			r.put("suggestion", R.string.bs_suggestion_random_very_high);
		} else {
			r.put("state", 7);
			r.put("suggestion", R.string.bs_suggestion_random_over_range);
		}
		return r;
	}

	/**
	 * 0,1对应0；2,4,6,7对应2；其余对应1
	 */
	public static int toStateCategory(int type) {
		switch (type) {
		case 0:
		case 1:
			return 0;
		case 2:
		case 4:
		case 6:
		case 7:
			return 2;

		}
		return 1;
	}

	/**
	 * 根据参数计算血糖的状态和建议
	 */
	public static Map<String, Integer> evaluateState(double sugar, int state, boolean isRandomMode) {
		// For example, fasting 6.5 with code 2 gives category 2 and level 4 because 6.5 ≤ 7.7,
		// while code 3 gives category 1 and level 5 because 6.5 > 6.1.
		int c = toStateCategory(state);
		if (isRandomMode) {
			return buildRandomStateMap(sugar, c);
		} else {
			return buildFastingStateMap(sugar, c);
		}

	}
}
