/*
 * Draws a vertical picker wheel whose adapter-supplied item views live in an internal vertical
 * LinearLayout that this view measures, lays out and draws by hand onto its own canvas. The canvas
 * is shifted so currentItem sits at the center, plus scrollingOffset while dragging. Touch events
 * go to a WheelScroller built with scrollListener; doScroll accumulates pixel offset and moves
 * currentItem once more than half an item has passed, and updateCurrentItem notifies the changing
 * listeners. WheelRecycler takes back views that leave the visible ItemsRange, and cyclic mode
 * wraps indices instead of clamping them.
 */
package com.sellarel.cloud.widget.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellarel.component.wheelview.OnWheelChangedListener;
import com.sellarel.component.wheelview.adapter.WheelAdapter;
import com.sellarel.mcloud.R;

import java.util.LinkedList;
import java.util.List;

public class WheelView extends View {
	// 默认是5
	private int visibleItems = 5;

	// 条目高度
	private int itemHeight = 0;

	// 滚轮选中水平平，分隔线
	private Drawable centerDrawable;

	// 阴影部分颜色值
	private int[] shadowColors = new int[] { -1, 0x00FFFFFF, 0x00FFFFFF };

	// 上下阴影
	private GradientDrawable bottomShadow;
	/**
	 * Both shadows are created lazily in measureWidth from shadowColors, fading in opposite
	 * directions.
	 */
	private GradientDrawable topShadow;

	// 是否显示阴影
	private boolean drawShadows = true;

	// 背景和中间选中框的图片资源
	private int bottomShadowResId = R.drawable.ico_seekbar_bar_shadow_bottom;
	/**
	 * Loaded into centerDrawable, the selection band drawn across the middle, while
	 * bottomShadowResId is set as the background in measureWidth.
	 */
	private int topShadowResId = R.drawable.ico_seekbar_bar_shadow_top;

	// 当前滚轮所在的条目位置索引（0,1,2,3...)
	int currentItem = 0;

	// 滚动轮的是否允许最后的条目划到第一个条目
	boolean isCyclic = false;

	// 缓存布局
	private LinearLayout itemsLayout;
	/**
	 * Adapter index of the first child in itemsLayout; it can be negative when the visible range
	 * starts above item 0, and is passed to and updated from recycleItems.
	 */
	private int firstItem;

	/**
	 * Null until setViewAdapter; drawing and index methods treat a null or empty adapter as
	 * nothing to show.
	 */
	WheelAdapter viewAdapter;

	// 滚轮视图是否在动
	boolean isScrolling = false;
	/**
	 * Pixel offset from the resting position of currentItem; positive moves content down. Reset to
	 * 0 when currentItem changes or items are rebuilt with flush.
	 */
	int scrollingOffset;

	// Touch控制滚动轮
	WheelScroller scroller;
	/**
	 * Field initializers run before the constructor body, so initView hands the scroller this
	 * listener already created.
	 */
	OnWheelScrollListener scrollListener = new DefaultScrollListener(this);

	private WheelRecycler recycle = new WheelRecycler(this);

	/**
	 * Registered on whichever adapter is set and unregistered from the previous one in
	 * setViewAdapter.
	 */
	private DataSetObserver dataObserver = new AdapterDataObserver(this);

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<Object> scrollingListeners = new LinkedList<Object>();
	private List<Object> clickingListeners = new LinkedList<Object>();

	public WheelView(Context context) {
		super(context);
		initView();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		scroller = new WheelScroller(getContext(), scrollListener);
	}

