/*
 * Hosts a bridge-enabled web view that opens the page named by the "key_url" extra, or a fixed
 * address, and lets that page pick a picture for upload. When the page asks for a file, the nested
 * chrome client stores the page's callback in a shared field and opens the picker dialog.
 * onActivityResult later answers that callback with the chosen picture's URI, or posts an
 * EventCancel that onEventMainThread turns into a null answer. The custom action bar and the
 * hardware back key both go through popBack, which steps back in web history or closes the screen.
 * onCreate must set the web view before onStart loads the page, and EventBus registration in
 * onStart must come before any cancel event.
 */
package com.sellarel.cloud.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.comp.widget.webview.PregnantWebview;
import com.sellarel.cloud.pregnancy.cover.PictureResProvider;
import com.sellarel.component.bridge.BridgeHandler;
import com.sellarel.component.bridge.CallBackFunction;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityAnswerWebView extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate; onStart, onClick and popBack all read it, so they depend on onCreate having
     * run first.
     */
    private PregnantWebview webview;

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        View v = LayoutInflater.from(this).inflate(R.layout.layout_actionbar_nearby, null);
        TextView titile = (TextView) v.findViewById(R.id.actionbar_nearby);
        titile.setText(getIntent().hasExtra("key_title") ? getIntent().getStringExtra("key_title") : getString(R.string.main_subscribe));
        titile.setOnClickListener(this);
        ImageButton left = (ImageButton) v.findViewById(R.id.actionbar_left);
        left.setBackgroundResource(R.drawable.mcloud_bg_actionbar_left);
        left.setOnClickListener(this);
        ImageButton right = (ImageButton) v.findViewById(R.id.actionbar_right);
        right.setImageResource(R.drawable.bg_icon_actionbar_cancel);
        right.setOnClickListener(this);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setCustomView(v, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, but unregistering happens only in onDestroy.
        // The check stops a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Loaded only while the view has no page yet, so a return to the screen keeps the page.
        if (webview.getUrl() == null)
            webview.loadUrl(getIntent().hasExtra("key_url") ? getIntent().getStringExtra("key_url") : "http://q.answers.example");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_answer_web_view);
        webview = (PregnantWebview) findViewById(R.id.pregnant_webview);
        webview.setShowLoading(false);
        // The chrome client gets this activity so it can toast alerts and open the picker dialog
        // on it.
        webview.setWebChromeClient(new OpenFileBridgeChromeClient(this));
        webview.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("maple", "CallBackFunction");
            }

        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_nearby:
                Log.d(TAG, "height:" + webview.getHeight());
                break;
            case R.id.actionbar_left:
                popBack();
                break;
            case R.id.actionbar_right:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is consumed and turned into popBack; other keys and
        // actions get the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    popBack();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no network the screen closes at once instead of walking back through history. Otherwise
     * it steps back one page, and it closes once the first page is reached.
     */
    public void popBack() {
        if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
            finish();
            return;
        }
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    /**
     * Pending request from the single-URI openFileChooser path, where null means nothing is
     * waiting. The chrome client sets it, and onActivityResult or onEventMainThread clears it
     * after answering.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Pending request from onShowFileChooser, which expects an array of URIs; it is set and
     * cleared the same way as mUploadMessage.
     */
    ValueCallback<Uri[]> mFilePathCallback;

    /**
     * A non-static inner class, so it can write the activity's pending-callback fields directly.
     */
    class OpenFileBridgeChromeClient extends WebChromeClient {

        final ActivityAnswerWebView activity;

        OpenFileBridgeChromeClient(ActivityAnswerWebView activity) {
            this.activity = activity;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            ToastUtils.show(activity, message);
            result.confirm();
            return true;
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            openFile(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFile(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFile(uploadMsg);
        }


        public void openFile(ValueCallback<Uri> uploadMsg) {
            // The callback is stored before the dialog opens, so the picture result can find it
            // when it arrives.
            mUploadMessage = uploadMsg;
            PictureResProvider.showPickerDialog(activity);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            Log.d("CloudWebview", "onShowFileChooser:.");
            // An earlier unanswered request is answered with null before it is replaced, so no
            // callback is dropped without a reply.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = valueCallback;
            PictureResProvider.showPickerDialog(activity);
            // Returning true tells the WebView that the chooser is handled here and the callback
            // will be called later.
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.e("BridgeWebView", String.format("onActivityResult> requestCode：%s,resultCode：%s", requestCode, resultCode));
        PictureResProvider.handleActivityResult(this, requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            Uri uri = PictureResProvider.getPictureUri();
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            }
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(new Uri[]{uri});
                mFilePathCallback = null;
            }

            Log.d("BridgeWebView", "onEventMainThread:onReceiveValue :" + uri);
        } else {
            if (resultCode == Activity.RESULT_CANCELED)
                EventBus.getDefault().post(new EventCancel());
        }

    }

    /**
     * An empty marker event. Because it is nested here, it is a different type from the fragment's
     * EventCancel, so only subscribers of this type receive it.
     */
    public static class EventCancel {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCancel eventCancel) {
        Log.d("CloudWebview", "onEventMainThread:onReceiveValue null.");
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }

        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    public static final String TAG = "AnswerWebViewActivity";


}
