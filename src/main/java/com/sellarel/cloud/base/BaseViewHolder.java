/*
 * Holds the child views of one list row; the constructor runs init, and the two-argument
 * fillFromItem falls back to the one-argument form.
 */
package com.sellarel.cloud.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项的视图持有者（RecyclerView中，或作为ListView项视图的tag）：
 * 构造时以init(View)查找子视图，fillFromItem把一项数据显示出来。
 *
 * @param <T> 列表项的类型
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

	public BaseViewHolder(View itemView) {
		super(itemView);
		// init runs from this constructor, before subclass field initializers, so a subclass field
		// declared with an initializer is reassigned after init has set it.
		init(itemView);
	}

	/**
	 * 查找子视图（在构造时调用）。
	 */
	public void init(View view) {
	}

	/**
	 * 显示一项数据。
	 */
	public void fillFromItem(T item) {
	}

	/**
	 * 显示一项数据，extra为附加的参数（如监听者或类型）。
	 */
	public void fillFromItem(T item, Object extra) {
		fillFromItem(item);
	}

	/**
	 * 列表项视图进入回收堆时调用（见ViewRecycleListener），子类在此释放所持有的内容。
	 */
	public void recycle() {
	}

	public Context getContext() {
		return itemView.getContext();
	}

}
