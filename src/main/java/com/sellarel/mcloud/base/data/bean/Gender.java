/*
 * Supplies the display text for male and female, picking the Chinese constants when the default
 * locale string equals the China or Chinese locale string, and the English constants otherwise.
 */
package com.sellarel.mcloud.base.data.bean;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 性别
 */
public class Gender {

	public static final String	FEMALE		= "女";
	public static final String	MALE		= "男";
	public static final String	FEMALE_EN	= "Female";
	public static final String	MALE_EN		= "Male";

	public static String getMaleLocale() {
		String maleValue;
		// This is an exact string match, so a default of zh_CN or zh gives Chinese, while zh_TW
		// falls through to English.
		if (!TextUtils.equals(Locale.CHINA.toString(), Locale.getDefault().toString())
				&& !TextUtils.equals(Locale.CHINESE.toString(), Locale.getDefault().toString())) {
			maleValue = Gender.MALE_EN;
		} else {
			maleValue = Gender.MALE;
		}
		return maleValue;
	}

	public static String getFemaleLocale() {
		String femaleValue;
		if (!TextUtils.equals(Locale.CHINA.toString(), Locale.getDefault().toString())
				&& !TextUtils.equals(Locale.CHINESE.toString(), Locale.getDefault().toString())) {
			femaleValue = Gender.FEMALE_EN;
		} else {
			femaleValue = Gender.FEMALE;
		}
		
		return femaleValue;
	}

}
