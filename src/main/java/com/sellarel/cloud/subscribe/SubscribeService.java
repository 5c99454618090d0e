/*
 * Declares an interface with no methods or constants.
 */
package com.sellarel.cloud.subscribe;

public interface SubscribeService {

}
