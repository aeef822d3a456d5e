package com.elveza.orm;

/**
 * A trigger of the schema, named after the class; {@link #getDefinition()} is what follows the
 * name in CREATE TRIGGER, e.g. "AFTER DELETE ON user BEGIN ... END". Subclasses need a
 * no-argument constructor.
 */
public abstract class TriggerEntry {

    public abstract String getDefinition();
}
