/*
 * Adds a ProgressBar child to BridgeWebView and shows or hides it from the onLoadingChanged hook,
 * which fires when a page starts and when it finishes. The bar is created on the first load that
 * should show it. setShowLoading(false) hides one that is already visible and stops it appearing
 * on later loads.
 */
package com.sellarel.cloud.comp.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;

/**
 * The app's bridge web view with a loading indicator: a spinner at the top left shows while a page
 * loads, unless setShowLoading(false).
 */
@SuppressWarnings("deprecation")
public class PregnantWebview extends BridgeWebView {

	private boolean showLoading = true;
	private ProgressBar loadingView;

	public PregnantWebview(Context context) {
		super(context);
	}

	public PregnantWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PregnantWebview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
		if (!showLoading && loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onLoadingChanged(boolean loading) {
		if (loading && showLoading) {
			if (loadingView == null) {
				loadingView = new ProgressBar(getContext());
				// WebView is an AbsoluteLayout, so these deprecated params, hence the
				// SuppressWarnings, place the bar at x = 0, y = 0.
				addView(loadingView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
			}
			loadingView.setVisibility(View.VISIBLE);
		} else if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
}
