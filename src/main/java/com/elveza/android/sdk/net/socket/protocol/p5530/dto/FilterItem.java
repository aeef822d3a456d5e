package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

/**
 * One condition of the warrant filter: the filtered column, how it is bounded, and the bound
 * values as texts (one for a match or a one-sided bound, two for a range).
 */
public class FilterItem {

    private final FilterType filterType;
    private FilterCondition condition;
    private String[] contents;

    public FilterItem(FilterType filterType, FilterCondition condition, String... contents) {
        this.filterType = filterType;
        this.condition = condition;
        this.contents = contents;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public FilterCondition getCondition() {
        return condition;
    }

    public void setCondition(FilterCondition condition) {
        this.condition = condition;
    }

    public String[] getContents() {
        return contents;
    }

    public void setContents(String[] contents) {
        this.contents = contents;
    }
}
