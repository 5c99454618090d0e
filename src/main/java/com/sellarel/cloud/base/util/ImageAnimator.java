/*
 * Starts animations on an ImageView. One kind is a two-second horizontal slide left or right by a
 * given distance that stays at its end position. The other is a frame animation loaded from a
 * resource as the background or the image.
 */
package com.sellarel.cloud.base.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 图片动画执行者
 * 
 * 
 */
public class ImageAnimator {

	public static void slideLeft(ImageView img, float mShiftAmount) {
		TranslateAnimation tran = new TranslateAnimation(0, -mShiftAmount, 0, 0);
		tran.setDuration(2000);
		tran.setFillEnabled(true);
		tran.setFillAfter(true);
		tran.setFillBefore(false);
		tran.setStartOffset(0);
		img.startAnimation(tran);
	}

	public static void slideRight(ImageView img, float mShiftAmount) {
		TranslateAnimation tran = new TranslateAnimation(0, mShiftAmount, 0, 0);
		tran.setDuration(2000);
		tran.setFillEnabled(true);
		tran.setFillAfter(true);
		tran.setFillBefore(false);
		tran.setStartOffset(0);
		img.startAnimation(tran);
	}

	public static void playBackgroundFrames(ImageView img, int resId) {
		img.setBackgroundResource(resId);
		// The resource must be an animation list; any other drawable type makes this cast throw
		// ClassCastException.
		AnimationDrawable AM = (AnimationDrawable) img
				.getBackground();
		AM.start();
	}

	public static void playImageFrames(ImageView img, int resId) {
		img.setImageResource(resId);
		AnimationDrawable AM = (AnimationDrawable) img
				.getDrawable();
		AM.start();
	}
}
