package com.sellarel.service;

import com.sellarel.framework.network.RequestFactory;

/**
 * Addresses of the service pages the server hosts.
 */
class ApiServiceUrlManager {

    /** The page that explains the "help me" plan service. */
    static String getPlanServiceBoy() {
        return RequestFactory.buildUrl("/app/planServiceBoy");
    }
}
