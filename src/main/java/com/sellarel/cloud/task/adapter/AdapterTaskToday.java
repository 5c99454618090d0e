/*
 * Shows the day's assignments in a list: the adapter keeps its own copy of the list, and getView
 * inflates or reuses a row and hands the item to the TaskTodayViewHolder stored in the row's tag
 * for binding. Callers replace the whole list through updateAssignments, or call refresh to redraw
 * the rows without changing the data.
 */
package com.sellarel.cloud.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.framework.Logger;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.data.bean.java.Assignment;

import java.util.ArrayList;
import java.util.List;

public class AdapterTaskToday extends BaseAdapter {
    Context               context;
    /**
     * Filled only by updateAssignments, which empties it and then copies the caller's items in, so
     * later changes to the caller's list do not reach the adapter.
     */
    private List<Assignment> assignments = new ArrayList<Assignment>();

    public AdapterTaskToday(Context context) {
        this.context = context;
    }

	@Override
	public int getCount() {
		return assignments.size();
	}

	@Override
	public Object getItem(int position) {
		return assignments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View currentView = convertView;
		// Only a newly inflated row gets a holder, so every row that is reused already carries one
		// in its tag.
		if (currentView == null) {
			currentView = LayoutInflater.from(context).inflate(R.layout.list_item_task_today, null);
			TaskTodayViewHolder holder = new TaskTodayViewHolder(this, currentView);
			currentView.setTag(holder);
		}
		View focus = currentView.findViewById(R.id.iv_focus);
		boolean isLastItem = position == getCount() - 1;
		// The last row never shows its focus line. The holder binds after this and may hide the
		// line on other rows as well.
		focus.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
		TaskTodayViewHolder holder = (TaskTodayViewHolder) currentView.getTag();
		Object object = getItem(position);
		holder.bindAssignment(object);
		return currentView;
	}

    public void updateAssignments(List<Assignment> as) {
        // The list is cleared first, so a null or empty argument leaves the adapter with no rows.
        this.assignments.clear();

		/**
		 * 当没有数据需要插入的时候，直接通知并刷新
         */
        if (as == null || as.size() == 0) {
			notifyDataSetChanged();
			return;
		}

        if (AppConfig.DEBUG) {
            for (Assignment assignment : as) {
                Logger.info("rainbow", "adapter update:" + assignment.getName() + ">" + assignment.getId());
            }
        }

        assignments.addAll(as);
        onContentChanged();
        notifyDataSetChanged();
    }

    private void onContentChanged() {

    }

    public void refresh() {
        onContentChanged();
        notifyDataSetChanged();
    }

}
