/*
 * Supplies a ViewPager with pages from a caller-owned fragment list and relies on
 * FragmentPagerAdapterV2 to add, show and hide them through the FragmentManager. Before each
 * refresh, it removes every fragment the manager lists that is not in the list, in a transaction
 * committed at once. getItemPosition answers POSITION_NONE, so the pager rebuilds every page. Item
 * ids come from each fragment's hashCode, so a fragment that changes index is still found again by
 * its tag.
 */
package com.elveza.android.ui.view.sliding.v2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 基于FragmentPagerAdapterV2、以Fragment列表为数据源的适配器
 */
public class AbFragmentPagerAdapterV2 extends FragmentPagerAdapterV2 {

    /** 界面列表. */
    private ArrayList<Fragment> fragmentList = null;

    /** Constructor。 */
    public AbFragmentPagerAdapterV2(FragmentManager fragmentManager, ArrayList<Fragment> fragmentList) {
        super(fragmentManager);
        // Held by reference, so a caller that changes this list must call notifyDataSetChanged
        // afterwards.
        this.fragmentList = fragmentList;
        fragmentManager2 = fragmentManager;
        currentTransaction2 = fragmentManager2.beginTransaction();
    }

    /**
     * 刷新前先移除不在界面列表中的fragment
     */
    @Override
    public void notifyDataSetChanged() {
        // Must run before the super call, which starts the pager's destroy and re-instantiate
        // pass, so removed fragments are no longer found by tag.
        removeStaleFragments();
        super.notifyDataSetChanged();
    }

    private FragmentTransaction currentTransaction2;

    private FragmentManager fragmentManager2;

    /**
     * 移除FragmentManager中不在界面列表里的fragment
     */
    public void removeStaleFragments() {
        if (fragmentManager2 == null) {
            return;
        }
        // 剔除掉已关闭的导航
        List<Fragment> list = fragmentManager2.getFragments();
        if (list != null) {
            FragmentTransaction transaction = fragmentManager2.beginTransaction();
            Iterator<Fragment> it = list.iterator();
            while (it.hasNext()) {
                Fragment fragment = it.next();
                // Membership is decided by contains, that is by equals on the fragment.
                if (!fragmentList.contains(fragment)) {
                    transaction.remove(fragment);
                    it.remove();
                }
            }
            // Committed now so the removals are applied before the pager refresh continues.
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    @Override
    public Fragment getItem(int position) {
        // A position past the end falls back to the first fragment: with 3 fragments, position 5
        // returns index 0.
        if (position < fragmentList.size()) {
            return fragmentList.get(position);
        } else {
            return fragmentList.get(0);
        }
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public long getItemId(int position) {
        // The parent builds fragment tags from this id, so the tag follows the fragment object and
        // not its position.
        return fragmentList.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so each refresh destroys and re-instantiates all pages.
        return POSITION_NONE;
    }

}
