/*
 * Searches consulting services by keyword and offers a grid of departments to browse. onCreate
 * reads the account, binds the layout and sets up a vertical list for service results and a
 * three-column grid for departments. It attaches the adapters and listens for the search key and
 * for the input's clear action. Every onStart reloads departments from ServiceRepository. A search
 * replaces the service list, and updateEmptyView then picks which container is visible. Clicking a
 * service opens ServiceIntroActivity1, clicking a department opens
 * ServiceDepartmentSearchActivity, and a FinishEvent on EventBus closes the screen.
 */
package com.sellarel.service;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sellarel.component.DividerGridItemDecoration;
import com.sellarel.component.ItemListener;
import com.sellarel.component.TextChangeCallback;
import com.sellarel.component.recyclerview.FullyGridLayoutManager;
import android.support.v7.widget.DividerItemDecoration;
import com.sellarel.component.recyclerview.ItemClickListener;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.service.adapter.SubscribeServiceAdapter;
import com.sellarel.service.adapter.TextItemAdapter;
import com.sellarel.service.databinding.SearchFragmentBinding;
import com.sellarel.service.model2.FinishEvent;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.model.DepartmentList;
import com.sellarel.service.order.ServiceRepository;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchServiceActivity extends BaseActivity
        implements View.OnClickListener, TextView.OnEditorActionListener, TextChangeCallback {

    SearchFragmentBinding binding;
    SubscribeServiceAdapter serviceAdapter;
    TextItemAdapter departmentAdapter;
    Account account;
    List<String> departments;

    public static void start(Context context, Account account) {
        Intent intent = new Intent(context, SearchServiceActivity.class);
        intent.putExtra("Account:current_account", (Serializable) account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null intent and a missing account both leave account null and call finish(). finish()
        // only schedules closing, so the rest of onCreate still runs.
        account = (getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account"));
        if (account == null) {
            finish();
        }
        binding = DataBindingUtil.setContentView(this, R.layout.subscribe_fragment_search);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        binding.historyList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration decor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Context.getDrawable(int) is available only from API 21, so older devices go through
        // Resources instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            decor.setDrawable(getDrawable(R.drawable.jiange_pic));
        } else {
            decor.setDrawable(getResources().getDrawable(R.drawable.jiange_pic));
        }
        binding.historyList.addItemDecoration(decor);
        // Departments are laid out in three columns. setHasFixedSize tells the RecyclerView that
        // changes to the adapter contents do not change its own size.
        binding.resultList.setLayoutManager(new FullyGridLayoutManager(this, 3));
        binding.resultList.setHasFixedSize(true);
        binding.resultList.addItemDecoration(new DividerGridItemDecoration(this));

        binding.imageBack.setOnClickListener(this);
        binding.imageBack.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "selector_public_ic_back"));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (serviceAdapter == null) {
            serviceAdapter = new SubscribeServiceAdapter(-151);
            serviceAdapter.setListener(new ItemListener() {
                @Override
                public void onItemClick(Object object) {
                    if (object != null && object instanceof ConsultService) {
                        ConsultService consultService = (ConsultService) object;
                        // The account is read again from the intent rather than from the field;
                        // both come from the same extra.
                        Account intentAccount = (getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account"));
                        ServiceIntroActivity1.start(SearchServiceActivity.this, intentAccount, consultService);
                    }
                }
            });
        }
        binding.historyList.setAdapter(serviceAdapter);
        //设置科室搜索
        if (departmentAdapter == null) {
            departmentAdapter = new TextItemAdapter(R.layout.item_service_doctor_department);
            departmentAdapter.setClickListeners(new ItemClickListener() {
                @Override
                public void onItemClick(View item, RecyclerView.ViewHolder holder, int position) {
                    // The position indexes the departments field, which holds the same list last
                    // given to departmentAdapter in loadDepartments.
                    ServiceDepartmentSearchActivity.start(SearchServiceActivity.this, departments.get(position), account);
                }
            });
        }
        binding.resultList.setAdapter(departmentAdapter);
        binding.searchInput.setOnEditorActionListener(this);
        binding.searchInput.setTextChangeCallback(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadDepartments();
    }

    @Override
    public void onClick(View v) {
        // This only closes when the clicked view's id is the one named "image_back".
        if (v.getId() == ResourceUtils.getViewId(getBaseContext(), "image_back")) {
            finish();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. A blank keyword returns true, which consumes the key
        // press without sending a request. A real search and every other action return false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = v.getText().toString().trim();
            if (StringUtils.isBlank(keyword)) return true;
            search(keyword);
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(4);
        // This pairs with the guarded register in onCreate, so the bus drops its reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void search(String keyword) {
        // Sends the keyword together with the account's access token; the results arrive in
        // onNext.
        addSubscription(ServiceRepository.fetchFilteredRecords(account.getAccessToken(),
                keyword, null, null)
                .subscribe(new ProgressSubScribe(this) {
                    @Override
                    public void onNext(Object o) {
                        // onNext receives a plain Object, so the result is cast to a list of
                        // ConsultService before it is shown.
                        showResults((List<ConsultService>) o);
                    }

                    public void showResults(List<ConsultService> services) {
                        // super.onNext runs first, so ProgressSubScribe does its own handling
                        // before the list is used.
                        super.onNext(services);
                        // An empty result keeps the earlier list and containers as they are and
                        // only shows a short Snackbar. A non-empty result replaces the adapter
                        // items and recomputes which container is visible.
                        if (services.size() > 0) {
                            serviceAdapter.setItems(services);
                            updateEmptyView();
                        } else {
                            Snackbar.make(binding.getRoot(), "没有搜索到相关工作室", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    private void loadDepartments() {
        addSubscription(ServiceRepository.fetchDepartmentDetail(account.getAccessToken())
                .subscribe(new ProgressSubScribe(this) {
                    @Override
                    public void onNext(Object o) {
                        showDepartments((DepartmentList) o);
                    }

                    public void showDepartments(DepartmentList departmentList) {
                        super.onNext(departmentList);
                        // The list is kept in a field so that a department click can map its
                        // position back to the department name.
                        departments = departmentList.getDepartmentLists();
                        departmentAdapter.setItems(departmentList.getDepartmentLists());
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        finish();
    }

    final void updateEmptyView() {
        // A shown header counts as an item, so the history container appears only when there is at
        // least one real service. For example, a header plus 3 services gives a count of 4, which
        // is greater than 1.
        if (serviceAdapter.getItemCount() > (serviceAdapter.getShowHeader() ? 1 : 0)) {
            binding.historyContainer.setVisibility(View.VISIBLE);
            binding.resultContainer.setVisibility(View.GONE);
        } else {
            binding.historyContainer.setVisibility(View.GONE);
            binding.resultContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onEditableChanged(Editable s) {

    }

    @Override
    public void onCleared() {
        // Clearing empties the input and the service list, which makes updateEmptyView show the
        // result container; departments are then reloaded.
        binding.searchInput.setText(null);
        serviceAdapter.clear();
        updateEmptyView();
        loadDepartments();
    }
}
