/*
 * Lets the user write a reason and send it for a service group, then reports the outcome to the
 * caller as an activity result. start packs the account and group into the intent and launches
 * with the caller's request code; onCreate reads them back under the same keys and prefills the
 * text with a fixed prefix followed by the account nickname. Sending posts the trimmed text
 * through ServiceRepository.postStatusWithFlag with the flag false while a progress dialog is
 * shown; success shows a toast and finishes with RESULT_OK, and the back icon finishes with
 * RESULT_CANCELED.
 */
package com.sellarel.service;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.progress.SimpleDialogProgress;
import com.sellarel.service.databinding.ActivityServiceVerificationReasonBinding;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.order.ServiceRepository;
import com.sellarel.service.rx.ServiceResultSubscriber;

import java.io.Serializable;

public class ServiceVerificationReasonActivity extends BaseActivity implements View.OnClickListener {
    private ActivityServiceVerificationReasonBinding binding;
    private ConsultService serviceGroup;
    private Account account;
    /**
     * Needs an activity caller because the result goes back through startActivityForResult; the
     * extra keys must match the ones read in onCreate.
     */
    public static void start(BaseActivity context, Account account, ConsultService serviceGroup, int requestCode) {
        Intent intent = new Intent(context, ServiceVerificationReasonActivity.class);
        intent.putExtra("Account:current_account", (Serializable) account);
        intent.putExtra("key:service_group", serviceGroup);
        context.startActivityForResult(intent,requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = (Account) getIntent().getSerializableExtra("Account:current_account");
        serviceGroup = (ConsultService) getIntent().getSerializableExtra("key:service_group");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_verification_reason);
        initViews();
        // Requires the account extra, since its nickname is read without a null check.
        binding.inputEdit.setText("我是"+account.getNickname());
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.actionbar_left){
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId()== R.id.actionbar_right_txt){
            submitReason();
        }
    }

    private void initViews() {
        binding.toolBarBinding.backIcon.setImageResource(R.drawable.selector_public_ic_back);
        binding.toolBarBinding.backIcon.setOnClickListener(this);

        binding.toolBarBinding.titleText.setText(R.string.verification_title);

        binding.toolBarBinding.rightButton.setText(R.string.verification_title_send);
        binding.toolBarBinding.rightButton.setOnClickListener(this);
    }

    private void submitReason() {
        // Trimming means whitespace-only input is sent as an empty string.
        String content = binding.inputEdit.getText().toString().trim();
        // Only onNext is overridden here, so RESULT_OK is set and the screen closed only after a
        // successful reply.
        addSubscription(ServiceRepository.postStatusWithFlag(account.getAccessToken(),serviceGroup.getServiceId(),false, content)
                .subscribe(new ServiceResultSubscriber<StatusInfo>(this,
                        new SimpleDialogProgress(this)) {
                    @Override
                    public void onNext(StatusInfo info) {
                        ToastUtils.show(ServiceVerificationReasonActivity.this,"已发送");
                        setResult(RESULT_OK);
                        finish();
                    }
                })
        );
    }

}
