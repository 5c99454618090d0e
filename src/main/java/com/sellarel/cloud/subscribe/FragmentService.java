/*
 * Shows the current account's subscriptions in a grid and opens a different screen depending on
 * the type of the tapped item. onCreateView builds the custom action bar and finds the grid.
 * onActivityCreated then creates the adapter and a ControllerSubscribe, gives the adapter the
 * controller's cache and attaches the item click handler. The adapter redraws through two paths:
 * as an observer of the controller, and through a separate data observer. onStart and onStop add
 * and remove the adapter observer and the PropertyCenter listener. onResume reloads the data, and
 * onDestroy unregisters the controller from ControllerManager.
 */
package com.sellarel.cloud.subscribe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.clock.ActivityClockList;
import com.sellarel.cloud.comp.chatroom.ActivityChatRoom;
import com.sellarel.cloud.comp.cloudwebview.ActivityHealthAssessment;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.subscribe.adapter.AdapterSubscribe;
import com.sellarel.cloud.subscribe.controller.ControllerSubscribe;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.mcloud.base.data.controller.ControllerManager;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;

public class FragmentService extends BaseFragment implements View.OnClickListener, PropertyChangeListener {

    /**
     * Assigned in onCreateView and used in onActivityCreated, which the fragment lifecycle runs
     * later.
     */
    private GridView mGridView;

    /**
     * Kept so the 4101 item branch can find the ibRight view and hand it to onClick.
     */
    private View mActionBar;

    /**
     * 控制对象
     */
    private ControllerSubscribe controller;

    /**
     * One instance is shared by the controller's observer list, the grid and propertyChange.
     */
    AdapterSubscribe adapter;

    /**
     * 初始化Adapter
     */
    private AdapterSubscribe initAdapter() {
        // Returns the same instance on every call, so the observer registration and setAdapter
        // both refer to one object.
        if (adapter == null) {
            adapter = new AdapterSubscribe(getActivity());
        }
        return adapter;
    }

