package com.elveza.sqlite;

/**
 * A view: its name and the SELECT statement it stands for.
 */
public class SQLiteView {
    private final String name;
    private final String selectStatement;

    public SQLiteView(String name, String selectStatement) {
        this.name = name;
        this.selectStatement = selectStatement;
    }

    public String getName() {
        return name;
    }

    public String getSelectStatement() {
        return selectStatement;
    }
}
