/*
 * Forces a refresh of fetal-movement data from a button click when sync is enabled in AppConfig,
 * then reports the outcome in a toast. The module is obtained for the current account through
 * CloudMeasureModuleCentreRoot, and its stat controller runs the refresh.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.view.View;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementStatController;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.task.TaskListener;

class SyncClickListener implements View.OnClickListener {


    final FetalMovementRecordFragment fragment;

    SyncClickListener(FetalMovementRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // When sync is disabled, the click does nothing.
        if (AppConfig.syncEnabled) {
            //同步强制刷新
            FetalMovementModule module = FetalMovementModule.class.cast(
                    CloudMeasureModuleCentreRoot.getInstance().create(
                            AccountProxy.getInstance().getCurrentAccount(),
                            FetalMovementModule.class.getCanonicalName(), true));
            FetalMovementStatController controller = module.getCacheController();
            // refresh gets null for its first two arguments; only the completion listener is
            // supplied.
            controller.refresh(null,
                    null,
                    new TaskListener() {
                        @Override
                        public void onPostExecute(int flag, StatusInfo status) {
                            // The toast shows the returned status code and message.
                            ToastUtils.show(fragment.getActivity(), "更新数据：" + status.getCode() + ",msg:" + status.getMessage());

                        }
                    });
        }
    }
}
