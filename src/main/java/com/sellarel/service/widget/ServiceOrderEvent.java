package com.sellarel.service.widget;

import com.sellarel.service.model.Product;

/**
 * Carries the service product the user picked, to be opened for the service on screen.
 */
public class ServiceOrderEvent {

    private final Product order;

    public ServiceOrderEvent(Product order) {
        this.order = order;
    }

    public Product getOrder() {
        return order;
    }
}
