package com.elveza.android.search;

/**
 * A search provider as a module's service factory hands it out.
 */
public interface SearchPresenter extends SearchProvider {
}
