/*
 * Callbacks the index bar fires when the touched label changes and when a touch gesture ends.
 */
package com.sellarel.cloud.contact.sort;

/**
 * 选择的不是字母，而是索引
 */
public interface LetterSelectListener {
    void onLetterSelected(String letter, int index, char alpha);

    void onSelectionEnd();
}
