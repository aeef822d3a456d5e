/*
 * Describes one SQLite index: its name, the table it covers, whether it is unique and its columns.
 * All of these are fixed at construction.
 */
package com.elveza.sqlite;

/**
 * An index over one or more columns of a table.
 */
public class SQLiteIndex {
    private final String name;
    private final String tableName;
    private final String[] columns;
    private final boolean unique;

    public SQLiteIndex(String name, String tableName, boolean unique, String... columns) {
        this.name = name;
        this.tableName = tableName;
        this.unique = unique;
        // The varargs array is kept without a copy, and getColumns returns that same array.
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getColumns() {
        return columns;
    }

    public boolean isUnique() {
        return unique;
    }
}
