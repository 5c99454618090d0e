/*
 * Lists assignments supplied by a TaskPresenter and hands a tapped one back to the presenter to
 * open. The presenter is set from outside through setPresenter, asked to load assignments in each
 * onStart, and answers through showTasks, which fills an adapter created on first delivery.
 */
package com.sellarel.cloud.task;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.sellarel.cloud.task.adapter.AdapterTaskToday;
import com.sellarel.framework.Logger;
import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.java.Assignment;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.TodayTaskBinding;

import java.util.List;

public class TaskListFragment extends BaseFragment implements OnItemClickListener, TaskView {

	private View rootView;
	private TodayTaskBinding binding;
	private TaskPresenter presenter;
	private AdapterTaskToday adapter;

	@Override
	public void setPresenter(TaskPresenter presenter) {
		attachPresenter(presenter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and returned again on view recreation, so the binding and
		// adapter made for it stay attached.
		rootView = rootView == null ? inflater.inflate(R.layout.fragment_pregnancy_home_today_task, container, false) : rootView;
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding, presenter wiring and the click listener happen only for the first view,
		// matching the reused root view.
		if (binding == null) {
			binding = DataBindingUtil.bind(view);
			binding.setTask(presenter);
			binding.listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		presenter.loadAssignments();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows only exist after showTasks has created the adapter, so it is set whenever an item
		// can be tapped.
		Assignment assignment = (Assignment) adapter.getItem(position);
		presenter.openAssignment(getActivity(), assignment);
	}

	@Override
	public void showTasks(List<Assignment> assignments) {
		Logger.trace("rainbow", "showTasks");
		// Results that arrive after the fragment is removed or detached are dropped, because
		// getActivity would give no context for the adapter.
		if (!isAdded()) {
			Logger.trace("rainbow", "isDetached");
		} else {
			// Created on the first delivered list and reused afterwards, when only its data is
			// replaced.
			if (adapter == null) {
				adapter = new AdapterTaskToday(getActivity());
				binding.listView.setAdapter(adapter);
			}
			adapter.updateAssignments(assignments);
		}
	}

	public void attachPresenter(TaskPresenter presenter) {
		this.presenter = presenter;
	}

}
