/*
 * Shows a payment-confirmation screen with a custom action bar and a message panel. The action bar
 * has a fixed title and a back button that closes the screen. The panel shows the launching
 * intent's "key:display_msg" extra when that extra is present and non-empty; otherwise the
 * layout's own text stays.
 */
package com.sellarel.mcloud.paymethod;

import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.old_framework.R;

public class PayConfirmActivity extends BaseActivity {
    private TextView messageView;

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);

        // Match-parent, centred layout params let the inflated custom view span the whole action
        // bar.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "custom_actionbar_with_image"), null);
        TextView title = (TextView) customNav.findViewById(ResourceUtils.getViewId(this, "actionbar_title"));
        title.setText(R.string.pay_confirm_menubar);
        ImageButton backButton = (ImageButton) customNav.findViewById(ResourceUtils.getViewId(this, "actionbar_left"));
        backButton.setImageResource(R.drawable.selector_public_ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionBar.setCustomView(customNav, layoutParams);
        // Setting only DISPLAY_SHOW_CUSTOM replaces every other display flag, so the default title
        // and home icon are hidden and only the custom view shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_service_pay);
        messageView = (TextView) findViewById(R.id.tv_panel);
        // Both checks matter: an extra that exists but is null or empty would otherwise clear the
        // layout's default panel text.
        if (getIntent().hasExtra("key:display_msg") && !TextUtils.isEmpty(getIntent().getStringExtra("key:display_msg"))) {
            this.messageView.setText(getIntent().getStringExtra("key:display_msg"));
        }
    }
}
