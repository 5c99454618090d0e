package com.sellarel.cloud.home;

/**
 * Told when its page may need fresh data again (the home header moved or the page came back).
 */
public interface Refreshable {

    void onResume();
}
