/*
 * Pairs an ObservableItem with a public selected flag, which is false unless the second
 * constructor sets it.
 */
package com.sellarel.service.model2;

import com.sellarel.service.model.ObservableItem;

public class ServiceRequest {
    public ObservableItem item;
    public boolean selected = false;

    public ServiceRequest(ObservableItem observableItem) {
        this.item = observableItem;
    }

    public ServiceRequest(ObservableItem observableItem, boolean selected) {
        this.item = observableItem;
        this.selected = selected;
    }
}
