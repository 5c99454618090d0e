/*
 * Shows one saved check record, looked up by the "uid" argument in the module's
 * CheckListController: its photo, original value, formatted date and check items. Sharing needs a
 * record ID. Without one, it shows an error dialog, refreshes the controller and then fetches the
 * factor again, so a later tap can share. onAction, from ActionCallback, opens a delete
 * confirmation whose wording depends on whether the value type is a check list. Confirming deletes
 * through the controller and closes the activity.
 */
package com.sellarel.cloud.archive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.archive.adapter.CheckListDetailAdapter;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.callback.ActionCallback;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.share.MeasureRecordShare;
import com.sellarel.component.DialogColors;
import com.sellarel.component.WrapperLinearLayoutManager;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CheckDetailFragment extends BaseFragment implements ActionCallback {
	private TextView valueView;
	private TextView dateView;
	private RecyclerView detailList;
	private CheckListModule checkListModule;

	CheckListController controller;
	CheckListFactor factor;
	private CheckListDetailAdapter detailAdapter;
	private boolean isCheckList;

	/**
	 * The uid put here is read in onCreateView and again after a refresh in shareReport.
	 */
	public static CheckDetailFragment newInstance(String uid) {
		CheckDetailFragment fragment = new CheckDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		checkListModule = CheckListModuleManager.getInstance().getModule();
		// The module's cache controller is used as a CheckListController for lookup, refresh and
		// delete.
		controller = (CheckListController) checkListModule.getCacheControllerImpl();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frgt_check_detail, container, false);

		String uid = getArguments().getString("uid");
		factor = controller.findFactor(uid);
		// getValueType is called right away, so the uid must match a stored factor.
		isCheckList = checkListModule.isCheckList(factor.getValueType());

		// The order matters: bindViews sets detailList, setupAdapter attaches the adapter to it,
		// and showDetail fills that adapter.
		bindViews(rootView);
		setupAdapter();

		showDetail();

		return rootView;
	}

	private void bindViews(View rootView) {
		ImageView photoView = (ImageView) rootView.findViewById(R.id.check_photo_iv);
		valueView = (TextView) rootView.findViewById(R.id.input_value_et);
		dateView = (TextView) rootView.findViewById(R.id.time_tv);
		detailList = (RecyclerView) rootView.findViewById(R.id.recyclerview);

		View shareView = rootView.findViewById(R.id.record_share);
		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareReport();
			}
		});

		detailList.setLayoutManager(new WrapperLinearLayoutManager(getActivity()));
		detailList.setNestedScrollingEnabled(false);
		detailList.setHasFixedSize(false);

		if (factor != null) {
			// The photo is loaded only when an upload path is present.
			if (!TextUtils.isEmpty(factor.getUploadFile())) {
				CloudImageLoader.getLoader().displayImage(factor.getUploadFile(), photoView, CloudImageLoader.plainDisplayOptions);
			}
		}

		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A tap opens the full-screen viewer only when there is a file to show.
				if (!TextUtils.isEmpty(factor.getUploadFile())) {
					intent.putExtra("url", factor.getUploadFile());
					intent.setClass(getActivity(), PictureShowActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	final void shareReport() {
		// With no record ID, the share is not retried; the refresh only replaces factor so that
		// the next tap can find the ID.
		if (factor.getRecordID() == null) {
			ErrorDialogManager.showErrorCodeDialog(getActivity(), 13, 18101, true);
			controller.refresh(null, null, new TaskListener() {
				@Override
				public void onPostExecute(int why, StatusInfo info) {
					super.onPostExecute(why, info);
					String uid = getArguments().getString("uid");
					// Only the field is replaced; the views keep showing the earlier data.
					factor = controller.findFactor(uid);
				}
			});
		} else {
			new MeasureRecordShare(getActivity(), "check", factor.getRecordID(), "这张报告单是否正常？", factor.getUploadFile()).execute();
		}
	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), DialogColors.getDialogTheme());
		builder.setTitle(R.string.dialog_title_delete_check_data);
		// The message wording is chosen by isCheckList, which was set from the factor's value
		// type.
		if (isCheckList) {
			builder.setMessage(R.string.dialog_content_delete_checklist_data);
		} else {
			builder.setMessage(R.string.dialog_content_delete_inspect_data);
		}
		builder.setCancelable(true);

		builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The delete is started with no callback, and the screen closes without waiting
				// for it.
				controller.deleteFactor(factor, (TaskCallback) null);
				getActivity().finish();
			}
		});

		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void setupAdapter() {
		// Built only once, so later calls keep the same adapter attached.
		if (detailAdapter == null) {
			detailAdapter = new CheckListDetailAdapter(getActivity());
			detailList.setAdapter(detailAdapter);
		}
	}

	private void showDetail() {
		if (factor != null) {
			detailAdapter.setData(factor.getCheckItemList());

			valueView.setText(factor.getValueOrigin());

			// A stored value date is shown formatted; if it cannot be parsed, the raw string is
			// shown instead.
			try {
				if (factor.getValueDate() != null) {
					dateView.setText(formatDate(factor.getValueDate()));
				}
			} catch (ParseException e) {
				dateView.setText(factor.getValueDate());
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAction() {
		showDeleteDialog();
	}

	/**
	 * Turns a 14-digit year-to-second string into year-month-day hour:minute and drops the
	 * seconds. It throws ParseException when the start of the string does not match the source
	 * pattern.
	 */
	public String formatDate(String fulldate) throws ParseException {

		SimpleDateFormat formatFrom = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat formatTo = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		return formatTo.format(formatFrom.parse(fulldate));
	}

}
