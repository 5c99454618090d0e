/*
 * Hosts a BridgeWebView for whichever page a caller names, with a back button and a close button
 * in a custom action bar. Callers put the address and title in TemporaryData and call launch, as
 * launchWithSavedUrl does for the account's log page. preLoadData reads those values, or restores
 * title, url and contactId from the state that onSaveInstanceState writes. initUI loads the url,
 * building a contact index address from contactId when none was given. Back, from the key or the
 * left button, steps through web history before closing, and onDestroy destroys the WebView.
 */
package com.sellarel.cloud.comp.cloudwebview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.CloudApi;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class ActivityWebViewContainer extends BasePermissionActivity implements OnClickListener {

	private String title;
	private String url;
	// 联系人Id
	private int contactId;

	private BridgeWebView webView;

	public static void launch(Context context) {
		Intent intent = new Intent(context, ActivityWebViewContainer.class);
		context.startActivity(intent);
	}

	public static void launchWithSavedUrl(Context context) {
		// Does nothing when there is no current account, so no screen opens.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		if (account != null) {
			TemporaryData.save("webview_url",
					RequestFactory.obtain(CloudApi.class).getApiLog(account.getAccessToken()));
			TemporaryData.save("webview_title", context.getResources().getString(R.string.activity_log));
			launch(context);
		}
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View mActionbar = LayoutInflater.from(this).inflate(R.layout.actionbar_main_action2, null);
		((TextView) mActionbar.findViewById(R.id.tv_title)).setText(title);

		ImageButton backButton = (ImageButton) mActionbar.findViewById(R.id.ibtn_left);
		backButton.setImageResource(R.drawable.icon_back);
		backButton.setOnClickListener(this);

		ImageButton okButton = (ImageButton) mActionbar.findViewById(R.id.ibtn_right);
		okButton.setImageResource(R.drawable.close_btn_style);
		okButton.setOnClickListener(this);

		actionBar.setCustomView(mActionbar, layoutParams);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// Saved state wins over TemporaryData, so a recreated activity reloads the page and title
		// it had.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("key_field_title");
			url = savedInstanceState.getString("key_field_url");
			contactId = savedInstanceState.getInt("key_field_contact_id");
		} else {
			if (TemporaryData.containsKey("webview_url")) {
				url = (String) TemporaryData.get("webview_url");
				title = (String) TemporaryData.get("webview_title");
			} else {
				// With no stored address, the title falls back to a default and url stays null for
				// initUI to fill in.
				title = getResources().getString(R.string.webview_default_title);
			}

			if (TemporaryData.containsKey(ContactPerson.class.getName())) {
				// contactId stays 0 unless a ContactPerson was stored under its class name.
				contactId = ((ContactPerson) TemporaryData.get(ContactPerson.class.getName())).getContactPersonID();
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones preLoadData reads back.
		outState.putInt("key_field_contact_id", contactId);
		outState.putString("key_field_url", url);
		outState.putString("key_field_title", title);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.layout_cloud_webview);
		webView = (BridgeWebView) findViewById(R.id.web_container);
		// With no address from either source, one is built from contactId and the current access
		// token.
		if (url == null) {
			ContactApi mApi = RequestFactory.obtain(ContactApi.class);
			url = mApi.peekIndex(contactId, AccountProxy.getInstance().getCurrentAccount().getAccessToken());
		}
		webView.loadUrl(url);

	}

	/**
	 * 网页可后退时后退，否则关闭页面
	 * 
	 */
	private void checkAccount() {
		// Shared by the back key and the left button; only the right button closes regardless of
		// history.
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
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left:
			checkAccount();

			break;
		case R.id.ibtn_right:
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.trace(getClass().getSimpleName(), "--->onDestory,clear webview");
		// The null check covers destruction before initUI has bound the view.
		if (webView != null) {
			webView.destroy();
		}

	}

}
