package com.sellarel.cloud.prepregnant;

/**
 * ActivityPrePregnantCenter uses this to toggle its action text.
 */
public interface VisibilityListener {
    /**
     * Called when the day visibility has changed.
     *
     * @param visible visibility of the day.
     */
    void onVisibilityChanged(boolean visible);
}
