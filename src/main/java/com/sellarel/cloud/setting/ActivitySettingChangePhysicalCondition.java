/*
 * Loads the user's health-condition answers, lets the user tick them in a list and saves them
 * back. preLoadData starts a load task whose ConditionLoadListener fills conditions, stores them
 * in AccountPreferences and calls checkAccount to bind the adapter. Row taps in
 * ConditionItemClickListener set each QAHealth value to "Y" or "N" in that same list. The save
 * button serialises the list to JSON for a save task, whose ConditionSaveListener stores it
 * locally and finishes with RESULT_OK. The list field is package-private because these listeners
 * read and write it directly.
 */
package com.sellarel.cloud.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.EditQAHealthTask;
import com.sellarel.cloud.setting.adapter.HealthQaAdapter;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySettingChangePhysicalCondition extends BasePermissionActivity implements OnClickListener {

    private ListView listView;
    /**
     * Null until the load task succeeds; the adapter, the click listener and both task listeners
     * share it, so the edits made in the list are what gets saved.
     */
    List<QAHealth> conditions;
    private HealthQaAdapter adapter;

    private Account account;
    private EditQAHealthTask loadTask;
    private EditQAHealthTask saveTask;

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        android.support.v7.app.ActionBar.LayoutParams lp = new android.support.v7.app.ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBar = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
        TextView title = (TextView) customActionBar.findViewById(R.id.title);
        title.setText(R.string.setting_physical_condition_title);

        ImageButton leftBtn = (ImageButton) customActionBar.findViewById(R.id.left);
        leftBtn.setImageResource(R.drawable.cloud_ic_back);
        leftBtn.setOnClickListener(this);

        ImageButton rightBtn = (ImageButton) customActionBar.findViewById(R.id.right);
        rightBtn.setImageResource(R.drawable.cloud_ic_save);
        rightBtn.setOnClickListener(this);

        actionBar.setCustomView(customActionBar, lp);
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        account = AccountProxy.getInstance().getCurrentAccount();
        // The result arrives in ConditionLoadListener, while CustomDialogProgress shows the
        // synchronising message.
        loadTask = new EditQAHealthTask(account.getAccessToken(), null, null, null, true, "sick_");
        loadTask.setProgressHandler(new CustomDialogProgress(this, getString(R.string.tips_account_info_synchronize)));
        loadTask.setTaskListener(new ConditionLoadListener(this));
        loadTask.execute();
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_me_setting_physical_condition);

        listView = (ListView) findViewById(R.id.listView);
    }

    /**
     * Called by ConditionLoadListener once conditions is filled; it uses listView, so it relies on
     * initUI having already assigned it.
     */
    final void checkAccount() {
        adapter = new HealthQaAdapter(this, conditions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ConditionItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                saveConditions();
                break;
        }
    }

    private void saveConditions() {

        // A second tap while a save is running is ignored, so only one save request is in flight
        // at a time.
        if (saveTask != null && saveTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // If conditions is still null or empty, toJson returns null and that null is passed to the
        // save task.
        String validConditions = toJson(conditions);
        saveTask = new EditQAHealthTask(account.getAccessToken(), validConditions, null);
        saveTask.setProgressHandler(new CustomDialogProgress(this, getString(R.string.tips_saving_modify)));
        saveTask.setTaskListener(new ConditionSaveListener(this));
        saveTask.execute();
    }

    /**
     * Builds one JSON object mapping each profileidKey to its current value: keys k1 and k2 with
     * values "Y" and "N" give {"k1":"Y","k2":"N"}. A repeated key keeps the last value, and a
     * JSONException yields null.
     */
    private String toJson(List<QAHealth> conditions) {
        String params = null;
        if (conditions != null && conditions.size() > 0) {
            try {
                JSONObject paramsJson = new JSONObject();
                for (QAHealth health : conditions) {
                    paramsJson.put(health.getProfileidKey(), health.getProfileidValue());
                }
                params = paramsJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

}
