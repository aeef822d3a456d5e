/*
 * Matches an int against a stored value, with NO_VALUE (-1) acting as a wildcard. The strict and
 * enabled flags are only stored here; matches does not consult them.
 */
package com.elveza.service.hk.trade.model;

public class ValueFilter {
    // 任意值
    public static int NO_VALUE = -1;

    // 启用
    public boolean enabled;

    // 描述
    public String name;

    // 值
    private int value = 0;

    public boolean strict = false;

    /**
     * Yields strict false and enabled true.
     */
    public ValueFilter(int value, String name) {
        this(value, name, false);
    }

    public ValueFilter(int value, String name, boolean strict) {
        this(value, name, strict, true);
    }

    public ValueFilter(int value, String name, boolean strict, boolean enabled) {
        this.value = value;
        this.name = name;
        this.strict = strict;
        this.enabled = enabled;
    }

    /**
     * For example, a filter built with 3 matches only 3, while one built with -1 matches 3, -1 or
     * any other int.
     */
    public boolean matches(int value) {
        return (this.value != NO_VALUE && this.value == value)
                || this.value == NO_VALUE;
    }
}
