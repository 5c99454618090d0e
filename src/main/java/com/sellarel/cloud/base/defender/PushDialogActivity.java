/*
 * Shows a push message as a dimmed, full-screen dialog-style activity. start packs the text and an
 * optional link into the launch intent, and preLoadData copies those extras into fields. initUI
 * inflates the layout, whose OK button opens the link with openUrl and closes the activity.
 */
package com.sellarel.cloud.base.defender;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;

/**
 * 展示推送消息的弹窗，内容和链接由启动Intent的extra决定
 *
 */
public class PushDialogActivity extends BaseActivity {
    private String content = "";
    /**
     * Default target kept when the launch intent carries no key_url extra.
     */
    String url = "http://www.carehub.example/pregnancy";

    public static void start(Context context, String content, String url) {
        Intent intent = new Intent(context, PushDialogActivity.class);
        // NEW_TASK lets start be called with a non-Activity context such as the application or a
        // receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_content", content);
        // An empty url is left out of the intent, so the activity falls back to its default url.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("key_url", url);
        }


        context.startActivity(intent);
    }

    static void openUrl(Context context, String url) {
        // A null or empty url opens nothing, and the caller's finish still runs.
        if (TextUtils.isEmpty(url))
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // Each field is replaced only when its extra is present.
        if (getIntent() != null && getIntent().hasExtra("key_content")) {
            content = getIntent().getStringExtra("key_content");
        }
        if (getIntent() != null && getIntent().hasExtra("key_url")) {
            url = getIntent().getStringExtra("key_url");
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sets the dim level for content behind the window to 0.5 on the 0 to 1 scale.
        getWindow().getAttributes().dimAmount = 0.5f;


        View view = View.inflate(getBaseContext(), R.layout.dialog_jpush, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(""+content);
        view.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Opens the link, then closes the dialog whether or not a link was opened.
               openUrl(PushDialogActivity.this, url);
                finish();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing dismisses the dialog without opening the link.
                finish();
            }
        });
        setContentView(view);
        // The action bar may be absent, so it is checked before hiding its title.
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }
}
