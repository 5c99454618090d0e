/*
 * Horizontal strip of image and text children: loadImages turns a comma-separated URL string into
 * ImageViews loaded with Glide, and addTextView/addTextViewWithIcons insert labelled TextViews at
 * either end. onMeasure gives every child the same exact width, splitting the strip into at least
 * six slots. An image tap goes to the ImageClickListener when one is set, otherwise to an activity
 * started by openViewer. Touches go to a GestureDetector, and computeScroll moves the content
 * sideways while the Scroller animation runs.
 */
package com.sellarel.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

public class ImageGallery extends LinearLayout implements GestureDetector.OnGestureListener {
	private GestureDetector gestureDetector = new GestureDetector(getContext(),this);
	private Map<ImageView, String> imageUrls = new HashMap();
	private Scroller scroller = new Scroller(getContext());
	/** ImageView 的点击监听事件*/
	ImageClickListener listener;
	public ImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupLayout();
	}
	
	/** 设置ImageView 的点击监听事件*/
	public void setListener(ImageClickListener listener) {
		this.listener = listener;
	}
	
	public ImageGallery(Context context) {
		this(context, null);
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 设置横向布局
	 */
	private void setupLayout() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void loadImages(String urls) {
		// Every child is removed first, including text views added earlier, and a null or empty
		// string leaves the strip empty.
		removeAllViews();
		if (!TextUtils.isEmpty(urls)) {
			// Each image is inserted at index 0, so the strip shows the URLs in reverse order:
			// "a,b,c" ends up as c, b, a from left to right.
			String[] urlArray = urls.split(",");
			for (final String url : urlArray) {
				ImageView image = new ImageView(getContext());
				image.setBackgroundColor(Color.WHITE);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener!=null) {
							listener.onImageClick(ImageGallery.this, (ImageView) v, url);
						}else {
							openViewer(getContext(), url);
						}
					}
				});
				Glide.with(getContext()).load(url).into(image);
				addView(image,0);
			}
		}
	}

	public void addTextView(String content, Drawable top,OnClickListener onClickListener,boolean addLast) {	
		addTextViewWithIcons(content, null, top, null, null, onClickListener,addLast);
	}
	

	/**
	 * @param content
	 *            /每个标签间的文字
	 * @param left
	 *            /左部的drawable
	 * @param top
	 *            /顶部的drawable
	 * @param right
	 *            /右部的drawable
	 * @param bottom
	 *            /底部的drawable
	 * @param listener
	 *            /点击事件监听
	 * @param addLast
	 *            /是否在末端添加
	 */
	public void addTextViewWithIcons(String content, Drawable left, Drawable top, Drawable right, Drawable bottom, OnClickListener listener, boolean addLast) {
		TextView textView = new TextView(getContext());
		textView.setText(content);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(8, 8, 8, 8);
		// setCompoundDrawables draws each drawable at its own bounds, so the bounds are set to the
		// drawable's minimum size first; without them the drawable would not show.
		if (top != null)
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());

		if (bottom != null)
			bottom.setBounds(0, 0, bottom.getMinimumWidth(), bottom.getMinimumHeight());

		if (left != null)
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());

		if (right != null)
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());

		textView.setCompoundDrawables(left, top, right, bottom);
		textView.setCompoundDrawablePadding(5);
		if (listener != null) {
			textView.setOnClickListener(listener);
		}
		// addLast true appends after the current last child; false inserts at the front, ahead of
		// any images.
		addView(textView, true == addLast ? getChildCount() : 0);
	}

	/**
	 * 清空列表
	 */
	public void clear() {
		removeAllViews();
		imageUrls.clear();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 子项按宽度均分，至少分为6份
		int itemCount = this.getChildCount() == 0 ? 1 : getChildCount();
		itemCount = itemCount > 6 ? itemCount : 6;
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) / itemCount;
		int childWidth = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
		measureChildren(childWidth, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// The result tells the framework whether to keep sending the rest of the gesture; onDown
		// returning true is what makes the detector report the down event as handled.
		return gestureDetector.onTouchEvent(e);  
	} 
	
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}


	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// While the Scroller animation is still running, scroll to its current x and request
		// another frame so this runs again until the animation ends.
		if(scroller.computeScrollOffset()){
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}


	final void openViewer(Context context, String src) {
		// The intent carries only an action and a "path" extra; if no activity can be started, the
		// exception is printed and swallowed and the tap does nothing.
		try {
			Intent intent = new Intent();
			intent.setAction("com.sellarel.mcloud.view");
			intent.putExtra("path", src);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void removeTextViews(){
		// Walks backwards so removing a child does not shift the indices still to be visited;
		// ImageViews are not TextViews, so they stay.
		for (int i=getChildCount()-1;i>=0;i--){
			View v = getChildAt(i);
			if (v instanceof TextView){
				removeView(v);
			}
		}
	}

}
