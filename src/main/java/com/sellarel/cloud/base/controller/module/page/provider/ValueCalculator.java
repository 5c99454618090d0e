/*
 * Deprecated contract for reading a current value and clamping or scaling it.
 */
package com.sellarel.cloud.base.controller.module.page.provider;

@Deprecated
public interface ValueCalculator {

    int getCurrentValue();

    int clamp(Integer min, Integer max);

    int scale(Integer min, Integer max);
}
