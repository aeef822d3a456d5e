package com.elveza.android.search;

import androidx.fragment.app.Fragment;

/**
 * One kind of search (stocks, posts, authors, portfolios, ...): the fragment that shows its
 * results, and the search run for a keyword.
 */
public interface SearchProvider {

    Fragment getSearchFragment(String keyword);

    /**
     * @param fromSuggest whether the search comes from a suggestion or the keyboard's action
     */
    void doSearch(boolean fromSuggest, String keyword);
}
