/*
 * Declares the settings view contract: binding a presenter and view model, and showing errors.
 */
package com.sellarel.cloud.setting;

import com.sellarel.framework.view.BindingView;

/**
 * 设置界面View
 *
 */
public interface SettingView extends BindingView<SettingPresenter, SettingViewModel> {

    void showError(String message);
}
