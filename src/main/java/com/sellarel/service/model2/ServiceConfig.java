/*
 * Holds a JsonResponse and a ServiceType together. Each setter returns this, so both can be set in
 * one chained expression and read back through the getters. Either value stays null until it is
 * set.
 */
package com.sellarel.service.model2;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.service.request.ServiceType;

public class ServiceConfig {
    private JsonResponse framework;
    private ServiceType service;

    public ServiceConfig setFramework(JsonResponse response) {
        this.framework = response;
        return this;
    }

    public ServiceConfig setService(ServiceType serviceType) {
        this.service = serviceType;
        return this;
    }

    public ServiceType getService() {
        return service;
    }

    public JsonResponse getFramework() {
        return framework;
    }
}
