package com.elveza.orm.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * One schema step: up() brings a database to this migration's version, down() takes it back
 * below it.
 */
public abstract class Migration {

    private final int version;

    protected Migration(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public abstract void up(SQLiteDatabase db);

    public abstract void down(SQLiteDatabase db);
}
