/*
 * Shows one column's second-level items as a tab strip, with one child fragment at a time in the
 * container below it. newInstance stores the column in the arguments, and onCreate reads its item
 * list. The tabs are built on the first custom resume that finds a view. Selecting a tab makes
 * selectTab show or create the fragment tagged with that item's code and hide the previous one. A
 * column with fewer than two items gets no tabs and no child fragment.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.news.R;
import com.elveza.android.news.ui.NewsTabViews;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.emis.lib.ui.tablayout.DsyTabLayout;
import com.elveza.emis.lib.ui.tablayout.EmptyTabIndicator;
import com.elveza.emis.lib.ui.tablayout.Tab;
import com.elveza.home.bean.HomeNewsColumn;

import java.util.List;

public class NewsTabChildFragment extends NewsDsyEventBusBaseFragment {
    private static final String TAG = "NewsTabChildFragment";

    private HomeNewsColumn column;
    private List<HomeNewsColumn.SecondItem> secondItems;
    private DsyTabLayout tabLayout;
    /**
     * The child fragment now visible in the container. selectTab hides it when another tab is
     * chosen.
     */
    private Fragment currentFragment = null;

    public static NewsTabChildFragment newInstance(HomeNewsColumn column) {
        NewsTabChildFragment fragment = new NewsTabChildFragment();
        Bundle args = new Bundle();
        args.putParcelable("tab_column", column);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            column = bundle.getParcelable("tab_column");
            if (column != null) {
                secondItems = column.getSecondItemList();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_tab_child_frag, container, false);
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // tabLayout stays null until initTabs gets past its guard, so every resume retries. A
        // column with zero or one item returns early each time.
        if (tabLayout == null) {
            initTabs();
        }
    }

    private void initTabs() {
        View view = getView();
        if (CollectionUtils.isEmpty(secondItems) || view == null || secondItems.size() == 1) {
            Logger.error(TAG, "initView isListEmpty(mChildColumnList) == true");
            return;
        }

        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.requestCenterLayoutInScrollableMode();
        tabLayout.setTabStripPadding(DensityUtil.dpToPx(10.5f), 0, DensityUtil.dpToPx(10.5f), 0);
        tabLayout.setTabViewFactory(new NewsTabViews.Factory());

        tabLayout.setIndicator(new EmptyTabIndicator());

        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                int index = tab.getPosition();
                // Ignores a tab position beyond the item list.
                if (secondItems.size() <= index) return;
                HomeNewsColumn.SecondItem fragmentTabInfo = secondItems.get(index);

                selectTab(fragmentTabInfo);
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });

        for (int i = 0; i < secondItems.size(); i++) {
            HomeNewsColumn.SecondItem item = secondItems.get(i);
            // Items that are null or have no name get no tab.
            if (item == null || TextUtils.isEmpty(item.getName())) continue;
            tabLayout.addTab(tabLayout.newTab().setText(item.getName()));
        }

        // Runs after the tabs are added. If no tab is selected it selects the first; otherwise it
        // scrolls the strip to the selected tab.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tabLayout == null)
                    return;
                int selectTab = tabLayout.getSelectedTabPosition();
                if (selectTab < 0) {
                    tabLayout.setSelectedTab(0);
                } else {
                    tabLayout.setScrollPosition(selectTab, 0, true);
                }
            }
        });
    }

    private void selectTab(HomeNewsColumn.SecondItem tabInfo) {
        FragmentManager manager = getChildFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        String showFragmentTag = tabInfo.getCode();
        // Choosing the tab already shown does nothing. The transaction begun above is dropped
        // without being committed.
        if (currentFragment != null && TextUtils.equals(showFragmentTag, currentFragment.getTag())) {
            Logger.error("newscolumn", "mCurrentFragment == fragment return showFragmentTag = " + showFragmentTag);
            return;
        }

        // Looks up the fragment by its item code in the child manager, so a fragment added earlier
        // is shown again instead of created twice.
        Fragment targetFragment = manager.findFragmentByTag(showFragmentTag);
        if (targetFragment == null) {
            targetFragment = createTabFragment(tabInfo);
            transaction.add(R.id.container, targetFragment, showFragmentTag);
        }
        // Only fragments already added need show(). One added in this transaction is visible by
        // default.
        if (targetFragment.isAdded()) {
            transaction.show(targetFragment);
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        currentFragment = targetFragment;
        // Runs at once and does not throw if state was already saved. In that case the switch may
        // not be restored.
        transaction.commitNowAllowingStateLoss();
    }

    private Fragment createTabFragment(HomeNewsColumn.SecondItem tabInfo) {
        // A null item or an empty code gets an empty Fragment instead of a news list.
        if (tabInfo == null || StringUtils.isEmpty(tabInfo.getCode())) {
            return new Fragment();
        }

        return TabHomeSelectedGroupFragment.newInstance(tabInfo.getCode());
    }

}
