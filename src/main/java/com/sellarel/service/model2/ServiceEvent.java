/*
 * Immutable count-and-flag pair. CouponsFragment posts one with its list size and its history
 * flag.
 */
package com.sellarel.service.model2;

public class ServiceEvent {
    private int count;
    private boolean flag;

    public ServiceEvent(int count, boolean flag) {
        this.count = count;
        this.flag = flag;
    }

    public int getCount() {
        return count;
    }

    public boolean getFlag() {
        return flag;
    }
}
