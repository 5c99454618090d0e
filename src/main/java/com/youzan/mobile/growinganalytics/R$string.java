/*
 * Exposes one integer id constant, app_name, for a string resource lookup.
 */
package com.youzan.mobile.growinganalytics;

public final class R$string {
    public static final int app_name = 2131558855;
}
