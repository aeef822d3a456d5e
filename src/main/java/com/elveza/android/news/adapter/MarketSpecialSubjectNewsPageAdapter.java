/*
 * Pages a market special subject's news items. Each page is a TabSelectedGroupFragmentForMarket
 * created from the item's info code and the shared keycode, titled by the item's info name and
 * given the refresh listener passed in. setPrimaryItem keeps that listener on whichever page
 * becomes current and records that page, so getCurrentFragment returns the page in view.
 */
package com.elveza.android.news.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.news.fragment.TabSelectedGroupFragmentForMarket;
import com.elveza.home.bean.HomeSpecialSubject;

/**
 * Pages of a market special subject: one news list per news item (column) of the subject, each
 * reporting its refreshes to the subject page.
 */
public class MarketSpecialSubjectNewsPageAdapter extends FragmentPagerAdapter {

    private final HomeSpecialSubject.NewsItem[] newsItems;
    private final RefreshCompletedListener refreshParent;
    private final String keycode;
    private TabSelectedGroupFragmentForMarket currentFragment;

    public MarketSpecialSubjectNewsPageAdapter(FragmentManager fm, HomeSpecialSubject.NewsItem[] newsItems,
                                               RefreshCompletedListener refreshParent, String keycode) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.newsItems = newsItems;
        this.refreshParent = refreshParent;
        this.keycode = keycode;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each call makes a new fragment; FragmentPagerAdapter calls this only when no fragment
        // exists yet for the position.
        TabSelectedGroupFragmentForMarket fragment =
                TabSelectedGroupFragmentForMarket.newInstance(newsItems[position].getInfocode(), keycode);
        fragment.onSetRefreshParent(refreshParent);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null array gives no pages; getItem and getPageTitle expect positions below this count.
        return newsItems == null ? 0 : newsItems.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return newsItems[position].getInfoname();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Runs on every primary-page change; an object of any other type leaves currentFragment
        // unchanged.
        if (object instanceof TabSelectedGroupFragmentForMarket) {
            TabSelectedGroupFragmentForMarket fragment = (TabSelectedGroupFragmentForMarket) object;
            // Restored pages lose the listener set in getItem.
            fragment.onSetRefreshParent(refreshParent);
            currentFragment = fragment;
        }
    }

    /** The page shown now, or null before the first page is set. */
    public TabSelectedGroupFragmentForMarket getCurrentFragment() {
        return currentFragment;
    }
}
