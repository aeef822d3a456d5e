package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

import java.util.Arrays;

/**
 * A chosen warrant filter as the filter panel keeps it: the column, the condition and the bound
 * values. Two rules are equal when all three are.
 */
public class FilterRule {

    private final FilterType type;
    private final FilterCondition condition;
    private final String[] values;

    public FilterRule(FilterType type, FilterCondition condition, String... values) {
        this.type = type;
        this.condition = condition;
        this.values = values;
    }

    public FilterType getType() {
        return type;
    }

    public FilterCondition getCondition() {
        return condition;
    }

    public String[] getValues() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FilterRule)) {
            return false;
        }
        FilterRule other = (FilterRule) o;
        return type == other.type && condition == other.condition && Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return (type == null ? 0 : type.hashCode()) * 31 * 31 + (condition == null ? 0 : condition.hashCode()) * 31
                + Arrays.hashCode(values);
    }
}
