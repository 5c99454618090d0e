/*
 * Lists fetched physical-condition questions and submits the answers. submitCondition fetches the
 * questions. PhysicalConditionLoadListener saves the list, type, id and callback in TemporaryData
 * and starts this activity, and preLoadData reads them back into an AdapterQuestionAnswer. The
 * submit button checks that every entry has a value before uploading.
 * PhysicalConditionSubmitCallback closes the screen when the upload returns code 0. The action-bar
 * back button and the submit button share onClick, which tells them apart by view id.
 */
package com.sellarel.cloud.pregnancy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.EditQAHealthTask;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.pregnancy.adapter.AdapterQuestionAnswer;
import com.sellarel.component.WrapperListView;
import com.sellarel.mcloud.annotation.LayoutId;
import com.sellarel.mcloud.annotation.ViewId;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

@LayoutId(value = R.layout.activity_pregnancy_physical_condition)
public class ActivityPhysicalCondition extends BasePermissionActivity implements View.OnClickListener {

    /**
     * A plain start with no intent flags or extras; all data arrives through TemporaryData.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityPhysicalCondition.class));
    }

    @ViewId(value = R.id.listview_answer)
    private WrapperListView listView;

    @ViewId(value = R.id.bn_submit)
    private Button submitButton;

    private AdapterQuestionAnswer adapter;

    /**
     * The list read from TemporaryData. It is validated by allAnswered and sent by uploadAnswers.
     */
    private List<QAHealth> answers;

    private String qaType; // 保存数据

    private Integer otherId;

    private TaskCallback callback;

    /**
     * The load listener saves null under key_qa_full, so this is null when the screen is opened
     * through that path.
     */
    private Boolean isFull;

    /**
     * Reads the key_qa_* values saved by PhysicalConditionLoadListener. The adapter exists only if a
     * list was stashed, so initUI may leave the list unbound.
     */
    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        if (TemporaryData.containsKey("key_qa_type")) {
            qaType = (String) TemporaryData.get("key_qa_type");
        }
        if (TemporaryData.containsKey("key_qa_list")) {
            answers = (List<QAHealth>) TemporaryData.get("key_qa_list");
            if (answers != null) {
                adapter = new AdapterQuestionAnswer(this);
                adapter.setItems(answers);
            }
        }
        if (TemporaryData.containsKey("key_qa_other_id")) {
            otherId = (Integer) TemporaryData.get("key_qa_other_id");
        }
        if (TemporaryData.containsKey("key_qa_full")) {
            isFull = (Boolean) TemporaryData.get("key_qa_full");
        }
        if (TemporaryData.containsKey("key_qa_callback")) {
            callback = (TaskCallback) TemporaryData.get("key_qa_callback");
        }
    }

    @Override
    protected void renderActionBar(ActionBar actionbar) {
        super.renderActionBar(actionbar);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View titleView = LayoutInflater.from(this).inflate(R.layout.activity_base_abs_title, null);
        TextView title = (TextView) titleView.findViewById(R.id.custom_actionbar_title);
        title.setText(getString(R.string.pregnancy_physical_condition));
        ImageButton bt = (ImageButton) titleView.findViewById(R.id.custom_actionbar_back);
        bt.setImageResource(R.drawable.ico_back);
        bt.setOnClickListener(this);
        actionbar.setCustomView(titleView, layout);
    }

    @Override
    protected void preInitUI() {
        // Relies on submitButton having been filled from its @ViewId by this point.
        super.preInitUI();
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initUI() {
        // The adapter is null when no list was saved, so the list view stays unbound.
        super.initUI();
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Fetches with a null answer list and, unlike uploadAnswers, shows no progress dialog.
     */
    public static void submitCondition(final Context context, final String qaType, final Integer otherId, final Boolean isFull, final TaskCallback callback) {

        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

        EditQAHealthTask loader = new EditQAHealthTask(accessToken, qaType, null, otherId, isFull);
        loader.setTaskListener(new PhysicalConditionLoadListener(qaType, otherId, callback, context));
        loader.execute();
    }


    /**
     * Logs each key and value, then sends the answers. PhysicalConditionUploadListener reports the
     * result to the callback.
     */
    public void uploadAnswers(final Context context, final List<QAHealth> answers, final String qaType, final Integer otherId, final Boolean isFull, final TaskCallback callback) {

        if (answers == null) {
            Log.i("Main", "empty answers.");
        } else {
            for (QAHealth health : answers) {
                Log.i("Main", health.getProfileidKey() + ":" + health.getProfileidValue());
            }
        }

        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        EditQAHealthTask loader = new EditQAHealthTask(accessToken, qaType, answers, otherId, isFull);
        loader.setProgressHandler(new CustomDialogProgress(context, context.getResources().getString(R.string.saving_changes)));// 显示进度条
        loader.setTaskListener(new PhysicalConditionUploadListener(this, callback, context));
        loader.execute();
    }

    /**
     * Returns false at the first entry whose value is null. An empty list passes. Example: values
     * ["1", null] give false. A null list cannot be iterated, which is why checkAccount tests for
     * null first.
     */
    public boolean allAnswered(List<QAHealth> answers) {
        for (QAHealth ans : answers) {
            if (ans.getProfileidValue() == null)
                return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both buttons are routed here and told apart by view id.
        switch (v.getId()) {
            case R.id.bn_submit:
                checkAccount();
                break;
            case R.id.custom_actionbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 所有问题都已回答时提交，否则提示
     */
    private void checkAccount() {
        // When answers is null, the check is skipped and the null list goes to uploadAnswers,
        // which logs "empty answers.".
        if (answers != null && !allAnswered(answers)) {
            Toast.makeText(this, R.string.tip_all_questions_must_be_answered, Toast.LENGTH_SHORT).show();
        } else {
            uploadAnswers(this, answers, qaType, otherId, isFull, new PhysicalConditionSubmitCallback(this));
        }
    }


}
