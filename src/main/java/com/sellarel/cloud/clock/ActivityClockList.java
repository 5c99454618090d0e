/*
 * Lists the clocks held in a ClockController's ClockDao cache and lets the user open, add or
 * delete them. preLoadData creates the controller and subscribes to PropertyCenter. postInitUI
 * binds an AdapterClockList to the cache and registers it as a controller observer. onDestroy
 * undoes these registrations. Opening or adding a clock hands the controller, and for an edit the
 * chosen clock, to ActivityClockEdit through TemporaryData. A long press asks for confirmation
 * before deleteClock, and a "property_clock" event refreshes the list.
 */
package com.sellarel.cloud.clock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.clock.adapter.AdapterClockList;
import com.sellarel.cloud.clock.bean.Clock;
import com.sellarel.cloud.clock.controller.ClockController;
import com.sellarel.cloud.clock.store.ClockDao;
import com.sellarel.cloud.clock.util.ClockUtil;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ActivityClockList extends BasePermissionActivity implements
		View.OnClickListener, PropertyChangeListener {

	/**
	 * Adding is refused once the controller holds this many clocks: 50 on tablets, 20 otherwise.
	 */
	public final static int maxClockCount = AppConfig.isTablet ? 50 : 20;
	private ListView listView;

	private AdapterClockList adapter;

	/**
	 * Package-private. It is created in preLoadData and set to null in onDestroy.
	 */
	ClockController clockManager;

	@Override
	protected void preLoadData(Bundle bundle) {
		super.preLoadData(bundle);
		// This registration is paired with the removal in onDestroy.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
		clockManager = new ClockController();
	}

	@Override
	protected void renderActionBar(ActionBar actionbar) {
		super.renderActionBar(actionbar);

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View view = LayoutInflater.from(ActivityClockList.this).inflate(
				R.layout.sugar_actionbar_layout, null);

		TextView title = (TextView) view
				.findViewById(R.id.id_sugar_actionbar_title);
		title.setOnClickListener(this);
		title.setText(R.string.clock_title);

		ImageButton leftImageButton = (ImageButton) view
				.findViewById(R.id.id_sugar_actionbar_button_left);
		leftImageButton.setImageResource(R.drawable.menu);
		leftImageButton.setOnClickListener(this);

		ImageButton rightImageButton = (ImageButton) view
				.findViewById(R.id.id_sugar_actionbar_button_right);
		rightImageButton.setImageResource(R.drawable.btn_add_admin_selector);
		rightImageButton.setOnClickListener(this);
		actionbar.setCustomView(view, layoutParams);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_clock_list);

		listView = (ListView) findViewById(R.id.clock_list);
		// Sets the three container visibilities from the tablet flag before the adapter is bound.
		checkAccount();
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();

		adapter = new AdapterClockList(ActivityClockList.this);
		// The adapter reads the same ClockDao that the click handlers index into, so a list
		// position maps straight to an index of read().
		adapter.setClockDao((ClockDao) clockManager.getCache());
		// The adapter is removed as an observer in onDestroy.
		clockManager.addObserver(adapter);
		adapter.setUpdater(clockManager);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Logger.trace("health_clock", "default click");

				// 保存到临时对象中
				TemporaryData
						.save(Clock.class.getName(),
								((ClockDao) clockManager.getCache()).read()
										.get(position));
				// The controller instance is shared too, so an edit saved there reaches the
				// adapter that observes it.
				TemporaryData.save(ClockController.class.getName(),
						clockManager);

				ActivityClockEdit.start(ActivityClockList.this);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the item click handler does not also
				// open the editor.
				confirmDelete(((ClockDao) clockManager.getCache()).read()
						.get(position));
				return true;
			}
		});

		// Runs after the adapter is registered, so any observer notification it triggers reaches
		// the list.
		clockManager.ensureDefaultConfig();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);

		// The adapter is null if postInitUI never ran. The observer is removed before the
		// controller unregisters from its dispatcher and the reference is dropped.
		if (clockManager != null) {
			if (adapter != null) {
				clockManager.deleteObserver(adapter);
				adapter = null;
			}
			clockManager.getDispatcher().unregister(clockManager);
			clockManager = null;
		}
	}

	private void checkAccount() {
		// All three containers are shown only on tablets. A title click reruns this.
		findViewById(R.id.llClockBottomContainer).setVisibility(
				AppConfig.isTablet ? View.VISIBLE : View.GONE);
		findViewById(R.id.rlClockEmpty).setVisibility(
				AppConfig.isTablet ? View.VISIBLE : View.GONE);
		findViewById(R.id.llClockContainer).setVisibility(
				AppConfig.isTablet ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.id_sugar_actionbar_title:
			checkAccount();
			break;
		// 左边—菜单键
		case R.id.id_sugar_actionbar_button_left:
			// id_sugar_actionbar_button_left
			finish();
			break;
		case R.id.id_sugar_actionbar_button_right:

			// id_sugar_actionbar_button_right
			if (clockManager.getClockCount() < maxClockCount) {
				// 保存到临时对象中
				TemporaryData.save(ClockController.class.getName(),
						clockManager);
				ActivityClockEdit.start(ActivityClockList.this);
			} else {
				ErrorDialogManager.showErrorCodeDialog(this, 14, 14102, true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 二次确认删除
	 * 
	 * @param clock
	 */
	public void confirmDelete(final Clock clock) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				DialogColors.getDialogTheme());
		builder.setCancelable(true);
		builder.setMessage(R.string.confirm_delete_clock);
		builder.setPositiveButton(R.string.btn_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion happens only on the positive button. The null cancel listener
						// just dismisses the dialog.
						clockManager.deleteClock(clock);
					}
				});
		builder.setNegativeButton(R.string.btn_cancel, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The public onButtonN(View) methods match the signature used for layout onClick attributes.
	 * This one clears every clock, then redraws the list.
	 */
	public void onButton1(View v) {
		clockManager.deleteAll();
		adapter.notifyDataSetChanged();
	}

	public void onButton2(View v) {
		// Asks the clock service, through the controller, to launch alarms using the
		// "action_launch_alarm" action.
		ClockController.launchClockService(getBaseContext(),
				"action_launch_alarm");
	}

	public void onButton3(View v) {
		// Logs the current account flag and the clock stored under it, or "-1" when there is none.
		Logger.trace("health_clock",
				"current store id:" + ClockUtil.getAccountFlag() + "");
		Clock clock = clockManager.getClock(ClockUtil.getAccountFlag());
		Logger.trace("health_clock", "current clock:"
				+ ((clock == null) ? "-1" : clock.toString()));

	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Other property names are ignored. The adapter check covers events arriving before
		// postInitUI or after onDestroy.
		if (event.getPropertyName().equals("property_clock")) {
			Logger.trace("health_clock",
					"AlarmListAdapter闹钟启动后重新设置闹钟，刷新列表");
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

}
