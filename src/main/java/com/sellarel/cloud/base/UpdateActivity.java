/*
 * Shows an update prompt from a JSON message passed in the intent. preLoadData reads the forced
 * flag and the version, content and url fields, initUI fills the title and text, and the buttons
 * open the url in a viewer or close the screen. When forced, the later button is hidden, and
 * neither outside touches, the back key nor the now button close the screen.
 */
package com.sellarel.cloud.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版本提示：显示服务器返回的更新信息(version, content, url)，立即更新时打开下载地址。
 * 强制更新时不能跳过。
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener {

	private String version;
	private String content;
	private String url;
	private boolean forced;

	/**
	 * @param message
	 *            服务器返回的"message"对象的JSON文本
	 * @param forced
	 *            是否强制更新
	 */
	public static void start(Context context, String message, boolean forced) {
		Intent intent = new Intent(context, UpdateActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// These keys must match the ones read in preLoadData.
		intent.putExtra("key_message", message);
		intent.putExtra("key_forced", forced);
		context.startActivity(intent);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		forced = getIntent().getBooleanExtra("key_forced", false);
		String message = getIntent().getStringExtra("key_message");
		// An empty or missing message, or malformed JSON, leaves all three fields null, so the
		// prompt shows the generic title and blank content.
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject json = new JSONObject(message);
				// The null fallback makes absent keys null, which the later isEmpty and null
				// checks rely on.
				version = json.optString("version", null);
				content = json.optString("content", null);
				url = json.optString("url", null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_update);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		TextView title = (TextView) findViewById(R.id.tv_update_title);
		// Example: version "2.1" fills update_title_version with "2.1"; an empty version uses
		// update_title instead.
		title.setText(TextUtils.isEmpty(version) ? getString(R.string.update_title)
				: getString(R.string.update_title_version, version));
		((TextView) findViewById(R.id.tv_update_content)).setText(content == null ? "" : content);

		Button later = (Button) findViewById(R.id.btn_update_later);
		later.setOnClickListener(this);
		// 强制更新时不提供"以后再说"
		later.setVisibility(forced ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_update_now).setOnClickListener(this);
		setFinishOnTouchOutside(!forced);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update_now:
			// With no url the button opens nothing, and a forced prompt then simply stays.
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			// 强制更新时保留提示，直到更新完成
			if (!forced) {
				finish();
			}
			break;
		case R.id.btn_update_later:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 强制更新时返回键无效
		if (forced && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
