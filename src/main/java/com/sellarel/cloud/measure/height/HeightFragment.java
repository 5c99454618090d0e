/*
 * Shows one height reading passed in through the fragment arguments, works out which baby it
 * belongs to, and uploads it to the cloud when the value area is tapped. onAttach builds the
 * entity from the arguments. onActivityCreated binds the views and starts loadBabyInfo, whose
 * result lands in the shared baby field and is drawn by updateView. The title text's selected
 * state doubles as the load-failed flag: onClick retries loading when it is set and opens the baby
 * picker otherwise, and BabyHolder events from EventBus replace the baby. A successful save opens
 * the detail view and finishes the activity.
 */
package com.sellarel.cloud.measure.height;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.height.controller.HeightController;
import com.sellarel.cloud.measure.height.proxy.HeightFragmentProxy;
import com.sellarel.cloud.measure.weight.mombaby.ActivitySelectBabyList;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.component.QuadIntCallback;
import com.sellarel.mcloud.model.BabyHolder;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.mcloud.data.bean.dbtable.HeightEntity;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.HeightResultBinding;

import rx.Subscriber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 身高测量结果页：显示身高值，选择宝宝后提交到云端。
 */
public class HeightFragment extends BaseFragment<HeightFragmentProxy> implements OnRefreshListener, View.OnClickListener, QuadIntCallback {

	private MeasureActivity measureActivity;// 测量模块的Activity

	/**
	 * Bound in onViewCreated; every later use assumes that has already run.
	 */
	HeightResultBinding binding;

	private HeightController controller;

	/**
	 * Built once in onAttach, then given the comment and the baby details by saveHeight just
	 * before upload.
	 */
	private HeightEntity heightEntity;

