/*
 * Receives taps on the choice grid as a column and a period index.
 */
package com.sellarel.service.holder;

public interface OnChoiceListener {

    void onChoiceSelected(int dayOfWeek, int period);
}
