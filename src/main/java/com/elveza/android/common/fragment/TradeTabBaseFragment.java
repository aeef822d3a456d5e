/*
 * Tab container: initView asks the subclass for page classes and titles, builds one tag per page,
 * puts a row of equal-width tabs at the top of rootView, and shows the remembered tab. showTab
 * swaps that child page into R.id.content, recolours the tabs and refreshes the page. List pages
 * get tabListener, so a change in their list calls onRefresh2 on this container. fragments holds
 * the page for each index, filled as tabs are opened. rootView must be a LinearLayout for the tab
 * row to be inserted.
 */
package com.elveza.android.common.fragment;

import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 交易Tab页基类：在页面顶部放一排Tab标题，点击切换 R.id.content 中的子页面（持仓、委托、成交……），
 * 子页面列表变化或外部刷新时重新拉取Tab上的数量。
 */
public abstract class TradeTabBaseFragment extends HkTradeBaseFragment {

    /**
     * Kept across initView calls; out-of-range values fall back to tab 0.
     */
    protected int currentTab;
    protected String[] tabTitles;
    protected String[] fragmentTags;
    /**
     * Slots stay null until their tab has been shown.
     */
    protected HkTradeBaseFragment[] fragments;
    protected List<Class<? extends HkTradeBaseFragment>> fragmentClasses;
    /** 子列表页面变化后刷新Tab数量 */
    protected HkTradeListBaseFragment.TabListener tabListener = new HkTradeListBaseFragment.TabListener() {
        @Override
        public void onListChanged() {
            onRefresh2();
        }
    };
    private LinearLayout tabBar;
    private ScrollView scrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_entry_bottom;
    }

    @Override
    protected void initView() {
        fragmentClasses = getFragmentClasses();
        tabTitles = getTabTitles();
        // Class name plus index keeps tags distinct when one class appears twice, for example Foo
        // at index 0 and 2 gives Foo0 and Foo2.
        fragmentTags = new String[fragmentClasses.size()];
        for (int i = 0; i < fragmentTags.length; i++) {
            fragmentTags[i] = fragmentClasses.get(i).getName() + i;
        }
        initFragments();
        buildTabBar();
        // A remembered tab beyond the class list falls back to 0, for example currentTab 3 with
        // two classes shows tab 0.
        showTab(currentTab < fragmentClasses.size() ? currentTab : 0);
    }

    /** 各Tab的标题 */
    protected abstract String[] getTabTitles();

    /** 各Tab的页面类 */
    protected abstract List<Class<? extends HkTradeBaseFragment>> getFragmentClasses();

    protected void initFragments() {
        fragments = new HkTradeBaseFragment[fragmentClasses.size()];
    }

    protected int getTabTextSize() {
        // Returns pixels, matched by COMPLEX_UNIT_PX where the size is applied.
        return DensityUtil.dpToPx(activity, 15.0F);
    }

    /** 在 R.id.content 中显示第 index 个Tab的页面，并记在 fragments 中 */
    protected void switchTab(int index) {
        currentTab = index;
        // The container's own arguments are handed to every child page; the returned fragment
        // replaces whatever was stored for this index.
        fragments[index] = (HkTradeBaseFragment) switchFragment(getChildFragmentManager(), R.id.content,
                fragmentClasses.get(index), fragmentTags[index], -1, -1, false, getArguments());
        // Only list pages can report list changes, so only they get the listener.
        if (fragments[index] instanceof HkTradeListBaseFragment) {
            ((HkTradeListBaseFragment<?>) fragments[index]).setTabListener(tabListener);
        }
    }

    private void showTab(int index) {
        switchTab(index);
        currentTab = index;
        refreshTabs();
        // Guards against switchFragment having returned null.
        if (fragments[index] != null) {
            fragments[index].refresh2();
        }
        // Only when an outer scroll view is bound and the tab is not the first does the container
        // scroll to the top of rootView.
        if (scrollView != null && index != 0) {
            scrollView.smoothScrollTo(0, rootView.getTop());
        }
    }

    private void buildTabBar() {
        tabBar = new LinearLayout(activity);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        // One tab per title, even when there are more titles than page classes.
        for (int i = 0; i < tabTitles.length; i++) {
            final int index = i;
            TextView tab = new TextView(activity);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTabTextSize());
            int padding = DensityUtil.dpToPx(activity, 10.0F);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tabs without a matching page class ignore clicks.
                    if (index < fragmentClasses.size()) {
                        showTab(index);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly among all tabs.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        ((LinearLayout) rootView).addView(tabBar, 0);
    }

    /** 修改第 index 个Tab的标题（refreshTabs 后显示） */
    protected void setTabTitle(int index, String title) {
        // Out-of-range indexes and a null title array are ignored.
        if (tabTitles != null && index >= 0 && index < tabTitles.length) {
            tabTitles[index] = title;
        }
    }

    /** 把标题与选中状态刷到Tab上（可在任意线程调用） */
    protected void refreshTabs() {
        if (tabBar == null) {
            return;
        }
        // Off the main thread the method re-posts itself to the tab bar and returns, so views are
        // touched only on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            tabBar.post(new Runnable() {
                @Override
                public void run() {
                    refreshTabs();
                }
            });
            return;
        }
        // Stops at the shorter of the tab count and the title count.
        for (int i = 0; i < tabBar.getChildCount() && i < tabTitles.length; i++) {
            TextView tab = (TextView) tabBar.getChildAt(i);
            tab.setText(tabTitles[i]);
            // The selected tab gets a distinct skin colour; all others share the header colour.
            tab.setTextColor(SkinManager.getInstance().getColor(i == currentTab
                    ? R.color.em_skin_color_HK_12 : R.color.em_skin_color_HK_15_1));
        }
    }

    /** 刷新Tab数量与当前Tab的页面 */
    public void refreshData() {
        // Refreshes this container first, then the page of the current tab if it exists.
        refresh2();
        if (fragments != null && currentTab < fragments.length && fragments[currentTab] != null) {
            fragments[currentTab].refresh2();
        }
    }

    /** 外层滚动容器：切到下方Tab时把Tab页滚到可见处 */
    public void bindScrollView(ScrollView scrollView) {
        // Optional; while none is bound, switching tabs does not scroll.
        this.scrollView = scrollView;
    }
}
