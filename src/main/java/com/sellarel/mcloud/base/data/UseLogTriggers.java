/*
 * Gathers, per table class, which tables react to schema create or upgrade events, and builds
 * trigger SQL that mirrors inserts into and deletes from that table into the UseLog table. Callers
 * register tables through onSchemaEvent and addTrigger, then read the lists and statement maps
 * through the getters. No SQL is run here: addTrigger only formats statements via triggerName,
 * buildTriggerSql and the UseLog helpers and stores them keyed by class.
 */
package com.sellarel.mcloud.base.data;

import android.content.Context;

import com.sellarel.framework.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * @功能描述 使用记录相关表操作动作管理样板；
 */
public final class UseLogTriggers {

    private final String tag = UseLogTriggers.class.getSimpleName();
    private String name;
    private int version;
    private Context context;
    private List<Class<?>> createTables;
    private List<Class<?>> upgradeTables;

    /**
     * Per table class, the full CREATE TRIGGER statement; calling addTrigger again for the same
     * table and operation replaces the earlier entry.
     */
    private HashMap<Class<?>, String> deleteTriggers;
    private HashMap<Class<?>, String> insertTriggers;

    private HashMap<Class<?>, String> deleteTriggerNames;
    private HashMap<Class<?>, String> insertTriggerNames;

    public UseLogTriggers(String name, int version, Context context) {
        super();
        this.name = name;
        this.version = version;
        this.context = context;
        createTables = new ArrayList<>();
        upgradeTables = new ArrayList<>();

        insertTriggers = new HashMap<>();
        deleteTriggers = new HashMap<>();

        insertTriggerNames = new HashMap<>();
        deleteTriggerNames = new HashMap<>();
    }

    /**
     * Returns the live map, not a copy, so caller changes alter this object's state; the same
     * holds for the other collection getters.
     */
    public HashMap<Class<?>, String> getInsertTriggers() {
        return insertTriggers;
    }

