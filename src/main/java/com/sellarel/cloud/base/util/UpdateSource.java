/*
 * Performs the update request synchronously when subscribed and turns the JSON reply into at most
 * one UpdateInfo or an error for UpdateSubscriber.
 */
package com.sellarel.cloud.base.util;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.CloudApi;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

final class UpdateSource implements OnSubscribe<UpdateInfo> {

        final boolean alwaysNotify;
        final boolean forced;

        UpdateSource(boolean alwaysNotify, boolean forced) {
            this.alwaysNotify = alwaysNotify;
            this.forced = forced;
        }

        @Override
        public void call(Subscriber<? super UpdateInfo> subscriber) {
            CloudApi cloudApi = RequestFactory.create(CloudApi.class);
            // 同步等待请求结果
            StatusInfo status = cloudApi.checkUpdate();
            // A null status or a non-zero code emits nothing. No path calls onCompleted, so the
            // subscriber then sees no event.
            if (status != null) {
                if (status.getCode() == 0) {
                    JSONObject json = ((JsonResponse) status).getJson();
                    try {
                        // Entered when the reply has a non-null message or alwaysNotify is set.
                        // With alwaysNotify but no message object, getJSONObject throws and the
                        // catch below swallows it, so nothing is emitted.
                        if ((json.has("message") && !json.isNull("message")) || alwaysNotify) {//表示存在更新信息。
                            // A forced check reports the message without comparing versions.
                            if (forced) {
                                subscriber.onNext(new UpdateInfo(json.getJSONObject("message").toString(), true));
                                return;
                            }
                            // The "version" key is tested on and read from the message object.
                            if(json.getJSONObject("message").has("version")){
                                String newVersion = json.getJSONObject("message").getString("version");
                                // Only a version that differs from the current one is emitted. An
                                // equal version, or a message without a version, emits nothing.
                                if (!AccountManager.getInstance().isCurrentVersion(newVersion)) {
                                    subscriber.onNext(new UpdateInfo(json.getJSONObject("message").toString(), false));
                                }
                            }
                        } else {
                            // This error's message is the text UpdateSubscriber shows in a dialog.
                            subscriber.onError(new Throwable("当前已是最新版本"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
