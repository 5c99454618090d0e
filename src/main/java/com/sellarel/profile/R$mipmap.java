/*
 * Declares one compile-time int constant, ic_launcher, inlined wherever it is referenced.
 */
package com.sellarel.profile;

public final class R$mipmap {
    public static final int ic_launcher = 2131427328;
}
