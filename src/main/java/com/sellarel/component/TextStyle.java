/*
 * Holds the text, sub-text, colors and typefaces for one entry of an AdaptiveTextGroup. Unset
 * colors and typefaces are stored as null and replaced by defaults only when read.
 */
package com.sellarel.component;

import android.graphics.Color;
import android.graphics.Typeface;

public class TextStyle {

	private Typeface mTypeface;
	private Typeface mSubTypeface;
	/**
	 * Boxed Integer so that null can mean unset. Any explicit int, including 0, overrides the
	 * fallback.
	 */
	private Integer mTextColor;
	private Integer mSubTextColor;
	private String mText;
	private String mSubText;

	final AdaptiveTextGroup mGroup;

	public TextStyle(AdaptiveTextGroup group) {
		mGroup = group;
	}

	/**
	 * @return text typeface with fallback
	 */
	public Typeface getTypeface() {
		return mTypeface == null ? Typeface.DEFAULT : mTypeface;
	}

	/**
	 * @return sub-text typeface with fallback
	 */
	public Typeface getSubTypeface() {
		return mSubTypeface == null ? Typeface.DEFAULT : mSubTypeface;
	}

	/**
	 * @return text color with fallback
	 */
	public int getTextColor() {
		// Passing null to setTextColor brings back the Color.BLACK fallback.
		return mTextColor == null ? Color.BLACK : mTextColor;
	}

	public void setTextColor(Integer textColor) {
		mTextColor = textColor;
	}

	/**
	 * @return sub-text color with fallback
	 */
	public int getSubTextColor() {
		return mSubTextColor == null ? Color.BLACK : mSubTextColor;
	}

	public void setSubTextColor(Integer subTextColor) {
		mSubTextColor = subTextColor;
	}

	/**
	 * Unlike the color and typeface getters, the text getters have no fallback and can return
	 * null.
	 */
	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public String getSubText() {
		return mSubText;
	}

	public void setSubText(String subText) {
		mSubText = subText;
	}

}
