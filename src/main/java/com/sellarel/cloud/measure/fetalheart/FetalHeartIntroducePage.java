/*
 * Shows the fetal-heart usage guide in a full-screen bridge web view, under a custom action bar
 * with a title and a back button. onCreate builds the view tree and keeps the web view in a field,
 * onStart loads the guide URL into it, and onClick finishes the activity when the back button is
 * tapped. The field is assigned only in onCreate, so onStart relies on the activity lifecycle
 * running onCreate first.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.activity.BaseActivity;

public class FetalHeartIntroducePage extends BaseActivity implements
		View.OnClickListener {

	private BridgeWebView webView;

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		// MATCH_PARENT in both directions with CENTER gravity lets the custom view fill the whole
		// action bar.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// It is inflated with no parent, so the layout params above, applied by setCustomView,
		// decide its size.
		View layout = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar_back_title, null);

		TextView textView = (TextView) layout.findViewById(R.id.actionbar_title);
		textView.setText("使用指引");

		ImageButton leftButton = (ImageButton) layout
				.findViewById(R.id.actionbar_left);
		leftButton.setImageResource(R.drawable.selector_public_ic_back);
		// The activity itself is the listener; onClick tells the back button apart by its view id.
		leftButton.setOnClickListener(this);

		actionBar.setCustomView(layout, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		webView = new BridgeWebView(this);
		webView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.addView(webView);

		setContentView(linearLayout);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because the URL is loaded in onStart rather than onCreate, the page reloads every time
		// the activity becomes visible again, for example after returning from another activity.
		webView.loadUrl(RequestFactory.getBaseUrl()
				+ "/help/fh/index.html");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.actionbar_left) {
			finish();
		}
	}

}
