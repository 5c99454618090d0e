/*
 * Shows a just-taken weight measurement in the mother-and-baby flow, lets the user pick which baby
 * it belongs to, and uploads it as that baby's record. onActivityCreated reads the values from the
 * fragment arguments, builds the WeightEntity, fills the labels, wires the listeners, starts the
 * baby query and registers for EventBus. The query callbacks set `baby` and `babies`, then call
 * updateView, which enables the confirm controls only when a baby is selected. A confirmed tap
 * runs completeMeasure, which uploads the record, opens its detail screen and finishes the host
 * activity. BabyHolder events from other screens replace the selected baby, and size-change
 * callbacks hide or show the header through the handler.
 */
package com.sellarel.cloud.measure.weight.mombaby;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import rx.Subscriber;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller2.WeightRecordController;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.component.QuadIntCallback;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.model.BabyHolder;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;
import com.sellarel.pregnancy.databinding.FragmentMombabyResultBinding;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeightMombabyFragment extends BaseFragment<WeightMeasureController> implements OnRefreshListener,
		View.OnClickListener, QuadIntCallback {

	/**
	 * Null when the arguments carry no array. Length 1 holds just the weight. Length 3 holds the
	 * bottom label at [0], the top value at [1] and the weight at [2]. Any other length leaves the
	 * screen unpopulated.
	 */
	private String[] measureValues;

	FragmentMombabyResultBinding binding;

	private WeightRecordController controller;
	private MeasureActivity activity;
	private WeightEntity weightEntity;

	// Message 1 hides the header (keyboard shown), message 2 shows it again
	private SoftReference<Handler> handlerRef = new SoftReference<>(new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored.
			switch (msg.what) {
			case 1:
				binding.mHeader.setVisibility(View.GONE);
				break;
			case 2:
				binding.mHeader.setVisibility(View.VISIBLE);
				break;
			}
		}
	});

	/**
	 * Overrides an inherited callback with an empty body, so messages arriving here do nothing;
	 * header visibility goes through the handler in handlerRef instead.
	 */
	@Override
	public void handleMessage(Message message) {

	}

	/**
	 * A zero heightDifference sends nothing. Otherwise the header hides when the difference
	 * exceeds secondNum and shows when it does not. For example, 600 against 100 gives 500 > 0 and
	 * sends message 1, while 50 against 100 sends message 2.
	 */
	@Override
	public void onValuesChanged(int firstNum, int secondNum, int screenHeight, int heightDifference) {
		if (heightDifference != 0) {
			if (heightDifference - secondNum > 0) {
				// The handler is held only softly and may be cleared, so each send checks get()
				// for null first.
				if (handlerRef.get() != null) {
					handlerRef.get().sendEmptyMessage(1);
				}
			} else if (handlerRef.get() != null) {
				handlerRef.get().sendEmptyMessage(2);
			}
		}
	}

	private boolean hasMeasureValues() {
		return measureValues != null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a MeasureActivity; goBack finishes
		// through this reference.
		this.activity = (MeasureActivity) activity;
	}

	/**
	 * Replaces the action bar with a custom view titled with the current account's nickname. The
	 * back button routes through onClick to goBack, and the share button is wired but kept hidden.
	 */
	@Override
	protected void renderActionBar(ActionBar ab) {
		super.renderActionBar(ab);

		ActionBar.LayoutParams slp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// Inflated with a null root, so its layout comes from slp when passed to setCustomView.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_title_mother_baby, null);
		((TextView) view.findViewById(R.id.actionbar_mother_baby_title)).setText(AccountProxy.getInstance()
				.getCurrentAccount().getNickname());

		{
			ImageButton back = (ImageButton) view.findViewById(R.id.header_back);
			back.setImageResource(R.drawable.app_return);
			back.setOnClickListener(this);
		}

		{
			ImageButton share = (ImageButton) view.findViewById(R.id.header_share);
			share.setImageResource(R.drawable.report_share);
			share.setOnClickListener(this);
			share.setVisibility(View.GONE);
		}

		ab.setCustomView(view, slp);
		// setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears every other display flag, leaving
		// just the custom view.
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_mombaby_result, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Every later method reads `binding`, so it must be bound here before onActivityCreated
		// runs.
		binding = DataBindingUtil.bind(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		controller = new WeightRecordController();

		// getArguments() must be non-null, or this line throws.
		this.measureValues = getArguments().getStringArray("value:array");
		// getLong returns 0 when the key is absent; the value is used as epoch milliseconds for
		// the measure time.
		Long mUID = getArguments().getLong("measureTime");

		if (!hasMeasureValues()) {
			return;
		}

		if (AppConfig.DEBUG) {
			Logger.trace("rainbow", "onActivityCreated measure time:" + DateUtils.DATE_FORMAT.format(new Date(mUID)));
		}

		// With ["a", "b", "72.5"] the weight comes from "72.5", the bottom label shows "a" and the
		// top value shows "b"; with ["72.5"] only the weight is set.
		if (measureValues.length == 1) {
			weightEntity = controller.createWeightByValue(measureValues[0], mUID);
		} else if (measureValues.length == 3) {
			weightEntity = controller.createWeightByValue(measureValues[2], mUID);
			binding.mLabelBottom.setText(measureValues[0]);
			binding.mValueTop.setText(measureValues[1]);
		} else {
			// Unsupported lengths return before any listener or the baby query is set up, so the
			// screen stays inert.
			return;
		}

		binding.mPanelRight.setVisibility(measureValues.length == 3 ? View.VISIBLE : View.GONE);
		binding.mValueBottom.setText(String.valueOf(weightEntity.getWeight()));

		binding.mContainer.setOnSizeChangedListener(this);
		binding.mListLayout.setOnClickListener(this);
		binding.mLabelMiddle.setOnClickListener(this);
		binding.mLabelTop.setOnClickListener(this);
		binding.mRefreshLayout.setOnRefreshListener(this);
		binding.mRefreshLayout.setColorSchemeResources(R.color.Cyan, R.color.Apricot, R.color.Orchid);

		loadBabies();

		// Guarded because greenrobot EventBus throws if the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * The baby the measurement will be saved under; completeMeasure reads it. It is set by the
	 * query, by BabyHolder events, or stays null.
	 */
	Baby baby;

	List<Baby> babies;

	/**
	 * Puts the top label back into its neutral prompt state and removes its drawable before
	 * querying. The result arrives through the subscriber, which ends in updateView.
	 */
	private void loadBabies() {
		binding.mLabelTop.setSelected(false);
		binding.mLabelTop.setText(R.string.personal_measure_selectedbaby);
		binding.mLabelTop.setCompoundDrawables(null, null, null, null);

		BabyController.getInstance().queryBabyList(getActivity().getBaseContext(),
				AccountProxy.getInstance().getCurrentAccount().getAccessToken(), 3,
				new Subscriber() {

					@Override
					public void onNext(Object o) {
						// The raw Subscriber delivers Object, so the list type is an unchecked
						// cast.
						setBabies((List<Baby>) o);
					}

					@Override
					public void onError(Throwable e) {
						if (!isDetached()) {
							updateView(true);
						}
					}

					@Override
					public void onCompleted() {
						if (!isDetached()) {
							resetView();
						}
					}

					// `babies` is always replaced, even by null or an empty list. `baby` changes
					// only when the list has at least one entry, so an empty result keeps any
					// earlier selection.
					public void setBabies(List<Baby> list) {
						babies = list;
						if (list != null && list.size() >= 1) {
							baby = list.get(0);
							babies = list;
						}
					}
				});
	}

	final void resetView() {
		updateView(false);
	}

	/**
	 * Does nothing unless the fragment is visible and attached. It stops the refresh spinner and
	 * shows the change icon. It then either marks a load failure or enables the confirm controls
	 * according to whether `baby` is set.
	 */
	void updateView(boolean error) {
		if (!isVisible() || isDetached()) {
			return;
		}

		binding.mRefreshLayout.setRefreshing(false);

		Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.card_btn_change);
		// setCompoundDrawables draws nothing unless the drawable's bounds are set, so they are
		// sized to its minimum dimensions.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		binding.mLabelTop.setCompoundDrawables(null, null, drawable, null);

		if (error) {
			binding.mListLayout.setClickable(false);
			binding.mListLayout.setEnabled(false);
			binding.mLabelMiddle.setClickable(false);
			binding.mLabelMiddle.setEnabled(false);
			// The selected state marks a failed load; onClick checks it and retries loadBabies
			// instead of opening a baby list.
			binding.mLabelTop.setSelected(true);
			binding.mLabelTop.setText(R.string.personal_measure_load_filed);
			return;
		}

		binding.mLabelTop.setSelected(false);
		if (baby == null) {
			binding.mLabelTop.setText(R.string.personal_measure_input);
			binding.mListLayout.setClickable(false);
			binding.mListLayout.setEnabled(false);
			binding.mLabelMiddle.setClickable(false);
			binding.mLabelMiddle.setEnabled(false);
		} else {
			binding.mLabelTop.setText(baby.getBabyName());
			binding.mListLayout.setClickable(true);
			binding.mListLayout.setEnabled(true);
			binding.mLabelMiddle.setClickable(true);
			binding.mLabelMiddle.setEnabled(true);
		}

	}

	@Override
	public void goBack() {
		activity.finish();
	}

	/**
	 * Hands the uploaded record to the weight module's detail screen, then finishes the host
	 * activity.
	 */
	void showSingleDetail(WeightEntity wr) {
		WeightModule module = (WeightModule) getProxy().getModule();
		module.toSingleDetail(getActivity(), wr);
		getActivity().finish();
	}

	/**
	 * Copies the note text and the selected baby's sex and name into the entity. It makes the two
	 * confirm controls unclickable while the upload runs. They become clickable again on error or
	 * on completion.
	 */
	final void completeMeasure() {
		final String readme = (binding.mSearchInput.getText() == null) ? "" : binding.mSearchInput.getText().toString();

		weightEntity.setReadme(readme);
		weightEntity.setIsMale(baby.isMale());
		weightEntity.setBabyName(baby.getBabyName());

		binding.mListLayout.setClickable(false);
		binding.mLabelMiddle.setClickable(false);

		if (AppConfig.DEBUG) {
			Logger.trace("rainbow", "completeMeasure measure time:" + weightEntity.getMeasureUID());
		}

		// The upload uses the selected baby's id and the current account's access token.
		controller.uploadRecord(getActivity(), AccountProxy.getInstance().getCurrentAccount().getAccessToken(), baby.getBabyId(), weightEntity,
				new Subscriber() {

					@Override
					public void onNext(Object value) {
						// A successful upload navigates away and finishes the activity.
						showDetail((WeightEntity) value);
					}

					@Override
					public void onError(Throwable error) {
						if (!isDetached()) {
							binding.mListLayout.setClickable(true);
							binding.mLabelMiddle.setClickable(true);
							ErrorDialogManager.showMessage(getActivity(), error.getLocalizedMessage(), true);
						}
					}

					@Override
					public void onCompleted() {
						if (!isDetached()) {
							binding.mListLayout.setClickable(true);
							binding.mLabelMiddle.setClickable(true);
						}
					}

					public void showDetail(WeightEntity wr) {
						showSingleDetail(wr);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			goBack();
			break;
		case R.id.bs_measure_bottom_completeLL:
		case R.id.mLabelMiddle:
			// Both ids lead to a confirmation dialog, and completeMeasure runs only once it is
			// confirmed.
			ActionConfirmDialog.show("bs_measure_bottom_completeLL", new OnFinishedListener() {

				@Override
				public void onFinished() {
					completeMeasure();
				}
			});
			break;
		case R.id.mLabelTop:
			// A selected label means the last query failed, so a tap retries it.
			if (binding.mLabelTop.isSelected()) {
				loadBabies();
				break;
			}

			/*
			 * 如果当前宝贝有值，则显示所有宝贝，并定位到当前宝贝
			 */
			if (babies == null || babies.size() == 0) {
				ActivitySelectAddBaby.start(getActivity());
			} else {
				ActivitySelectBabyList.start(getActivity(), baby == null ? -1 : baby.getBabyId());
			}
			break;

		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// `binding` is null when the view was never created.
		if (binding != null) {
			binding.unbind();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		loadBabies();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BabyHolder eventCenter) {
		if (eventCenter != null && eventCenter.getBaby() != null) {
			baby = eventCenter.getBaby();
			babies.add(eventCenter.getBaby());
			resetView();
		}
	}
}
