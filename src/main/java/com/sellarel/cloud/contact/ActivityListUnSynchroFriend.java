/*
 * Lists contacts from the contact module's cache, under an action bar with a back button and an
 * upload button. The upload button syncs each contact that the adapter reports as unsynchronized,
 * and repeated presses within a second are ignored. Between onStart and onStop, the adapter
 * observes the controller and the activity listens on PropertyCenter, redrawing on
 * connection-state and contact-sync events. Every finish broadcasts "property_cp_list".
 */
package com.sellarel.cloud.contact;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.adapter.AdapterListUnSynchroFriend;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class ActivityListUnSynchroFriend extends BasePermissionActivity implements OnClickListener, PropertyChangeListener {

	private ListView listView;
	private AdapterListUnSynchroFriend adapter;
	private ContactPersonController cacheController;

	// time record to avoid clicking too frequently
	private long lastClickTime = -1;
	/**
	 * Because lastClickTime starts at -1, the first press always passes the check in syncAll. For
	 * example, at a clock reading of 5000, 5000 - (-1) = 5001, which is greater than 1000.
	 */
	private int clickIntervalMs = 1000;

	/**
	 * 初始化ActionBar
	 */
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View abv = LayoutInflater.from(this).inflate(R.layout.view_actionbar_base, null);
		TextView tvTitle = (TextView) abv.findViewById(R.id.main_textView_title);
		tvTitle.setText(R.string.contact_invate_title);

		ImageButton ibBack = (ImageButton) abv.findViewById(R.id.main_imageButton_back);
		ibBack.setImageResource(R.drawable.btn_back_selector);
		ibBack.setOnClickListener(this);

		ImageButton ibSync = (ImageButton) abv.findViewById(R.id.main_imageButton_add);
		ibSync.setImageResource(android.R.drawable.ic_menu_upload);
		ibSync.setOnClickListener(this);

		actionBar.setCustomView(abv, lp);

	}

	/**
	 * Builds the adapter once and gives it the controller's cache when a controller exists.
	 * Observer registration happens in onStart instead.
	 */
	private void checkAccount() {
		if (adapter == null) {
			adapter = new AdapterListUnSynchroFriend(this);
			if (cacheController != null) {
				adapter.setCache((ContactPersonCache) cacheController.getCache());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceSate) {
		super.onCreate(savedInstanceSate);
		updateActionBar();
		setContentView(R.layout.activity_facking_listview);
		listView = (ListView) findViewById(R.id.listView);
		// Read before checkAccount so the new adapter can receive the cache.
		cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();
		checkAccount();
		listView.setAdapter(adapter);

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (cacheController != null) {
			// Paired with deleteObserver in onStop, so the adapter is notified only while the
			// screen is started.
			cacheController.addObserver(adapter);
		}
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (cacheController != null) {
			cacheController.deleteObserver(adapter);
		}
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	/**
	 * Fires "property_cp_list" with null old and new values on every path that calls this finish,
	 * including the back button, before the activity closes.
	 */
	@Override
	public void finish() {
		PropertyCenter.getInstance().firePropertyChange("property_cp_list", null, null);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_imageButton_back:
			finish();
			break;
		case R.id.main_imageButton_add:

			syncAll();

			break;
		}
	}

	private void syncAll() {
		long now = System.currentTimeMillis();
		// lastClickTime moves forward only when a press is accepted. Presses at 5000 and then 5800
		// differ by 800, which is not greater than 1000, so the second is ignored. A later press
		// at 6100 differs by 1100 and runs.
		if (now - lastClickTime > clickIntervalMs) {
			lastClickTime = now;
			List<ContactPerson> list = adapter.getUnsynchroContacts();
			// A null or empty list shows the no-unsynchronized-contacts toast instead of syncing
			// anything.
			if (list != null && list.size() != 0) {
				for (ContactPerson cp : adapter.getUnsynchroContacts()) {
					// Each contact gets its own syncContactPerson call, with this activity as the
					// first argument and true as the fourth. propertyChange redraws the list when
					// a "property_contact_sync" event arrives.
					cacheController.syncContactPerson(this, cp, null, true, null);
				}
			} else {
				ToastUtils.show(getApplicationContext(), getString(R.string.contact_tip_no_unsychornal_contact));
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("property_connect_state")) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} else if (event.getPropertyName().equals("property_contact_sync")) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

}
