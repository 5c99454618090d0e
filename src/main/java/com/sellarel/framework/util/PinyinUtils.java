package com.sellarel.framework.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Sort keys for Chinese names over pinyin4j.
 */
public final class PinyinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	private PinyinUtils() {
	}

	/**
	 * The upper-case initials of a name, one per character: the first pinyin letter of a Chinese
	 * character, a Latin letter or digit as it is; other characters are left out. "张三" gives
	 * "ZS", "Amy" gives "AMY"; null gives "".
	 */
	public static String getInitial(String name) {
		StringBuilder sb = new StringBuilder();
		if (name == null) {
			return "";
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 128) {
				if (Character.isLetterOrDigit(c)) {
					sb.append(Character.toUpperCase(c));
				}
				continue;
			}
			try {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
					sb.append(pinyin[0].charAt(0));
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
