/*
 * Supplies the tag used to identify a data provider.
 */
package com.sellarel.cloud.base.controller.module.page.provider;

public interface TagProvider {
    /**
     * @return tag
     */
    String makeDataProviderTag();
}
