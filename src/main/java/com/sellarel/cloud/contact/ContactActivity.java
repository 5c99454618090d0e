/*
 * Hosts a single ContactFragment in R.id.contact_container. It adds the fragment only on a fresh
 * start, so after recreation the fragment that the fragment manager restored is kept rather than
 * replaced by a new one.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sellarel.mcloud.activity.BaseActivity;

public class ContactActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        if (savedInstanceState == null) {
            ContactFragment contactFragment = new ContactFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.contact_container, contactFragment).commit();
        }
    }
}
