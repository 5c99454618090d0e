/*
 * Relays three custom broadcast actions to listeners held in static fields of MediaCallbackHolder.
 * The complete, error and prepared actions each fire the matching callback. Any other action, or a
 * listener that is not set, is ignored.
 */
package com.sellarel.common.media.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or null action is dropped before equals is called, which avoids a
        // NullPointerException.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("android.intent.action.completeAction")) {
                // Listeners are read from static fields on each broadcast, so whichever listener
                // is set at delivery time receives the call.
                if (MediaCallbackHolder.completeListener != null) {
                    MediaCallbackHolder.completeListener.onComplete();
                }
            } else if(intent.getAction().equals("android.intent.action.errorAction")){
                if(MediaCallbackHolder.errorListener!=null){
                    MediaCallbackHolder.errorListener.onError();
                }
            }else if(intent.getAction().equals("android.intent.action.preparedAction")){
                if(MediaCallbackHolder.preparedListener!=null){
                    MediaCallbackHolder.preparedListener.onPrepared();
                }
            }
        }
    }
}
