/*
 * Shows a GridView of contacts for tag editing, backed by AdapterModifyTagWidget, which holds the
 * added list, the selected list and the current mode. On first creation, or on return from the
 * add-friend page, the lists come from the TemporaryData keys "tag_modified_add" and
 * "tag_modified_del"; after a recreation they come from the saved Bundle together with the mode.
 * onActivityCreated attaches ItemClickListener and TagTouchListener, both of which read the
 * adapter and tagGrid fields set in onCreateView. Between onStart and onStop the adapter observes
 * the contact cache controller, and the fragment listens to PropertyCenter.
 */
package com.sellarel.cloud.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.adapter.AdapterModifyTagWidget;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class TagModifyFragment extends BaseFragment implements View.OnClickListener,
		PropertyChangeListener {

	GridView tagGrid;
	AdapterModifyTagWidget adapter;

	@Deprecated
	public List<ContactPerson> getAddLog() {
		return adapter.getPersons();
	}

	@Deprecated
	public List<ContactPerson> getDelLog() {
		return adapter.getSelectedPersons();
	}

	/**
	 * Returns true only in INIT mode. As a side effect, DEL mode is reset to INIT and false is
	 * returned, so a second call then returns true. ADD mode returns false and stays unchanged.
	 */
	public boolean isInitState() {
		if (adapter != null) {
			if (ModifyState.INIT == adapter.getMode()) {
				return true;
			} else {
				if (adapter.getMode() == ModifyState.DEL) {
					adapter.setMode(ModifyState.INIT);
				}
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Reloads both lists from TemporaryData. When a key is absent, its list stays null when it is
	 * passed to setData.
	 */
	public void restoreModifiedLogs() {

		List<ContactPerson> addLogs = null;
		List<ContactPerson> delLogs = null;

		if (TemporaryData.containsKey("tag_modified_add")) {
			addLogs = (List<ContactPerson>) TemporaryData
					.get("tag_modified_add");
			Logger.error(getClass().getSimpleName(), getClass().getSimpleName()
					+ ">>>更新了Add日志:" + addLogs.size());

		}

		if (TemporaryData.containsKey("tag_modified_del")) {
			delLogs = (List<ContactPerson>) TemporaryData
					.get("tag_modified_del");
			Logger.error(getClass().getSimpleName(), getClass().getSimpleName()
					+ ">>>更新了Del日志" + (delLogs == null ? 0 : delLogs.size()));
		}

		adapter.setData(addLogs, delLogs);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putParcelableArrayList accepts only ArrayList, so these casts require the adapter to
		// return ArrayList instances.
		outState.putParcelableArrayList("key_field_modified_add_log",
				(ArrayList<ContactPerson>) adapter
						.getPersonsForMode(adapter.getMode()));
		outState.putParcelableArrayList("key_field_modified_del_log",
				(ArrayList<ContactPerson>) adapter.getSelectedPersons());
		// The mode is stored by its enum name, and onCreateView reads it back through
		// ModifyState.parse.
		outState.putString("key_field_modified_state", adapter.getMode().name());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_tag_modify_friend, container,
				false);
		tagGrid = (GridView) view
				.findViewById(R.id.fragment_tags_modify_gridview);

		adapter = new AdapterModifyTagWidget(getActivity());

		tagGrid.setAdapter(adapter);

		List<ContactPerson> addLogs = null;
		List<ContactPerson> delLogs = null;
		ModifyState state = null;
		// The sources are checked in order. A fresh creation reads TemporaryData. A recreation
		// where "key_field_from_add" is present also reads TemporaryData. Otherwise the Bundle
		// supplies both lists and the mode.
		if (savedInstanceState == null) {

			if (TemporaryData.containsKey("tag_modified_add")) {
				addLogs = (List<ContactPerson>) TemporaryData
						.get("tag_modified_add");
				Logger.error(getClass().getSimpleName(),
						getClass().getSimpleName() + ">>>更新了Add日志:"
								+ addLogs.size());
			}

			if (TemporaryData.containsKey("tag_modified_del")) {
				delLogs = (List<ContactPerson>) TemporaryData
						.get("tag_modified_del");
				Logger.error(
						getClass().getSimpleName(),
						getClass().getSimpleName()
								+ ">>>更新了Del日志"
								+ (delLogs == null ? 0 : delLogs
										.size()));
			}

		} else if (TemporaryData.containsKey("key_field_from_add")) { // 从添加好友页面返回时的恢复
			TemporaryData.get("key_field_from_add");
			if (TemporaryData.containsKey("tag_modified_add")) {
				addLogs = (List<ContactPerson>) TemporaryData
						.get("tag_modified_add");
				Logger.error(getClass().getSimpleName(),
						getClass().getSimpleName() + ">>>更新了Add日志:"
								+ addLogs.size());

			}

			if (TemporaryData.containsKey("tag_modified_del")) {
				delLogs = (List<ContactPerson>) TemporaryData
						.get("tag_modified_del");
				Logger.error(
						getClass().getSimpleName(),
						getClass().getSimpleName()
								+ ">>>更新了Del日志"
								+ (delLogs == null ? 0 : delLogs
										.size()));
			}

		} else if (savedInstanceState != null) {
			if (adapter != null) {
				addLogs = savedInstanceState
						.getParcelableArrayList("key_field_modified_add_log");
				delLogs = savedInstanceState
						.getParcelableArrayList("key_field_modified_del_log");
				// parse turns a missing or unrecognised name into INIT.
				state = ModifyState.parse(savedInstanceState
						.getString("key_field_modified_state"));
			}
		}
		// setData always runs, so when no source supplies a list, null is passed for it.
		adapter.setData(addLogs, delLogs);
		// Only the Bundle path restores a mode; the other paths keep the adapter's own starting
		// mode.
		if (state!=null) {
			adapter.setMode(state);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tagGrid.setOnItemClickListener(new ItemClickListener(this));
		tagGrid.setOnTouchListener(new TagTouchListener(this));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here and deregistering in onStop means the adapter receives cache updates
		// only while the fragment is started.
		ContactPersonController pController = (ContactPersonController) ContactModule
				.getInstance().getCacheController();
		pController.addObserver(adapter);
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		ContactPersonController pController = (ContactPersonController) ContactModule
				.getInstance().getCacheController();
		pController.deleteObserver(adapter);
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	/**
	 * Called by TagTouchListener when a touch ends on empty grid space. It only leaves DEL mode,
	 * so an ADD mode is kept.
	 */
	public void exitDeleteMode() {
		if (adapter != null && adapter.getMode() == ModifyState.DEL) {
			adapter.setMode(ModifyState.INIT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A click on the grid itself resets to INIT from any mode, unlike exitDeleteMode, which
		// only leaves DEL.
		case R.id.fragment_tags_modify_gridview:
			adapter.setMode(ModifyState.INIT);
			break;
		}
	}

	public void onContainerClick(View clickView) {
		ToastUtils.show(getActivity(), "点击：onContainerClick");
		if (adapter != null && adapter.getMode() == ModifyState.DEL) {
			adapter.setMode(ModifyState.INIT);
		}
	}

	/**
	 * Reports INIT before onCreateView has created the adapter.
	 */
	public ModifyState getState() {
		return adapter == null ? ModifyState.INIT : adapter.getMode();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only "property_connect_state" events redraw the grid; events that arrive before the
		// adapter exists are ignored.
		if (TextUtils.equals(event.getPropertyName(), "property_connect_state") && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
