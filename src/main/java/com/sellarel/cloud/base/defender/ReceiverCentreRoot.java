/*
 * Routes broadcasts from the push defender to the rest of the app by matching the intent action
 * against fixed strings. Account-related actions post a fresh current-account request on the
 * EventBus, and the network actions also publish the connection state. Push actions wrap the
 * extras in a CloudPush and update sessions, notifications or contact lists. They then announce
 * the change through PropertyCenter property events. Actions that match none of the branches are
 * ignored.
 */
package com.sellarel.cloud.base.defender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountRequest;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.UnreadMessageCenter;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.defender.CloudPush;

public class ReceiverCentreRoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // TextUtils.equals treats a null action as unequal to every string, so an intent without
        // an action falls through all branches.
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_registration_id")) {
            Log.d(AccountProxy.class.getSimpleName(), "call:将RID 注册到云端");
            // Posts a request for the current account; the network-connected and login-invalid
            // branches post the same request.
            org.greenrobot.eventbus.EventBus.getDefault().post(AccountRequest.newCurrentRequest());
        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_net_connected")) {
            Log.d(AccountProxy.class.getSimpleName(), "call:检测网络离线断开 有没有顶号事件发生");
            //检查网络为连接状态认为有可能发生了顶号事件
            org.greenrobot.eventbus.EventBus.getDefault().post(AccountRequest.newCurrentRequest());
            notifyConnectState(true);
        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_net_disconnected")) {
            // On disconnect, push is restarted locally and, if bound, remotely before listeners
            // learn the connection is down.
            DefenderServiceManager.getInstance().suspendPush();
            notifyConnectState(false);

        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_login_invalid")) {
            Log.d(AccountProxy.class.getSimpleName(), "call:登陆失效推送校验");
            org.greenrobot.eventbus.EventBus.getDefault().post(AccountRequest.newCurrentRequest());

        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_contact_invite")) {
            CloudPush info = new CloudPush(intent.getExtras());
            handleNotification(context, info);
        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_contact_chat")) {
            CloudPush info = new CloudPush(intent.getExtras());
            handleChatRoom(context, info);
        } else if (TextUtils.equals(action, "com.sellarel.cloud.definder.action_push_subscribe_admin_chat")) {
            CloudPush info = new CloudPush(intent.getExtras());
            handleSubscribeChat(context, info);

        } else if (TextUtils.equals(action, "com.sellarel.cloud.definder.action_push_subscribe_chat")) {
            CloudPush info = new CloudPush(intent.getExtras());
            handleSubscribeChat(context, info);
        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_perm_apply")) {
            CloudPush info = new CloudPush(intent.getExtras());
            handleNotification(context, info);
        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_perm_response")) {
            CloudPush info = new CloudPush(intent.getExtras());
            handleNotification(context, info);
        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_contact_del")) {
            CloudPush info = new CloudPush(intent.getExtras());
            Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
            // The contact is looked up by the push's other id under the current account; the chat
            // room and contact list refresh only when a session was actually removed.
            if (MessageSessionManager.removeSessionForChat(currentAccount,
                    ContactPersonCache.queryByAccount(currentAccount, info.getOtherId()))) {
                PropertyCenter.getInstance().firePropertyChange(
                        "property_refresh_chatroom", null, null);
                PropertyCenter.getInstance().firePropertyChange(
                        "property_cp_list", null, null);
            }
        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_contact_response")) {
            CloudPush info = new CloudPush(intent.getExtras());
            // Only a response of exactly "Y" refreshes the contact list; any other value,
            // including null, changes nothing.
            if (TextUtils.equals(info.getResponse(), "Y")) {
                PropertyCenter.getInstance().firePropertyChange(
                        "property_cp_list", null, null);
            }
        }
    }

    private void handleNotification(Context context, CloudPush pushInfo) {
        // Pushes without an extra message id are dropped before any refresh; otherwise the contact
        // cache is refreshed, the id is added to the unread notifications and the notify property
        // fires with the push as its new value.
        if (pushInfo == null || pushInfo.getExtraMsgId() == null) {
            return;
        }
        ////刷新数据
        ((ContactPersonController) ContactModule.getInstance().getCacheController()).refresh(null, null, null);
        ///通讯录更新
        if (TextUtils.equals(pushInfo.getType(), "perm_response")) {

            // For type "perm_response" the message is also shown as a toast and the contact list
            // is refreshed, on top of the steps every notification gets.
            ToastUtils.show(ApplicationCloud.getInstance().getApplicationContext(), pushInfo.getMessage());

            PropertyCenter.getInstance().firePropertyChange(
                    "property_cp_list", null, null);


        }
         /*添加到通知列表*/
        UnreadMessageCenter.addNotification(pushInfo.getExtraMsgId());
        //notify notification list ui
        PropertyCenter.getInstance().firePropertyChange("property_refresh_notify",
                null, pushInfo);

    }

    private void handleChatRoom(Context context, CloudPush pushInfo) {
        Long groupId = pushInfo.getGroupId();
        Long sendId = pushInfo.getSendId();
        // The chat room refresh fires only when the session update reports a change for this group
        // and sender.
        if (MessageSessionManager.updateSessionByPush(
                AccountProxy.getInstance().getCurrentAccount(), groupId, sendId)) {
            PropertyCenter.getInstance().firePropertyChange(
                    "property_refresh_chatroom", null, null);
        }
    }

    private void handleSubscribeChat(Context context, CloudPush pushInfo) {
        // Old and new values are both null, so listeners get a plain refresh signal.
        PropertyCenter.getInstance().firePropertyChange("property_refresh_subscribe_chat", null, null);
    }

    private void notifyConnectState(boolean flag) {
        // The flag goes out as the new value with null as the old one: true from the connected
        // branch, false from the disconnected branch.
        PropertyCenter.getInstance().firePropertyChange("property_connect_state", null, flag);
    }
}
