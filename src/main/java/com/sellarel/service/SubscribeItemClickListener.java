/*
 * Opens whatever a tapped subscription item points to, checking in order. A service id of -17
 * opens search, and a placeholder posts a PlaceholderServiceEvent. Otherwise the open type chooses
 * between the service screen, an in-app web page and the system browser. Null items and anything
 * that is not a ConsultService are ignored.
 */
package com.sellarel.service;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sellarel.component.ItemListener;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.model2.PlaceholderServiceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 点击订阅，跳转到具体的个人订阅。
 */
class SubscribeItemClickListener implements ItemListener {
    final SubscribeFragment fragment;

    SubscribeItemClickListener(SubscribeFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Object object) {
        if (object == null || (!(object instanceof ConsultService)))
            return;
        ConsultService service = (ConsultService) object;


        // This id is checked before the placeholder flag, so such an item opens search even if it
        // is also a placeholder.
        if (service.getServiceId() == -17) {
            SearchServiceActivity.start(fragment.getActivity(), fragment.account);
            return;
        }

        if (service.isPlaceholder()) {
            EventBus.getDefault().post(new PlaceholderServiceEvent());
            return;
        }

        /**
         * 如果默认打开方式是为空，那么进入服务群组
         */
        if (TextUtils.isEmpty(service.getOpenType())) {
            // The page index passed is 1 when the service has messages and 0 otherwise.
            ServiceMainActivity.startWithPage(fragment.getActivity(), fragment.account, service, service.isMessageExist() ? 1 : 0);
        }
        /**
         * 如果默认打开方式是为"webview"，那么跳转到订阅详情页面
         */
        else if (TextUtils.equals("webview", service.getOpenType())) {
            try {
                // The web page activity is looked up by class name at run time. If the class is
                // missing, the tap only prints the exception.
                Intent intent = new Intent(fragment.getActivity(), Class.forName("com.sellarel.cloud.subscribe.ActivityAnswerWebView"));
                intent.putExtra("key_title", service.getTitle());
                intent.putExtra("key_url", service.getUrl());
                fragment.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        /**
         * 如果是外部浏览器方式打开
         */
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Any open type other than empty or webview goes to the system browser. An empty URL
            // falls back to a fixed default address, and if no app handles the intent the error is
            // only printed.
            intent.setData(Uri.parse(TextUtils.isEmpty(service.getUrl()) ? "http://www.service-home.example" : service.getUrl()));
            try {
                fragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }
}
