/*
 * Turns schema objects into CREATE statement strings by joining their names, types and
 * definitions. Names and clauses go in exactly as given, with no quoting, so they must already be
 * valid SQL. These methods only build strings and execute nothing.
 */
package com.elveza.orm.sql;

import android.text.TextUtils;

import com.elveza.sqlite.SQLiteColumn;
import com.elveza.sqlite.SQLiteIndex;
import com.elveza.sqlite.SQLiteTable;
import com.elveza.sqlite.SQLiteTrigger;
import com.elveza.sqlite.SQLiteView;

/**
 * Builds the CREATE statements for tables, indexes, triggers and views. Every statement uses
 * IF NOT EXISTS, so running it against a schema that already holds the object changes nothing.
 */
public final class DDLSQLGenerator {

    private DDLSQLGenerator() {
    }

    public static String createTableStatement(SQLiteTable table) {
        // For a table User with columns _id and name, this gives CREATE TABLE IF NOT EXISTS User
        // (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getTableName()).append(" (");
        SQLiteColumn[] columns = table.getColumns();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i].getName()).append(' ').append(columns[i].getType());
            // A null or empty constraint adds nothing, not even a trailing space.
            if (!TextUtils.isEmpty(columns[i].getConstraint())) {
                sql.append(' ').append(columns[i].getConstraint());
            }
        }
        return sql.append(')').toString();
    }

    public static String createIndexStatement(SQLiteIndex index) {
        return "CREATE " + (index.isUnique() ? "UNIQUE " : "") + "INDEX IF NOT EXISTS " + index.getName()
                + " ON " + index.getTableName() + " (" + TextUtils.join(", ", index.getColumns()) + ")";
    }

    public static String createTriggerStatement(SQLiteTrigger trigger) {
        return "CREATE TRIGGER IF NOT EXISTS " + trigger.getName() + " " + trigger.getDefinition();
    }

    public static String createViewStatement(SQLiteView view) {
        return "CREATE VIEW IF NOT EXISTS " + view.getName() + " AS " + view.getSelectStatement();
    }
}
