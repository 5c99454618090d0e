/*
 * Lets the user record a new check entry for the module held by CheckListModuleManager. It shows
 * the module's photo, a value field and date and time labels, and loads the module's check factors
 * into a list. If the module carries an OCR result, the factors are pre-filled from it on the
 * first load and the result is then cleared. The host activity's title-bar view becomes the save
 * action: it hands the adapter's factors, the typed value and the picked moment to CheckListUtils,
 * starts a cache refresh and closes the activity.
 */
package com.sellarel.cloud.archive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.archive.adapter.CheckListAddAdapter;
import com.sellarel.cloud.archive.controller.CheckListUtils;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.component.WrapperLinearLayoutManager;
import com.sellarel.framework.errorcode.CodeRegistry;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor.CheckFactor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckAddFragment extends BaseFragment implements View.OnClickListener {

	private TextView dateView;
	private TextView timeView;
	CheckListModule checkListModule;
	private Account account;

	private EditText valueInput;

	private RecyclerView recyclerView;

	private ImageView photoView;

	private Button saveButton;

	/**
	 * 记录日期数据。 [0]:year [1]:month [2]:day
	 */
	private int[] startDate = new int[3];

	/**
	 * 记录时间数据。 [0]:hour [1]:minute [2]:second
	 */
	private int[] startTime = new int[3];
	/**
	 * Created lazily in loadImage; the load callback fills it through setData and submit reads it
	 * back through getFactors.
	 */
	CheckListAddAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Both are read later by onActivityCreated and submit, so they are fixed here, before any
		// view exists.
		checkListModule = CheckListModuleManager.getInstance().getModule();
		account = AccountProxy.getInstance().getCurrentAccount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rooView = inflater.inflate(R.layout.frgt_check_add_new, container, false);

		saveButton = (Button) rooView.findViewById(R.id.bt_save);
		// The layout's own button stays hidden, because saving goes through the activity's
		// title-bar view wired in onActivityCreated.
		saveButton.setVisibility(View.GONE);

		recyclerView = (RecyclerView) rooView.findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new WrapperLinearLayoutManager(getActivity()));
		recyclerView.setNestedScrollingEnabled(false);
		// The size is not fixed because the list grows once the factors arrive from the
		// asynchronous load.
		recyclerView.setHasFixedSize(false);

		photoView = (ImageView) rooView.findViewById(R.id.check_photo_iv);

		valueInput = (EditText) rooView.findViewById(R.id.input_value_et);
		timeView = (TextView) rooView.findViewById(R.id.time_tv);
		dateView = (TextView) rooView.findViewById(R.id.date_tv);
		// Label views and arrays are handed over together so the shown date and time and the
		// stored values start out the same.
		PickerDialogs.initDateViews(dateView, timeView, startDate, startTime);

		photoView.setOnClickListener(this);
		dateView.setOnClickListener(this);
		timeView.setOnClickListener(this);

		return rooView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		prepareData();
		// Must run before the load below, because it creates the adapter that the callback fills.
		loadImage();
		CheckListUtils.loadCheckList(getActivity(), account.getAccessToken(), checkListModule.getId(), new TaskCallback() {

			@Override
			public void onTaskEvent(int taskEventCode, Object data) {
				// The load answers asynchronously, so a result that arrives after the fragment or
				// activity is gone is dropped.
				if (isDetached() || getActivity() == null || getActivity().isFinishing())
					return;
				// Code 0 means data is the factor list; any other code is looked up for a toast,
				// and the screen closes.
				if (taskEventCode == 0) {
					@SuppressWarnings("unchecked")
					List<CheckFactor> factors = (List<CheckFactor>) data;

					// The OCR text is a JSON array of objects with "name" and "value". For
					// example, [{"name":"A","value":"x"}] maps A to x, so factor A gets
					// matchResultOption(options, "x"), and every other factor gets
					// matchResultOption(options, null). With duplicate names, the last entry wins.
					if (checkListModule.getOcrResult() != null) {
						try {
							JSONArray jsonArray = new JSONArray(checkListModule.getOcrResult());
							int length = jsonArray.length();
							Map<String, String> map = new HashMap<>();
							for (int i = 0; i < length; i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String name = jsonObject.getString("name");
								String value = jsonObject.getString("value");

								Log.d("OcrDebug", "OCRRESULT: Name > " + name + " Value > " + value);

								map.put(name, value);
							}

							for (CheckFactor checkFactor : factors) {
								String value = map.get(checkFactor.name);
								checkFactor.value = CheckListUtils.matchResultOption(CheckListUtils.getResultOptions(getActivity(), checkListModule.getId(), checkFactor.name), value);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Cleared even after a parse failure, so the OCR values are applied only
						// once.
						checkListModule.setOcrResult(null);
					}

					adapter.setData(factors, checkListModule);

				} else {
					ToastUtils.show(getActivity(), CodeRegistry.getInstance().lookupCode(11, taskEventCode));
					getActivity().finish();
				}
			}
		});

		// The host activity must contain this view; its text becomes the save label and its clicks
		// reach onClick.
		TextView submitButton = (TextView) getActivity().findViewById(R.id.txt_add_member);
		submitButton.setText("保存");
		submitButton.setOnClickListener(this);
	}

	private void loadImage() {
		if (adapter == null) {
			adapter = new CheckListAddAdapter(getActivity());
		}

		recyclerView.setAdapter(adapter);

		if (checkListModule != null) {

			// The remote path takes priority over the local one; if neither is set, the photo
			// keeps its layout default.
			if (!TextUtils.isEmpty(checkListModule.getRemotePath())) {
				CloudImageLoader.getLoader().displayImage(checkListModule.getRemotePath(), photoView, CloudImageLoader.plainDisplayOptions);
			} else if (!TextUtils.isEmpty(checkListModule.getImagePath())) {
				CloudImageLoader.getLoader().displayImage(checkListModule.getImagePath(), photoView, CloudImageLoader.plainDisplayOptions);
			}
		}
	}

	private void prepareData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_photo_iv:
			Intent intent = new Intent();
			// The viewer gets the same path that loadImage chose, or an empty url when the module
			// has neither path.
			String url = "";
			if (!TextUtils.isEmpty(checkListModule.getRemotePath())) {
				url = checkListModule.getRemotePath();
			} else if (!TextUtils.isEmpty(checkListModule.getImagePath())) {
				url = checkListModule.getImagePath();
			}
			intent.putExtra("url", url);
			intent.setClass(getActivity(), PictureShowActivity.class);
			startActivity(intent);

			break;
		case R.id.txt_add_member:
			submit();
			break;

		case R.id.date_tv:
			pickDate();
			break;

		case R.id.time_tv:
			pickTime();
			break;
		}
	}

	private void submit() {
		// Nothing is saved while the adapter does not exist.
		if (adapter != null) {
			List<CheckFactor> factors = adapter.getFactors();
			String checkImgUrl = checkListModule.getRemotePath();
			String valueOrigin = valueInput.getText().toString();

			Calendar calendar = Calendar.getInstance();
			// Calendar.set leaves the milliseconds at the current time's value.
			calendar.set(startDate[0], startDate[1], startDate[2], startTime[0], startTime[1], startTime[2]);

			CheckListUtils.createCheckListFactor(factors, checkImgUrl, valueOrigin, calendar.getTime(), checkListModule.getId());

			// The refresh listener only calls super, and finish runs without waiting for the
			// refresh to end.
			CheckListModuleManager.getInstance().getModule().getCacheControllerImpl().refresh(null, null, new TaskListener() {
				@Override
				public void onPostExecute(int why, StatusInfo info) {
					super.onPostExecute(why, info);
				}
			});

			getActivity().finish();
		}
	}

	private void pickDate() {
		PickerDialogs.showDatePickerWithViews(getActivity(), dateView, timeView, startDate, startTime);
	}

	private void pickTime() {

		PickerDialogs.showTimePickerWithLabels(getActivity(), timeView, null, startDate, startTime);

	}
}
