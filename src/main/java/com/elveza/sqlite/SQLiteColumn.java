package com.elveza.sqlite;

/**
 * One column of a {@link SQLiteTable}: its name, SQLite type (INTEGER, REAL, TEXT, BLOB) and the
 * constraint text that follows the type, such as "PRIMARY KEY AUTOINCREMENT" (may be empty).
 */
public class SQLiteColumn {
    private final String name;
    private final String type;
    private final String constraint;

    public SQLiteColumn(String name, String type) {
        this(name, type, "");
    }

    public SQLiteColumn(String name, String type, String constraint) {
        this.name = name;
        this.type = type;
        this.constraint = constraint == null ? "" : constraint;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getConstraint() {
        return constraint;
    }
}
