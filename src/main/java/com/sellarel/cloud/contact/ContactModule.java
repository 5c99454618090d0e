/*
 * Singleton CacheModule whose cache controller is a ContactPersonController. The controller is
 * stored in the inherited controller field and created on first use, so createCacheController and
 * getController hand back the same instance.
 */
package com.sellarel.cloud.contact;

import com.sellarel.cloud.base.controller.DatabaseController;
import com.sellarel.cloud.base.controller.module.CacheModule;
import com.sellarel.cloud.contact.person.ContactPersonController;

public class ContactModule extends CacheModule {

    private static ContactModule instance = new ContactModule();

    private ContactModule() {
    }

    public static ContactModule getInstance() {
        return instance;
    }

    @Override
    protected DatabaseController createCacheController() {
        return getController();
    }

    protected ContactPersonController getController() {
        if (controller == null)
            controller = new ContactPersonController();

        return (ContactPersonController) controller;
    }
}
