/*
 * Shows a measurement guide in a WebView, or a retry view when the network check fails. The caller
 * passes a guide source and an optional media choice through startGuide. preLoadData reads them
 * from the intent, and both the action bar title and the choice of URL depend on that media
 * string. Each time the activity starts, or retry is tapped, refreshGuideView checks the network.
 * It then either shows the guide container or calls loadGuide, which switches visibility the other
 * way.
 */
package com.sellarel.cloud.measure;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.base.controller.module.measure.GuideSource;
import com.sellarel.component.DialogCallback;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;

public class MeasureGuideActivity extends BaseActivity implements View.OnClickListener, DialogCallback {

	private WebView webView;
	private Dialog guideDialog;
	/**
	 * Read back from the key_guide_proxy extra; while it is null, loadGuide does nothing.
	 */
	private AbstractMeasureProxy proxy;
	/**
	 * Null when no guide_media extra was passed; a null or empty value, like
	 * "guide_media_picture", selects the picture guide.
	 */
	private String guideMedia;

	// guide view
	private LinearLayout guideContainer; // 指导图容器
	private TextView reloadText; // 重试

	public static void startGuide(Context context, GuideSource proxy) {
		Intent intent = new Intent(context, MeasureGuideActivity.class);
		intent.putExtra("key_guide_proxy", proxy);
		context.startActivity(intent);
	}

	/**
	 * The value "guide_media_picture" selects the picture guide and title; any other non-empty
	 * value selects the video guide.
	 */
	public static void startGuide(Context context, GuideSource proxy, String guideMedia) {
		Intent intent = new Intent(context, MeasureGuideActivity.class);
		intent.putExtra("key_guide_proxy", proxy);
		intent.putExtra("guide_media", guideMedia);
		context.startActivity(intent);
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View viewGroup = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar2, null);
		TextView tvTitle = (TextView) viewGroup.findViewById(R.id.tv_actionbar_title);
		// With no media extra the title is left as the layout provides it.
		if (guideMedia != null) {
			if ("guide_media_picture".equals(guideMedia)) {
				tvTitle.setText(R.string.action_guide_picture);
			} else {
				tvTitle.setText(R.string.action_guide_media);
			}
		}
		ImageButton btn_title_left = (ImageButton) viewGroup.findViewById(R.id.btn_actionbar_Back);
		btn_title_left.setImageResource(R.drawable.ic_back_normal);
		btn_title_left.setOnClickListener(this);
		actionBar.setCustomView(viewGroup, layoutParams);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		if (getIntent() != null && getIntent().hasExtra("key_guide_proxy")) {
			proxy = (AbstractMeasureProxy) getIntent().getSerializableExtra("key_guide_proxy");
		}
		if (getIntent() != null && getIntent().hasExtra("guide_media")) {
			guideMedia = getIntent().getStringExtra("guide_media");
		}
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		reloadText.setOnClickListener(this);
		updateActionBar();
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_measure_guide_v2);
		webView = (WebView) findViewById(R.id.wv_measure_guide_webView);
		guideContainer = (LinearLayout) findViewById(R.id.ll_guide_container);
		reloadText = (TextView) findViewById(R.id.tv_guide_reload);
	}

	@Override
	protected void onStart() {
		// Refreshing here re-checks the network each time the activity becomes visible again.
		super.onStart();
		refreshGuideView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		// Both the action bar back button and the retry text route here.
		if (v.getId() == R.id.btn_actionbar_Back) {
			finish();
		} else if (v.getId() == R.id.tv_guide_reload) {
			refreshGuideView();
		}
	}

	/**
	 * 
	 * @Description: 加载指导数据
	 */
	private void loadGuide() {
		// Without a proxy there is no URL, so the view state is left unchanged.
		if (proxy == null) {
			return;
		}
		// For example, guideMedia "video" loads the video URL, while null or "guide_media_picture"
		// loads the picture URL.
		if (!TextUtils.isEmpty(guideMedia)
				&& !TextUtils.equals(guideMedia, "guide_media_picture")) {
			webView.loadUrl(proxy.getVideoUrl());
		} else {
			webView.loadUrl(proxy.getPictureUrl());
		}
		webView.setVisibility(View.VISIBLE);
		guideContainer.setVisibility(View.GONE);
	}

	/**
	 * 
	 * @Description: 检查网络然后刷新
	 */
	private void refreshGuideView() {
		int networkState = NetworkUtil.getNetworkType(this);
		switch (networkState) {
		// The values 0 and 99 show the retry container instead of loading; every other value loads
		// the guide.
		case 0:
		case 99:
			guideContainer.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			break;
		case 1:
			loadGuide();
			break;
		default:
			loadGuide();
			break;
		}
	}

	@Override
	public void onConfirm() {
		loadGuide();
		guideDialog.dismiss();
	}

	@Override
	public void onCancel() {
		guideDialog.dismiss();
		finish();
	}
}
