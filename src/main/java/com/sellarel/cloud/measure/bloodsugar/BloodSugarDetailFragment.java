/*
 * Shows one blood sugar measurement, looked up through the "measureUID" argument, and offers back,
 * share and consult actions. onAttach resolves the account, the blood sugar module, a fresh share
 * controller and the record, then stores the record in TemporaryData and tells the host whether
 * someone else's data is being viewed. That flag decides in renderActionBar whether the share
 * button is wired. onCreateView finds the views and registers the record id, onActivityCreated
 * fills them, onStart re-reads the record and leaves the screen if it is gone, and onDestroy
 * releases the controller.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityQAHealth;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.ArticleGroup;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarShareController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.ControllerManager;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.HashMap;

public class BloodSugarDetailFragment extends BaseFragment implements OnClickListener {

	/**
	 * Looks up the record and performs the share; a new one is created in onAttach, and it is
	 * released and nulled in onDestroy.
	 */
	private BloodSugarShareController dataRepository;

	private TextView tvMeasureTime;
	private TextView tvSugarValue;
	private TextView tvState;
	private ImageView imgState;
	private TextView tvReadme;
	private Button btnConsult;

	private BridgeWebView webView;
	private Account account;
	private ActivityMeasureData activityData;

	/**
	 * Supplies the state icon URI in bindRecord and the cache controller that uploadRecord reads
	 * from.
	 */
	private BloodSugarModule module;

	/**
	 * The displayed record; null means the lookup found nothing, which hasRecord checks before any
	 * field is read.
	 */
	BloodSugar bloodSugar;

	private String measureUID;
	private ContactPerson contactPerson;

	/**
	 * onAttach replaces this value with a new controller, so a controller set before attaching is
	 * not the one used.
	 */
	public void setDataRepository(BloodSugarShareController dataRepository) {
		this.dataRepository = dataRepository;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an ActivityMeasureData, or this cast throws ClassCastException.
		this.activityData = (ActivityMeasureData) activity;
		account = AccountProxy.getInstance().getCurrentAccount();
		module = (BloodSugarModule) CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(
				MeasureType.BS);
		// The fragment must be created with an arguments bundle that carries "measureUID".
		this.measureUID = getArguments().getString("measureUID");
		this.dataRepository = new BloodSugarShareController();
		this.bloodSugar = dataRepository.findByMeasureUID(measureUID);

		// Without a record the host is asked to navigate back, but the rest of this method still
		// runs.
		if (!hasRecord()) {
			this.activityData.goBack();
		}

		// 设置临时数据
		TemporaryData.save(TemporaryData.SINGLE_BS, bloodSugar);
		// 设置是否为本人
		if (TemporaryData.containsKey("key_cp")) {
			contactPerson = (ContactPerson) TemporaryData.get("key_cp");
			// Counts as someone else's data when the cached contact is null, has no id, or has an
			// id different from the current account's id; a matching id leaves the host flag
			// unchanged.
			if (contactPerson == null || contactPerson.getContactPersonID() == null
					|| !contactPerson.getContactPersonID().equals(account.getId())) {
				activityData.setViewingOthers(true);
			}
		} else {
			// Without a cached contact the viewer is the account owner, so a contact is built from
			// the account and the consult flow can use its id; a null account stops here with an
			// exception.
			activityData.setViewingOthers(false);
			if (account == null) {
				throw new IllegalArgumentException(getResources().getString(
						R.string.error_null_account));
			}
			contactPerson = new ContactPerson();
			contactPerson.setContactPersonID(account.getId());
			contactPerson.setBelongAccount(account);
			contactPerson.setNickname(account.getNickname());
			contactPerson.setHeadPortraits(account.getHeadPortRait());
			contactPerson.setRuleState(account.getRuleState());
		}
	}

	@Override
	protected void renderActionBar(ActionBar bar) {
		super.renderActionBar(bar);
		// The custom view fills the whole action bar and is centered.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mRoot = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_actionbar_custom_view_measuredata, null);

		ImageButton leftImage = (ImageButton) mRoot.findViewById(R.id.left_btn);
		leftImage.setImageResource(R.drawable.ic_arrow_left);
		leftImage.setOnClickListener(this);

		// The share button only gets its icon and listener for the owner's own data; for others it
		// keeps the layout's defaults and does nothing on click.
		if (!activityData.isViewingOthers()) {
			ImageButton rightImage = (ImageButton) mRoot.findViewById(R.id.right_btn);
			rightImage.setImageResource(R.drawable.ic_share);
			rightImage.setOnClickListener(this);
		}
		TextView tvTitle = (TextView) mRoot.findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.title_fragment_bloodsugar_detail));
		bar.setCustomView(mRoot, params);
		// Setting only DISPLAY_SHOW_CUSTOM clears the other display options, so the custom view
		// replaces the default title and home items.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRoot = inflater.inflate(R.layout.layout_fragment_bloodsugar_detail, container, false);

		if (hasRecord()) {
			// A record without a record id is registered under "bs" with ArticleGroup.EMPTY_ID.
			activityData.setRecord("bs",
					bloodSugar.getRecordID() == null ? ArticleGroup.EMPTY_ID : bloodSugar.getRecordID());
		}

		tvMeasureTime = (TextView) mRoot.findViewById(R.id.tv_measure_time);
		tvSugarValue = (TextView) mRoot.findViewById(R.id.tv_bs_value);
		tvState = (TextView) mRoot.findViewById(R.id.tv_bs_state);
		imgState = (ImageView) mRoot.findViewById(R.id.img_bs_state);
		tvReadme = (TextView) mRoot.findViewById(R.id.tv_bs_readme);
		btnConsult = (Button) mRoot.findViewById(R.id.btn_consult);
		// Starts hidden; its click listener is still attached in onActivityCreated.
		btnConsult.setVisibility(View.GONE);
		webView = (BridgeWebView) mRoot.findViewById(R.id.webview);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		btnConsult.setOnClickListener(this);
		// Filling the views waits until here because the views are only found in onCreateView.
		bindRecord();
	}

	/* 绑定血糖记录数据 */
	private void bindRecord() {
		if (hasRecord()) {

			tvMeasureTime.setText(DateUtils.formatDateTime(bloodSugar.getMeasureTime()));
			tvSugarValue.setText(bloodSugar.getSugarDisplay());
			tvState.setText(getResources().getString(bloodSugar.getMeasureStateDisplay()));
			// Glide loads the state icon, which the module picks from the record's abnormal value,
			// into imgState.
			Glide.with(getActivity())
					.load(module.getRecordResourceUri(getActivity(), bloodSugar.getAbnormal()))
					.into(imgState);

			String readme = bloodSugar.getReadme();
			// TextUtils.isEmpty is true for both null and "", so either hides the readme line.
			if (TextUtils.isEmpty(readme)) {
				tvReadme.setVisibility(View.GONE);
			} else {
				tvReadme.setText(readme);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			activityData.goBack();
			break;

		case R.id.right_btn:

			uploadRecord();

			break;

		case R.id.btn_consult:

			// The title is stored before loadAnswers so it is in place when a web page opens.
			TemporaryData.save("webview_title", getResources().getString(R.string.title_activity_qahealth));

			ActivityQAHealth.loadAnswers(getActivity(), "bs", contactPerson.getContactPersonID(),
					null, new TaskCallback() {

						@Override
						public void onTaskEvent(int event, Object token) {
							// Event 0 with a null token falls back to uploading the record and
							// opening the url it returns; event 0 with a token does nothing here,
							// and any other event shows an error dialog with code 16.
							if (event == 0) {
								if (token == null) {
									// 取不到token，直接获取原先的url
									MeasureManager.getInstance().uploadRecord(
											bloodSugar,
											true,
											new TaskCallback() {

												@Override
												public void onTaskEvent(int event, Object url) {

													// The upload answers later, so the fragment may be
													// detached (getActivity() is null) or its activity
													// finishing by then; both cases drop the result.
													if (getActivity() != null) {
														if (!getActivity().isFinishing()) {
															switch (event) {
															case 0:
																if (url != null) {
																	// The url and title are stored in TemporaryData
																	// before ActivityWebViewContainer is launched.
																	TemporaryData.save("webview_url",url);
																	TemporaryData.save("webview_title",
																			getResources().getString(R.string.title_activity_single_qahealth));
																	ActivityWebViewContainer.launch(getActivity());
																} else {
																	ToastUtils.show(getActivity(),
																			R.string.str_fetch_qa_error);
																}
																break;
															default:
																// Any non-zero upload event shows an error dialog
																// with code 13 and that event.
																ErrorDialogManager.showError(
																		getActivity(),
																		13,
																		event);
																break;
															}
														}
													}
												}
											});
								}
							} else {
								ErrorDialogManager.showError(getActivity(),
										16, event);
							}
						}

					});
			break;

		default:
			break;
		}
	}

	/**
	 * 共享当前记录
	 */
	private void uploadRecord() {
		if (hasRecord()) {
			String id = bloodSugar.getMeasureUID();
			// The record is re-read from the module cache by measure UID, and that copy is the one
			// shared, keyed by the BloodSugar class name.
			BloodSugar r = module.getCacheController().readMeasure(id);
			HashMap<String, BloodSugar> params = new HashMap<String, BloodSugar>();
			params.put(BloodSugar.class.getName(), r);
			// showErrorCodeDialog is called with whatever event the share reports, including 0, as
			// long as the activity is present and not finishing.
			dataRepository.share(getActivity(), params, new TaskCallback() {

				@Override
				public void onTaskEvent(int event, Object arg) {
					if (getActivity() != null) {
						if (!getActivity().isFinishing())
							ErrorDialogManager.showErrorCodeDialog(getActivity(),
									13, event, true);
					}
				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs on every return to the screen. If the controller is gone or the record was
		// deleted, the host navigates back. A found record replaces the field, but the views keep
		// what bindRecord showed earlier.
		if (!refreshRecord()) {
			this.activityData.goBack();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releasing the controller and setting the field to null makes a later refreshRecord
		// return false.
		if (dataRepository != null) {
			ControllerManager.getInstance().release(dataRepository);
			dataRepository = null;
		}
	}

	/* 检查当前记录是否存在 */
	private boolean hasRecord() {
		// Every call with a null record logs an error, so one missing record can log several
		// times.
		if (bloodSugar == null) {
			Logger.error(getClass().getSimpleName(), "--->数据未找到");
			return false;
		}
		return true;
	}

	/**
	 * 刷新数据
	 * 
	 * @return
	 */
	private boolean refreshRecord() {
		// The label is used only as the log tag.
		String label = "accelerate";
		Logger.trace(label, "检查数据可用性");

		if (dataRepository == null) {
			Logger.trace(label, "控制器未初始化");
			return false;
		}
		bloodSugar = dataRepository.findByMeasureUID(measureUID);
		if (bloodSugar == null) {
			Logger.trace(label, "数据已被删除");
			return false;
		} else {
			return true;
		}
	}
}
