/*
 * Holds one named SharedPreferences file, opened in private mode from a ConfigBuilder's context
 * and name. A lazily created static default instance backs getPreferences when an instance holds
 * no preferences. That default is built on the application object from ApplicationCloud and the
 * builder's default name.
 */
package com.sellarel.mcloud.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellarel.ApplicationCloud;

/**
 * 
 * @classname PreferenceConfig
 * @todo 提供SharedPreferences对象，以及管理ConfigName的配置，例如上下文
 */
public final class PreferenceConfig {

    /**
     * 作为统一请求SharedPreferences实例的持有
     */
    private SharedPreferences                   preferences;
    private Context                             context;
    private String                              name;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static PreferenceConfig    instance;
    /**
     * Shared across calls; getInstance only sets its context, so the default file name is kept.
     */
    private static ConfigBuilder                defaultBuilder = new ConfigBuilder();

    /**
     * 通过由{@link ConfigBuilder}提供
     * 
     * @param builder
     */
    PreferenceConfig(ConfigBuilder builder) {
        this.context = builder.context;
        this.name = builder.name;
        this.preferences = builder.context.getSharedPreferences(builder.name,
                Context.MODE_PRIVATE);
    }

    /**
     * 获取当前实例持有的{@link SharedPreferences}
     * 
     * @return
     */
    public SharedPreferences getPreferences() {
        return preferences == null ? getInstance().getPreferences()
                : preferences;
    }

    /**
     * 获取当前name
     * 
     * @return
     */
    public String getName() {
        return name;
    }

    public static PreferenceConfig getInstance() {
        if (instance == null) {
            synchronized (PreferenceConfig.class) {
                if (instance == null) {
                    instance = new PreferenceConfig(defaultBuilder.setContext(ApplicationCloud.getInstance()));
                }
            }
        }
        return instance;
    }
}
