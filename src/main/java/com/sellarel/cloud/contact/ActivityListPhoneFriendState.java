/*
 * Shows a screen with an expandable friend list, an AssortView set to online sort mode, and a sort
 * bar. In onCreate, after the views are wired, it checks the READ_CONTACTS permission. If the
 * permission is missing, it requests it through RxPermissions and closes the screen when the user
 * refuses. The back button in the custom action bar also closes the screen.
 */
package com.sellarel.cloud.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.contact.sort.AssortView;
import com.sellarel.cloud.contact.sort.SortMode;
import com.sellarel.mcloud.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;
import rx.functions.Func1;

public class ActivityListPhoneFriendState extends BasePermissionActivity implements OnClickListener {
    private ExpandableListView friendList;
    private AssortView assortView;
    private LinearLayout sortBar;

    /**
     * Launches the screen with a plain Intent and no extras, so it needs only a Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityListPhoneFriendState.class);
        context.startActivity(intent);
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View abv = LayoutInflater.from(this).inflate(R.layout.view_actionbar_base, null);
        TextView tvTitle = (TextView) abv.findViewById(R.id.main_textView_title);
        tvTitle.setText(getString(R.string.contact_add_title_sort));

        ImageButton ibBack = (ImageButton) abv.findViewById(R.id.main_imageButton_back);
        ibBack.setImageResource(R.drawable.btn_back_selector);
        ibBack.setOnClickListener(this);
        actionBar.setCustomView(abv, lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        setContentView(R.layout.activity_contact_addbook);
        friendList = (ExpandableListView) findViewById(R.id.fl_list);
        assortView = (AssortView) findViewById(R.id.assort_view);
        // The AssortView is switched to SortMode.ONLINE as soon as it is found, before the
        // permission check runs.
        assortView.setMode(SortMode.ONLINE);
        sortBar = (LinearLayout) findViewById(R.id.ll_sort_bar);

        checkPermission();

    }

    /**
     * Checks synchronously first, so a user who has already granted the permission never sees a
     * prompt.
     */
    private void checkPermission() {
        final RxPermissions mRxPermission = new RxPermissions(this);
        boolean isGranted = mRxPermission.isGranted(Manifest.permission.READ_CONTACTS);

        if (!isGranted) {
            // The request emits the user's answer as a Boolean. The filter lets through only a
            // denial, so the subscriber runs, and finishes the activity, only when the permission
            // is refused. A grant passes nothing on, and the screen stays open.
            mRxPermission.request(Manifest.permission.READ_CONTACTS)
                    .filter(new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean aBoolean) {
                            // Inverts the result: a denial (false) returns true and reaches
                            // finish(), while a grant (true) returns false and is dropped.
                            return !aBoolean;
                        }
                    })
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_imageButton_back:
            finish();
            break;
        }
    }
}
