/*
 * Package-private interface with no members.
 */
package com.sellarel.cloud.home;

interface HomeMarker {
}
