/*
 * Gives a search container the portfolio search fragment and forwards query text to it. The
 * fragment is created once and reused, so the searchText argument applies only on the first call;
 * later text arrives through doSearch and setSearchText. A doSearch call made before the fragment
 * exists has no effect.
 */
package com.elveza.android.porfolio.search;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.porfolio.app.fragment.SearchPortfolioFragment;
import com.elveza.android.search.AbstractSearchProvider;
import com.elveza.android.search.SearchContainer;

public class PortfolioSearchProvider extends AbstractSearchProvider {
    private SearchPortfolioFragment searchFragment;

    public PortfolioSearchProvider(@NonNull SearchContainer abstractContainer) {
        super(abstractContainer);
    }

    @Override
    public Fragment getSearchFragment(String searchText) {
        if (searchFragment == null) {
            searchFragment = new SearchPortfolioFragment();
            // initViews receives the container's host before the arguments bundle is attached.
            searchFragment.initViews(getContainer().getHost());
            Bundle bundle = new Bundle();
            bundle.putString("SEARCH_TEXT", searchText);
            searchFragment.setArguments(bundle);
        }
        return searchFragment;
    }

    @Override
    public void doSearch(final boolean actionSearch, final String text) {
        if(searchFragment != null) {
            searchFragment.setSearchText(text);
        }
    }
}
