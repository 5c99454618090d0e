/*
 * Shows a service's introduction and lets the user follow or unfollow it through two loaders that
 * report to one callback. onCreate reads the service from the intent, binds it and builds both
 * loaders, and onStart starts the data loader. Results come back through onLoadComplete into
 * handleLoadResult, which uses the loader id to tell them apart. Id 1 refreshes the service, and
 * id 2 announces that the list changed, closes this screen and may open the service's main page.
 * Unfollowing goes from the popup, to a confirmation dialog, to the follow loader in delete mode.
 */
package com.sellarel.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellarel.component.DialogColors;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.databinding.ServiceIntroActivityBinding;
import com.sellarel.service.event.ServiceListChangedEvent;
import com.sellarel.service.event.ServiceStatusChangedEvent;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.request.DeleteServiceLoader;
import com.sellarel.service.request.ServiceDataLoader;
import com.sellarel.service.widget.PriceUrlBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * 服务简介界面。
 */
@Deprecated
public class ServiceIntroActivity extends BaseActivity implements OnLoadCompleteListener, View.OnClickListener {

    /**
     * Taken from the intent in onCreate; a successful data load fills it in place through
     * ConsultService.parse rather than replacing it.
     */
    private ConsultService serviceGroup;
    private ServiceIntroActivityBinding binding;

    /**
     * Registered with id 1; its results refresh serviceGroup.
     */
    private ServiceDataLoader request;
    /**
     * Registered with id 2; it serves both follow and unfollow, depending on setDelete.
     */
    private DeleteServiceLoader followRequest;

    PopupWindow popupWindow;

