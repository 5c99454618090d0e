/*
 * Binding view contract for the home screen, pairing HomeView with HomeViewModel. It lets the
 * screen show a loading state and banner items, and notice, alert and confirm dialogs that report
 * clicks to a GlobalDialogUtil listener. It also shows milestone tips drawn from a view model.
 */
package com.sellarel.cloud.home.viewmodel;

import com.sellarel.cloud.dialog.global.GlobalDialogUtil;
import com.sellarel.cloud.home.model.Banner;
import com.sellarel.framework.view.BindingView;

import java.util.List;

public interface HomeBindingView extends BindingView<HomeView, HomeViewModel> {
    void showLoading();

    void showNotice(GlobalDialogUtil.OnGlobalClickListener onGlobalClickListener);

    void setItems(List<Banner> items);

    void showAlert(GlobalDialogUtil.OnGlobalClickListener onGlobalClickListener);

    void showMilestoneTips(HomeViewModel viewModel2);

    void showConfirm(GlobalDialogUtil.OnGlobalClickListener onGlobalClickListener);
}
