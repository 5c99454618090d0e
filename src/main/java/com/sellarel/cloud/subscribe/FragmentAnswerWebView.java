/*
 * A fragment form of the answer page: it loads a fixed address into a bridge-enabled web view and
 * lets the page pick a picture through a nested chrome client. A file request is stored in a
 * shared field, and the picker dialog opens on the host activity. onActivityResult answers the
 * request with the picture URI, or posts this class's EventCancel, which onEventMainThread turns
 * into a null answer. EventBus registration lasts from onAttach to onDetach, and the web view
 * created in onCreateView is loaded in onActivityCreated. The right button and the end of web
 * history both call ActivityMainTabs.checkAccount instead of closing a screen.
 */
package com.sellarel.cloud.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.comp.widget.webview.PregnantWebview;
import com.sellarel.cloud.home.ActivityMainTabs;
import com.sellarel.cloud.pregnancy.cover.PictureResProvider;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.ui.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentAnswerWebView extends BaseFragment implements View.OnClickListener {
    private PregnantWebview webview;

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_actionbar_nearby, null);
        TextView titile = (TextView) v.findViewById(R.id.actionbar_nearby);
        titile.setText(getString(R.string.main_subscribe));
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

    /**
     * An empty public constructor, which the framework uses when it re-creates the fragment.
     */
    public FragmentAnswerWebView() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration is paired with the unregister in onDetach, so this check only guards
        // against a repeated attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. webview is assigned here and read later by onClick, popBack and
        // onActivityCreated.
        View layout = inflater.inflate(R.layout.fragment_answer_web_view, null);
        webview = (PregnantWebview) layout.findViewById(R.id.pregnant_webview);
        // The chrome client gets this fragment and reaches its activity through getActivity
        // whenever it needs a context.
        webview.setWebChromeClient(new OpenFileBridgeChromeClient(this));
        return layout;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
                ActivityMainTabs.checkAccount();
                break;
            default:
                break;
        }
    }

    @Override
    public void popBack() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            ActivityMainTabs.checkAccount();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webview.loadUrl("http://q.answers.example");
    }


    public static final String TAG = "AnswerWebViewActivity";

    /**
     * Pending single-URI and array-form file requests, where null means none. The chrome client
     * writes them, and onActivityResult or onEventMainThread answers and clears them.
     */
    ValueCallback<Uri> mUploadMessage;
    ValueCallback<Uri[]> mFilePathCallback;

    class OpenFileBridgeChromeClient extends WebChromeClient {

        final FragmentAnswerWebView fragment;

        OpenFileBridgeChromeClient(FragmentAnswerWebView fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Toasts the message on the host activity and confirms it so alert() returns;
            // returning true keeps the WebView from showing its own dialog.
            ToastUtils.show(fragment.getActivity(), message);
            result.confirm();
            return true;
        }


        /**
         * Each overload ignores acceptType and capture and delegates to openFile.
         */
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
            mUploadMessage = uploadMsg;
            PictureResProvider.showPickerDialog(fragment.getActivity());
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            Log.d("CloudWebview", "onShowFileChooser:.");
            // Any earlier request is answered with null before it is replaced, so it still gets
            // exactly one reply.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = valueCallback;
            PictureResProvider.showPickerDialog(fragment.getActivity());
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.e("BridgeWebView", String.format("onActivityResult> requestCode：%s,resultCode：%s", requestCode, resultCode));
        PictureResProvider.handleActivityResult(getActivity(), requestCode, resultCode, data);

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
     * A separate type from the activity's EventCancel, so each class hears only its own cancels.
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
}
