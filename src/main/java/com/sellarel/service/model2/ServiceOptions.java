/*
 * Fluent options holding a target and an enabled switch that defaults to true. The target is the
 * ServiceMessage from the model package, not the one in model2.
 */
package com.sellarel.service.model2;

import com.sellarel.service.model.ServiceMessage;

public class ServiceOptions {
    private ServiceMessage target;
    private boolean enabled = true;

    public ServiceOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ServiceOptions setTarget(ServiceMessage target) {
        this.target = target;
        return this;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public ServiceMessage getTarget() {
        return this.target;
    }
}
