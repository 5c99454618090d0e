/*
 * Service filters; ServiceListTask sends the name of normal or system, and null for all.
 */
package com.sellarel.service.request;

public enum ServiceType {

    normal,
    system,
    all

}
