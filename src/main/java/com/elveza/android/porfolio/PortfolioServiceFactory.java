/*
 * Supplies the portfolio module's versions of the shared ServiceFactory products. It wraps the
 * given search data provider in a PortfolioSearchProvider to serve as the search presenter, and
 * returns a new UserHomePfListFragment on each createFragment call.
 */
package com.elveza.android.porfolio;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.porfolio.app.fragment.UserHomePfListFragment;
import com.elveza.android.porfolio.search.PortfolioSearchProvider;
import com.elveza.android.search.SearchDataProvider;
import com.elveza.android.search.SearchPresenter;
import com.elveza.android.service.ServiceFactory;

public class PortfolioServiceFactory implements ServiceFactory {
    @Override
    public SearchPresenter createPresenter(@NonNull SearchDataProvider provider) {
        return new PortfolioSearchProvider(provider);
    }

    @Override
    public Fragment createFragment() {
        return new UserHomePfListFragment();
    }
}
