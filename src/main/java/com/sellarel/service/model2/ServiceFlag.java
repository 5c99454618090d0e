/*
 * Mutable holder for one public boolean, which is false when built with the no-argument
 * constructor.
 */
package com.sellarel.service.model2;

public class ServiceFlag {
    public boolean flag;

    public ServiceFlag(boolean flag) {
        this.flag = flag;
    }

    public ServiceFlag() {

    }
}
