/*
 * Stores the given context in ContextProvider for code that reads it later.
 */
package com.youzan.mobile.growinganalytics

import android.content.Context

internal object ContextInitializer {
    fun setContext(context: Context) {
        ContextProvider.context = context
    }
}
