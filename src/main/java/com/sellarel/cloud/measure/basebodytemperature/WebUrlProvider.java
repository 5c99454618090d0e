/*
 * Supplies the web page URL that the BBT help button opens.
 */
package com.sellarel.cloud.measure.basebodytemperature;

public interface WebUrlProvider {

    /**
     * @return WebUrl.
     */
    String getUrl();
}
