/*
 * Serves a fixed array of fragments to a ViewPager by index. The page count is the array length.
 */
package com.elveza.android.porfolio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * 用于创建FragmentPager的adapter
 *
 */
public class PfFragmentPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments = null;

    public PfFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged treat all pages as removed, so the pager asks
     * getItem for them again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
