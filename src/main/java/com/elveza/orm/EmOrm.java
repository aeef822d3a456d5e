package com.elveza.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.orm.internal.DatabaseModelInfoManager;
import com.elveza.orm.internal.OrmDatabaseHelper;
import com.elveza.orm.internal.TableInfo;
import com.elveza.orm.internal.ViewInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the ORM: initialize() registers a database's models and opens it, getDatabase()
 * hands out the open database by name, and the loaders turn cursor rows into model objects.
 */
public final class EmOrm {

    private static final Map<String, OrmDatabaseHelper> sHelpers = new HashMap<>();

    private EmOrm() {
    }

    /**
     * Registers the models of the configuration and opens its database, creating or migrating the
     * schema. A database that is already open stays as it is.
     */
    public static synchronized void initialize(Context context, Configuration configuration) {
        String name = configuration.getDatabaseName();
        if (sHelpers.containsKey(name)) {
            return;
        }
        for (Class<? extends TableEntry> table : configuration.getTableEntries()) {
            DatabaseModelInfoManager.registerTable(name, table);
        }
        for (Class<? extends ViewEntry> view : configuration.getViewEntries()) {
            DatabaseModelInfoManager.registerView(name, view);
        }
        OrmDatabaseHelper helper = new OrmDatabaseHelper(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, configuration);
        sHelpers.put(name, helper);
        helper.getWritableDatabase();
    }

    public static synchronized SQLiteDatabase getDatabase(String databaseName) {
        OrmDatabaseHelper helper = sHelpers.get(databaseName);
        if (helper == null) {
            throw new EmOrmException("database [" + databaseName + "] is not initialized");
        }
        return helper.getWritableDatabase();
    }

    public static <T extends TableEntry> T loadFromCursor(Class<T> table, Cursor cursor) {
        return loadFromCursor(table, cursor, new HashMap<String, Integer>());
    }

    /**
     * Builds an entry from the cursor's current row; columnCache keeps column indexes between rows.
     */
    public static <T extends TableEntry> T loadFromCursor(Class<T> table, Cursor cursor, HashMap<String, Integer> columnCache) {
        TableInfo info = DatabaseModelInfoManager.getTableInfoByModel(table);
        return table.cast(info.load(cursor, columnCache));
    }

    public static <T extends ViewEntry> T loadViewEntryFromCursor(Class<T> view, Cursor cursor) {
        return loadViewEntryFromCursor(view, cursor, new HashMap<String, Integer>());
    }

    public static <T extends ViewEntry> T loadViewEntryFromCursor(Class<T> view, Cursor cursor, HashMap<String, Integer> columnCache) {
        ViewInfo info = DatabaseModelInfoManager.getViewInfo(view);
        if (info == null) {
            return null;
        }
        return view.cast(info.load(cursor, columnCache));
    }
}
