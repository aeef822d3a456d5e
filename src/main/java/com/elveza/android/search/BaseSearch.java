package com.elveza.android.search;

import androidx.annotation.NonNull;

/**
 * The base of a search provider: keeps the container it searches in and the last keyword
 * searched, which a provider whose fragment reads the keyword itself leaves to this class.
 */
public abstract class BaseSearch implements SearchSource {
    private final SearchContainer container;
    private String keyword;

    protected BaseSearch(@NonNull SearchContainer container) {
        this.container = container;
    }

    public SearchContainer getContainer() {
        return container;
    }

    @Override
    public void doSearch(boolean fromSuggest, String keyword) {
        this.keyword = keyword;
    }

    /** The last keyword searched, or null before the first search. */
    public String getKeyword() {
        return keyword;
    }
}
