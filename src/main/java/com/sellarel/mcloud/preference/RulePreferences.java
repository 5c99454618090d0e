/*
 * Singleton preference store for a single rule_version string, kept in a file named after the app
 * package plus "_rules".
 */
package com.sellarel.mcloud.preference;

import android.content.Context;

import java.util.HashMap;

public class RulePreferences extends BasePreferences {
    private static RulePreferences instance;
    private Context                context;

    /**
     * super(context) already invokes the attachContext override, which sets context before
     * loadConfig calls getContext. The second call stores the same value again.
     */
    protected RulePreferences(Context context) {
        super(context);
        attachContext(context);
    }

    @Override
    protected void attachContext(Context context) {
        super.attachContext(context);
        this.context = context;
    }

    /**
     * The first caller's Context creates the instance, and Contexts passed later are ignored.
     */
    public static synchronized RulePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new RulePreferences(context);
        }
        return instance;
    }

    public void setRuleVersion(String content) {
        HashMap<String, Object> map = obtainMap();
        map.put("rule_version", content);
        putAll(map);
    }

    public String getRuleVersion() {
        // Returns an empty string when no version has been stored.
        String id = getValue("rule_version", "");
        return id;
    }

    @Override
    protected String getConfigName() {
        return getContext().getPackageName() + "_rules";
    }

    @Override
    protected Context getContext() {
        return context.getApplicationContext();
    }
}
