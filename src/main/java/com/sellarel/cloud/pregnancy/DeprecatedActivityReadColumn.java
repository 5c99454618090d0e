/*
 * Shows a web page from the "url" extra inside a BridgeWebView, under a custom action bar with
 * back and share buttons. postInitUI registers three JavaScript bridge handlers before loading the
 * URL. setTitle sets the bar title and then asks the page for share data through "getShareInfo"; a
 * non-empty reply goes to ArticleShareHelper together with the shareInfo field, while
 * hideShareMenu and showShareMenu toggle the share button. Tapping share passes that same
 * shareInfo to ArticleShareHelper.shareArticle, and back steps through the web history while the
 * network is available.
 */
package com.sellarel.cloud.pregnancy;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.bloodsugar.share.external.ArticleData;
import com.sellarel.cloud.pregnancy.controller.ArticleShareHelper;
import com.sellarel.component.bridge.BridgeHandler;
import com.sellarel.component.bridge.CallBackFunction;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;

/**
 * 废弃页面，分享见 {@link ArticleShareHelper}
 */
@Deprecated
public class DeprecatedActivityReadColumn extends BasePermissionActivity implements
		View.OnClickListener {

	/**
	 * Key written by start and read in postInitUI.
	 */
	public static String EXTRA_URL = "url";
	public static String EXTRA_TYPE = "type";
	private BridgeWebView webView;

	/**
	 * 打开具体的column详情页
	 */
	public static void start(Context context, String url) {
		// In debug builds a toast names the screen on each launch.
		if (AppConfig.DEBUG) {
			ToastUtils.show(context, "ReadColumnActivity");
		}
		Intent intent = new Intent(context, DeprecatedActivityReadColumn.class);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	/**
	 * Both views are assigned in renderActionBar and used later by the bridge handlers, so the
	 * action bar must be rendered before the page calls those handlers.
	 */
	TextView titleView;
	ImageButton shareButton;

	@Override
	protected void renderActionBar(ActionBar barController) {
		super.renderActionBar(barController);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View actionBarView = LayoutInflater.from(
				DeprecatedActivityReadColumn.this).inflate(
				R.layout.actionbar_layout_btn_share, null);
		titleView = (TextView) actionBarView
				.findViewById(R.id.tv_actionbar_title);

		ImageButton actionbar_back = (ImageButton) actionBarView
				.findViewById(R.id.imgbtn_actionbar_back);
		actionbar_back.setImageResource(R.drawable.ic_action_back);
		actionbar_back.setOnClickListener(this);

		ImageButton actionbar_more = (ImageButton) actionBarView
				.findViewById(R.id.imgbtn_actionbar_more);
		actionbar_more.setImageResource(R.drawable.ic_tab_home);
		// The extra button is hidden, and onClick has no case for its id, so clicks on it fall to
		// default and do nothing.
		actionbar_more.setVisibility(View.GONE);
		actionbar_more.setOnClickListener(this);

		shareButton = (ImageButton) actionBarView
				.findViewById(R.id.imgbtn_actionbar_share);
		shareButton.setImageResource(R.drawable.ic_tab_answer);
		shareButton.setOnClickListener(this);

		barController.setCustomView(actionBarView, params);
		// setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so only
		// the custom view is shown, without the default title or home icon.
		barController.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		barController.setDisplayShowCustomEnabled(true);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.webview_read_article);
		// webView must be bound here because postInitUI registers handlers on it and loads the
		// URL.
		webView = (BridgeWebView) findViewById(R.id.webView);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		webView.registerHandler("setTitle", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction callBack) {
				if (titleView != null) {
					titleView.setText(data);
					// Share data is requested again each time the page sets its title, and only
					// when the title view exists.
					checkAccount();
				}
			}
		});

		webView.registerHandler("hideShareMenu", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction callBack) {
				shareButton.setVisibility(View.GONE);
			}
		});

		webView.registerHandler("showShareMenu", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction callBack) {
				shareButton.setVisibility(View.VISIBLE);
			}
		});

		// The handlers are registered before loadUrl so that calls the page makes while loading
		// find them; a missing or empty URL leaves the view blank.
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra(EXTRA_URL)) {
				String url = intent.getStringExtra(EXTRA_URL);
				if (!TextUtils.isEmpty(url)) {
					webView.loadUrl(url);
				}
			}

		}
	}

	/**
	 * 手动触发分享信息的获取
	 */
	final void checkAccount() {
		// No data is sent with the request; an empty reply is ignored, so shareInfo keeps whatever
		// it held before.
		webView.callHandler("getShareInfo", null, new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				if (!TextUtils.isEmpty(data)) {
					handleShareInfo(data, DeprecatedActivityReadColumn.this,
							shareInfo);
				}
			}
		});
	}

	final void handleShareInfo(String data, Context context, ArticleData articleData) {
		ArticleShareHelper.loadArticleFromJson(data, context, articleData);
	}

	/**
	 * One instance lives as long as the activity and is shared by the getShareInfo reply and the
	 * share button, which sends whatever it holds at click time.
	 */
	ArticleData shareInfo = new ArticleData();

	private void goBackOrFinish() {
		// Without a network connection an error dialog with codes 17 and 10001 is shown and the
		// page closes, even if web history exists.
		if (!NetworkUtil.isNetworkAvailable(DeprecatedActivityReadColumn.this)) {
			ErrorDialogManager
					.showError(DeprecatedActivityReadColumn.this,
							17,
							10001);
			finish();
		} else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_actionbar_back:
			goBackOrFinish();
			break;
		case R.id.imgbtn_actionbar_share:
			// Shares the current shareInfo even if no getShareInfo reply has filled it yet.
			ArticleShareHelper.shareArticle(this, shareInfo);
			break;
		default:
			break;
		}
	}

}
