/*
 * Immutable carrier of the update message JSON text and whether the update is forced.
 */
package com.sellarel.cloud.base.util;

class UpdateInfo {
        final String message;
        final boolean forced;

        UpdateInfo(String message, boolean forced) {
            this.message = message;
            this.forced = forced;
        }
    }
