/*
 * Receives the fetched detail for MessageDetailFragment. It updates the header and title, scrolls
 * to the end of the list and posts a ServiceListRefreshEvent. The fetched object goes to the
 * adapter, while the fragment's own message takes only its state.
 */
package com.sellarel.service;

import android.content.Context;

import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.model2.ServiceListRefreshEvent;

import org.greenrobot.eventbus.EventBus;

class MessageDetailSubscriber extends ResultDispatchSubscriber {
    final MessageDetailFragment fragment;

    MessageDetailSubscriber(MessageDetailFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object object) {
        // The cast relies on fetchDetail emitting a ServiceMessage.
        handleMessage((ServiceMessage) object);
    }

    public void handleMessage(ServiceMessage msg) {

        //提前更新文字
        msg.updateDisplayText(fragment.getActivity());
        fragment.adapter.setHeaderMessage(msg);

        // Only the state is copied, so the left time the countdown keeps on the fragment's message
        // is left as it is.
        fragment.message.setState(msg.getState());
        fragment.notifyMessageChanged();

        // Passing the item count as the target position scrolls to the last row.
        fragment.binding.recyclerView.getRefreshableView().smoothScrollToPosition(fragment.adapter.getItemCount());

        //刷新服务列表的按钮状态
        EventBus.getDefault().post(new ServiceListRefreshEvent());


    }
}
