/*
 * Full-screen view of a pathology report passed in as a serialized CheckListFactor: its uploaded
 * image in a zoomable GestureImageView and its measure time. The "del" extra decides whether the
 * right title-bar button appears as a delete button. Confirming deletes through the module's
 * CheckListController and closes the screen. Without a factor, the activity closes at once.
 */
package com.sellarel.cloud.archive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.component.DialogColors;
import com.sellarel.component.image.GestureImageView;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

/* 病理单查看页 */
public class PathologyDetalActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key shared by start and onCreate.
	 */
	public static String EXTRA_DELETE = "del";

	CheckListController controller;
	CheckListFactor factor;
	private GestureImageView imageView;
	private TextView timeView;
	private boolean isDeletable = false;

	public static void start(Context context, CheckListFactor factor, boolean isDommy) {
		Intent intent = new Intent(context, PathologyDetalActivity.class);
		intent.putExtra("check", factor);
		// The isDommy argument is stored under the delete key, so true turns on the delete button.
		intent.putExtra(EXTRA_DELETE, isDommy);
		context.startActivity(intent);
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.tv_actionbar_title);
		ImageButton left = (ImageButton) findViewById(R.id.ib_actionbar_left);
		ImageButton right = (ImageButton) findViewById(R.id.ib_actionbar_save);
		// Without delete, the right button is hidden and never gets a listener.
		if (isDeletable) {
			right.setImageResource(R.drawable.icon_actionbar_delete_button_nor);
			right.setOnClickListener(this);
		} else {
			right.setVisibility(View.GONE);
		}
		left.setImageResource(R.drawable.bt_back_selector);
		left.setOnClickListener(this);

		title.setText("病理单");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_detail_pathology);

		imageView = (GestureImageView) findViewById(R.id.report);
		timeView = (TextView) findViewById(R.id.pathology_time_tv);

		CheckListModule model = CheckListModuleManager.getInstance().getModule();
		controller = (CheckListController) model.getCacheControllerImpl();

		factor = (CheckListFactor) getIntent().getSerializableExtra("check");
		// Read before initViews, which uses it.
		isDeletable = getIntent().getBooleanExtra(EXTRA_DELETE, false);

		// With no factor, the title bar is never set up, so no click can reach confirmDelete.
		if (factor == null) {
			finish();
		} else {
			String uploadFile = factor.getUploadFile();
			// Only null is skipped; any other path is handed to the loader.
			if (uploadFile != null) {
				CloudImageLoader.displayImage(uploadFile, imageView);
			}
			long time = factor.getMeasureTime();
			timeView.setText(DateUtils.formatTime(time));

			initViews();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_actionbar_left:
			finish();
			break;
		case R.id.ib_actionbar_save:
			confirmDelete();
			break;
		}
	}

	private void confirmDelete() {

		if (factor != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, DialogColors.getDialogTheme());
			builder.setTitle(R.string.dialog_title_delete_check_data);
			builder.setMessage(R.string.dialog_content_delete_check_data);
			builder.setCancelable(true);

			builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The delete is started with no callback, and the screen closes without
					// waiting for it.
					controller.deleteFactor(factor, (TaskCallback) null);
					finish();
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
	}
}
