package com.elveza.orm;

/**
 * A model read from a view; the view is named after the class and defined by
 * {@link #getSelectStatement()}.
 */
public abstract class ViewEntry extends SelectableEntry {

    /**
     * The SELECT statement the view stands for.
     */
    public abstract String getSelectStatement();
}
