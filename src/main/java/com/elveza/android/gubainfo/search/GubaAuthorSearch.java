/*
 * Hands a search container an author-search fragment and forwards later searches to it. The
 * fragment is built once, on the first getSearchFragment call, with that call's keyword stored
 * under the "text" argument. Later keywords reach it only through doSearch, which does nothing
 * until the fragment exists.
 */
package com.elveza.android.gubainfo.search;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.fragment.GubaSearchAuthorFragemt;
import com.elveza.android.search.BaseSearch;
import com.elveza.android.search.SearchContainer;

public class GubaAuthorSearch extends BaseSearch {
    private GubaSearchAuthorFragemt mSearchUserFragment;

    public GubaAuthorSearch(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(String keyWord) {
        if (mSearchUserFragment == null) {
            mSearchUserFragment = new GubaSearchAuthorFragemt();
            final Bundle bundle = new Bundle();
            bundle.putString("text", keyWord);
            mSearchUserFragment.setArguments(bundle);
        }
        return mSearchUserFragment;
    }

    @Override
    public void doSearch(boolean fromSuggest, String searchText) {
        if (mSearchUserFragment != null) {
            mSearchUserFragment.search(searchText);
        }
    }
}
