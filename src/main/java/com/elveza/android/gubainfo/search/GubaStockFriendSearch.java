/*
 * Supplies a stock-friend fragment to a search container, built once with the first keyword under
 * the "text" argument.
 */
package com.elveza.android.gubainfo.search;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.fragment.GubaStockFriendFragment;
import com.elveza.android.search.BaseSearch;
import com.elveza.android.search.SearchContainer;

public class GubaStockFriendSearch extends BaseSearch {
    private GubaStockFriendFragment mStockFriendFragment;

    public GubaStockFriendSearch(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(String keyWord) {
        if (mStockFriendFragment == null) {
            mStockFriendFragment = new GubaStockFriendFragment();
            final Bundle bundle = new Bundle();
            bundle.putString("text", keyWord);
            mStockFriendFragment.setArguments(bundle);
        }
        return mStockFriendFragment;
    }

    @Override
    public void doSearch(boolean fromSuggest, String searchText) {
        // Nothing here passes new search text to the fragment; what happens on a new search is
        // left to the base class, while the fragment's own argument stays the first keyword.
        super.doSearch(fromSuggest, searchText);
    }
}
