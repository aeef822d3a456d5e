/*
 * Keeps what the ORM learned about each registered table and view class, so that saves, deletes,
 * row loading and schema building can look it up by class later. Registering a table also files
 * its class under its database and table name, which lets the schema side list every table of one
 * database. Every method synchronizes on the class, so the three maps are read and written only
 * under that one lock.
 */
package com.elveza.orm.internal;

import com.elveza.orm.EmOrmException;
import com.elveza.orm.TableEntry;
import com.elveza.orm.ViewEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the table and view models of every initialised database, keyed by class and by
 * database name.
 */
public final class DatabaseModelInfoManager {

    private static final Map<Class<?>, TableInfo> sTables = new HashMap<>();
    private static final Map<Class<?>, ViewInfo> sViews = new HashMap<>();
    private static final Map<String, HashMap<String, Class<? extends TableEntry>>> sTablesByDatabase = new HashMap<>();

    private DatabaseModelInfoManager() {
    }

    /**
     * Registering a class again replaces its TableInfo, whose column fields are gathered by
     * reflection in the TableInfo constructor.
     */
    public static synchronized void registerTable(String databaseName, Class<? extends TableEntry> table) {
        TableInfo info = new TableInfo(table, databaseName);
        sTables.put(table, info);
        HashMap<String, Class<? extends TableEntry>> tables = sTablesByDatabase.get(databaseName);
        if (tables == null) {
            tables = new HashMap<>();
            sTablesByDatabase.put(databaseName, tables);
        }
        // Keyed by simple class name, so if two table classes in one database share a simple name,
        // only the later one stays here.
        tables.put(info.getDefaultTableName(), table);
    }

    public static synchronized void registerView(String databaseName, Class<? extends ViewEntry> view) {
        sViews.put(view, new ViewInfo(view, databaseName));
    }

    /**
     * Table name to model class for one database; null when none was registered.
     */
    public static synchronized HashMap<String, Class<? extends TableEntry>> getAllTablesByDatabaseName(String databaseName) {
        HashMap<String, Class<? extends TableEntry>> tables = sTablesByDatabase.get(databaseName);
        // Callers get a copy, so changing the returned map leaves the registry as it was.
        return tables == null ? null : new HashMap<>(tables);
    }

    public static synchronized TableInfo getTableInfoByModel(Class<? extends TableEntry> table) {
        TableInfo info = sTables.get(table);
        // An unregistered view gives null, but an unregistered table class is an error.
        if (info == null) {
            throw new EmOrmException(table.getName() + " is not a registered table entry");
        }
        return info;
    }

    /**
     * Null when the view was not registered.
     */
    public static synchronized ViewInfo getViewInfo(Class<? extends ViewEntry> view) {
        return sViews.get(view);
    }
}
