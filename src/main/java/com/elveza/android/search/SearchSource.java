package com.elveza.android.search;

/**
 * A search provider as the forum module hands it out.
 */
public interface SearchSource extends SearchProvider {
}
