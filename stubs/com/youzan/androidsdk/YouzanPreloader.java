/*
 * Stand-in for the Youzan shop SDK (com.youzan.androidsdk; not served by Maven Central).
 * Preloading fetches a shop page into the browser cache ahead of use; with no shop server here,
 * the pages asked for are only noted.
 */
package com.youzan.androidsdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public final class YouzanPreloader {

    private static final Set<String> preloaded = new LinkedHashSet<String>();

    private YouzanPreloader() {
    }

    public static synchronized void preloadHtml(Context context, String url) {
        if (url != null) {
            preloaded.add(url);
        }
    }
}
