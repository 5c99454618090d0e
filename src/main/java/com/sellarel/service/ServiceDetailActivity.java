/*
 * Detail page for one consult service group. It hosts a ServiceGroupFragment for the group's
 * items, a filter tab that reloads that fragment, and a service menu whose entries open popups,
 * web pages or other activities. The account and group come from the intent, and the account is
 * read from the intent again wherever it is needed. initLoader builds a ServiceDataLoader at the
 * end of onCreate; onStart starts it, and a successful result is parsed into the shared
 * serviceGroup object. EventBus events close the page, answer tasks of messages for other
 * services, or mark replies read. onDestroy detaches and resets the loader.
 */
package com.sellarel.service;

import android.content.Context;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellarel.component.FilterItem;
import com.sellarel.component.FilterSelectListener;
import com.sellarel.component.GlideCircleTransform;
import com.sellarel.component.MenuItemListener;
import com.sellarel.component.ServiceItemBase;
import com.sellarel.component.ServiceMenuPopup;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.service.databinding.SubscribeActivityServiceDetailBinding;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.model2.CloseDetailEvent;
import com.sellarel.service.model2.ServiceMessage;
import com.sellarel.service.order.ServiceRepository;
import com.sellarel.service.request.ServiceDataLoader;
import com.sellarel.service.widget.PriceUrlBuilder;
import com.sellarel.service.widget.StatusMenuListener;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceDetailActivity extends BaseActivity implements Loader.OnLoadCompleteListener, View.OnClickListener {

    /**
     * Created in initLoader during onCreate; onStart and onDestroy dereference it, so it must
     * exist before either runs.
     */
    private ServiceDataLoader loader;

    private ConsultService serviceGroup;
    private SubscribeActivityServiceDetailBinding binding;

    /**
     * Opens the detail page of a service group for the account.
     */
    public static void start(Context context, Account account, ConsultService serviceGroup) {
        Intent intent = new Intent(context, ServiceDetailActivity.class);
        intent.putExtra("Account:current_account", (Serializable) account);
        intent.putExtra("key:service_group", serviceGroup);
        context.startActivity(intent);
    }

    @Override
    public void onLoadComplete(Loader loader, Object data) {
        handleLoadResult(loader, (StatusInfo) data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh instance always has a null serviceGroup, so the intent extra is read whenever
        // present. Without it, serviceGroup stays null and handleMenuItem's getServiceId() call
        // would throw.
        if (serviceGroup == null && getIntent().hasExtra("key:service_group")) {
            serviceGroup = (ConsultService) getIntent().getSerializableExtra("key:service_group");
        }
        binding = DataBindingUtil.setContentView(this, R.layout.subscribe_activity_service_detail);

        binding.setServiceGroup(serviceGroup);
        // The fragment is replaced on every onCreate, including a recreated activity, and gets the
        // same account and group.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_message, ServiceGroupFragment.newInstance((Account) getIntent().getSerializableExtra("Account:current_account"), serviceGroup))
                .commit();

        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        binding.backButton.setOnClickListener(this);
        binding.backButton.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "selector_public_ic_back"));
        binding.introButton.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "nav_ic_teamintroduction"));
        binding.introButton.setOnClickListener(this);

        binding.filterTab.setItems(ServiceRepository.buildOrderFilters());
        binding.filterTab.setText("全部");
        // Any filter choice reloads the fragment with true; the selected value is read later
        // through getServiceId().
        binding.filterTab.setOnFilterSelectListener(new FilterSelectListener() {
            @Override
            public void onFilterSelected(FilterItem item) {
                ServiceGroupFragment fragment = (ServiceGroupFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_message);
                fragment.reloadServices(true);
            }
        });

        binding.serviceFilter.setItems(ServiceRepository.buildServiceProducts());
        binding.serviceFilter.setListener(new StatusMenuListener() {
            @Override
            public void onMenuClick(View view, PriceUrlBuilder tag) {
                handleMenuItem(view, tag);
            }
        });

        initLoader();
    }

    /**
     * Dispatches a menu entry by its type; a null tag or a missing account stops here. The Order
     * is built for every type but used only by 23 and 24. Types 17 and 18 open popups whose clicks
     * re-enter this method, so nested entries use the same switch, and unknown types do nothing.
     */
    private void handleMenuItem(View view, ServiceItemBase tag) {
        if (tag == null) {
            return;
        }

        Account account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        if (account == null)
            return;

        Order order =  new Order().setServiceId(serviceGroup.getServiceId()).setSyncId(account.getId());
        order.setAccessToken(account.getAccessToken());

        switch (tag.getType()) {
            case 16: {
                ServiceGroupFragment fragment = (ServiceGroupFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_message);
                fragment.reloadServices(true);
                break;
            }
            case 17: {
                ServiceMenuPopup.show(this, view, ServiceRepository.buildConsultationItems(), new MenuItemListener() {
                    @Override
                    public void onMenuItemClick(View view, ServiceItemBase tag) {
                        handleMenuItem(view, tag);
                    }
                });
                break;
            }
            case 18: {
                ServiceMenuPopup.show(this, view, ServiceRepository.parseServiceList(serviceGroup.getMenu()), new MenuItemListener() {
                    @Override
                    public void onMenuItemClick(View view, ServiceItemBase tag) {
                        handleMenuItem(view, tag);
                    }
                });
                break;
            }
            case 19: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // An empty subtitle falls back to a fixed portal address; otherwise the subtitle
                // is opened as the URL.
                intent.setData(Uri.parse(TextUtils.isEmpty(tag.getSubtitle()) ? "http://www.service-portal.example" : tag.getSubtitle()));
                startActivity(intent);
                break;
            }
            case 20: {
                WebViewActivity.start(getBaseContext(), account, tag);
                break;
            }
            case 22: {
                MembershipServiceActivity.startForService(this, account, serviceGroup.getServiceId(), "会员");
                break;
            }
            case 23: {
                LaunchInquireActivity.startWithTitle(this, account, order.setType(Order.OrderType.Instant).setDesc("即时咨询"), "普通咨询");
                break;
            }
            case 24: {
                LaunchInquireActivity.startWithTitle(this, account, order.setType(Order.OrderType.TimeLimit).setDesc("限时问答"), "加急咨询");
                break;
            }
            case 25: {
                WebViewActivity.start(getBaseContext(), account, tag);
                break;
            }
            case 32: {
                MembershipServiceActivity.startWithTitle(this, "套餐");
                break;
            }
            default:
                break;
        }
    }

    /**
     * 添加订阅
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // startLoading runs on every onStart, so group data is fetched again each time the page
        // returns to the foreground.
        loader.startLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getViewId(getBaseContext(), "back_button")) {
            finish();
        } else if (id == ResourceUtils.getViewId(getBaseContext(), "intro_button")) {
            Account account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
            ServiceIntroActivity1.start(getBaseContext(), account, serviceGroup);
        }
    }

    /**
     * 取消订阅
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getLoaderManager().destroyLoader(1);
        // The listener is removed before reset so that no completion reaches the finished
        // activity.
        loader.unregisterListener(this);
        loader.reset();
    }

    /**
     * Static binding adapter for the layout's groupIcon attribute: Glide loads the URL and crops
     * it to a circle.
     */
    @BindingAdapter("bind:groupIcon")
    public static void loadGroupIcon(ImageView imageView, String iconUrl) {
        Glide.with(imageView.getContext())
                .load(iconUrl)
                .transform(new GlideCircleTransform(imageView.getContext()))
                .into(imageView);
    }

    /**
     * 收到关闭事件时结束页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseDetailEvent closeEvent) {
        finish();
    }

    /**
     * 处理服务消息事件
     *
     * @param messageEvent 服务消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceMessage messageEvent) {
        // A message for a different service only has its task, if any, called with action 0. A
        // reply for this service marks that message read in the fragment.
        if (messageEvent == null || serviceGroup == null)
            return;

        if (messageEvent.getServiceId() != serviceGroup.getServiceId()) {
            if (messageEvent.getTask() != null)
                messageEvent.getTask().onTaskEvent(0, null);
        } else {
            if (messageEvent.isServiceReply()) {
                ServiceGroupFragment groupFragment = (ServiceGroupFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_message);
                groupFragment.markItemRead(messageEvent.getMessageId());
            }
        }
    }

    public Integer getServiceId() {
        // Returns the value of the selected filter item rather than the group's own id, or null
        // when nothing is selected.
        return binding.filterTab.getSelectedItem() == null ? null : binding.filterTab.getSelectedItem().value;
    }

    /**
     * 初始化加载器
     */
    private void initLoader() {
        Account account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        // A missing group gives id -1 and a missing account an empty token, so the loader is
        // always constructed.
        int id = serviceGroup == null ? -1 : serviceGroup.getServiceId();
        loader = new ServiceDataLoader(getBaseContext(), account == null ? "" : account.getAccessToken(), id);
        loader.registerListener(1, this);
    }

    public void handleLoadResult(Loader<StatusInfo> loader, StatusInfo output) {
        // Results are ignored once the page is finishing. Only code 0 is handled, by parsing the
        // JSON into the existing serviceGroup in place; other codes are dropped.
        if (isFinishing() || output == null)
            return;

        JsonResponse response = (JsonResponse) output;
        switch (response.getCode()) {
            case 0: {
                ConsultService.parse(response.getJson(), this.serviceGroup);
                break;
            }
        }
    }
}
