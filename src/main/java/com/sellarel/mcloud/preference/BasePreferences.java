/*
 * Wraps SharedPreferences for subclasses that name a preference file and supply a Context.
 * Construction looks the name up in a static list of PreferenceConfig objects and builds a new one
 * only when none matches. As a result, instances with the same name share one SharedPreferences.
 * Writes use maps taken from a static pool by obtainMap, which are filled and then passed to
 * putAll or removeAll; those clear the maps and return them to the pool. getValue reads a key
 * using the type of the default it is given.
 */
package com.sellarel.mcloud.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @classname BasePreferences
 * @todo SharedPreferences封装类，
 *       <p>
 *       主要是以ConfigName来区分相应的Preferences
 */
public abstract class BasePreferences {
    /**
     * 池，用来缓存HashMap，避免HashMap对象的频繁创建
     */
    private static List<HashMap<String, Object>> mapPool = new ArrayList<HashMap<String, Object>>();

    /**
     * 作为中介人，保存PreferenceConfig的对象
     */
    private static final List<PreferenceConfig> instances = new ArrayList<PreferenceConfig>();

    /**
     * 当前实例中的PreferenceConfig对象
     */
    private PreferenceConfig config;

    /**
     * 使用 {@link Context.getSharedPreferences()} 时多用这个构造函数
     */
    protected BasePreferences() {
        // getConfigName, and possibly getContext, run here inside the superclass constructor,
        // before any subclass field initializers have run.
        loadConfig();
    }

    /**
     * 使用 {@link Context.getSharedPreferences()} 时多用这个构造函数
     */
    protected BasePreferences(Context context) {
        // attachContext runs before loadConfig, so an override can store the Context that
        // getContext returns when createConfig needs it.
        attachContext(context);
        loadConfig();
    }

    @Deprecated
    protected void attachContext(Context context) {
    }

    /**
     * Linear search under the list's lock; TextUtils.equals also treats two null names as equal.
     * Returns null when no config has this name.
     */
    private PreferenceConfig findConfig() {
        synchronized (instances) {
            for (PreferenceConfig preferenceConfig : instances) {
                if (TextUtils.equals(getConfigName(), preferenceConfig.getName())) {
                    return preferenceConfig;
                }
            }
        }
        return null;
    }

    /**
     * Builds from the application Context of getContext and registers the result so later
     * instances find it.
     */
    private PreferenceConfig createConfig() {
        ConfigBuilder configBuilder = new ConfigBuilder();
        Context context = getContext();
        configBuilder.setContext(context);
        configBuilder.setName(getConfigName());
        PreferenceConfig preferenceConfig = configBuilder.build();
        synchronized (instances) {
            instances.add(preferenceConfig);
        }
        return preferenceConfig;
    }

    /**
     * 加载PreferenceConfig
     */
    protected final PreferenceConfig loadConfig() {
        config = findConfig();
        if (config == null) {
            config = createConfig();
        }
        return config;
    }

    /**
     * 获取当前实例持有的{@link SharedPreferences}
     */
    private SharedPreferences getPreferences() {
        // Every constructor sets config through loadConfig, so it is present after construction.
        return config.getPreferences();
    }

    /**
     * 获取上下文
     */
    protected abstract Context getContext();

    /**
     * 获取PreferenceConfig的name
     */
    protected abstract String getConfigName();

    /**
     * 
     * @param map
     * @todo <p>
     *       Remove the keys of a map from the SharePreferences file
     */

    public final void removeAll(HashMap<String, Object> map) {
        try {
            // An empty map writes nothing, but the finally block still clears and pools it.
            // Callers must not use the map afterwards.
            if (map.size() > 0) {
                SharedPreferences.Editor editor = getPreferences().edit();
                Set<Map.Entry<String, Object>> sets = map.entrySet();
                for (Map.Entry<String, Object> entry : sets) {
                    editor.remove(entry.getKey());
                }
                // apply queues the disk write asynchronously, unlike putAll, which uses a blocking
                // commit.
                editor.apply();
            }
        } finally {
            recycle(map);// 触发回收机制
        }
    }

