/*
 * Keeps each fragment it has shown attached and switches pages with show and hide instead of
 * detaching them. instantiateItem and destroyItem put their operations into one transaction,
 * started on first use. finishUpdate commits that transaction and runs it at once. Fragments are
 * looked up by a tag built from the container id and getItemId, so a returning page reuses its
 * fragment. setPrimaryItem moves menu visibility and the user-visible hint to the current page,
 * and fragmentStates records what last happened at each position.
 */
package com.elveza.android.ui.view.sliding.v2;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 描述: FragmentPagerAdapter与ViewPage结合的通用适配器类
 * </p>
 */
public abstract class FragmentPagerAdapterV2 extends PagerAdapter {

    /** 用于对Fragment执行操作的事务. */
    private FragmentTransaction currentTransaction = null;

    /** FragmentManager. */
    private final FragmentManager fragmentManager;

    /**
     * The page that last got menu visibility and the user-visible hint, or null before the first
     * setPrimaryItem.
     */
    private Fragment currentPrimaryItem = null;

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    /** Constructor。 */
    public FragmentPagerAdapterV2(FragmentManager fm) {
        fragmentStates = new HashMap<Integer, Integer>();
        this.fragmentManager = fm;
    }

    /** 为position创建Fragment. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            // Started on first use and shared by every call in one update pass, until finishUpdate
            // commits it.
            currentTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = buildFragmentTag(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        // A fragment already under this tag is shown again instead of added, and keeps its state.
        if (fragment != null) {
            currentTransaction.show(fragment);
            fragmentStates.put(position, 1);
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment, buildFragmentTag(container.getId(), itemId));
            fragmentStates.put(position, 0);
        }
        // A page that is not primary starts with menu and hint off; setPrimaryItem turns them on
        // for the current page.
        if (fragment != currentPrimaryItem) {
            // MenuVisibility 是所有的fragment设置true时，但是只有当前的显示onoptionitemselect
            fragment.setMenuVisibility(false);
            // UserVisibleHint 值是除了当前的fragment 是true，其他都是false
            // 当前真实的显示onFragmentVisibleChange
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    /** 根据条目id构建fragment的 tag */
    private static String buildFragmentTag(int viewId, long id) {
        // Container id 1985 and item id 2 give "android:switcher:1985:2".
        return "android:switcher:" + viewId + ":" + id;
    }

    /** 隐藏instantiateItem产生的Fragment. */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Hiding keeps the fragment added, so a later instantiateItem finds it by tag.
        currentTransaction.hide((Fragment) object);
        fragmentStates.put(position, 2);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Switches only on a change: the old page loses menu and hint, and the new one gains both.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    /** 提交Fragment的改变. */
    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Allows committing after state has been saved, and executePendingTransactions applies
            // it now, so the fragment views exist before the pager matches them.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    /** 判断Fragment与View进行关联. */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches a child view only when that view is its fragment's root view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // The adapter saves no state of its own.
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /** 各位置fragment的状态：0 新添加，1 重新显示，2 已隐藏 */
    public Map<Integer, Integer> fragmentStates = null;

    public long getItemId(int position) {
        // By default the position is the id; subclasses may return a value that stays the same
        // when pages move.
        return position;
    }
}
