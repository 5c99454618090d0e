/*
 * Vertical A–Z index bar: draw spaces the 26 letters evenly down the view's height, and touches
 * map the finger's y position to a letter reported to the SeekBarListener, with onTouchReleased
 * sent when the finger lifts or the gesture is cancelled.
 */
package com.sellarel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LetterSeekBar extends View {
	private String[] letters = new String['Z' - 'A' + 1];
	private Paint paint;
	// 每个item的高度
	private int itemHeight;
	/** 滑动监听的接口*/ 
	private SeekBarListener listener;
	
	public LetterSeekBar(Context context) {
		super(context);
		init();
	}

	public LetterSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		// 生成字母的字符串
		for (int i = 0; i < letters.length; i++) {
			letters[i] = "" + (char) ('A' + i);
		}

		paint = new Paint();
		paint.setColor(getResources().getColor(android.R.color.black));
		paint.setTextSize(26);
		paint.setAntiAlias(true); // 抗锯齿

	}

	public void draw(Canvas canvas) {
		super.draw(canvas);
		// 获得控件的宽度
		int width = getWidth();
		// 每个item 的高度
		itemHeight = getHeight() / letters.length;
		// 绘制每个字符 x 字符串中心 y 他的底部
		for (int i = 0; i < letters.length; i++) {
			// Shifting the leftover width right by one halves it, which centres the letter
			// horizontally.
			int x = (width - measureText(letters[i])) >> 1;
			// Each letter's baseline sits at the bottom of its slot: with a 520 px height
			// itemHeight is 20, so A is drawn at y 20 and Z at y 520.
			canvas.drawText(letters[i], x, (i + 1) * itemHeight, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// ACTION_DOWN falls through into ACTION_MOVE, so the first touch already tints the
		// background and selects a letter.
		case MotionEvent.ACTION_DOWN:

		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(0x55ffffff);
			// 获得当前的字母索引
			int index = (int) event.getY() / itemHeight;
			// The index is clamped to 0..25 because the finger can move above or below the view;
			// with itemHeight 20, a y of 65 gives index 3, the letter D.
			if (index >= letters.length) {
				index = letters.length - 1;
			}
			if (index <= 0) {
				index = 0;
			}
			// 字母的数组
			String text = letters[index];
			if (listener != null) {
				// 开启接口监听的触发
				listener.onLetterSelected(text);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(0x00ffffff);
			if (listener != null) {
				// 开启接口监听的触发 取消
				listener.onTouchReleased();
			}
			break;
		}
		// Returning true for every event keeps the move and up events coming to this view.
		return true;
	}

	/**
	 * 测量指定text 在当前paint状态时的大小
	 * @param text
	 * @return
	 */
	public int measureText(String text) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.width();
	}
}
