/*
 * Callback notified when cloud info and the default ModuleSpecification are initialised.
 */
package com.sellarel.cloud.base.controller.module.page;

import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;

public interface InitListener<T> {

	void onMCloudInfoInited();

	ModuleSpecification onMCloudDefSpecificationInited();
}
