/*
 * Supplies the stock-query fragment to a search container and forwards each search to it, together
 * with whether the search came from a suggestion. The fragment is created once with the first
 * keyword as "arg_search_text", and doSearch does nothing until then.
 */
package com.elveza.android.gubainfo.search;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.fragment.StockQueryFragment;
import com.elveza.android.search.BaseSearch;
import com.elveza.android.search.SearchContainer;

public class StockQuerySearch extends BaseSearch {
    private StockQueryFragment mSearchStockFragment;

    public StockQuerySearch(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public void doSearch(boolean fromSuggest, String searchText) {
        if (mSearchStockFragment != null) {
            mSearchStockFragment.search(searchText, fromSuggest);
        }
    }

    @Override
    public Fragment getSearchFragment(String keyWord) {
        if (mSearchStockFragment == null) {
            mSearchStockFragment = new StockQueryFragment();
            final Bundle bundle = new Bundle();
            bundle.putInt("arg_from_page", 0);
            bundle.putString("arg_search_text", keyWord);
            mSearchStockFragment.setArguments(bundle);
        }
        // Runs on every call, not only at creation, so the fragment is always rebound to the
        // container's current edit text.
        mSearchStockFragment.setEditText(getContainer().getEditText());
        return mSearchStockFragment;
    }
}
