/*
 * Shows the contact person cache as a list, under a custom action bar whose back button closes the
 * screen. onCreate takes the contact module's cache controller and builds the adapter around that
 * controller's cache. Between onStart and onStop, the adapter is registered as an observer of the
 * controller, and the activity listens on PropertyCenter. While the screen is visible, cache
 * changes reach the adapter and connection-state events redraw the rows.
 */
package com.sellarel.cloud.contact;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.adapter.AdapterListGeguaFriend;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.mcloud.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 无使用的Activity
 */
@Deprecated
public class ActivityListGeguaFriend extends BasePermissionActivity implements OnClickListener, PropertyChangeListener {

	private ListView listView;
	private AdapterListGeguaFriend adapter;
	/**
	 * Taken from ContactModule in onCreate and may be null. checkAccount, onStart and onStop all
	 * skip the controller when it is null.
	 */
	private ContactPersonController	cacheController;
	
	/**
	 * 初始化ActionBar
	 */
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View abv = LayoutInflater.from(this).inflate(R.layout.view_actionbar_base, null);
		TextView tvTitle = (TextView) abv.findViewById(R.id.main_textView_title);
		tvTitle.setText(R.string.contact_friend_title);

		ImageButton ibBack = (ImageButton) abv.findViewById(R.id.main_imageButton_back);
		ibBack.setImageResource(R.drawable.btn_back_selector);
		ibBack.setOnClickListener(this);
		actionBar.setCustomView(abv, lp);
	}

	/**
	 * Builds the adapter only once, so repeated calls keep the same instance. When the controller
	 * is null, the adapter gets no cache at all.
	 */
	private void checkAccount() {
		if (adapter == null) {
			adapter = new AdapterListGeguaFriend(this);
			if (cacheController != null) {
				adapter.setCache((ContactPersonCache) cacheController.getCache());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceSate) {
		super.onCreate(savedInstanceSate);
		setContentView(R.layout.activity_facking_listview);
		listView = (ListView) findViewById(R.id.listView);
		// Must be read before checkAccount, because the adapter takes its cache from this
		// controller when it is created.
		cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();
		checkAccount();
		listView.setAdapter(adapter);

	}

	@Override
	protected void onStart() {
		super.onStart();
		if(cacheController!=null){
			// Paired with deleteObserver in onStop, so the controller only notifies the adapter
			// while the screen is started.
			cacheController.addObserver(adapter);
		}
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(cacheController!=null){
			cacheController.deleteObserver(adapter);
		}
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_imageButton_back:
			finish();
			break;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// TextUtils.equals returns false for a null property name instead of throwing. Only the
		// connect-state property triggers a redraw; every other property is ignored.
		if (TextUtils.equals(event.getPropertyName(), "property_connect_state")) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

}
