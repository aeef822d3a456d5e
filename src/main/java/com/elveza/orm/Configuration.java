/*
 * Collects one database's name, version, entry classes and migrations through chained add calls.
 * The getters hand back the live lists, so a caller that adds to them changes this configuration.
 */
package com.elveza.orm;

import com.elveza.orm.migration.Migration;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one database for {@link EmOrm#initialize}: its file name, schema version, and the
 * tables, views, triggers and migrations it holds.
 */
public class Configuration {

    private final String databaseName;
    private final int databaseVersion;
    private final List<Class<? extends TableEntry>> tableEntries = new ArrayList<>();
    private final List<Class<? extends ViewEntry>> viewEntries = new ArrayList<>();
    private final List<Class<? extends TriggerEntry>> triggerEntries = new ArrayList<>();
    private final List<Migration> migrations = new ArrayList<>();

    /**
     * Name and version are set once at construction, and afterwards only the lists grow.
     */
    public Configuration(String databaseName, int databaseVersion) {
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
    }

    public Configuration addTable(Class<? extends TableEntry> table) {
        // Duplicates are not filtered: adding the same class twice keeps two entries, and the
        // order of addition is preserved.
        tableEntries.add(table);
        return this;
    }

    public Configuration addView(Class<? extends ViewEntry> view) {
        viewEntries.add(view);
        return this;
    }

    public Configuration addTrigger(Class<? extends TriggerEntry> trigger) {
        triggerEntries.add(trigger);
        return this;
    }

    public Configuration addMigration(Migration migration) {
        // Migrations are stored in the order added, and no sorting by version happens here.
        migrations.add(migration);
        return this;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public List<Class<? extends TableEntry>> getTableEntries() {
        // Returns the list itself, not a copy.
        return tableEntries;
    }

    public List<Class<? extends ViewEntry>> getViewEntries() {
        return viewEntries;
    }

    public List<Class<? extends TriggerEntry>> getTriggerEntries() {
        return triggerEntries;
    }

    public List<Migration> getMigrations() {
        return migrations;
    }
}
