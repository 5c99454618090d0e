/*
 * Lists the account's babies between a header row and a footer with an add button. onStart asks
 * BabyController for a refresh, and the list arrives later as a BabyListEvent on the main thread,
 * which is handed to the adapter. Tapping a baby opens its detail screen. Long-pressing an
 * inactive baby offers to delete it, then refreshes the list. The footer button opens
 * ActivityAddBaby, and returning here triggers onStart's refresh again.
 */
package com.sellarel.cloud.pregnancy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.pregnancy.adapter.AdapterBabyList;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.cloud.pregnancy.controller.BabyListEvent;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.annotation.LayoutId;
import com.sellarel.mcloud.annotation.ViewId;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.Baby;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutId(R.layout.home_pregnant_module_baby_list)
public class ActivityAllBabyList extends BasePermissionActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	@ViewId(R.id.listview)
	private ListView babyListView;

	private AdapterBabyList adapter;

	/**
	 * Taken from the footer view; it is the button that opens ActivityAddBaby.
	 */
	private ImageView addButton;
	
	public static void start(Context context){
		context.startActivity(new Intent(context, ActivityAllBabyList.class));
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_with_image, null);
		((TextView)actionBarView.findViewById(R.id.actionbar_title)).setText(getString(R.string.baby_information));
		ImageButton mLeftBtn = ((ImageButton) actionBarView.findViewById(R.id.btn_back));
		mLeftBtn.setImageResource(R.drawable.backicon_bg_selector);
		mLeftBtn.setOnClickListener(this);
		ImageButton mRightBtn = ((ImageButton) actionBarView.findViewById(R.id.btn_right));
		mRightBtn.setImageResource(R.drawable.ic_plus);
		// The plus button in the action bar is hidden and gets no click listener, so babies are
		// added from the footer button.
		mRightBtn.setVisibility(View.GONE);
		actionBar.setCustomView(actionBarView, layoutParams);
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
	}

	@Override
	protected void initUI() {
		super.initUI();
		// The adapter is created only once, so a repeated initUI keeps the same adapter.
		if (adapter == null) {
			adapter = new AdapterBabyList(this);
		}
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.home_pregnant_module_baby_list_header, null);
		View footView = LayoutInflater.from(this).inflate(
				R.layout.home_pregnant_module_baby_list_footer, null);
		addButton = (ImageView) footView.findViewById(R.id.btn_add);

		// The header takes list position 0, so every adapter index is the list position minus one.
		// It is added before setAdapter, which older platform versions require.
		babyListView.addHeaderView(headerView);
		babyListView.addFooterView(footView);
		babyListView.setAdapter(adapter);
		
		babyListView.setOnItemClickListener(this);
		babyListView.setOnItemLongClickListener(this);
		addButton.setOnClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes every time the screen becomes visible, so returning from the add or detail
		// screen shows the change.
		BabyController.getInstance().refreshBabyList(false);

	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			ActivityAddBaby.start(this);
			break;
		case R.id.btn_add:
			ActivityAddBaby.start(this);
			break;
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BabyListEvent listEvent) {
		// A null event or list is ignored and the current list stays on screen.
		if (listEvent == null || listEvent.babies == null)
			return;
		adapter.setBabies(listEvent.babies);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header, positions 1 to count are babies, and count+1 is the footer.
		// With 3 babies, position 2 maps to adapter item 1 and position 4 (the footer) is ignored.
		if (position>0 && position<=adapter.getCount()) {
			Baby baby = (Baby) adapter.getItem(position-1);
			ActivityBabyInfoDetail.start(this,baby.getBabyId());
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false for the header or footer leaves the long press unconsumed.
		if (position == 0 || position > adapter.getCount()) {
			return false;
		}

		final Baby item = (Baby)adapter.getItem(position - 1);
		// Only an inactive baby can be deleted; the active baby, or a null item, gets the message
		// in the else branch instead.
		if (item != null && !item.isActive()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, DialogColors.getDialogTheme());
			builder.setTitle("提示");
			builder.setMessage("是否删除选中的宝宝？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					BabyController.getInstance().updateBabyStatus(item.getBabyId(), false, true, new TaskListener() {
						@Override
						public void onPostExecute(int flag, StatusInfo statusInfo) {
							super.onPostExecute(flag, statusInfo);
							// Status code 0 means success and triggers a refresh, whose event
							// replaces the list. Any other code only shows a failure toast.
							switch (statusInfo.getCode()) {
							case 0:
								ToastUtils.show(getBaseContext(), "删除成功");
								BabyController.getInstance().refreshBabyList(false);
								break;

							default:
								ToastUtils.show(getBaseContext(), "删除失败");
								break;
							}
						}
					});
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}else{
			ErrorDialogManager.showMessage(getBaseContext(), "不能删除当前宝宝", true);
		}
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

}
