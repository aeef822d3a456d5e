package com.elveza.orm.query;

import android.database.sqlite.SQLiteDatabase;

import com.elveza.orm.EmOrm;
import com.elveza.orm.TableEntry;
import com.elveza.orm.internal.DatabaseModelInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The WHERE part shared by queries on one table: conditions with "?" placeholders joined by AND,
 * and their arguments, which are always passed as parameters. T is the concrete query type that
 * the builder methods return.
 */
abstract class InnerWhere<T> {

    private final Class<? extends TableEntry> mTable;

    private final StringBuilder mWhere = new StringBuilder();

    private final List<String> mArguments = new ArrayList<>();

    private T mBase;

    InnerWhere(Class<? extends TableEntry> table) {
        mTable = table;
    }

    /**
     * Starts with one condition; selectionArg, when not null, fills its single placeholder.
     */
    InnerWhere(Class<? extends TableEntry> table, String whereClause, String selectionArg) {
        mTable = table;
        if (whereClause != null && whereClause.trim().length() > 0) {
            if (selectionArg != null) {
                where(whereClause, selectionArg);
            } else {
                where(whereClause);
            }
        }
    }

    void setWhereBase(T base) {
        mBase = base;
    }

    /**
     * Adds a condition, joined to the earlier ones by AND.
     */
    public T where(String clause, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        if (args != null) {
            for (Object arg : args) {
                mArguments.add(arg == null ? null : String.valueOf(arg));
            }
        }
        return mBase;
    }

    public void resetWhere() {
        mWhere.setLength(0);
        mArguments.clear();
    }

    /**
     * With the keyword: "WHERE ... " followed by a space, or "" when there is no condition.
     * Without it: the bare condition, or null when there is none.
     */
    String getWhereSQL(boolean withKeyword) {
        if (mWhere.length() == 0) {
            return withKeyword ? "" : null;
        }
        return withKeyword ? "WHERE " + mWhere + " " : mWhere.toString();
    }

    String[] getWhereArguments() {
        return mArguments.isEmpty() ? null : mArguments.toArray(new String[0]);
    }

    Class<? extends TableEntry> getTableClass() {
        return mTable;
    }

    /**
     * Null for a query that names no table.
     */
    String getTableName() {
        return mTable == null ? null : DatabaseModelInfoManager.getTableInfoByModel(mTable).getDefaultTableName();
    }

    String getDatabaseName() {
        return mTable == null ? null : DatabaseModelInfoManager.getTableInfoByModel(mTable).getDatabaseName();
    }

    SQLiteDatabase getSQLiteDatabase() {
        return getSQLiteDatabase(getDatabaseName());
    }

    SQLiteDatabase getSQLiteDatabase(String databaseName) {
        return EmOrm.getDatabase(databaseName);
    }
}