    /**
     * Both loaders deliver here, and the result is cast to StatusInfo before being routed.
     */
    @Override
    public void onLoadComplete(Loader _loader, Object _StatusInfo) {
        handleLoadResult(_loader, (StatusInfo) _StatusInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps an existing value rather than overwriting it.
        if (serviceGroup == null && getIntent().hasExtra("key:service_group")) {
            serviceGroup = (ConsultService) getIntent().getSerializableExtra("key:service_group");
        }
        binding = DataBindingUtil.setContentView(this, R.layout.subscribe_activity_service_intro);
        //从ViewBinding获取toolbar对象
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        //绑定数据
        binding.setService(serviceGroup);
        binding.imageBanner.setOnClickListener(this);
        binding.imageBanner.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), ResourceUtils.getDrawableId(getBaseContext(), "selector_public_ic_back")));
        binding.imageLogo.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), ResourceUtils.getDrawableId(getBaseContext(), "nav_ic_cancel")));
        binding.imageLogo.setOnClickListener(this);

        // Must run before onStart, which calls startLoading on the loader created here.
        initRequests();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so returning to it reloads the service data.
        request.startLoading();
    }


    private void initRequests() {
        // Without an account the loaders get an empty access token.
        Account tmpAccount = (getIntent() == null) ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        // Without a service group the loaders get id -1.
        int tmpServiceGroupId = serviceGroup == null ? -1 : serviceGroup.getServiceId();
        request = new ServiceDataLoader(getBaseContext(), tmpAccount == null ? "" : tmpAccount.getAccessToken(),
                tmpServiceGroupId);
        request.registerListener(1, this);

        followRequest = new DeleteServiceLoader(getBaseContext(), tmpAccount == null ? "" : tmpAccount.getAccessToken(),
                tmpServiceGroupId);
        followRequest.registerListener(2, this);

    }

    /**
     * View ids are looked up by resource name at click time, so the branches match only views
     * whose ids carry those names.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(getBaseContext(), "actionbar_left")) {
            finish();
        } else if (v.getId() == ResourceUtils.getViewId(getBaseContext(), "actionbar_right")) {
            showPopup(v);
        }
    }

    /**
     * The popup is built on first use and reused after that; each later call toggles it, showing
     * it below the anchor when hidden and dismissing it when shown.
     */
    private void showPopup(View v) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(v.getContext());
            TextView tv = new TextView(v.getContext());
            tv.setText("取消关注");
            tv.setTextColor(getResources().getColor(android.R.color.black));
            tv.setPadding(0, 10, 0, 0);
            tv.setBackgroundResource(R.drawable.introduction_bg_square);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCancelFollowDialog();
                }
            });
            popupWindow.setContentView(tv);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.getContentView().setPadding(60, 30, 60, 20);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.update();
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.introduction_bg_square));
            popupWindow.setOutsideTouchable(true);
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(v);
        } else {
            popupWindow.dismiss();
        }
    }

    final void showCancelFollowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ServiceIntroActivity.this, DialogColors.getDialogTheme());
        builder.setTitle("确定取消关注");
        builder.setMessage("取消关注后，您在该服务号内的所有服务（包括购买的各类会员服务）都将失效！");
        builder.setPositiveButton(R.string.confirm_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unfollow();
            }
        });
        builder.setNegativeButton(R.string.cancel_text, null);
        Dialog dialog = builder.create();
        // The dismiss listener closes the popup whether the dialog was confirmed or cancelled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                popupWindow.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering both loaders stops results from reaching a destroyed activity.
        followRequest.unregisterListener(this);
        request.unregisterListener(this);
    }

    /**
     * Runs the follow loader with delete off; its result arrives with id 2, like unfollow's.
     */
    public void follow(View view) {
        followRequest.setDelete(false).startLoading();
    }

    public void unfollow() {
        followRequest.setDelete(true).startLoading();
    }

    /**
     * Only a TextView is accepted, because its text becomes the title of the price page.
     */
    public void toPricePage(View view) {
        if (view instanceof TextView) {
            Account account = (getIntent() == null) ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
            PriceUrlBuilder urlBuilder = new PriceUrlBuilder().setUrl(serviceGroup.getPriceUrl())
                    .setTitle(((TextView) view).getText().toString());
            WebViewActivity.start(getBaseContext(), account, urlBuilder);
        }
    }

    /**
     * 加载结果通知
     */
    public void handleLoadResult(Loader loader, StatusInfo info) {

        // Results that arrive while the screen is closing are dropped.
        if (isFinishing()) {
            return;
        }
        // A null result is treated as an empty state and only shown as a short message.
        if (info == null) {// 没有数据时的Empty状态

            if (binding != null) {
                Snackbar.make(binding.getRoot(), "没有数据", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            JsonResponse response = (JsonResponse) info;
            switch (response.getCode()) {
                case 0:
                    // Id 1 is the data loader; any other id here comes from the follow loader.
                    if (loader.getId() == 1) {
                        ConsultService.parse(response.getJson(), serviceGroup);
                    } else {

                        // A completed follow or unfollow sends a list-change event, then closes
                        // this screen, then sends a status-change event.
                        ServiceListChangedEvent event = new ServiceListChangedEvent();
                        EventBus.getDefault().post(event);
                        Log.d("robot", "info service list change,refresh services");
                        finish();
                        // ServiceMainActivity finishes on this event, so an open main page closes
                        // here; one started just below is created only after this method returns,
                        // so it does not receive it.
                        EventBus.getDefault().post(new ServiceStatusChangedEvent());

                        // The main page opens only when ServiceActivity.isRunning is false and the
                        // service is not subscribed.
                        if (!ServiceActivity.isRunning) {
                            Account account = (getIntent() == null) ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
                            if (!serviceGroup.isSubscribed()) {
                                ServiceMainActivity.start(ServiceIntroActivity.this, account, serviceGroup);
                            }
                        }

                    }
                    break;
                default:
                    if (binding != null) {
                        // Appending "" turns a null message into the text "null" instead of
                        // passing null.
                        Snackbar.make(binding.getRoot(), response.getMessage() + "", Snackbar.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
