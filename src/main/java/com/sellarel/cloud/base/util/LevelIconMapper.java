package com.sellarel.cloud.base.util;

import com.sellarel.pregnancy.R;

/**
 * Maps a measured value to one of eight levels (0 to 7) and then to the string resource id of
 * that measurement period's name.
 */
public class LevelIconMapper {
	@Deprecated
	public static int resIdForLevel(Integer level) {
		// Fallback name for a null level or any level outside 0 to 7, including the -1 from
		// levelForValue.
		int ret = R.string.todo;
		if (level != null) {
			switch (level) {
			case 0:
				ret = R.string.early_in_the_morning;
				break;
			case 1:
				ret = R.string.before_breakfast;
				break;
			case 2:
				ret = R.string.after_breakfast;
				break;
			case 3:
				ret = R.string.before_lunch;
				break;
			case 4:
				ret = R.string.after_lunch;
				break;
			case 5:
				ret = R.string.before_dinner;
				break;
			case 6:
				ret = R.string.after_dinner;
				break;
			case 7:
				ret = R.string.bedtime;
				break;
			default:
				break;
			}
		}
		return ret;
	}
	
	public static int resIdForValue(int v){
		return resIdForLevel(levelForValue(v));
	}
	
	/**
	 * Upper bounds are inclusive: v <= 299 gives 0, 300 to 479 gives 1, up to 1260 to 1439 giving
	 * 7. Above 1439 gives -1; negative values give 0. Example: 500 gives level 2.
	 */
	public static int levelForValue(int v){
		int level = -1;
		if (isAtLeast(299,v)){
			level = 0;
		}else if (isAtLeast(479, v)) {
			level = 1;
		}else if (isAtLeast(629, v)) {
			level = 2;
		}else if (isAtLeast(749, v)) {
			level = 3;
		}else if (isAtLeast(959, v)) {
			level = 4;
		}else if (isAtLeast(1139, v)) {
			level = 5;
		}else if (isAtLeast(1259, v)) {
			level = 6;
		}else if (isAtLeast(1439, v)) {
			level = 7;
		}
		return level;
	}
	
	/**
	 * True when value <= mid.
	 */
	private static boolean isAtLeast(int mid,int value){
		return mid - value >=0;
	}
	
}
