/*
 * Searches consult services by a fixed title plus an optional keyword and lists the results;
 * tapping a result opens ServiceIntroActivity1 for it. start() puts the title and account into the
 * intent, and onCreate reads them, builds the list and runs a title-only search. search() sends
 * the account's access token, keyword and title to ServiceRepository.fetchFilteredRecords. It then
 * fills the shared adapter or shows a snackbar when nothing comes back. The keyboard search action
 * and the field's clear callback run search() again. onSaveInstanceState and
 * onRestoreInstanceState carry account, title and keyword so that a recreated screen repeats the
 * last keyword search.
 */
package com.sellarel.service;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sellarel.component.FullyLinearLayoutManager;
import com.sellarel.component.ItemListener;
import com.sellarel.component.TextChangeCallback;
import android.support.v7.widget.DividerItemDecoration;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.SnackbarUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.service.adapter.SubscribeServiceAdapter;
import com.sellarel.service.databinding.ActivityServiceDepartmentSearchBinding;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.order.ServiceRepository;

import java.io.Serializable;
import java.util.List;

public class ServiceDepartmentSearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, TextChangeCallback {

    /**
     * The account is needed by every search for its access token, and the title is passed as the
     * fixed filter on every query.
     */
    ActivityServiceDepartmentSearchBinding binding;
    SubscribeServiceAdapter adapter;
    private String title;
    Account account;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start this screen; the (Serializable)
     * cast throws ClassCastException at runtime if the Account object does not implement
     * Serializable.
     */
    public static void start(Context context, String title, Account account) {
        Intent intent = new Intent(context, ServiceDepartmentSearchActivity.class);
        intent.putExtra("key:title", title);
        intent.putExtra("Account:current_account", (Serializable) account);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_department_search);
        binding.back.setOnClickListener(this);

        title = getIntent().getStringExtra("key:title");
        account = (Account) getIntent().getSerializableExtra("Account:current_account");
        binding.titleText.setText(title);

        binding.resultList.setHasFixedSize(true);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // KITKAT_WATCH is API 20, so this branch covers API 21 and up, where
        // Context.getDrawable(int) exists; older devices use the deprecated Resources.getDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            itemDecoration.setDrawable(getDrawable(R.drawable.jiange_pic));
        } else {
            itemDecoration.setDrawable(getResources().getDrawable(R.drawable.jiange_pic));
        }
        binding.resultList.addItemDecoration(itemDecoration);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this, FullyLinearLayoutManager.VERTICAL, false);
        binding.resultList.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new SubscribeServiceAdapter(0xFFFFFF69);
            adapter.setListener(new ItemListener() {
                @Override
                public void onItemClick(Object item) {
                    // instanceof is already false for null, so only ConsultService items open the
                    // intro screen and any other item type is ignored.
                    if (item != null && item instanceof ConsultService) {
                        ConsultService consultService = (ConsultService) item;
                        ServiceIntroActivity1.start(ServiceDepartmentSearchActivity.this, account, consultService);
                    }
                }
            });
        }
        binding.resultList.setAdapter(adapter);
        binding.keyword.setOnEditorActionListener(this);
        binding.keyword.setTextChangeCallback(this);
        // The first search uses the title only, with no keyword. A restored screen searches in
        // onRestoreInstanceState instead.
        if (savedInstanceState == null) {
            search(null, title);
        }
    }

    /**
     * 保存状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("Account:current_account", account);
        outState.putString("key:title", title);
        // The keyword is trimmed before saving, and an empty field is saved as "" rather than
        // null, so a restored search receives "" where the first load passed null.
        String keyword = binding.keyword.getText().toString().trim();
        outState.putString("key:keyword", keyword);
        super.onSaveInstanceState(outState);
    }


    /**
     * 恢复状态
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, which skips its own search on a restored screen, so only the
        // search with the saved keyword runs.
        super.onRestoreInstanceState(savedInstanceState);
        account = (Account) savedInstanceState.getSerializable("Account:current_account");
        title = savedInstanceState.getString("key:title");
        String keyword = savedInstanceState.getString("key:keyword");
        search(keyword, title);
    }

    private void search(String keyword, String title) {
        // The subscription is added through addSubscription so BaseActivity can track it; account
        // must be non-null here, or getAccessToken() throws.
        addSubscription(ServiceRepository.fetchFilteredRecords(account.getAccessToken(), keyword, title, null).subscribe(new ProgressSubScribe(ServiceDepartmentSearchActivity.this) {
            @Override
            public void onNext(Object response) {
                List items = (List) response;
                showResults(items);
            }

            // super.onNext runs before the empty check, so the progress subscriber sees every
            // result. An empty or null list leaves the previous items on screen and only shows the
            // snackbar.
            public void showResults(List<ConsultService> items) {
                super.onNext(items);
                if (CollectionUtils.isEmpty(items)) {
                    SnackbarUtils.show(binding.getRoot(), "没有搜索到相关工作室");
                } else {
                    adapter.setItems(items);
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == binding.back.getId()) {
            finish();
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action is always consumed and returns true, even when the trimmed keyword is
        // empty and no search runs. Any other action returns false so the default editor handling
        // still applies.
        boolean handle = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = binding.keyword.getText().toString().trim();
            if (keyword.isEmpty()) {
                handle = true;
            } else {
                search(keyword, title);
                handle = true;
            }
        } else {
            handle = false;
        }
        return handle;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onEditableChanged(Editable editable) {

    }

    /**
     * Clearing the field resets it to a title-only search, the same query as the first load.
     */
    @Override
    public void onCleared() {
        binding.keyword.setText(null);
        search(null, title);
    }
}
