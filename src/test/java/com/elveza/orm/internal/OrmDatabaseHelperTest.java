/*
 * Checks OrmDatabaseHelper's upgrade path: a version 1 database with one Note row is reopened
 * under a version 3 configuration that holds migrations for versions 1 to 3. Only the migrations
 * above the stored version run, in ascending order. No down step runs, the file reports version 3,
 * and the saved row is still readable. EmOrm.initialize is also shown to reject a configuration
 * that has no tables.
 */
package com.elveza.orm.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.orm.Configuration;
import com.elveza.orm.EmOrm;
import com.elveza.orm.EmOrmException;
import com.elveza.orm.TableEntry;
import com.elveza.orm.migration.Migration;
import com.elveza.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrmDatabaseHelperTest {

    /**
     * A one-column table entity; Select below returns it with text filled in.
     */
    public static class Note extends TableEntry {
        String text;

        public Note() {
        }
    }

    @Test
    public void upgradeKeepsRowsAndRunsOnlyTheNewMigrations() {
        Application app = RuntimeEnvironment.getApplication();
        EmOrm.initialize(app, new Configuration("notes.db", 1).addTable(Note.class));
        Note note = new Note();
        note.text = "kept";
        // Written while the database is at version 1, so the upgrade has a row to keep.
        note.save();

        List<Integer> ran = new ArrayList<>();
        // Same file name as the first configuration, so opening it upgrades notes.db from 1 to 3.
        Configuration v3 = new Configuration("notes.db", 3).addTable(Note.class);
        for (int version = 1; version <= 3; version++) {
            // A final copy for each pass, since the anonymous class needs an effectively final
            // value.
            final int step = version;
            v3.addMigration(new Migration(step) {
                @Override
                public void up(SQLiteDatabase db) {
                    // up records +step and down records -step, so ran shows both which migrations
                    // ran and in which direction.
                    ran.add(step);
                }

                @Override
                public void down(SQLiteDatabase db) {
                    ran.add(-step);
                }
            });
        }
        // Opening the writable database triggers the upgrade; migration 1 is skipped because the
        // file is already at version 1.
        SQLiteDatabase upgraded = new OrmDatabaseHelper(app, v3).getWritableDatabase();
        assertEquals(List.of(2, 3), ran);
        assertEquals(3, upgraded.getVersion());
        // Reads through the ORM as initialized earlier on notes.db.
        Note stored = Select.newTableSelect(Note.class).executeSingle();
        assertEquals("kept", stored.text);

        try {
            // A configuration with no addTable call is refused.
            EmOrm.initialize(app, new Configuration("empty.db", 1));
            fail("a database without tables is refused");
        } catch (EmOrmException expected) {
        }
    }
}
