/*
 * Holds four independent login flags shared through AccountProxy; setting the token-invalid and
 * kicked-off flags is also logged under AccountProxy's tag.
 */
package com.sellarel.cloud.base.account;

import android.util.Log;

/**
 * 当前登录状态的标志位。
 */
public class LoginStateFlags {

    private boolean loggedIn = false;

    private boolean tokenInvalid = false;

    private boolean kickedOff = false;

    /**
     * Set by a completed logout; while it is false, performLogout still runs even when loggedIn is
     * false.
     */
    private boolean loggedOut = false;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isTokenInvalid() {
        return tokenInvalid;
    }

    public void setTokenInvalid(boolean tokenInvalid) {
        this.tokenInvalid = tokenInvalid;
        Log.d(AccountProxy.TAG, "setTokenInvalid:" + tokenInvalid);
    }

    public boolean isKickedOff() {
        return kickedOff;
    }

    public void setKickedOff(boolean kickedOff) {
        this.kickedOff = kickedOff;
        Log.d(AccountProxy.TAG, "setKickOffed:" + kickedOff);
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    /**
     * Sets all four flags back to false, the same state as a new instance.
     */
    public void reset() {
        loggedIn = false;
        kickedOff = false;
        loggedOut = false;
        tokenInvalid = false;
    }

}
