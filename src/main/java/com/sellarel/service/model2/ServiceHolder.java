/*
 * Wraps a ConsultService in a private field that only the constructor sets.
 */
package com.sellarel.service.model2;

import com.sellarel.service.model.ConsultService;

public class ServiceHolder {
    private ConsultService service;

    public ServiceHolder(ConsultService consultService) {
        this.service = consultService;
    }
}
