/*
 * Single-method callback for reporting a collapse, with no arguments.
 */
package com.sellarel.cloud.home;

public interface CollapseListener {

    void onCollapse();
}
