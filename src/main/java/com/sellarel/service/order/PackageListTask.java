/*
 * Completion listener for ServicePackageRepository.fetchPackageStatus. When the task finishes, it
 * parses the response JSON into ServiceSummary items and publishes that list on the default
 * EventBus for subscribers to List<ServiceSummary>.
 */
package com.sellarel.service.order;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.service.model.ServiceSummary;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class PackageListTask extends TaskListener {

    final ServicePackageRepository repository;

    PackageListTask(ServicePackageRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onPostExecute(int id, StatusInfo baseResult) {
        super.onPostExecute(id, baseResult);

        JsonResponse jsonResponse = (JsonResponse) baseResult;
        // Only the null-JSON case is skipped: nothing is posted when JSON is absent, and the
        // result code is not consulted otherwise.
        if (jsonResponse.getJson() != null) {
            List<ServiceSummary> summaries = ServiceSummary.listFromJson(jsonResponse.getJson());
            EventBus.getDefault().post(summaries);
        }
    }
}