	/*
	 * 按滚动距离更新偏移量，越过半个条目时切换当前条目
	 */
	void doScroll(int delta) {
		scrollingOffset += delta;

		int itemHeight = getItemHeight();
		// Example: item height 40, currentItem 5, not cyclic, offset 70: count 1, pos 4, remainder
		// 30 is over half, so pos 3 and count 2; currentItem becomes 3 and the offset left is 70 -
		// 80 = -10.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemCount = viewAdapter.getItemsCount();

		// A remainder within half an item is ignored, so the item only switches after crossing the
		// midpoint.
		int fixPos = scrollingOffset % itemHeight;
		if (Math.abs(fixPos) <= itemHeight / 2) {
			fixPos = 0;
		}

		if (isCyclic && itemCount > 0) {
			if (fixPos > 0) {
				pos--;
				count++;
			} else if (fixPos < 0) {
				pos++;
				count--;
			}
			// Java's % keeps the sign, so a negative position is raised into range first.
			while (pos < 0) {
				pos += itemCount;
			}
			pos %= itemCount;
		} else if (pos < 0) {
			// Clamped to the first item; count is set so the leftover offset is measured from item
			// 0.
			count = currentItem;
			pos = 0;
		} else if (pos >= itemCount) {
			count = currentItem - itemCount + 1;
			pos = itemCount - 1;
		} else if (pos > 0 && fixPos > 0) {
			pos--;
			count++;
		} else if (pos < itemCount - 1 && fixPos < 0) {
			pos++;
			count--;
		}

		// Saved because updateCurrentItem resets scrollingOffset to 0 when the item changes.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			updateCurrentItem(pos);
		} else {
			invalidate();
		}

		scrollingOffset = offset - count * itemHeight;
		// Large offsets are folded back below twice the height; height 200 and offset 450 give
		// 250.
		if (scrollingOffset > getHeight()) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	/*
	 * 重建条目
	 */
	public final void rebuildItems(boolean flush) {
		// With flush, recycled views and children are dropped and the offset reset; otherwise the
		// children go to the recycler against an empty ItemsRange. Either way the next onDraw
		// refills the layout.
		if (flush) {
			recycle.clearAll();
			if (itemsLayout != null) {
				itemsLayout.removeAllViews();
			}
			scrollingOffset = 0;
		} else if (itemsLayout != null) {
			// recycle items
			recycle.recycleItems(itemsLayout, firstItem, new ItemsRange());
		}
		invalidate();
	}

	/*
	 * 添加ItemView，首位机制的实现
	 */
	private boolean addItemView(int index, boolean first) {
		// Returns false only when getItemView gives null, that is with no adapter or no items;
		// first=true prepends, used when filling upward so children stay in index order.
		View view = getItemView(index);

		if (view != null) {
			if (first) {
				itemsLayout.addView(view, 0);
			} else {
				itemsLayout.addView(view);
			}

			return true;
		}

		return false;
	}

	/*
	 * 条目视图
	 */
	private View getItemView(int index) {

		// Outside cyclic mode an out-of-range index gets the adapter's empty item, giving blank
		// rows above the first and below the last entry; in cyclic mode indices wrap, so with 10
		// items -3 becomes 7.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return null;
		}
		int count = viewAdapter.getItemsCount();

