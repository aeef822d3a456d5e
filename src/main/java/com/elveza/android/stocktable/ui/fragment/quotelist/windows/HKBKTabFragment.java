/*
 * Builds a screen with a title bar, a bottom info bar and a fixed three-tab strip, and swaps child
 * ranking-list fragments inside a container as tabs are selected. A child is created the first
 * time its tab is chosen and tagged with its tab index as a string. After that it is only hidden
 * or shown, so both the tab listener and the refresh button find children by that tag. tabIndex is
 * the shared state: it names the child now on screen, and the listener reads it to hide the old
 * child before overwriting it with the new position. The sort field and direction held here are
 * passed unchanged to every child it creates.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5527.IndustryRankRequest;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.ActivatableFragment;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.fixtab.FixedTabLayout;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import skin.lib.BaseSkinFragment;

/**
 * 港股板块页面
 * 包含三个tab切换板块榜单列表
 */
public class HKBKTabFragment extends BaseSkinFragment {

    /** 当前tab索引(0-2) */
    private int tabIndex = 0;

    /**
     * Sort column and direction given to every child list when it is created. Nothing in this
     * class changes them, so all three tabs start with the same sort.
     */
    private SocketField protocol = IndustryRankRequest.SORT_COLUMN;
    private HeaderCell.SortType sortType = HeaderCell.SortType.DESC;

    /**
     * Indices outside 0..2 are ignored and the default 0 is kept, so newInstance(5) opens on the
     * first tab, the same as newInstance(0).
     */
    public static HKBKTabFragment newInstance(int tabIndex) {
        HKBKTabFragment fragment = new HKBKTabFragment();
        if (tabIndex >= 0 && tabIndex <= 2) {
            fragment.tabIndex = tabIndex;
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must provide the bottominfo, title_bar, tab_layout and fragment_container
        // ids, all of which setupViews and the tab listener look up.
        return inflater.inflate(R.layout.fragment_us_etf_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // Views are wired once the activity exists. setupViews returns early if there is no view.
        setupViews(view);
    }

    private void setupViews(View view) {
        if (view == null) {
            return;
        }

        // 底部信息栏
        BottomInfo bottomInfo = (BottomInfo) view.findViewById(R.id.bottominfo);
        bottomInfo.setShowType(BottomInfo.ShowType.HS_GQ);

        // 标题栏
        final EMTitleBar titleBar = (EMTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitleText(LocaleResources.getString(""));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                if (context instanceof Activity) {
                    // If the normal back handling throws, the activity is finished instead, so a
                    // failure there still closes the screen.
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (Exception e) {
                        ((Activity) context).finish();
                    }
                }
            }
        });

        // 右侧按钮: 搜索
        titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The target is given as a class-name string within this app's package. If
                        // no such activity is declared, startActivity throws
                        // ActivityNotFoundException.
                        intent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                        startActivity(intent);
                    }
                })
                // 刷新按钮
                .setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh))
                .getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh re-activates the child tagged with the current tab index. Only an
                // HKBKRankingListFragment reacts, and if that tab's child has not been created
                // yet, nothing happens.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(String.valueOf(tabIndex));
                if (fragment instanceof HKBKRankingListFragment) {
                    ((HKBKRankingListFragment) fragment).setActive(true);
                }
            }
        });

        // Tab切换 - 固定3个tab
        FixedTabLayout fixedTabLayout = (FixedTabLayout) view.findViewById(R.id.tab_layout);
        // Tab positions follow this array order, and the same position is later passed to
        // getTabTitle and getTabCodes to build that tab's child.
        final String[] tabTitles = new String[]{
                LocaleResources.getString(""),
                LocaleResources.getString(""),
                LocaleResources.getString("")
        };
        for (String title : tabTitles) {
            final FixedTabLayout.TabItem tabItem = fixedTabLayout.newTab();
            tabItem.setText(title);
            fixedTabLayout.addTab(tabItem);
        }
        fixedTabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.TabItem tab) {
                // Any exception during a switch is logged and swallowed instead of crashing the
                // screen.
                try {
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // 隐藏当前fragment
                    Fragment currentFragment = fm.findFragmentByTag(String.valueOf(tabIndex));
                    if (currentFragment instanceof ActivatableFragment) {
                        currentFragment.setUserVisibleHint(false);
                        ((ActivatableFragment) currentFragment).setActive(false);
                        transaction.hide(currentFragment);
                    }
                    // 切换新tab
                    tabIndex = tab.getPosition();
                    Fragment newFragment = fm.findFragmentByTag(String.valueOf(tabIndex));
                    // On the first visit to a tab, the child is built with that tab's title and
                    // codes, tagged with the index and handed the title bar. Later visits take the
                    // else branch and only show and reactivate the existing child.
                    if (newFragment == null) {
                        newFragment = HKBKRankingListFragment.newInstance(getTabTitle(tabIndex),
                                getTabCodes(tabIndex), protocol, sortType);
                        ((HKBKRankingListFragment) newFragment).setTitleBar(titleBar);
                        transaction.add(R.id.fragment_container, newFragment, String.valueOf(tabIndex));
                    } else {
                        transaction.show(newFragment);
                        newFragment.setUserVisibleHint(true);
                        if (newFragment instanceof ActivatableFragment) {
                            ((ActivatableFragment) newFragment).setActive(true);
                        }
                    }
                    // commitAllowingStateLoss lets the switch proceed even after the fragment
                    // state has been saved; the change may then be lost if that state is restored.
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
        // 选中当前tab
        fixedTabLayout.setSelectedPosition(tabIndex);
    }

    /**
     * 根据tabIndex获取对应的tab标题
     */
    private String getTabTitle(int tabIndex) {
        // Index 0 and any value other than 1 or 2 share the default branch, so they get the same
        // title.
        switch (tabIndex) {
            case 1:
                return LocaleResources.getString("");
            case 2:
                return LocaleResources.getString("");
            default:
                return LocaleResources.getString("");
        }
    }

    /**
     * 根据tabIndex获取对应的板块代码
     */
    private String[] getTabCodes(int tabIndex) {
        // Each tab gets a one-element array holding a fixed numeric code converted to a string. As
        // in getTabTitle, 0 and any unexpected index fall back to the default code.
        switch (tabIndex) {
            case 1:
                return new String[]{String.valueOf(51458)};
            case 2:
                return new String[]{String.valueOf(51459)};
            default:
                return new String[]{String.valueOf(51711)};
        }
    }
}
