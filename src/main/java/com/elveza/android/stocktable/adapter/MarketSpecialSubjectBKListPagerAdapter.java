/*
 * Feeds a ViewPager from a fixed list of rank-list fragments, and each page's title comes from
 * that fragment's getTitle.
 */
package com.elveza.android.stocktable.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elveza.android.subject.fragment.MarketSpecialSubjectBKRankListFragment;

import java.util.ArrayList;
import java.util.List;

public class MarketSpecialSubjectBKListPagerAdapter extends FragmentPagerAdapter {
    private final List<MarketSpecialSubjectBKRankListFragment> fragments = new ArrayList<>();

    public MarketSpecialSubjectBKListPagerAdapter(FragmentManager fm, List<MarketSpecialSubjectBKRankListFragment> fragments) {
        super(fm);

        // The caller's fragments are added to this adapter's own list, so later changes to the
        // caller's list do not alter the page count.
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getFragment(position).getTitle();
    }

    public MarketSpecialSubjectBKRankListFragment getFragment(int position) {
        // An out-of-range position throws from List.get rather than returning null.
        return fragments.get(position);
    }
}