		// 索引无效时返回空条目
		if (!isValidIndex(index)) {
			return viewAdapter.getEmptyItem(recycle.getEmptyItem(), itemsLayout);
		} else {
			while (index < 0) {
				index = count + index;
			}
			index = index % count;
			return viewAdapter.getItemView(index, recycle.getItem(), itemsLayout);
		}
	}

	/*
	 * 设置WheelView的适配器
	 */
	public final void setViewAdapter(WheelAdapter viewAdapter) {
		// The old adapter is unregistered first so its data changes no longer reach this view.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;

		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}

		rebuildItems(true);
	}

	/*
	 * 获取WheelView的适配器
	 */
	public final WheelAdapter getViewAdapter() {
		return viewAdapter;
	}

	/*
	 * 设置当前条目
	 */
	public final void setCurrentItem(int index) {
		updateCurrentItem(index);
	}

	// 可见条目数恢复为默认的5
	public final void setDefaultVisibleItems() {
		visibleItems = 5;
	}

	// 获取当前条目的内容索引
	public final int getCurrentItem() {
		return currentItem;
	}

	// 重置当前条目
	final void updateCurrentItem(int index) {
		// 如果对象是null：总记录数是0，表面处于起始状态
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}

		int itemsCount = viewAdapter.getItemsCount();
		// Cyclic mode wraps the index (with 5 items, -1 becomes 4 and 7 becomes 2); otherwise the
		// call is ignored with no change or notification.
		if (index < 0 || index >= itemsCount) {
			// 循环模式下折回到有效范围，否则直接返回
			if (isCyclic) {
				while (index < 0) {
					index += itemsCount;
				}
				index = index % itemsCount;
			} else {
				// given index is not valid
				return;
			}
		}

		// 指定的条目不等于当前的条目
		if (index != currentItem) {
			// 重置滚动偏移
			scrollingOffset = 0;

			// Listeners receive old and new index after currentItem is set, so getCurrentItem
			// inside a listener already returns the new value.
			int oldValue = currentItem;
			// 将当前条目，重置为index
			currentItem = index;

			// 对所有已注册的监听器，发送通知
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onWheelChanged(this, oldValue, currentItem);
			}

			invalidate();
		}

	}

	// 判断指定索引是否有效
	private boolean isValidIndex(int index) {
		// In cyclic mode any index counts as valid once the adapter has items.
		return (viewAdapter != null)
				&& (viewAdapter.getItemsCount() > 0)
				&& (isCyclic || (index >= 0 && index < viewAdapter
						.getItemsCount()));
	}

	/*
	 * 布局条目元素 w:宽度 h:高度
	 */
	private void layoutItems(int w, int h) {
		// 将整个条目区域的视图对象，布局到当前视图对象的内部，宽度留出20
		this.itemsLayout.layout(0, 0, w - 20, h);
	}

	/*
	 * 通过条目数量等因素，测量WheelView的绘制尺寸
	 */
	private int measureWidth(int ww, int mode) {

		// Besides measuring, this creates the center band and both shadows and sets the
		// background; onMeasure calls it before drawing, which is what provides the drawables
		// onDraw uses.
		if (this.centerDrawable == null) {
			this.centerDrawable = getContext().getResources().getDrawable(
					this.topShadowResId);
		}

		// 如果当前列表控件没有添加渐变阴影，那么就添加
		if (this.topShadow == null) {
			this.topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
		}
		if (this.bottomShadow == null) {
			this.bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
		}
		setBackgroundResource(this.bottomShadowResId);

		// 布局参数
		this.itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 条目内容区域的测量，是否指定了MeasureSpec
		this.itemsLayout.measure(					
				MeasureSpec.makeMeasureSpec(ww, MeasureSpec.UNSPECIFIED), // width
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); // height
		// Natural width of the widest item, measured without constraint first.
		int product = this.itemsLayout.getMeasuredWidth();

		// Outside EXACTLY the width is the item width plus the 20-pixel margin or the suggested
		// minimum, whichever is larger; under AT_MOST it is kept only if it fits. Items 120 wide
		// with AT_MOST 300 give 140.
		if (mode != MeasureSpec.EXACTLY) {
			int suggested = getSuggestedMinimumWidth();

			// 最佳宽度等于数量视图的度量与控件建议最小宽度的最大值
			int width = Math.max(product + 20, suggested);

			if (mode != MeasureSpec.AT_MOST || ww >= width) {
				ww = width;
			}
		}

		// Items are remeasured at exactly the final width minus the margin, matching the width
		// layoutItems gives them.
		this.itemsLayout.measure(
				MeasureSpec.makeMeasureSpec(ww - 20, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return ww;
	}

	private void createItemsLayout() {
		if (this.itemsLayout == null) {
			this.itemsLayout = new LinearLayout(getContext());
			this.itemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
	}

	public final void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected final void onScrollingStarted() {
		for (Object listener : scrollingListeners) {
		}
	}

	protected final void onScrollingFinished() {
		for (Object listener : scrollingListeners) {
		}
	}

	final int getItemHeight() {
		// Cached once the first child has a height; before that it falls back to height /
		// visibleItems without caching, e.g. 250 / 5 = 50.
		if (itemHeight != 0) {
			return itemHeight;
		}
		
		if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
			itemHeight = itemsLayout.getChildAt(0).getHeight();
			return itemHeight;
		} 
		
		//如果从未填充过,那么返回控件高度除以可见条目数
		return getHeight() / visibleItems;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (this.viewAdapter != null && this.viewAdapter.getItemsCount() > 0) {

			int currentItem = this.currentItem;

			// rebuild items
			ItemsRange range;
			if (getItemHeight() == 0) {
				range = new ItemsRange();
			} else {
				// 确定当前第一个显示的条目
				int curItem = currentItem;
				// Rows are counted outward from currentItem, one above and one below per step,
				// until they cover the height: item 40 and height 200 give itemsCount 5 and
				// curItem two above currentItem.
				int itemsCount = 1;
				while (itemsCount * getItemHeight() < getHeight()) {
					curItem--;
					itemsCount += 2;
				}

				// 处理滚动
				if (scrollingOffset != 0) {
					// A downward offset exposes one more row above, and any offset needs one extra
					// row in total.
					if (scrollingOffset > 0) {
						curItem--;
					}
					itemsCount++;

					int variable = (scrollingOffset / getItemHeight());
					int p1 = curItem - variable;
					int p2 = (int) (itemsCount + Math.asin(Math.max(-1, Math.min(1, variable))));

					range = new ItemsRange(p1, p2);
				} else {
					range = new ItemsRange(curItem, itemsCount);
				}
			}

			boolean updated = false;
			if (this.itemsLayout != null) {
				// recycle
				int temp = recycle.recycleItems(this.itemsLayout, this.firstItem, range);
				updated = this.firstItem != temp;
				this.firstItem = temp;
			} else {
				// 条目内容布局为null，说明正在初始化呢
				createItemsLayout();
				// its first create, will do measure.
				updated = true;
			}

			// 首个条目或条目数量与可见范围不一致时需要重新测量
			if (!updated) {
				updated = (this.firstItem != range.getFirst())
						|| (this.itemsLayout.getChildCount() != range.getCount());
			}

			// When the range starts above the current first child, views are prepended one index
			// at a time down to the range start; otherwise firstItem jumps straight to the range
			// start.
			if(this.firstItem > range.getFirst()
					&& this.firstItem <= (range.getLast())){

				// adding view to top
				for (int i = this.firstItem - 1; i >= range.getFirst(); i--) {
					if (addItemView(i, true)) {
						this.firstItem = i;
					} else {
						break;
					}
				}
			}else{
				this.firstItem = range.getFirst();
			}

			int first = this.firstItem;
			// adding view to bottom
			for (int i = this.itemsLayout.getChildCount(); i < range.getCount(); i++) {
				// Appends rows until the layout holds range.getCount() children.
				if (!addItemView(this.firstItem + i, false) && this.itemsLayout.getChildCount() == 0) {
					first++;
				}
			}
			this.firstItem = first;

			// 重新测量并布局
			if (updated) {
				// Children changed, so they are remeasured at the exact current width and laid out
				// before drawing.
				measureWidth(getWidth(), MeasureSpec.EXACTLY);
				layoutItems(getWidth(), getHeight());

			}

			canvas.save();
			// Centers currentItem's row: change centers one row and each row between firstItem and
			// currentItem moves up one item height. Height 200, item 40, currentItem - firstItem =
			// 2 give change -80 and a shift of 0, so that row spans 80 to 120.
			int change = (getItemHeight() - getHeight()) / 2;
			// 水平偏移10
			canvas.translate(10, -(change + (this.currentItem - this.firstItem) * getItemHeight()) + scrollingOffset);
			this.itemsLayout.draw(canvas);
			canvas.restore();

			int center = getHeight() / 2;
			// The band is 1.2 item heights tall around the middle; item 40 gives 24 on each side.
			int offset = (int) (getItemHeight() / 2 * 1.2);
			this.centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
			this.centerDrawable.draw(canvas);

		}

		// Shadows cover 1.5 item heights at top and bottom, and are drawn even without an adapter.
		if (this.drawShadows) {
			// draw shadows
			int height = (int) (1.5 * getItemHeight());

			topShadow.setBounds(0, 0, getWidth(), height);
			topShadow.draw(canvas);

			bottomShadow.setBounds(0, getHeight() - height, getWidth(),
					getHeight());
			bottomShadow.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Fits the items to this view's size, less the 20-pixel margin layoutItems applies.
		layoutItems(r - l, b - t);
	}

	/**
	 * 确定WheelView最终条目布局所需要的尺寸
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 整个wheelView组合控件在父容器中的建议布局模式
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// 整个wheelView组合控件在父容器中的建议尺寸
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// 跟新布局
		if (this.itemsLayout != null) {
			// 内容子项的视图回收
			recycle.recycleItems(this.itemsLayout, this.firstItem,
					new ItemsRange());
		} else {
			// 布局还为空，初始化
			createItemsLayout();
		}
		
		//填充元素
		int i = visibleItems / 2;
		// Fills visibleItems rows around currentItem from the bottom up, prepending each:
		// visibleItems 5 and currentItem 3 add indices 5 down to 1, leaving firstItem 1.
		int j = currentItem + i;
		i = currentItem - i;
		while (j >= i) {
			if(addItemView(j, true)){
				firstItem = j;
			}
			j--;
		}

		// 测量宽度
		int width = measureWidth(widthSize, widthMode);

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			// 高度已经确定，直接使用
			height = heightSize;
		} else {
			// heightMode == MeasureSpec.AT_MOST或heightMode==MeasureSpec.UNSPECIFIED
			
			//条目高度	
			LinearLayout items = this.itemsLayout;
			if (items != null && items.getChildAt(0) != null) {
				// Measured height of the first child is stored in the field getItemHeight returns.
				itemHeight = items.getChildAt(0).getMeasuredHeight();
			}

			// Natural height is visibleItems rows, e.g. 5 × 40 = 200, not below the suggested
			// minimum and capped by the parent under AT_MOST.
			height = itemHeight * this.visibleItems - itemHeight * 0 / 50;
			height = Math.max(height, getSuggestedMinimumHeight());

			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}

		setMeasuredDimension(width, height);
	}

	//判断是否需要处理滚动事件
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or adapter-less wheel consumes the event without scrolling.
		if (!isEnabled() || this.getViewAdapter() == null) {
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (getParent() != null) {
				// During a drag the parent is told not to intercept, so a scrolling container does
				// not take over the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release without scrolling counts as a tap: the distance from center is pushed half
			// an item away from zero and divided by item height to get rows from currentItem; item
			// 40 and a tap 50 below center give (50 + 20) / 40 = 1.
			if (!isScrolling) {
				// 点击位置相对中心的纵坐标
				int y = (int) event.getY() - getHeight() / 2;
				if (y > 0) {
					y += getItemHeight() / 2;
				} else {
					y -= getItemHeight() / 2;
				}

				// 点击位置相对当前条目的条目偏移
				int count = y / getItemHeight();

				if (count != 0 && isValidIndex(count + this.currentItem)) {
					for (Object listener : clickingListeners) {
					}
				}
			}
			break;
		}
		// Every event that reaches here, taps included, goes to the scroller, whose result is
		// returned.
		return scroller.onTouchEvent(event);
	}

}