	/**
	 * 当前选中的宝宝数据
	 */
	Baby baby;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureActivity = (MeasureActivity) activity;
		controller = new HeightController();
		// Bundle.getFloat and getLong fall back to 0 when a key is missing, so a fragment started
		// without these arguments builds an entity with height 0 instead of failing.
		Float tall = getArguments().getFloat("key:height_value");
		Long measureTime = getArguments().getLong("measureTime");
		heightEntity = controller.createEntity(tall, measureTime);
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.actbar_font_title_btn_button, null);
		TextView textView = (TextView) view.findViewById(R.id.tx_profiles_nickname);
		textView.setText(AccountProxy.getInstance().getCurrentAccount().getNickname());
		ImageButton imageButton = (ImageButton) view.findViewById(R.id.ib_oximeter_back);
		imageButton.setImageResource(R.drawable.selectable_btn_back);
		imageButton.setOnClickListener(this);
		ImageButton imageButton2 = (ImageButton) view.findViewById(R.id.ib_edit);
		imageButton2.setImageResource(R.drawable.selector_btn_edit);
		imageButton2.setOnClickListener(this);
		// The edit button is wired to onClick but hidden, so only the back button acts on this
		// bar.
		imageButton2.setVisibility(View.GONE);
		actionBar.setCustomView(view, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_height_result, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		binding = DataBindingUtil.bind(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		binding.bottomLayout.setVisibility(View.GONE);
		binding.labelText.setText(String.valueOf(heightEntity.getHeight()));

		// Size changes of the root view arrive in onValuesChanged, which shows or hides the
		// header.
		binding.mboundView0.setOnSizeChangedListener(this);
		binding.contentLayout.setOnClickListener(this);
		binding.valueText.setOnClickListener(this);
		binding.titleText.setOnClickListener(this);
		binding.refreshLayout.setOnRefreshListener(this);
		binding.refreshLayout.setColorSchemeResources(R.color.TextColorMain, R.color.TextColorSub, R.color.SubjectColorLight);
		loadBabyInfo();

		// The check avoids a second registration if onActivityCreated runs again; onDestroy
		// unregisters.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);

	}

	private void loadBabyInfo() {

		// 切换状态
		binding.titleText.setSelected(false);
		// Clearing the selected flag takes the title out of the failed state, so a tap during
		// loading opens the picker if a baby is already set instead of starting another load.
		binding.titleText.setText(R.string.loading);
		binding.titleText.setCompoundDrawables(null, null, null, null);

		BabyController.getInstance().queryBabyList(getActivity().getBaseContext(), AccountProxy.getInstance().getCurrentAccount().getAccessToken(), null, new Subscriber() {

			@Override
			public void onError(Throwable error) {
				// Errors mark the title as failed so the next title tap calls loadBabyInfo again.
				updateView(true);
			}

			@Override
			public void onCompleted() {
				refreshView();
			}

			@Override
			public void onNext(Object onNext) {
				@SuppressWarnings("unchecked")
				List<Baby> babies = (List<Baby>) onNext;
				// Only the first baby becomes current, and an empty or null list leaves any
				// earlier choice in place, such as one set through a BabyHolder event.
				if (babies != null && babies.size() >= 1) {
					baby = babies.get(0);
				}
			}
		});
	}

	final void refreshView() {

		updateView(false);

	}

	/**
	 * 更新界面。
	 * 
	 * @param isLoadFailed
	 *            是否加载失败
	 */
	private void updateView(boolean isLoadFailed) {

		// Results can arrive after the fragment is hidden or detached, and in that case the views
		// are left untouched.
		if (!isVisible() || isDetached()) {
			return;
		}

		binding.refreshLayout.setRefreshing(false);
		// The arrow is shown after every load, failed or not. setCompoundDrawables needs explicit
		// bounds, hence setBounds with the drawable's minimum size.
		Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.expand_arrow);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		binding.titleText.setCompoundDrawables(null, null, drawable, null);

		if (isLoadFailed) {
			binding.contentLayout.setClickable(false);
			binding.contentLayout.setEnabled(false);
			binding.valueText.setClickable(false);
			binding.valueText.setEnabled(false);

			binding.titleText.setSelected(true);
			binding.titleText.setText(R.string.load_error);
		} else {
			binding.titleText.setSelected(false);
			// With no baby there is nobody to save the height for, so both save targets stay
			// disabled.
			if (baby == null) {
				binding.titleText.setText(R.string.for_no_baby_input);
				binding.contentLayout.setClickable(false);
				binding.contentLayout.setEnabled(false);
				binding.valueText.setClickable(false);
				binding.valueText.setEnabled(false);
			} else {
				binding.titleText.setText(baby.getBabyName());
				binding.contentLayout.setClickable(true);
				binding.contentLayout.setEnabled(true);
				binding.valueText.setClickable(true);
				binding.valueText.setEnabled(true);
			}
		}
	}

	@Override
	public void goBack() {
		// Back closes the whole measure activity, not just this fragment.
		measureActivity.finish();
	}

	@Override
	public void handleMessage(Message msg) {
	}

	/**
	 * The proxy's module must be a HeightModule for this cast to hold. The activity is finished
	 * after the detail view is opened, so back does not return to this result page.
	 */
	private void openDetail(HeightEntity entity) {
		((HeightModule) getProxy().getModule()).toSingleDetail(getActivity(), entity);
		getActivity().finish();
	}

	/**
	 * Only reached through contentLayout or valueText, which updateView enables only when baby is
	 * set, so baby is expected to be non-null here.
	 */
	private void saveHeight() {
		Editable commentText = binding.editText.getText();
		String comment = commentText == null ? "" : commentText.toString();
		heightEntity.setReadme(comment);
		// Clicks are turned off during the upload so a second tap cannot send the same reading
		// twice; the callbacks below turn them back on.
		binding.contentLayout.setClickable(false);
		binding.valueText.setClickable(false);

		heightEntity.setIsMale(baby.isMale());
		heightEntity.setBabyName(baby.getBabyName());

		controller.saveEntity(getActivity(), AccountProxy.getInstance().getCurrentAccount().getAccessToken(), baby.getBabyId(), heightEntity, new Subscriber() {

			@Override
			public void onError(Throwable th) {
				if (!isDetached()) {
					binding.contentLayout.setClickable(true);
					binding.valueText.setClickable(true);
				}
			}

			@Override
			public void onCompleted() {
				if (!isDetached()) {
					binding.contentLayout.setClickable(true);
					binding.valueText.setClickable(true);
				}
			}

			@Override
			public void onNext(Object onNext) {
				// A detached fragment has no activity to start the detail screen from or to
				// finish.
				if (isDetached() || getActivity() == null) {
					return;
				}
				openDetail((HeightEntity) onNext);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_oximeter_back:
			goBack();
			break;
		case R.id.titleText:
			// Selected means the last load failed, so a tap retries; otherwise it opens the baby
			// list, passing the current baby's id.
			if (binding.titleText.isSelected()) {
				loadBabyInfo();
			} else if (baby != null) {
				ActivitySelectBabyList.start(getActivity(), baby.getBabyId());
			}
			break;
		// contentLayout shares the save path with valueText.
		case R.id.contentLayout:
		case R.id.valueText:
			saveHeight();
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the codes sent by onValuesChanged: 1 hides the header and 2 shows it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				binding.headerLayout.setVisibility(View.GONE);
				break;
			case 2:
				binding.headerLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onValuesChanged(int l, int t, int oldl, int oldt) {
		// An old top of 0 is ignored. For example, oldt 120 and t 80 give 40 > 0, so the header is
		// hidden; a later t of 150 against oldt 80 shows it again.
		if (oldt != 0) {
			if (oldt - t > 0) {
				// 向下滑动
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
				// 向上滑动

			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the baby list, and updateView stops the spinner when the load
		// ends.
		loadBabyInfo();
	}

	/**
	 * Runs on the main thread. A holder without a baby is ignored; otherwise its baby becomes
	 * current and the title and save targets are redrawn as after a successful load.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BabyHolder model) {
		if (model == null || model.getBaby() == null) {
			return;
		}
		baby = model.getBaby();
		refreshView();
	}

}
