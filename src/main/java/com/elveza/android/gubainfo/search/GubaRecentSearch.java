/*
 * Shows the recent-search list and turns a tap on a saved entry into a full search. The fragment
 * is built once and registered with this object as its click listener. clickContent then hands the
 * tapped keyword back to the container.
 */
package com.elveza.android.gubainfo.search;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.fragment.GubaListRecent;
import com.elveza.android.search.BaseSearch;
import com.elveza.android.search.SearchContainer;

public class GubaRecentSearch extends BaseSearch implements GubaListRecent.RecentContentSearchClickListener {
    private GubaListRecent mRecentSearchFragment;

    public GubaRecentSearch(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(String keyword) {
        if (mRecentSearchFragment == null) {
            mRecentSearchFragment = new GubaListRecent();
            mRecentSearchFragment.setEditText(getContainer().getEditText());
            mRecentSearchFragment.setRecentContentSearchClickListener(this);
        }
        return mRecentSearchFragment;
    }

    @Override
    public void doSearch(boolean fromSuggest, String searchText) {
        if (mRecentSearchFragment != null) {
            // The search text is ignored here; a new search only reloads the saved list.
            mRecentSearchFragment.refreshRecentList();
        }
    }

    @Override
    public void clickContent(String keyword) {
        getContainer().search(keyword);
    }
}
