package com.elveza.android.news.provider;

import androidx.fragment.app.Fragment;

import com.elveza.android.news.api.NewsService;
import com.elveza.home.bean.HomeNewsColumn;

/**
 * Creates the news fragments that the home page and other modules show, without naming their
 * classes.
 */
public interface NewsFragmentProvider extends NewsService {

    Fragment createBigNewsListFragment();

    Fragment createSelfNewsGroupFragment(int index);

    Fragment createSelfSelectedMsgFragment();

    Fragment createPortfolioMessageFragment();

    Fragment createGubaCFHListFragment();

    Fragment createHeadlinesFragment();

    Fragment create7X24GroupFragment();

    Fragment createMarketSpecialSubjectNewsFragment();

    Fragment createSelectedGroupFragment(String tabId);

    Fragment createNewsTabChildFragment(HomeNewsColumn column);
}
