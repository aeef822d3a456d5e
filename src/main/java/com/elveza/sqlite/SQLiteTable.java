/*
 * Holds a table name and its columns, which come either as a validated array at construction or as
 * a list that grows through addSQLiteColumn and is turned into the array on the first getColumns
 * call.
 */
package com.elveza.sqlite;

import com.elveza.orm.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SQLiteTable {
    private SQLiteColumn[] columns;
    private List<SQLiteColumn> mColumnsList = null;
    private String tableName;

    public SQLiteTable(String _tableName) {
        setTableName(_tableName);
    }

    public SQLiteTable(String _tableName, List<SQLiteColumn> _columnslist) {
        setTableName(_tableName);
        this.mColumnsList = _columnslist;
    }

    public SQLiteTable(String _tableName, SQLiteColumn[] _columns) {
        Validator.notNull(_tableName, "String tableName cannot be null");
        Validator.notNull(_columns, "Columns can not be null");
        Validator.isTrue(_columns.length > 0, "Must include at least one column");
        setTableName(_tableName);
        this.columns = _columns;
    }

    void setTableName(String _tableName) {
        // The name is stored trimmed; a null name throws here.
        this.tableName = _tableName.trim();
    }

    public void addSQLiteColumn(SQLiteColumn sQLiteColumn) {
        if (this.mColumnsList == null) {
            this.mColumnsList = new ArrayList();
        }
        this.mColumnsList.add(sQLiteColumn);
    }

    public String getTableName() {
        return this.tableName;
    }

    /**
     * Builds and caches the array from the list only if no array exists yet, so columns added
     * after that call, or after the array constructor, are not returned; null comes back when
     * neither source has columns.
     */
    public SQLiteColumn[] getColumns() {
        List<SQLiteColumn> list;
        SQLiteColumn[] sQLiteColumnArr = this.columns;
        if (sQLiteColumnArr == null && (list = this.mColumnsList) != null && list.size() > 0) {
            List<SQLiteColumn> list2 = this.mColumnsList;
            this.columns = list2.toArray(new SQLiteColumn[list2.size()]);
        }
        return this.columns;
    }
}
