/*
 * Declares no members, so implementing it adds no methods.
 */
package com.sellarel.profile;

public interface ProfileMarker {

}
