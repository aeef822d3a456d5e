package com.elveza.sqlite;

/**
 * A trigger: its name and the definition that follows the name in CREATE TRIGGER, for example
 * "AFTER DELETE ON user BEGIN DELETE FROM label WHERE uid = OLD.id; END".
 */
public class SQLiteTrigger {
    private final String name;
    private final String definition;

    public SQLiteTrigger(String name, String definition) {
        this.name = name;
        this.definition = definition;
    }

    public String getName() {
        return name;
    }

    public String getDefinition() {
        return definition;
    }
}
