/*
 * A ViewPager that can cap its measured size and derive its page offset from a child of the first
 * page. onMeasure clamps the requested size to maxWidth and maxHeight. adjustChildSize then
 * measures child 0 and, while needsMeasure is set, turns the width of the view with
 * matchChildResId into a negative page offset and an offscreen page count. needsMeasure is set by
 * a size change or a new resource id. It is cleared when no id is set or once a positive width is
 * found.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.sellarel.pregnancy.R;

/**
 * 自定义View<br/>
 * 此View是对传统View实现的一种测量方式的改变，此View接受请求的measureSpec<br/>
 * 然后进行判断，如果在放置Pager的时候设定了maxWidth 或者maxHeight 则进行修正,<br/>
 * 并且使用修正之后的测量请求再对第一屏进行测量，确定第一屏的边距<br/>
 * 比例和位置。
 * 
 *
 */
public class MultiViewPager extends TransFormViewPager {
	private boolean needsMeasure;
	private int matchChildResId;
	/**
	 * -1 means no limit, matching the default read from the attributes.
	 */
	private int maxWidth = -1;
	private int maxHeight = -1;

	private final Point measuredSize;
	private final Point maxSize;

	public MultiViewPager(Context context) {
		super(context);
		measuredSize = new Point();
		maxSize = new Point();
	}

	public MultiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		measuredSize = new Point();
		maxSize = new Point();
	}

	/**
	 * 按最大尺寸限制 size，负值表示不限制。
	 */
	private static void clampSize(Point size, Point set) {
		if (set.x >= 0 && size.x > set.x) {
			size.x = set.x;
		}
		if (set.y >= 0 && size.y > set.y) {
			size.y = set.y;
		}
	}

	/**
	 * 从设置信息设置参数。
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		// Lets pages draw outside the pager's child bounds.
		setClipChildren(false);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MultiViewPager);
		// Indexes 0, 1 and 2 follow the attribute order of the MultiViewPager styleable; a missing
		// size gives -1 (no limit) and a missing id gives 0 (no matching).
		setMaxWidth(a.getDimensionPixelSize(0, -1));
		setMaxHeight(a.getDimensionPixelSize(1, -1));
		setMatchChildResId(a.getResourceId(2, 0));
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		measuredSize.set(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		// When either limit is set, both specs become EXACTLY; with maxWidth 300 and a requested
		// 480x800, the pager is measured at exactly 300x800.
		if (maxWidth >= 0 || maxHeight >= 0) {
			maxSize.set(maxWidth, maxHeight);
			clampSize(measuredSize, maxSize);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredSize.x,
					MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredSize.y,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		adjustChildSize(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 根据第一页中指定子 View 的宽度调整页偏移量和页数
	 */
	protected void adjustChildSize(int widthMeasureSpec, int heightMeasureSpec) {
		if (needsMeasure) {
			if (matchChildResId == 0) {
				needsMeasure = false;
			} else {
				if (getChildCount() > 0) {
					View child = getChildAt(0);
					child.measure(widthMeasureSpec, heightMeasureSpec);

					int width = child.getMeasuredWidth();
					View pageView = child.findViewById(matchChildResId);
					if (pageView == null) {
						throw new NullPointerException(
								"MatchWithChildResId did not find that ID in the first fragment of the ViewPager; is that view defined in the child view's layout? Note that MultiViewPager only measures the child for index 0.");
					}
					int mid = pageView.getMeasuredWidth();
					// A zero width leaves needsMeasure set, so the next measure pass tries again.
					if (mid > 0) {
						needsMeasure = false;

						// New Offset
						int newOffset = -(width - mid);

						// New OffsetPages
						int newOffsetPages = (int) Math
								.ceil((float) width / mid) + 1;

						// With a first page 1080 wide and a matched view 720 wide, the offset is
						// -360 and the offscreen count is ceil(1.5)+1 = 3.
						setPageOffset(newOffset);
						setOffscreenPageCount(newOffsetPages);

						// Requests another layout pass so the new offset and page count take
						// effect.
						requestLayout();
					}
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size can change the first page's width, so the offset is recomputed on the next
		// measure.
		needsMeasure = true;
	}

	public void setMatchChildResId(int resId) {
		if (matchChildResId != resId) {
			matchChildResId = resId;
			needsMeasure = true;
		}
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

}
