/*
 * Hosts a Youzan shop page in a web view with a custom action bar, a loading spinner and a
 * network-error panel. The address comes from the "key_url" extra or a default. It is loaded on
 * every start, on retry, and whenever PropertyCenter reports a "property_connect_state" change.
 * Page-start events switch to the spinner, and page-finish events call refresh, which shows either
 * the web view or the error panel based on network availability. When the page asks for login, the
 * current account is logged in through YouzanManager behind a progress dialog, and a failure
 * dialog closes the activity.
 */
package com.sellarel.cloud.base.youzan;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.dialog.progress.AnimProgress;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.AbsAuthEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class YouzanWebActivity extends BaseActivity implements View.OnClickListener,
		PropertyChangeListener {

	YouzanBrowser browser;
	private AnimProgress progress;
	
	private View networkErrorView;
	private View networkErrorMask;
	private TextView networkErrorText;
	private Button retryButton;

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		View layout = LayoutInflater.from(this).inflate(
				R.layout.acb_layout_common_modal, null);

		final TextView tvTitle = (TextView) layout
				.findViewById(R.id.tv_action_title);
		// The title defaults to the message-center string unless a "key_title" extra overrides it.
		String mTitle = getString(R.string.message_center);

		if (getIntent().hasExtra("key_title")) {
			mTitle = getIntent().getStringExtra("key_title");
		}
		tvTitle.setText(mTitle);
		// A title click reaches onClick's default branch and does nothing.
		tvTitle.setOnClickListener(this);

		final ImageButton leftButton = (ImageButton) layout
				.findViewById(R.id.ib_action_left);
		leftButton.setBackgroundResource(R.drawable.qrcode_back_nor);
		
		leftButton.setOnClickListener(this);

		final ImageButton rightButton = (ImageButton) layout
				.findViewById(R.id.ib_action_right);
		rightButton.setImageResource(R.drawable.acb_close_yellow_nor);
		rightButton.setOnClickListener(this);

		actionBar.setCustomView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youzan_browser);
		browser = (YouzanBrowser) findViewById(R.id.web_compatiable_banner);
		
		networkErrorView = findViewById(R.id.inc_loading_progress);
		networkErrorMask = findViewById(R.id.view_action_bar_mask);
		networkErrorText = (TextView) findViewById(R.id.tv_loading_tips);
		
		progress = new AnimProgress(this);
		retryButton = (Button) findViewById(R.id.btn_retry);
		retryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 先进行显示loading;
				showLoading();
				// After 1000 ms the retry reloads the intent's address, not the last page the user
				// navigated to.
				browser.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadUrl();
					}
				},1000);
			}
		});
		
		bindWebCallbacks();
		// Registered here and removed in onDestroy, so the shared PropertyCenter stops calling
		// this activity once it is destroyed.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs on each return to the foreground, so the page restarts from its start
		// address every time; refresh then sets visibility at once, before any page event arrives.
		loadUrl();
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	private void bindWebCallbacks() {
		// 需要登录时，先登录有赞后台。
		browser.subscribe(new AbsAuthEvent() {
			@Override
			public void call(final Context context, boolean needLogin) {
				// A login event that reports no login is needed is ignored.
				if(needLogin) {
					final ProgressDialog dialog = new ProgressDialog(context);
					// Login runs with the application context, while the event's context is kept
					// for the dialogs shown over the page.
					Context mCandidateContext = ApplicationCloud.getInstance().getApplicationContext();
					final Account account =AccountProxy.getInstance().getCurrentAccount();
					
					YouzanManager.getInstance().login(mCandidateContext, account, new LoginCallback() {
						
						@Override
						public void onResult(int code) {
							dialog.dismiss();
							// Any nonzero code shows a confirm dialog whose two buttons both
							// finish the activity.
							if(code != 0){
								// 登录失败，需要退出。
								final ConfirmDialog mcb= new ConfirmDialog(context, 2, new DialogCallback() {
									
									@Override
									public void onConfirm() {
										finish();
									}
									
									@Override
									public void onCancel() {
										finish();
									}
								}, "", "登陆失败，请退出","", "确定");
								mcb.createDialog().show();
							}
						}
					});
					
					dialog.setTitle("正在登陆，请稍候...");
					dialog.show();
				}
			}
		});
		
		browser.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every navigation, including in-page links, hides the web view behind the spinner
				// until the page finishes.
				showLoading();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				refresh();
			}
		});
	}
	
	
	/**
	 * The "key_url" extra replaces the default address whenever it is present.
	 */
	final void loadUrl(){
		String url = "https://shop.example/home";
		if(getIntent().hasExtra("key_url")){
			url = getIntent().getStringExtra("key_url");
		}
		browser.loadUrl(url);
	}
	
	
	/**
	 * The web view is made INVISIBLE rather than GONE, so it keeps its layout space while loading.
	 */
	final void showLoading(){
		browser.setVisibility(View.INVISIBLE);
		networkErrorView.setVisibility(View.GONE);
		networkErrorMask.setVisibility(View.GONE);
		networkErrorText.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		progress.show();
	}
	
	/**
	 * The choice rests only on NetworkUtil's connectivity check at call time, and the spinner is
	 * dismissed in both branches.
	 */
	final void refresh() {
	
		progress.dismiss();
		// 需要区别的是：当前正在联网处理的状态还是，加载完成的状态。
		if (NetworkUtil.isNetworkAvailable(this)) {
			// 1.连接了，展示界面。隐藏progress。
			browser.setVisibility(View.VISIBLE);
			networkErrorView.setVisibility(View.GONE);
			networkErrorMask.setVisibility(View.GONE);
			networkErrorText.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
		} else {
			// 2.网络错误，隐藏webview、
			browser.setVisibility(View.INVISIBLE);
			networkErrorView.setVisibility(View.VISIBLE);
			networkErrorMask.setVisibility(View.VISIBLE);
			networkErrorText.setText(R.string.error_common_network);
			networkErrorText.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_action_left: 
			//提供返回上一页
			goBack();
			break;
		case R.id.ib_action_right:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only a back key on ACTION_DOWN is consumed; other keys and actions fall through to the
		// superclass.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
				return true;
			default:
				break;
			}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void goBack() {
		// Offline, back closes the activity instead of stepping through web history.
		if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
			finish();
		} else {
			//通过canGoBack()判断webview是否能回滚，以达到效果。
			if (browser.canGoBack()){
				// Online, back steps through the web history, and only the first page closes the
				// activity.
				browser.goBack();
			}else{
				finish();
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only the property name is checked, so any new connection value, including a disconnect,
		// triggers a reload.
		if (TextUtils.equals(event.getPropertyName(),"property_connect_state" )) {
			loadUrl();
		}
	}

}
