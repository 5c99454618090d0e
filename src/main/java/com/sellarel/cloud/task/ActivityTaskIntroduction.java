/*
 * Shows an introduction page for one measurement item in a web view under a custom action bar.
 * start passes the page URL and an item index as extras. renderActionBar uses the index to choose
 * the title from itemNames and wires the back button, and initUI loads the URL when it is not
 * empty.
 */
package com.sellarel.cloud.task;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.annotation.LayoutId;
import com.sellarel.mcloud.annotation.ViewId;

@LayoutId(R.layout.activity_task_introduction)
public class ActivityTaskIntroduction extends BasePermissionActivity implements View.OnClickListener {

	private static String urlKey = "url";
	private static String idKey = "id";

	@ViewId(R.id.webview)
	private BridgeWebView webView;

	/**
	 * id indexes itemNames, which has eight entries, so 0 to 7 are meaningful. For example, 7
	 * shows 基础体温.
	 */
	public static void start(Context context, String url, int id) {
		Intent intent = new Intent(context, ActivityTaskIntroduction.class);
		intent.putExtra(urlKey, url);
		intent.putExtra(idKey, id);
		context.startActivity(intent);
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		// When the id extra is absent it defaults to 0, which selects the first title, 血糖.
		int idIndex = getIntent().getIntExtra(idKey, 0);
		LayoutParams actionbarLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_task_layout, null);
		TextView title = (TextView) actionBarView.findViewById(R.id.tv_title);
		title.setText(itemNames[idIndex]);

		ImageButton goBack = (ImageButton) actionBarView.findViewById(R.id.ib_back);
		goBack.setImageResource(R.drawable.ic_cloud_back_selector);
		goBack.setOnClickListener(this);

		actionBar.setCustomView(actionBarView, actionbarLayoutParams);
	}

	@Override
	protected void initUI() {
		super.initUI();
		Intent intent = getIntent();
		if (intent != null) {
			String url = intent.getStringExtra(urlKey);
			// A null or empty URL leaves the web view without content.
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// In this class only the back button registers this listener.
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The order matters because callers pass positions into this array. BbtTaskFragment, for
	 * example, passes 7.
	 */
	private String[] itemNames = new String[] { "血糖", "尿检", "胎心", "胎动", "血压", "体重", "产检", "基础体温" };

}
