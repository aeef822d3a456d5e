/*
 * Hosts a title bar, a tab tool bar and a container in which one child list fragment per tab is
 * created lazily, then hidden or shown again on later tab switches. The factory methods copy their
 * arguments into fields, and initViews reads those fields once the layout inflated by onCreateView
 * is available in onActivityCreated. Tab 0 gets a detail list, while tabs 1, 2 and 3 get increase
 * lists with depth 1, 3 and 10. Each child is tagged with its tab index as a string, and
 * selectedIndex is the state that both the refresh button and the tab handler use to find the
 * visible child.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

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
import com.elveza.android.sdk.net.socket.entity.item.SocketItem;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.ActivatableFragment;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemTouchFilter;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import skin.lib.BaseSkinFragment;

public class MFTabFragment extends BaseSkinFragment {

    /**
     * Shown in the title bar and handed on to every child list created by the tab handler.
     */
    String title = LocaleResources.getString("");
    /**
     * Index of the current tab; String.valueOf of it is also the fragment tag of the child that is
     * currently visible.
     */
    int selectedIndex = 0;
    /**
     * When stockType is T14_BAN_KUAI_ZHUI_ZONG, the children are built with the overloads that
     * also take banKuaiType; for any other type, banKuaiType is not passed on.
     */
    StockType stockType = StockType.T1_HU_SHEN_A;
    BanKuaiType banKuaiType = BanKuaiType.ALL;
    /**
     * sortField and sortType reach only the tab-0 detail list; the increase tabs use sortType with
     * their own MF_INCREASE field.
     */
    SocketField sortField = NeipanRankRequest.CHANGE_PERCENT;
    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;

    /**
     * Leaves banKuaiType at ALL. Values live only in instance fields; nothing is put into the
     * arguments bundle.
     */
    public static MFTabFragment newInstance(String title, StockType stockType, int selectedIndex, SocketField sortField, HeaderCell.SortType sortType) {
        MFTabFragment fragment = new MFTabFragment();
        fragment.title = title;
        fragment.stockType = stockType;
        fragment.selectedIndex = selectedIndex;
        fragment.sortField = sortField;
        fragment.sortType = sortType;
        return fragment;
    }

    /**
     * Same as the overload above, but also sets banKuaiType, which is only read when stockType is
     * T14_BAN_KUAI_ZHUI_ZONG.
     */
    public static MFTabFragment newInstance(String title, StockType stockType, BanKuaiType banKuaiType, int selectedIndex, SocketField sortField, HeaderCell.SortType sortType) {
        MFTabFragment fragment = new MFTabFragment();
        fragment.title = title;
        fragment.stockType = stockType;
        fragment.banKuaiType = banKuaiType;
        fragment.selectedIndex = selectedIndex;
        fragment.sortField = sortField;
        fragment.sortType = sortType;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_moneyflow_tabs, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews looks up views by id, so it runs only when the fragment's view exists.
        final View view = getView();
        if (view == null) {
            return;
        }
        initViews(view);
    }

    private void initViews(View view) {
        final EMTitleBar titleBar = view.findViewById(R.id.TitleBar);
        // One builder chain sets the title, a search icon that starts the search activity by class
        // name, a back action on the left, and a secondary refresh icon whose click listener is
        // set on the returned view.
        titleBar.setTitleText(title)
                .setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                        startActivity(intent);
                    }
                }).setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onBackPressed is tried first; if it throws, for example because
                        // getActivity() returned null, finish() is tried, and any exception from
                        // that is swallowed.
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            try {
                                getActivity().finish();
                            } catch (Exception e1) {

                            }
                        }
                    }
                }).setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh)).getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh looks up the visible child by its tag and marks it active again; a
                // missing child or one that is not an ActivatableFragment is ignored.
                Fragment item = getChildFragmentManager().findFragmentByTag(String.valueOf(selectedIndex));
                if (item instanceof ActivatableFragment) {
                    ((ActivatableFragment) item).setActive(true);
                }
            }
        });
        HToolbarView toolBar = view.findViewById(R.id.ToolBar);
        toolBar.setDelegate(new ItemTouchFilter() {
            @Override
            public boolean onItemTouch(View view, int position) {
                try {
                    // Hiding the old child and showing or adding the new one happen in one
                    // transaction, so both are applied together.
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // 遮盖当前选中页面
                    Fragment item = fm.findFragmentByTag(String.valueOf(selectedIndex));
                    if (item != null) {
                        //  此时，解除用户可见性。
                        item.setUserVisibleHint(false);
                        if (item instanceof ActivatableFragment) {
                            ((ActivatableFragment) item).setActive(false);
                        }
                        transaction.hide(item);
                    }
                    // 展示对应页面
                    selectedIndex = position;
                    item = fm.findFragmentByTag(String.valueOf(selectedIndex));
                    if (item == null) {
                        // 如果不存在，直接添加
                        if (selectedIndex == 0) {
                            if (stockType == StockType.T14_BAN_KUAI_ZHUI_ZONG) {
                                item = MFDetailListFragment.newInstance(title, stockType, banKuaiType, sortType, sortField);
                            } else {
                                item = MFDetailListFragment.newInstance(title, stockType, sortType, sortField);
                            }
                            ((MFDetailListFragment) item).setTitleBar(titleBar);
                        } else {
                            // These defaults cover any position other than 1, 2 or 3, which
                            // therefore also gets MF_INCREASE_1 with depth 1. For example,
                            // position 2 yields MF_INCREASE_3, depth 3 and tag "2".
                            SocketField<Integer, SocketItem> sortFieldNeipan = NeipanRankRequest.MF_INCREASE_1;
                            int depth = 1;
                            if (selectedIndex == 1) {
                                sortFieldNeipan = NeipanRankRequest.MF_INCREASE_1;
                                depth = 1;
                            } else if (selectedIndex == 2) {
                                sortFieldNeipan = NeipanRankRequest.MF_INCREASE_3;
                                depth = 3;
                            } else if (selectedIndex == 3) {
                                sortFieldNeipan = NeipanRankRequest.MF_INCREASE_10;
                                depth = 10;
                            }

                            if (stockType == StockType.T14_BAN_KUAI_ZHUI_ZONG) {
                                item = MFIncreaseListFragment.newInstance(title, stockType, banKuaiType, sortType, sortFieldNeipan, depth);
                            } else {
                                item = MFIncreaseListFragment.newInstance(title, stockType, sortType, sortFieldNeipan, depth);
                            }

                            ((MFIncreaseListFragment) item).setTitleBar(titleBar);
                        }

                        // A newly added child is not given setUserVisibleHint or setActive here;
                        // only a child that is shown again gets those calls.
                        transaction.add(R.id.fl_container, item, String.valueOf(selectedIndex));
                    } else {
                        transaction.show(item);
                        // 新的设置用户可见
                        item.setUserVisibleHint(true);
                        if (item instanceof ActivatableFragment) {
                            ((ActivatableFragment) item).setActive(true);
                        }
                    }
                    // commitAllowingStateLoss lets the switch go through even after the state has
                    // been saved; executePendingTransactions applies it at once, so a later
                    // findFragmentByTag, such as the one in the refresh click, sees the new child.
                    transaction.commitAllowingStateLoss();
                    fm.executePendingTransactions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The touch is reported as handled even when the transaction failed; the exception
                // is only printed.
                return true;
            }
        });
        // The delegate is installed first, so any callback caused by selecting the initial index
        // reaches the handler above.
        toolBar.setSelectedIndex(selectedIndex);
    }

}
