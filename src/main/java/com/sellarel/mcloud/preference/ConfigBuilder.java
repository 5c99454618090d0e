/*
 * Package-private builder holding the Context and file name that PreferenceConfig copies in its
 * constructor.
 */
package com.sellarel.mcloud.preference;

import android.content.Context;

/**
 * 
 * @classname ConfigBuilder
 * @todo 独立设置PreferenceConfig的构造元素
 */
final class ConfigBuilder {
    public Context      context;

    /**
     * Used as the file name when setName is never called.
     */
    public String       name = "com.sellarel.mcloud.defPreference";

    public ConfigBuilder() {
    }

    /**
     * 修改name
     * 
     * @param name
     * @return
     */
    public ConfigBuilder setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 修改当前的Context
     * 
     * @param context
     * @return
     */
    public ConfigBuilder setContext(Context context) {
        // Keeps only the application Context, and the argument must not be null.
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * @see PreferenceConfig
     * @return
     */
    public PreferenceConfig build() {
        return new PreferenceConfig(this);
    }
}
