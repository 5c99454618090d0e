/*
 * Presenter side of the add-baby screen: it receives view clicks and, as a dialog click listener,
 * the chosen gender index.
 */
package com.sellarel.cloud.measure.weight.mombaby;

import android.content.DialogInterface;
import android.view.View;

import com.sellarel.framework.presenter.BasePresenter;

public interface AddBabyPresenter<T> extends DialogInterface.OnClickListener, BasePresenter {


    final static int REQUEST_CODE_NAME = 0x22;

    // 处理页面上的点击事件
    void onViewClicked(View v);
}
