package com.elveza.orm;

/**
 * A model that query results are loaded into. Its columns are its non-static, non-transient fields
 * of type int, long, short, byte, boolean, float, double (or their boxes), String or byte[], each
 * named after the field; subclasses need a no-argument constructor.
 */
public abstract class SelectableEntry {
}
