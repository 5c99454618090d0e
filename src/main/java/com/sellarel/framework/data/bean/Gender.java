/*
 * Holds Chinese and English gender labels and picks one for display by comparing the default
 * locale's string form with Locale.CHINA and Locale.CHINESE.
 */
package com.sellarel.framework.data.bean;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Both getters use the same test: only a default locale whose string is exactly zh_CN or zh gives
 * the Chinese label. Any other value, such as zh_TW or en_US, gets Male or Female.
 */
public class Gender {
	
	/**
     * 性别-男
     */
    public static final String MALE = "男";

    /**
     * 性别-男
     */
    public static final String MALE_EN = "Male";

    /**
     * 性别-女
     */
    public static final String FEMALE = "女";

    /**
     * 性别-女
     */
    public static final String FEMALE_EN = "Female";
    
    
	
	/**
	 * 根据当前语言环境获得用于显示的女性字符串
	 */
	public static String getFemaleLocale() {
		// 根据当前语言环境返回给用户用于显示的性别文案
		if (TextUtils.equals(Locale.CHINA.toString(), Locale.getDefault()
				.toString())
				|| TextUtils.equals(Locale.CHINESE.toString(), Locale
						.getDefault().toString())) {
			// Return chinese string.
			return Gender.FEMALE;
		}

		// Return english string.
		return Gender.FEMALE_EN;
	}
	
	/**
	 * 根据当前语言环境获得用于显示的男性字符串
	 */
	public static String getMaleLocale() {
		// 根据当前语言环境返回给用户用于显示的性别文案
		if (TextUtils.equals(Locale.CHINA.toString(), Locale.getDefault()
				.toString())
				|| TextUtils.equals(Locale.CHINESE.toString(), Locale
						.getDefault().toString())) {
			// Return chinese string.
			return Gender.MALE;
		}
		
		// Return english string.
		return Gender.MALE_EN;
	}
}
