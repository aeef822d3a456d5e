package com.elveza.android.search;

import androidx.annotation.NonNull;

/**
 * The base of a search provider that a module's service factory hands out.
 */
public abstract class AbstractSearchProvider extends BaseSearch implements SearchPresenter {

    protected AbstractSearchProvider(@NonNull SearchContainer container) {
        super(container);
    }
}
