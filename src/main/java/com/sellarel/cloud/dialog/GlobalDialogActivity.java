/*
 * Runs a global dialog as its own activity. preLoadData reads the title and content extras and a
 * positive-click listener stored in TemporaryData. initUI then builds a normal
 * CloudGlobalDialogPage from registry type 24, fills it through CloudGlobalDialogPageBuilder and
 * uses the page view as the content. initUI reads the fields that preLoadData sets, so those
 * values reach the page only when preLoadData runs first.
 */
package com.sellarel.cloud.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.global.CloudGlobalDialogPage;
import com.sellarel.cloud.dialog.global.CloudGlobalDialogPageBuilder;
import com.sellarel.cloud.dialog.global.GlobalDialogUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;

/**
 * 显示全局对话框。默认显示标题+内容+确定+遮罩。
 */
@SuppressWarnings("deprecation")
public class GlobalDialogActivity extends BaseActivity {

	/**
	 * 呈现的标题
	 */
	@Deprecated
	private String title = ApplicationCloud.getResourceString(R.string.dialog_title);

	/**
	 * 内容
	 */
	@Deprecated
	private String content = ApplicationCloud.getResourceString(R.string.dialog_content);

	/**
	 * 点击事件。
	 */
	GlobalDialogUtil.OnGlobalClickListener clickListener;

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// These extras replace the resource defaults set at field initialisation. A missing extra
		// yields null, which initUI treats like an empty string, so the builder setter is skipped.
		this.title = getIntent().getStringExtra("dialog_title");
		this.content = getIntent().getStringExtra("dialog_content");
		// The starter must store the listener under "dialog_positive_click" beforehand. A missing
		// entry leaves the button to only close the activity, and an entry of another type fails
		// this cast.
		clickListener = (GlobalDialogUtil.OnGlobalClickListener) TemporaryData.get("dialog_positive_click");
	}

	@Override
	protected void initUI() {
		super.initUI();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.dimAmount = 0.5f;

		// Registry type 24 yields GlobalDialogPageFactory, and TYPE_NORMAL makes it build
		// NormalGlobalDialogPage with variant 0.
		CloudGlobalDialogPage page = (CloudGlobalDialogPage) DialogPageFactoryRegistry.getFactory(24).createPage(this, GlobalDialogPageFactory.TYPE_NORMAL);

		CloudGlobalDialogPageBuilder builder = new CloudGlobalDialogPageBuilder(page);
		if (!TextUtils.isEmpty(title))
			builder.setTitle(title);

		if (!TextUtils.isEmpty(content))
			builder.setContent(content);

		builder.setOnPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before finish(), and the activity closes whether or not a
				// listener was supplied.
				if (clickListener != null) {
					clickListener.onClick();
				}
				finish();
			}
		});

		setContentView(page.getView());
	}

}
