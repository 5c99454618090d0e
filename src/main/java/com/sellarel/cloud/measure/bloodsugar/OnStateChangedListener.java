/*
 * Receives the tapped state id, 0 to 7, after the dialog has written it into the proxy extra.
 */
package com.sellarel.cloud.measure.bloodsugar;

public interface OnStateChangedListener {

    void onStateChanged(int state);
}