    @SuppressLint("NewApi")
    public final void putAll(HashMap<String, Object> map) {
        try {
            if (map.size() > 0) {
                SharedPreferences.Editor editor = getPreferences().edit();
                Set<Map.Entry<String, Object>> sets = map.entrySet();
                for (Map.Entry<String, Object> entry : sets) {
                    // 首先获得对象
                    Object value = entry.getValue();
                    String key = entry.getKey();
                    // Null values are skipped, and the existing key is left as it was.
                    if (value != null) {
                        // 获得对象的类型
                        Class t = value.getClass();
                        // Boxed types are matched by exact class, so only boxed Integer, String,
                        // Boolean, Float and Long get their own setter; any Set is matched by type.
                        if (t.equals(Integer.class)) {
                            editor.putInt(key, (Integer) value);
                        } else if (t.equals(String.class)) {
                            editor.putString(key, (String) value);
                        } else if (t.equals(Boolean.class)) {
                            editor.putBoolean(key, (Boolean) value);
                        } else if (t.equals(Float.class)) {
                            editor.putFloat(key, (Float) value);
                        } else if (t.equals(Long.class)) {
                            editor.putLong(key, (Long) value);
                        } else if (value instanceof Set) {
                            // Below API level 11, a Set value is dropped without storing anything.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                editor.putStringSet(key, (Set<String>) value);
                            }
                        } else {
                            // Any other type is stored as its String.valueOf text. For example, a
                            // Double 1.5 becomes "1.5" and can only be read back with a String
                            // default.
                            editor.putString(key, String.valueOf(value));
                        }
                    }
                }
                editor.commit();
            }
        } finally {
            recycle(map);// 触发回收机制
        }
    }

    /**
     * The default t must not be null, since its class picks the getter; for example,
     * getValue("rule_version", "") calls getString. If the stored value has a different type than
     * the default, the SharedPreferences getter throws ClassCastException.
     */
    public <T> T getValue(String key, T t) {
        SharedPreferences sharedPreferences = getPreferences();
        Class tt = t.getClass();
        Object object = null;
        if (tt.equals(Integer.class)) {
            object = sharedPreferences.getInt(key, (Integer) t);

        } else if (tt.equals(String.class)) {
            object = sharedPreferences.getString(key, (String) t);

        } else if (tt.equals(Boolean.class)) {
            object = sharedPreferences.getBoolean(key, (Boolean) t);
        } else if (tt.equals(Float.class)) {
            object = sharedPreferences.getFloat(key, (Float) t);
        } else if (tt.equals(Long.class)) {
            object = sharedPreferences.getLong(key, (Long) t);
        }

        // object stays null only when the default's type has no matching getter, and then the
        // default is returned unread.
        return object != null ? (T) object : t;
    }

    /**
     * 在池中获取一个HashMap,由于不是你创建的HashMap，调用时，应在在调用后，调用此HashMap{@link
     * put()}
     * 之后，合适时机调用{@link putAll()}来完成回收工作。
     * <p>
     * 注意：池中已有1000个HashMap时，将放弃回收HashMap。
     * 
     * @return
     */
    protected HashMap<String, Object> obtainMap() {
        // Pops the most recently pooled map, or creates a new one when the pool is empty.
        synchronized (mapPool) {
            int mapSize = mapPool.size();
            if (mapSize > 0) {
                return mapPool.remove(mapSize - 1);
            }
            return new HashMap<String, Object>();
        }
    }

    private void recycle(HashMap<String, Object> map) {
        // Cleared before pooling, so a reused map never carries old entries into the next write.
        map.clear();
        synchronized (mapPool) {
            if (mapPool.size() < 1000) {
                mapPool.add(map);
            }
        }
    }

}
