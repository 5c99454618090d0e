/*
 * Callback for the details chart cursor's reading and time.
 */
package com.sellarel.cloud.measure.fetalheart.widget;

public interface CursorListener {

    public void onValueChanged(int value);

    public void onTimeChanged(int time);
}
