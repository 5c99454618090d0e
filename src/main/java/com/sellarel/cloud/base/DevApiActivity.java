/*
 * Developer screen that looks up an input field and a result text view in onCreate and keeps them
 * in fields alongside the execute click handler.
 */
package com.sellarel.cloud.base;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.mcloud.activity.BaseActivity;

public class DevApiActivity extends BaseActivity {

    /**
     * Null until onCreate has run.
     */
    private EditText input;
    private TextView output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_api);

        input = (EditText) findViewById(R.id.editText);
        output = (TextView) findViewById(R.id.tv_result);

    }

    public void execute(View view) {
    }
}
