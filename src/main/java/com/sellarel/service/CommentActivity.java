/*
 * Shows a comment form for one message and either submits a new comment or displays the stored
 * one. preLoadData reads the account, message id and commented flag from the launching intent, and
 * initUI binds the flag into the layout. postInitUI wires the close, commit and submit clicks.
 * Committing sends the trimmed text through RecordApi.fetchRecord and closes with RESULT_OK when
 * the reply's code is 0. For an already commented message, onStart calls the same API with a null
 * comment and shows the returned text.
 */
package com.sellarel.service;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.service.databinding.CommentBinding;
import com.sellarel.service.model.MessageComment;
import com.sellarel.service.order.RecordApi;

import rx.functions.Action1;

public class CommentActivity extends BaseActivity {

    private boolean commented;

    int messageId;

    Account account;

    CommentBinding binding;

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Both the commit and load calls dereference account, so the launching intent must
            // carry it under this key.
            account = (Account) intent.getSerializableExtra("Account:current_account");
            // Falls back to -1 when the extra is absent, and that value is still passed to the
            // API.
            messageId = intent.getIntExtra("key_message_id", -1);
            commented = intent.getBooleanExtra("key_msg_commented", false);
        }
    }

    @Override
    protected void initUI() {
        super.initUI();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_comment);
        // Reads commented, so it depends on preLoadData having filled the field before this method
        // runs.
        binding.setCommented(commented);
        // A commented message is read-only, and the scrolling movement method still lets long text
        // scroll without focus.
        binding.contentView.setFocusable(!commented);
        binding.contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        addSubscription(RxView.clicks(binding.closeView).subscribe(
                (new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                })));
        addSubscription(RxView.clicks(binding.commitView).subscribe((new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Trimming makes whitespace-only input count as empty, so "   " shows the error
                // toast instead of being sent.
                String comment = binding.contentView.getText().toString().trim();
                if (StringUtils.isEmpty(comment)) {
                    ToastUtils.show(CommentActivity.this, R.string.commit_error_text_range);
                } else {
                    addSubscription(RecordApi.fetchRecord(account.getAccessToken(), messageId, comment).subscribe(new ProgressSubScribe(CommentActivity.this) {
                        @Override
                        public void onNext(Object o) {
                            onCommentSaved((MessageComment) o);

                        }

                        public void onCommentSaved(MessageComment comment) {
                            // Any nonzero code leaves the screen open with no result set.
                            if (comment.getCode() == 0) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }

                    }));
                }
            }

        })));
        addSubscription(RxView.clicks(binding.submitView).subscribe((new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // This click only disables the submit view and sends nothing.
                binding.submitView.setEnabled(false);
            }
        })));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An already commented message loads its existing comment
        if (commented) {
            // Passing null instead of text makes this call a fetch of the existing comment rather
            // than a submission.
            addSubscription(RecordApi.fetchRecord(account.getAccessToken(), messageId, null).subscribe(new ProgressSubScribe(this) {
                @Override
                public void onNext(Object o) {
                    showComment((MessageComment) o);
                }

                public void showComment(MessageComment comment) {
                    binding.setComment(comment.getComment());
                }
            }));
        }
    }
}
