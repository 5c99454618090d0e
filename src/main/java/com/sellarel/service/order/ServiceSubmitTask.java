/*
 * Completion listener for ServiceRepository.queryWithAccount. It posts one ServiceConfig on the
 * default EventBus holding the requested ServiceType and the raw response.
 */
package com.sellarel.service.order;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.service.model2.ServiceConfig;
import com.sellarel.service.request.ServiceType;

import org.greenrobot.eventbus.EventBus;

class ServiceSubmitTask extends TaskListener {

    final ServiceRepository repository;

    final ServiceType serviceType;

    ServiceSubmitTask(ServiceRepository repository, ServiceType serviceType) {
        this.repository = repository;
        this.serviceType = serviceType;
    }

    @Override
    public void onPostExecute(int id, StatusInfo baseResult) {
        super.onPostExecute(id, baseResult);
        // No code check is made, so error responses are posted too, and the result is cast to
        // JsonResponse as it is stored.
        EventBus.getDefault().post(new ServiceConfig().setService(serviceType).setFramework((JsonResponse) baseResult));
    }
}
