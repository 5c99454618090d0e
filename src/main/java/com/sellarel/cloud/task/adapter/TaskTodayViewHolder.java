/*
 * Binds one Assignment to the views of a today-task row. bindViews looks up the child views once,
 * when the adapter builds the row, and bindAssignment is then called on every getView with the
 * item at that position. It reads the context through the adapter's package-visible field.
 */
package com.sellarel.cloud.task.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.java.Assignment;

class TaskTodayViewHolder {
	final AdapterTaskToday adapter;
	/** 任务的图标 */
	ImageView icon;
	/** 每日任务的标题 */
	TextView title;
	/** 此任务具体的完成进度文本状态 */
	TextView progress;
	/** 此任务的完成状态提示语 */
	TextView tip;
	/** 整个条目的背景 */
	LinearLayout container;

	View divider;

	TaskTodayViewHolder(AdapterTaskToday adapter, View view) {
		this.adapter = adapter;
		bindViews(view);
	}

	private void bindViews(View view) {
		icon = (ImageView) view.findViewById(R.id.today_item_icon);
		title = (TextView) view.findViewById(R.id.today_item_title);
		progress = (TextView) view.findViewById(R.id.today_item_progress);
		tip = (TextView) view.findViewById(R.id.today_item_tip);
		container = (LinearLayout) view.findViewById(R.id.ll_container);
		// This is the same iv_focus view that the adapter shows or hides before each bind.
		divider = view.findViewById(R.id.iv_focus);
	}

	void bindAssignment(Object object) {
		// Items that are null or not an Assignment are ignored, so the row keeps whatever the
		// previous item drew on it.
		if (object != null && object instanceof Assignment) {
			Assignment assignment = (Assignment) object;
			// Assignments whose subtype is "pregend" hide the progress text, and all other
			// assignments show it.
			boolean bcp = TextUtils.equals(assignment.getSubType(), "pregend");
			if (bcp) {
				progress.setVisibility(View.GONE);
			} else {
				progress.setVisibility(View.VISIBLE);
			}
			icon.setImageResource(assignment.getIconResourceId(adapter.context));
			title.setText(assignment.getName());
			// For example, a progress of 2 out of a total of 5 shows as "2/5".
			progress.setText(assignment.getProgress() + "/" + assignment.getProgressTotal());
			tip.setText(assignment.getTip());
			// 默认使用完成任务的背景图。
			container.setBackgroundResource(R.drawable.bg_finished_task_selector);
			progress.setTextColor(adapter.context.getResources().getColor(R.color.yellow_l));
			// 任务完成时，提示语和标题使用与进度相同的颜色。
			if (assignment.isFinished()) {
				tip.setTextColor(adapter.context.getResources().getColor(R.color.yellow_l));
				title.setTextColor(adapter.context.getResources().getColor(R.color.yellow_l));
			} else {
				// 未完成任务的颜色状态
				tip.setTextColor(adapter.context.getResources().getColor(R.color.ecg_info2));
				title.setTextColor(adapter.context.getResources().getColor(R.color.blueA4));
				// 设置ASK未完成时，使用特殊的背景
				if (TextUtils.equals(assignment.getType(), "ask")) {
					// 使用问题型任务的背景图。
					container.setBackgroundResource(R.drawable.bg_question_task_selector);
					progress.setTextColor(Color.RED);

					// 不显示焦点线。
					divider.setVisibility(View.GONE);
				}
			}
		}
	}

}
