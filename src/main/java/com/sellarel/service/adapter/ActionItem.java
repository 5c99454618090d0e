package com.sellarel.service.adapter;

/**
 * One action of a send bar's action row: its label and its icon.
 */
class ActionItem {

    private final int textRes;
    private final int iconRes;

    ActionItem(int textRes, int iconRes) {
        this.textRes = textRes;
        this.iconRes = iconRes;
    }

    int getTextRes() {
        return textRes;
    }

    int getIconRes() {
        return iconRes;
    }
}
