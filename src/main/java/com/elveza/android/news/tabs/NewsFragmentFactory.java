/*
 * Implements NewsFragmentProvider by creating news fragments on request. Each call returns a new
 * instance, either through a constructor or, when an index, tab id or column must be passed,
 * through the fragment's newInstance factory. Two generic entry points route to specific ones.
 * Nothing is cached, so callers own the fragments they receive.
 */
package com.elveza.android.news.tabs;

import androidx.fragment.app.Fragment;

import com.elveza.android.news.fragment.BigNewsListFragment;
import com.elveza.android.news.fragment.GubaCFHListFragment;
import com.elveza.android.news.fragment.MarketSpecialSubjectNewsFragment;
import com.elveza.android.news.fragment.NewsTabChildFragment;
import com.elveza.android.news.fragment.PortfolioMessageFragment;
import com.elveza.android.news.fragment.SelfSelectedMsgFragment;
import com.elveza.android.news.fragment.TabHome7X24GroupFragment;
import com.elveza.android.news.fragment.TabHomeHeadlinesFragment;
import com.elveza.android.news.fragment.TabHomeSelectedGroupFragment;
import com.elveza.android.news.fragment.TabSelfNewsGroupFragment;
import com.elveza.android.news.provider.NewsFragmentProvider;
import com.elveza.home.bean.HomeNewsColumn;

public class NewsFragmentFactory implements NewsFragmentProvider {
    @Override
    public Fragment createBigNewsListFragment() {
        return new BigNewsListFragment();
    }

    @Override
    public Fragment createSelfNewsGroupFragment(int index) {
        return TabSelfNewsGroupFragment.newInstance(index);
    }

    @Override
    public Fragment createSelfSelectedMsgFragment() {
        return new SelfSelectedMsgFragment();
    }

    @Override
    public Fragment createPortfolioMessageFragment() {
        return new PortfolioMessageFragment();
    }

    @Override
    public Fragment createGubaCFHListFragment() {
        return new GubaCFHListFragment();
    }

    @Override
    public Fragment createHeadlinesFragment() {
        return new TabHomeHeadlinesFragment();
    }

    @Override
    public Fragment create7X24GroupFragment() {
        return TabHome7X24GroupFragment.newInstance();
    }

    @Override
    public Fragment createMarketSpecialSubjectNewsFragment() {
        return new MarketSpecialSubjectNewsFragment();
    }

    @Override
    public Fragment createSelectedGroupFragment(String tabId) {
        return TabHomeSelectedGroupFragment.newInstance(tabId);
    }

    @Override
    public Fragment createNewsTabChildFragment(HomeNewsColumn column) {
        // The column object goes to newInstance; how it is stored is up to that fragment.
        return NewsTabChildFragment.newInstance(column);
    }

    @Override
    public Fragment createFragment(int fromWhich) {
        // Treats fromWhich as the group index, so this call equals
        // createSelfNewsGroupFragment(fromWhich).
        return createSelfNewsGroupFragment(fromWhich);
    }

    @Override
    public Fragment create() {
        // The argument-free default yields the GubaCFH list fragment, the same as
        // createGubaCFHListFragment.
        return createGubaCFHListFragment();
    }
}
