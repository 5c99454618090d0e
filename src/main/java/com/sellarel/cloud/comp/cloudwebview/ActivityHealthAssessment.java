/*
 * Shows a web page inside a BridgeWebView, under a custom action bar that has a title and a back
 * button. preLoadData takes the page address from TemporaryData under "webview_url" when that key
 * is present. initUI then loads that address; if none was stored, it asks ContactApi.peekIndex for
 * one built from contactId and the current account's access token. The hardware back key steps
 * back through web history before closing, while the action-bar back button closes at once.
 */
package com.sellarel.cloud.comp.cloudwebview;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;

public class ActivityHealthAssessment extends BasePermissionActivity implements
		OnClickListener {

	private String url;
	// 联系人Id
	private int contactId;
	// 标题
	private String title = ApplicationCloud
			.getResourceString(R.string.e_health_assessment);
	private BridgeWebView webView;

	/**
	 * Right-hand action-bar button. It is hidden by default, and its clicks fall to the default
	 * branch of onClick, which does nothing.
	 */
	private Button actionButton;

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// Inflated with no parent; the layout params passed to setCustomView make it fill the
		// action bar, centered.
		View mActionbar = LayoutInflater.from(this).inflate(
				R.layout.actionbar_main_action, null);
		((TextView) mActionbar.findViewById(R.id.tv_title)).setText(title);

		ImageButton backButton = (ImageButton) mActionbar
				.findViewById(R.id.ibtn_left);
		backButton.setImageResource(R.drawable.icon_back);
		backButton.setOnClickListener(this);

		actionButton = (Button) mActionbar.findViewById(R.id.ibtn_right);
		// 右侧按钮默认不显示
		actionButton.setVisibility(View.GONE);
		actionButton.setOnClickListener(this);

		actionBar.setCustomView(mActionbar, layoutParams);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.layout_health_assessment_webview);
		webView = (BridgeWebView) findViewById(R.id.web_container);
		// A null url means preLoadData found no stored address, so one is built from the contact
		// index instead.
		if (url == null) {
			ContactApi mApi = RequestFactory.obtain(ContactApi.class);
			url = mApi.peekIndex(contactId, AccountProxy.getInstance()
					.getCurrentAccount().getAccessToken());
		}
		webView.loadUrl(url);

	}

	/**
	 * 网页可后退时后退，否则关闭页面
	 * 
	 */
	private void checkAccount() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				checkAccount();
				// Returning true consumes the back press, so the base class does not also finish
				// the activity.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left:

			finish();
			break;

		default:
			break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		if (TemporaryData.containsKey("webview_url"))
			url = (String) TemporaryData.get("webview_url");
	}

}