    /**
     * 初始化一些参数，从服务器拉取信息，填充adapter数据
     */
    private void initController() {
        // The controller is built once per fragment, with the account read at that moment, and
        // later calls only refresh it.
        if (controller == null) {
            // 初始化controller并触发查询数据操作
            controller = new ControllerSubscribe();
            controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
            // 将adapter注册为controller的观察者，当controller完成相关功能后，才会通知adapter刷新view
            controller.addObserver(initAdapter());
            // A second redraw path, separate from the addObserver registration above.
            controller.setDataObserver(new Observer() {

                @Override
                public void update(Observable observable, Object data) {
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // 发起服务拉取
        controller.refresh(null, null, null);
    }

    /**
     * 初始化Action Bar
     */
    @Override
    protected void initActionBar() {
        // Uses the app-wide height so this custom bar lines up with the rest of the app's action
        // bars.
        int actionBarHeight = ApplicationCloud.actionBarHeight;// 定义ActionBar的高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight, Gravity.CENTER);
        mActionBar = LayoutInflater.from(getActivity()).inflate(R.layout.action_subscribe_title, null);
        mActionBar.setLayoutParams(layoutParams);
        TextView title = (TextView) mActionBar.findViewById(R.id.actionbar_title);
        title.setText(R.string.subscribe_service);
        // The title is registered as well, but onClick acts only on ibRight, so a tap on the title
        // falls through to default.
        title.setOnClickListener(this);
        ImageButton btnAdd = (ImageButton) mActionBar.findViewById(R.id.ibRight);
        btnAdd.setImageResource(R.drawable.navi_btn_add);
        btnAdd.setOnClickListener(this);

        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ActionBar.LayoutParams actionBarParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setCustomView(mActionBar, actionBarParams);// 加载自定义的商标view布局
        actionBar.removeAllTabs();
        actionBar.show();

    }

    public void jumpToWebSite(String urlPath) {
        // The path goes through RequestFactory.buildUrl and then opens outside the app via ACTION_VIEW.
        // Type 4099 passes null, so the result rests on how buildUrl handles null.
        urlPath = RequestFactory.buildUrl(urlPath);
        // ACTION_VIEW hands the URI to whichever installed app handles it, outside this activity.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlPath));
        getActivity().startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();// 此时Activity已经存在，因此adapter可以初始化
        initController();
        // Must run after initController, because the cache comes from the controller created
        // there.
        adapter.setCache(controller.getCache());
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Subscribe subscribe = adapter.getItem(position);
                switch (subscribe.getType()) {
                    case 4097:// 闹铃
                        startActivity(new Intent(getActivity(), ActivityClockList.class));
                        break;
                    case 4100:// 健康评估
                        startActivity(new Intent(getActivity(), ActivityHealthAssessment.class));
                        break;
                    case 4096:
                        // For web-view items the verify field is read as the page address. The
                        // detail screen reads the same field to decide whether to show its badge.
                        if (subscribe.isContentWebView()) {
                            String url = subscribe.getVerify();
                            String title = subscribe.getSubscribeName();
                            // In debug builds a prefix is added to the title, so debug pages can
                            // be told apart.
                            if (AppConfig.DEBUG) {
                                title = "[dev:wenda]" + title;
                            }
                            // Follows the same TemporaryData hand-off as onClick: the address and
                            // title are stored under "webview_url" and "webview_title" just before
                            // the container is launched.
                            TemporaryData.save("webview_url", url);
                            TemporaryData.save("webview_title", title);
                            ActivityWebViewContainer.launch(getActivity());
                        } else {
                            // Admin subscriptions open the admin screen, and all others open a
                            // chat room for that subscription.
                            if (subscribe.isAdmin()) {
                                ActivitySubscribeAdmin.callMe(getActivity(), subscribe);
                            } else {
                                ActivityChatRoom.start(getActivity(), subscribe);
                            }
                        }
                        break;
                    case 4098:// 下载专区
                        jumpToWebSite("/download/app?download=android");
                        break;
                    case 4099:
                        jumpToWebSite(null);
                        break;
                    case 4101:
                        // Reuses the add-button handler by passing the real ibRight view, so
                        // v.getId() matches that case.
                        onClick(mActionBar.findViewById(R.id.ibRight));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibRight:// 发现订阅号
                // The access token is put into the query string with format, and the URL is built
                // on each tap, so the token is the current one at the time of the tap.
                String url = RequestFactory.buildUrl(String.format("/app/services?access_token=%s", AccountProxy.getInstance().getCurrentAccount().getAccessToken()));
                // 不记录带访问令牌的完整地址
                Logger.info("SubscribeController", "/app/services");
                TemporaryData.save("webview_url", url);
                TemporaryData.save("webview_title", getResources().getString(R.string.subscribe_find));
                ActivityWebViewContainer.launch(this.getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The action bar is set before the layout is inflated, so the tab shows its own title bar
        // as the main one.
        super.onCreateView(inflater, container, savedInstanceState);

        // 为当前的Fragment加载子针对Title的ActionBar，并将其作为主页的ActionBar
        initActionBar();

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_subscribe, container, false);

        mGridView = (GridView) root.findViewById(R.id.gvTab);

        return root;
    }

    @Override
    public void onDestroy() {
        // The controller is null if onActivityCreated never ran, and only a created controller
        // gets unregistered.
        if (controller != null) {
            ControllerManager.getInstance().unregister(controller);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.refresh(null, null, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Puts the adapter back after onStop cleared the observers. On the first start,
        // initController has already added it.
        if (controller != null && adapter != null) {
            controller.addObserver(adapter);
        }
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (controller != null) {
            // Removes every observer added through addObserver, including the adapter, so the grid
            // gets no redraw calls from it while stopped.
            controller.deleteObservers();
        }
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Connection-state changes and subscription deletions only redraw from the existing cache.
        // "property_refresh_subscribe_chat" instead triggers a full reload through the controller.
        if (event.getPropertyName().equals("property_connect_state")
                || event.getPropertyName().equals("property_subscribe_del")) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (event.getPropertyName().equals("property_refresh_subscribe_chat") && controller != null) {
            controller.refresh(null, null, null);
        }

    }

}