    public HashMap<Class<?>, String> getDeleteTriggers() {
        return deleteTriggers;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the version
     */
    public int getVersion() {
        return version;
    }

    /**
     * 返回应有ON_CREATE状态的的表集合。
     *
     * @return 如果获取到空集合，代表没有需要ON_CREATE状态感知的数据表。
     */
    public List<Class<?>> getCreateTables() {
        return createTables;
    }

    /**
     * 返回应有ON_UPGRADE状态的的表集合。
     *
     * @return 如果获取到空集合，代表没有需要ON_UPGRADE状态感知的数据表。
     */
    public List<Class<?>> getUpgradeTables() {
        return upgradeTables;
    }

    /**
     * A null event throws NullPointerException from the switch; a table already in a list is not
     * added twice.
     */
    public void onSchemaEvent(Class<?> table, SchemaEvent event) {
        switch (event) {
            case ON_CREATE:
                addToCreateList(table);
                break;
            case ON_UPGRADE:
                addToUpgradeList(table);
                break;
            default:
                break;
        }
    }

    /**
     * @param operation op
     * @param table     表
     * @return 返回触发器名称。
     */
    public static String triggerName(TriggerOperation operation, Class<?> table) {
        // Example: INSERT on class Foo gives TRIGGER_INSERT_Foo; only the simple name is used, so
        // same-named classes in different packages share a trigger name.
        return "TRIGGER_" + operation.toString() + "_" + table.getSimpleName();
    }

    /**
     * 为某张物理表插入不同操作动作的触发条件。
     *
     * @param table     表
     * @param timimg    BEFORE or AFTER
     * @param operation DELETE or INSERT or UPDATE
     * @param type      此标记类型。
     */
    public void addTrigger(Class<?> table, TriggerTiming timimg, TriggerOperation operation, int type) {
        String triggerName = triggerName(operation, table);
        // The class's simple name is used as the SQL table name, so it must match the table.
        String schemaTrigger = buildTriggerSql(triggerName, timimg, operation, table.getSimpleName(), type);
        // UPDATE builds an empty string and falls through to default, so nothing is stored for it.
        switch (operation) {
            case INSERT:
                insertTriggerNames.put(table, triggerName);
                insertTriggers.put(table, schemaTrigger);
                break;
            case DELETE:
                deleteTriggerNames.put(table, triggerName);
                deleteTriggers.put(table, schemaTrigger);
                break;
            default:
                break;
        }
    }

    /**
     * 构建触发语句。
     *
     * @param triggerName     触发器名称
     * @param timing          BEFORE/AFTER
     * @param operation       update,delete,etc..
     * @param schemeTableName 数据表名
     * @return 返回有效触发值，如果不可触发直接返回""。
     */
    private String buildTriggerSql(String triggerName, TriggerTiming timing, TriggerOperation operation, String schemeTableName, int type) {
        switch (operation) {
            case INSERT:
                // Example: AFTER, INSERT, table Foo, type 3 gives CREATE TRIGGER
                // TRIGGER_INSERT_Foo AFTER INSERT ON Foo WHEN (new.id NOT IN (SELECT data FROM
                // UseLog where type=3)) BEGIN INSERT INTO UseLog(...) VALUES
                // (new.master_account_id,3,new.id,new.measureTime,new.master_contact_person_id);
                // END;
                return String.format("CREATE TRIGGER %s %s %s ON %s %s BEGIN %s END;", triggerName, timing.toString(),
                        operation.toString(), schemeTableName, buildUseLogCondition(type),
                        buildUseLogStatement(operation, type));
            case DELETE:
                // DELETE has no WHEN clause, so its empty slot only leaves an extra space and the
                // body runs for every deleted row.
                return String.format("CREATE TRIGGER %s %s %s ON %s %s BEGIN %s END;", triggerName, timing.toString(),
                        operation.toString(), schemeTableName, "", buildUseLogStatement(operation, type));
        }

        return "";
    }


    /**
     * 构建插入语句执行条件
     *
     * @return 返回条件语句。
     */
    private static String buildUseLogCondition(int type) {
        StringBuilder condition = new StringBuilder();
        // Skips logging when a UseLog row of this type already points at the new row's id, so each
        // id is logged at most once per type.
        condition.append(
                String.format(Locale.CHINA, "WHEN (new.id NOT IN (SELECT data FROM UseLog where type=%d))",
                        type));

        return condition.toString();
    }

    /**
     * 构建触发语句执行的执行动作。
     *
     * @param operation update,delete,etc..
     * @return 返回执行脚本。
     */
    private static String buildUseLogStatement(TriggerOperation operation, int type) {
        String statement;
        switch (operation) {
            case INSERT:
                // Copies account, id, measure time and contact person from the new row, so the
                // table must have these columns.
                statement = String.format(Locale.CHINA, "INSERT INTO UseLog(master_account_id,type,data,time,agent) "
                        + "VALUES ("
                        + "new.master_account_id,"
                        + "%d,"
                        + "new.id,"
                        + "new.measureTime,"
                        + "new.master_contact_person_id"
                        + "); ", type);
                break;
            case DELETE:
                // Removes the UseLog rows that the insert trigger wrote for the same account, type
                // and id.
                statement = String.format(Locale.CHINA, "DELETE FROM UseLog WHERE master_account_id = old.master_account_id AND TYPE = %d AND data = old.id;", type);
                break;
            default:
                // Not reached from buildTriggerSql, which calls this only for INSERT and DELETE.
                throw new NullPointerException("Trigger you input is un-exceptioned.");
        }
        return statement;
    }

    private void addToCreateList(Class<?> table) {
        // contains uses equals, which for Class objects is identity, keeping each table at most
        // once.
        if (!createTables.contains(table)) {
            createTables.add(table);
        } else {
            Logger.info(tag, table.getSimpleName() + "已经在ON_CREATE列表中了，取消重复添加。");
        }
    }

    private void addToUpgradeList(Class<?> table) {
        if (!upgradeTables.contains(table)) {
            upgradeTables.add(table);
        } else {
            Logger.info(tag, table.getSimpleName() + "已经在ON_UPGRADE列表中了，取消重复添加。");
        }
    }
}
