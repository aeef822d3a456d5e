package com.elveza.orm;

import android.database.sqlite.SQLiteDatabase;

import com.elveza.orm.internal.DatabaseModelInfoManager;
import com.elveza.orm.internal.TableInfo;

/**
 * A model stored in a table of its own. The table holds its columns plus the row id in _id;
 * save() inserts a new row or replaces the row with the same _id.
 */
public abstract class TableEntry extends SelectableEntry {

    public static final String ID = "_id";

    protected long _id;

    public long getId() {
        return _id;
    }

    /**
     * Columns that get an index of their own; none by default.
     */
    public String[] getIndexColumns() {
        return null;
    }

    /**
     * Writes this entry and returns its row id, or -1 when the write failed.
     */
    public long save() {
        TableInfo info = DatabaseModelInfoManager.getTableInfoByModel(getClass());
        SQLiteDatabase db = EmOrm.getDatabase(info.getDatabaseName());
        long id = db.insertWithOnConflict(info.getDefaultTableName(), null, info.toContentValues(this),
                SQLiteDatabase.CONFLICT_REPLACE);
        if (id != -1) {
            _id = id;
        }
        return id;
    }

    /**
     * Deletes this entry's row; true when a row was removed.
     */
    public boolean delete() {
        TableInfo info = DatabaseModelInfoManager.getTableInfoByModel(getClass());
        return EmOrm.getDatabase(info.getDatabaseName()).delete(info.getDefaultTableName(), ID + " = ?",
                new String[]{String.valueOf(_id)}) > 0;
    }
}
