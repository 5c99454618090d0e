package com.sellarel.cloud.setting;

/**
 * Single-method contract for showing an error message.
 */
public interface ErrorView {

    /**
     * 显示错误
     *
     * @param message
     */
    void showError(String message);
}
