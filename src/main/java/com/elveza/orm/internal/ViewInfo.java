package com.elveza.orm.internal;

import android.database.Cursor;

import com.elveza.orm.SelectableEntry;
import com.elveza.orm.ViewEntry;

import java.util.Map;

/**
 * What the ORM knows of one view model: its database, the view name (the simple class name) and
 * how its rows load.
 */
public class ViewInfo {

    private final TableInfo columns;

    ViewInfo(Class<? extends ViewEntry> viewClass, String databaseName) {
        this.columns = new TableInfo(viewClass, databaseName);
    }

    public String getViewName() {
        return columns.getDefaultTableName();
    }

    public String getDatabaseName() {
        return columns.getDatabaseName();
    }

    public SelectableEntry load(Cursor cursor, Map<String, Integer> columnCache) {
        return columns.load(cursor, columnCache);
    }
}
