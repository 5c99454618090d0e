/*
 * Declares a single getter for a service id, which may be null.
 */
package com.sellarel.service.provider;

public interface ServiceIdProvider {
    Integer getServiceId();
}
