/*
 * Hosts the board ranking screen: a title bar with back, search and refresh actions, a bottom info
 * bar, and a toolbar with four tabs, one for each board category. Each tab shows its own
 * BKRankingListFragment in the child fragment manager, tagged with the tab index as a string. A
 * tab's fragment is created the first time the tab is chosen and afterwards only hidden or shown.
 * tabIndex and banKuaiType track the current tab and are updated together when a tab is touched.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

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
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemTouchFilter;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import skin.lib.BaseSkinFragment;

public class BKTabFragment extends BaseSkinFragment {

    private Activity activity;
    /**
     * Doubles as the child fragment tag, through String.valueOf, and as the toolbar's selected
     * index.
     */
    int tabIndex = 0;

    /**
     * Defaults that apply when the fragment is created without newInstance.
     */
    BanKuaiType banKuaiType = BanKuaiType.ALL;
    SocketField socketType = NeipanRankRequest.CHANGE_RATE;
    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;

    /**
     * Maps the board type to its tab position, the reverse of banKuaiTypeOf. Any other type leaves
     * tabIndex at 0.
     */
    public static BKTabFragment newInstance(BanKuaiType banKuaiType, SocketField socketType, HeaderCell.SortType sortType) {
        BKTabFragment instance = new BKTabFragment();
        instance.banKuaiType = banKuaiType;
        if (banKuaiType == BanKuaiType.ALL) {
            instance.tabIndex = 0;
        } else if (banKuaiType == BanKuaiType.TRADE) {
            instance.tabIndex = 1;
        } else if (banKuaiType == BanKuaiType.CONCEPT) {
            instance.tabIndex = 2;
        } else if (banKuaiType == BanKuaiType.REGION) {
            instance.tabIndex = 3;
        }
        instance.socketType = socketType;
        instance.sortType = sortType;
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the back and search listeners can reach the host; the cast assumes the fragment
        // is attached to an Activity.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bk_ranking_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // Views are looked up only once the fragment's view exists; without one, setup is skipped.
        if (view == null)
            return;
        initViews(view);
    }

    private void initViews(View contentView) {

        BottomInfo bottomInfo = contentView.findViewById(R.id.bottominfo);
        bottomInfo.setShowType(BottomInfo.ShowType.SH_SZ);

        final EMTitleBar titleBar = contentView.findViewById(R.id.TitleBar);
        // Each setter returns the title bar so the calls can chain. The last call returns the
        // secondary right view, and the refresh listener is set on that view.
        titleBar.setTitleText(LocaleResources.getString("")).setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        }).setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search)).setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(activity, "com.elveza.android.berlin.activity.SearchActivity");
                startActivity(intent);
            }
        }).setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh)).getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // instanceof also rejects null, so a tap before the current tab's fragment exists
                // does nothing.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(String.valueOf(tabIndex));
                if (fragment instanceof BKRankingListFragment) {
                    ((BKRankingListFragment)fragment).setActive(true);
                }
            }
        });

        HToolbarView toolbar = contentView.findViewById(R.id.ToolBar);
        toolbar.setDelegate(new ItemTouchFilter() {
            @Override
            public boolean onItemTouch(View itemView, int index) {
                try {
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Hides the outgoing tab and marks it invisible and inactive before the index
                    // moves on.
                    BKRankingListFragment oldFragment = (BKRankingListFragment) fm.findFragmentByTag(String.valueOf(tabIndex));
                    if (oldFragment != null) {
                        oldFragment.setUserVisibleHint(false);
                        oldFragment.setActive(false);
                        ft.hide(oldFragment);
                    }
                    tabIndex = index;
                    banKuaiType = banKuaiTypeOf(tabIndex);
                    BKRankingListFragment newFragment = (BKRankingListFragment) fm.findFragmentByTag(String.valueOf(tabIndex));
                    if (newFragment == null) {
                        // First visit to a tab: the tab index serves as the fragment's title, and
                        // the new fragment shares this screen's title bar.
                        newFragment = BKRankingListFragment.newInstance(String.valueOf(tabIndex), StockType.T14_BAN_KUAI_ZHUI_ZONG, banKuaiType, sortType, socketType);
                        newFragment.setTitleBar(titleBar);
                        ft.add(R.id.tableView_container, newFragment, String.valueOf(tabIndex));
                    } else {
                        // On a return visit the fragment is kept and only shown and reactivated.
                        ft.show(newFragment);
                        newFragment.setUserVisibleHint(true);
                        newFragment.setActive(true);
                    }
                    // commitAllowingStateLoss avoids the exception a normal commit throws after
                    // state is saved. executePendingTransactions applies the change at once, so
                    // later lookups by tag find the fragment.
                    ft.commitAllowingStateLoss();
                    fm.executePendingTransactions();
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
                // Reports the touch as handled even when the switch threw.
                return true;
            }
        });
        // Marks the tab chosen in newInstance as selected in the toolbar.
        toolbar.setSelectedIndex(tabIndex);
    }

    /**
     * Maps 0 to ALL, 1 to TRADE, 2 to CONCEPT and 3 to REGION. Any other index falls back to ALL.
     */
    private BanKuaiType banKuaiTypeOf(int tabIndex) {
        BanKuaiType type = BanKuaiType.ALL;
        switch (tabIndex) {
            case 0:
                type = BanKuaiType.ALL;
                break;
            case 1:
                type = BanKuaiType.TRADE;
                break;
            case 2:
                type = BanKuaiType.CONCEPT;
                break;
            case 3:
                type = BanKuaiType.REGION;
                break;
        }
        return type;
    }
}
