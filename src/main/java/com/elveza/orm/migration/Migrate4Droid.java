package com.elveza.orm.migration;

import android.database.sqlite.SQLiteDatabase;

import com.elveza.orm.util.OrmLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Runs the migrations between two database versions: on an upgrade the up() of every migration with
 * oldVersion &lt; version &lt;= newVersion, lowest first; on a downgrade the down() of every
 * migration with newVersion &lt; version &lt;= oldVersion, highest first.
 */
public final class Migrate4Droid {

    private Migrate4Droid() {
    }

    public static void setup(SQLiteDatabase db, List<Migration> migrations, boolean upgrade,
                             int oldVersion, int newVersion) {
        List<Migration> steps = new ArrayList<>();
        int low = Math.min(oldVersion, newVersion);
        int high = Math.max(oldVersion, newVersion);
        for (Migration migration : migrations) {
            if (migration.getVersion() > low && migration.getVersion() <= high) {
                steps.add(migration);
            }
        }
        final int order = upgrade ? 1 : -1;
        Collections.sort(steps, new Comparator<Migration>() {
            @Override
            public int compare(Migration a, Migration b) {
                return order * Integer.compare(a.getVersion(), b.getVersion());
            }
        });
        for (Migration migration : steps) {
            OrmLogger.d((upgrade ? "migrate up to " : "migrate down from ") + migration.getVersion());
            if (upgrade) {
                migration.up(db);
            } else {
                migration.down(db);
            }
        }
    }
}
