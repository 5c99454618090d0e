/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.sellarel.cloud.measure.weight.mombaby;

public interface BabyListener {
}
