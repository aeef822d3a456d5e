/*
 * Builds the table, index, trigger and view objects that the DDL generator turns into CREATE
 * statements. A table takes its columns from the fields in TableInfo, and _id becomes the
 * autoincrementing primary key. Indexes, trigger definitions and view SELECTs come from methods
 * called on a throwaway instance made with the no-argument constructor. If that instance cannot be
 * made, the failure is logged: the table then gets no indexes, and trigger and view conversion
 * return null.
 */
package com.elveza.orm.internal;

import com.elveza.orm.TableEntry;
import com.elveza.orm.TriggerEntry;
import com.elveza.orm.ViewEntry;
import com.elveza.orm.util.OrmLogger;
import com.elveza.sqlite.SQLiteColumn;
import com.elveza.sqlite.SQLiteIndex;
import com.elveza.sqlite.SQLiteTable;
import com.elveza.sqlite.SQLiteTrigger;
import com.elveza.sqlite.SQLiteView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns model classes into the schema objects the DDL generator writes out.
 */
final class ModelConvertor {

    private ModelConvertor() {
    }

    /**
     * A table and the indexes that belong to it.
     */
    static final class TableIndexPair {
        final SQLiteTable table;
        final ArrayList<SQLiteIndex> indexs;

        TableIndexPair(SQLiteTable table, ArrayList<SQLiteIndex> indexs) {
            this.table = table;
            this.indexs = indexs;
        }
    }

    /**
     * Columns keep the order of TableInfo.getColumns(), where a subclass's fields come before the
     * ones it inherits, so _id, declared in TableEntry, follows the model's own columns.
     */
    static TableIndexPair toSQLiteTable(String tableName, TableInfo tableInfo) {
        List<SQLiteColumn> columns = new ArrayList<>();
        for (Field field : tableInfo.getColumns()) {
            if (TableEntry.ID.equals(field.getName())) {
                // AUTOINCREMENT on _id is what lets toContentValues leave a zero id out and have
                // SQLite assign one.
                columns.add(new SQLiteColumn(TableEntry.ID, "INTEGER", "PRIMARY KEY AUTOINCREMENT"));
            } else {
                columns.add(new SQLiteColumn(field.getName(), TableInfo.sqliteType(field)));
            }
        }
        SQLiteTable table = new SQLiteTable(tableName, columns.toArray(new SQLiteColumn[0]));

        ArrayList<SQLiteIndex> indexes = new ArrayList<>();
        Object model = newInstance(tableInfo.getModelClass());
        // getIndexColumns is an instance method, so an instance is created just to call it; if
        // that fails, model is null and the table gets no indexes.
        String[] indexColumns = model instanceof TableEntry ? ((TableEntry) model).getIndexColumns() : null;
        if (indexColumns != null) {
            for (String column : indexColumns) {
                // Each listed column gets its own single-column index, named table_column_idx; for
                // example, column age of table User gives User_age_idx.
                indexes.add(new SQLiteIndex(tableName + "_" + column + "_idx", tableName, false, column));
            }
        }
        return new TableIndexPair(table, indexes);
    }

    /**
     * Null when the class cannot be instantiated.
     */
    static SQLiteTrigger toSQLiteTrigger(Class<? extends TriggerEntry> trigger) {
        Object entry = newInstance(trigger);
        if (!(entry instanceof TriggerEntry)) {
            return null;
        }
        // The simple class name becomes the trigger name, and the definition is appended right
        // after it in CREATE TRIGGER.
        return new SQLiteTrigger(trigger.getSimpleName(), ((TriggerEntry) entry).getDefinition());
    }

    /**
     * Null when the class cannot be instantiated.
     */
    static SQLiteView toSQLiteView(Class<? extends ViewEntry> view) {
        Object entry = newInstance(view);
        if (!(entry instanceof ViewEntry)) {
            return null;
        }
        return new SQLiteView(view.getSimpleName(), ((ViewEntry) entry).getSelectStatement());
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            // Any exception, such as a missing no-argument constructor or an abstract class, is
            // logged and turned into null, which the converters above treat as nothing to add.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            OrmLogger.e("cannot instantiate " + clazz.getName(), e);
            return null;
        }
    }
}
