/*
 * Stand-in for the Youzan shop SDK (com.youzan.androidsdk; not served by Maven Central).
 * Told when a shop page needs the user logged in.
 */
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {

    public abstract void call(Context context, boolean needLogin);
}
