package com.sellarel.service.widget;

/**
 * Told when the flower entry of a send bar's action row is tapped.
 */
public interface ImagePicker {

    void onPresentFlower();
}
