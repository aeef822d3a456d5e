package com.elveza.android.service;

import androidx.fragment.app.Fragment;

import com.elveza.android.search.SearchDataProvider;
import com.elveza.android.search.SearchPresenter;

/**
 * What a feature module gives to others through the module router: its search presenter and the
 * list page it shows in a user's home page.
 */
public interface ServiceFactory {

    SearchPresenter createPresenter(SearchDataProvider provider);

    Fragment createFragment();
}
