/*
 * Provides the content-search list fragment to a search container and records each searched
 * keyword in the recent-search store. The fragment is created once, wired to the container's edit
 * text and given the first keyword as "SEARCH_TEXT". Later searches reach it through doSearch.
 */
package com.elveza.android.gubainfo.search;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.fragment.GubaListRecent;
import com.elveza.android.gubainfo.fragment.GubaSearchListFragment;
import com.elveza.android.search.BaseSearch;
import com.elveza.android.search.SearchContainer;

public class GubaContentSearch extends BaseSearch {
    private GubaSearchListFragment mSearchContentFragment;

    public GubaContentSearch(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(String keyword) {
        if (mSearchContentFragment == null) {
            mSearchContentFragment = new GubaSearchListFragment();
            mSearchContentFragment.setEditText(getContainer().getEditText());
            GubaListRecent.saveRecentSearchContent(keyword);
            final Bundle bundle = new Bundle();
            bundle.putString("SEARCH_TEXT", keyword);
            mSearchContentFragment.setArguments(bundle);
        }
        return mSearchContentFragment;
    }

    @Override
    public void doSearch(boolean fromSuggest, String searchText) {
        // Saving happens before the null check, so the keyword is recorded even when no fragment
        // has been built yet.
        GubaListRecent.saveRecentSearchContent(searchText);
        if (mSearchContentFragment != null) {
            mSearchContentFragment.search(searchText);
        }
    }
}
