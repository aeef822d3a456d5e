/*
 * Hosts three ranking-list tabs for Hong Kong ETFs under one title bar with back, search and
 * refresh buttons. The tab listener lazily creates one HKETFRankingListFragment per position in
 * the child fragment manager and tags it with that position. When the user switches tabs, the
 * listener hides the previous child and shows or creates the clicked one. The field tabIndex is
 * the shared state that links the two. It names the current child's tag for both the tab listener
 * and the refresh button. setupViews runs once from onActivityCreated and ends by selecting the
 * stored starting tab.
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
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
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
 * 港股 ETF tab 容器
 */
public class HKETFTabFragment extends BaseSkinFragment {

    /**
     * Position of the visible tab, which is also its child fragment's tag through String.valueOf,
     * so tab 2 is found under "2".
     */
    private int tabIndex = 0;
    /**
     * The request field and sort direction are handed unchanged to every child list this container
     * creates; the defaults are turnover rate, descending.
     */
    private SocketField requestType = P5501Request.TURNOVER_RATE;
    private HeaderCell.SortType sortType = HeaderCell.SortType.DESC;

    /**
     * A tabIndex outside 0 to 2 keeps the default 0, so newInstance(5, ...) opens on the first
     * tab, while requestType and sortType are assigned as given, even when null.
     */
    public static HKETFTabFragment newInstance(int tabIndex, SocketField requestType, HeaderCell.SortType sortType) {
        HKETFTabFragment fragment = new HKETFTabFragment();
        if (tabIndex >= 0 && tabIndex < 3) {
            fragment.tabIndex = tabIndex;
        }
        fragment.requestType = requestType;
        fragment.sortType = sortType;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated unattached because the fragment manager attaches it itself.
        return inflater.inflate(R.layout.fragment_us_etf_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is set up here because getView() is available by this point; a null root makes
        // setupViews return without doing anything.
        setupViews(getView());
    }

    private void setupViews(final View root) {
        if (root == null) {
            return;
        }

        BottomInfo bottomInfo = root.findViewById(R.id.bottominfo);
        bottomInfo.setShowType(BottomInfo.ShowType.HS_GQ);

        EMTitleBar titleBar = root.findViewById(R.id.title_bar);
        titleBar.setTitleText(LocaleResources.getString(""));

        // The back button only acts when the context is an Activity, and if onBackPressed throws,
        // the activity is finished instead.
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                if (context instanceof Activity) {
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (Exception e) {
                        ((Activity) context).finish();
                    }
                }
            }
        });

        // search icon
        titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search))
            .setRightCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The search screen is started by its class name string, so this module needs
                    // no compile-time reference to that activity.
                    intent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                    startActivity(intent);
                }
            })
            // refresh icon
            .setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh))
            .getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refresh button re-activates whichever child is tagged with the current
                    // tabIndex; children of any other type are ignored.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag(String.valueOf(tabIndex));
                    if (fragment instanceof HKETFRankingListFragment) {
                        ((HKETFRankingListFragment) fragment).setActive(true);
                    }
                }
            });

        FixedTabLayout tabLayout = root.findViewById(R.id.tab_layout);
        // The three titles are added in order, so their positions 0, 1 and 2 line up with
        // getTabTitle and with the child tags.
        for (String title : new String[]{ LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString("")}) {
            FixedTabLayout.TabItem item = tabLayout.newTab();
            item.setText(title);
            tabLayout.addTab(item);
        }
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.TabItem tab) {
                try {
                    FragmentManager manager = getChildFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();

                    // 隐藏当前 tab
                    Fragment fragment = manager.findFragmentByTag(String.valueOf(tabIndex));
                    if (fragment instanceof ActivatableFragment) {
                        fragment.setUserVisibleHint(false);
                        ((ActivatableFragment) fragment).setActive(false);
                        transaction.hide(fragment);
                    }

                    // 显示/新建点击的 tab
                    tabIndex = tab.getPosition();
                    fragment = manager.findFragmentByTag(String.valueOf(tabIndex));
                    // On the first visit the child is created with this tab's title and the shared
                    // sort settings, given the title bar, and added under its tag.
                    if (fragment == null) {
                        fragment = HKETFRankingListFragment.newInstance(
                            getTabTitle(tabIndex), requestType, sortType);
                        ((HKETFRankingListFragment) fragment).setTitleBar(titleBar);
                        transaction.add(R.id.fragment_container, fragment, String.valueOf(tabIndex));
                    } else {
                        // A later visit shows the existing instance, so its loaded rows and scroll
                        // state are kept, and then marks it visible and active again.
                        transaction.show(fragment);
                        fragment.setUserVisibleHint(true);
                        if (fragment instanceof ActivatableFragment) {
                            ((ActivatableFragment) fragment).setActive(true);
                        }
                    }

                    // commitAllowingStateLoss lets a switch go through even after the state has
                    // been saved. Any exception is only logged, so tabIndex may already point at
                    // the new tab even though the transaction failed.
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        });
        // The starting tab chosen in newInstance is selected here.
        tabLayout.setSelectedPosition(tabIndex);
    }

    /**
     * Position 1 and position 2 each have their own title; position 0 and any other value fall
     * through to the default.
     */
    private String getTabTitle(int tabIndex) {
        String title = LocaleResources.getString("");
        switch (tabIndex) {
            case 1:
                title = LocaleResources.getString("");
                break;
            case 2:
                title = LocaleResources.getString("");
                break;
            default:
                break;
        }

        return title;
    }
}
