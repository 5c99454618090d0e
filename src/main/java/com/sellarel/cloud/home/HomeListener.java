/*
 * Public interface that declares no methods.
 */
package com.sellarel.cloud.home;

public interface HomeListener {
}
