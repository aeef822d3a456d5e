/*
 * Keeps a list of Tab objects whose views sit in an inner TabStrip, which also draws the
 * indicator. Selection goes through selectTab, which refreshes every tab view, moves the indicator
 * and the scroll, sets the pager's page and notifies listeners. The pager feeds back through
 * pageChangeListener: the indicator follows during scrolls, and the tab is selected when a page is
 * chosen. With a pager, its adapter drives the tab list. setPagerAdapter moves a DataSetObserver
 * between adapters, and every data change rebuilds all tabs from the page titles. While attached
 * to a BaseSkinActivity, the layout also takes part in skin changes.
 */
package com.elveza.emis.lib.ui.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinChangeable;
import skin.lib.SkinTheme;

/**
 * A horizontally scrolling row of tabs. Each {@link Tab} gets its view from the
 * {@link BaseTabItem.TabItemFactory}; a {@link TabIndicator} is drawn under the selected tab and
 * follows the pager while it scrolls. With a ViewPager the tabs are the pages' titles.
 */
public class DsyTabLayout extends HorizontalScrollView implements SkinChangeable {

    /**
     * The only mode; getTabMode always returns it.
     */
    public static final int MODE_SCROLLABLE = 0;

    /**
     * Text size used by the default TextTabItem factory.
     */
    private static final float DEFAULT_TEXT_SIZE_DP = 15f;

    private final TabStrip tabStrip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    /**
     * Null when there are no tabs, and after removeAllTabs, so the next addTab selects again.
     */
    private Tab selectedTab;
    private TabIndicator indicator;
    private BaseTabItem.TabItemFactory tabViewFactory;
    private OnScrollChangedListener scrollChangedListener;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * True while populateFromPagerAdapter adds tabs. It keeps addTab from selecting the first tab,
     * because selection then follows the pager's current item.
     */
    private boolean populating;

    /**
     * Both kinds of data change rebuild the whole tab list.
     */
    private final DataSetObserver pagerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Passes false, so the indicator and the scroll follow the finger while the tab views
            // keep their selected look until a page is selected.
            setScrollPosition(position, positionOffset, false);
        }

        @Override
        public void onPageSelected(int position) {
            // Skipped when the tab is already selected, as when selectTab itself moved the pager.
            // This keeps onTabReselected from firing.
            if (getSelectedTabPosition() != position) {
                setSelectedTab(position);
            }
        }
    };

    /**
     * Ignores adapter changes from a pager other than the one currently set up.
     */
    private final ViewPager.OnAdapterChangeListener adapterChangeListener = (vp, oldAdapter, newAdapter) -> {
        if (vp == viewPager) {
            setPagerAdapter(newAdapter);
        }
    };

    public DsyTabLayout(Context context) {
        this(context, null);
    }

    public DsyTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DsyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new DrawableTabIndicator();
        // The factory is called inside addTab, so a factory set later applies only to tabs added
        // after it.
        tabViewFactory = ctx -> new TextTabItem(ctx, DEFAULT_TEXT_SIZE_DP);
    }

    /** A colour list with {@code selectedColor} for the selected state and {@code normalColor} otherwise. */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        // Order matters: the first matching state set wins, and the empty set matches any state,
        // so it must come last.
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, normalColor});
    }

    public int getTabMode() {
        return MODE_SCROLLABLE;
    }

    public void setTabViewFactory(BaseTabItem.TabItemFactory factory) {
        tabViewFactory = factory;
    }

    public void setIndicator(TabIndicator indicator) {
        this.indicator = indicator;
        tabStrip.invalidate();
    }

    public void setTabStripPadding(int left, int top, int right, int bottom) {
        tabStrip.setPadding(left, top, right, bottom);
    }

    /** Centres the tabs when together they are narrower than the layout. */
    public void requestCenterLayoutInScrollableMode() {
        // Relies on the strip's params being the FrameLayout.LayoutParams given in the
        // constructor.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabStrip.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        tabStrip.setLayoutParams(lp);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // Null listeners and duplicates are ignored.
        if (listener != null && !selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.setParent(this);
        return tab;
    }

    /** Adds {@code tab} at the end; the first tab added is selected. */
    public void addTab(Tab tab) {
        tab.setParent(this);
        // The position is the index at add time. Positions stay right because tabs are only added
        // at the end and only removed all together.
        tab.setPosition(tabs.size());
        tabs.add(tab);
        // A fresh item view for each tab: bound to the tab, initialised, added to the strip, told
        // it is attached, then refreshed.
        BaseTabItem item = tabViewFactory.create(getContext());
        item.setTab(tab);
        item.initView();
        tab.setItem(item);
        tabStrip.addView(item.getView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        item.onTabAttached();
        tab.refreshView();
        // The first tab added by hand is selected. During populate the pager's current item
        // decides instead.
        if (selectedTab == null && !populating) {
            selectTab(tab);
        }
    }

    private void removeAllTabs() {
        // Each item is unbound and told it is detached and reset before the list and the strip are
        // cleared.
        for (Tab tab : tabs) {
            BaseTabItem item = tab.getItem();
            if (item != null) {
                item.unbind();
                item.onTabDetached();
                item.onTabReset();
            }
            tab.reset();
        }
        tabs.clear();
        tabStrip.removeAllViews();
        selectedTab = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    @Nullable
    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        // -1 when no tab is selected.
        return selectedTab != null ? selectedTab.getPosition() : -1;
    }

    public void setSelectedTab(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            selectTab(tab);
        }
    }

    /** Selects {@code tab}, tells the listeners, and shows the tab and its page. */
    public void selectTab(Tab tab) {
        // Selecting the current tab only sends onTabReselected.
        if (tab == selectedTab) {
            for (OnTabSelectedListener listener : new ArrayList<>(selectedListeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab previous = selectedTab;
        selectedTab = tab;
        // Refreshes every tab so the old one drops its selected look and the new one gains it.
        for (Tab each : tabs) {
            each.refreshView();
        }
        int position = tab.getPosition();
        // The indicator snaps to the new tab with offset 0.
        setScrollPosition(position, 0, false);
        // The check keeps the pager from being set to the page it already shows. The pager's
        // onPageSelected then finds this tab already selected.
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        // Listeners are copied, so one may add another during a callback. onTabUnselected for the
        // old tab always comes before onTabSelected.
        List<OnTabSelectedListener> listeners = new ArrayList<>(selectedListeners);
        if (previous != null) {
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabUnselected(previous);
            }
        }
        for (OnTabSelectedListener listener : listeners) {
            listener.onTabSelected(tab);
        }
    }

    /**
     * Moves the indicator to {@code position} plus {@code positionOffset} of the way to the next
     * tab, and scrolls the row so that place is centred; with {@code updateSelectedTab} the tab
     * views also show that tab as selected.
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedTab) {
        // Out-of-range positions are ignored, including any call made before tabs exist.
        if (position < 0 || position >= tabStrip.getChildCount()) {
            return;
        }
        tabStrip.setIndicatorPosition(position, positionOffset);
        View tabView = tabStrip.getChildAt(position);
        View nextView = tabStrip.getChildAt(position + 1);
        // The tab's centre in this view's coordinates; tabStrip.getLeft() adds any centring offset
        // of the strip.
        float center = tabStrip.getLeft() + tabView.getLeft() + tabView.getWidth() / 2f;
        if (nextView != null) {
            // Moves the centre toward the next tab's centre. With centres at 50 and 150 and an
            // offset of 0.25, the result is 75.
            center += positionOffset * (nextView.getLeft() + nextView.getWidth() / 2f
                    - tabView.getLeft() - tabView.getWidth() / 2f);
        }
        // Scrolls so that point sits mid-view. A centre of 75 in a 400 px view gives -125, which
        // is clamped to 0.
        scrollTo(Math.max(0, Math.round(center - getWidth() / 2f)), 0);
        if (updateSelectedTab) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
        }
    }

    public void setupWithViewPager(@Nullable ViewPager pager) {
        // The old pager's listeners are removed before the new pager is taken.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        viewPager = pager;
        // Without a pager, the adapter is cleared and all tabs are removed.
        if (pager == null) {
            setPagerAdapter(null);
            return;
        }
        pager.addOnPageChangeListener(pageChangeListener);
        pager.addOnAdapterChangeListener(adapterChangeListener);
        setPagerAdapter(pager.getAdapter());
    }

    private void setPagerAdapter(@Nullable PagerAdapter adapter) {
        // The observer is moved to the new adapter, which the rebuild then reads.
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(pagerObserver);
        }
        pagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(pagerObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        // Always rebuilds from scratch, even when the titles are unchanged.
        removeAllTabs();
        if (pagerAdapter == null) {
            return;
        }
        populating = true;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            addTab(newTab().setText(pagerAdapter.getPageTitle(i)));
        }
        populating = false;
        if (viewPager != null && !tabs.isEmpty()) {
            // Clamped to the last tab: a pager on item 5 with 3 titles selects tab 2.
            setSelectedTab(Math.min(viewPager.getCurrentItem(), tabs.size() - 1));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every scroll is passed on, including scrolls made by setScrollPosition.
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Passes the theme to the indicator and to each tab item that supports skins, then redraws
        // the indicator.
        if (indicator instanceof SkinChangeable) {
            ((SkinChangeable) indicator).reSkin(theme);
        }
        for (Tab tab : tabs) {
            if (tab.getItem() instanceof SkinChangeable) {
                ((SkinChangeable) tab.getItem()).reSkin(theme);
            }
        }
        tabStrip.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered for skin changes only when the context is a BaseSkinActivity, and removed
        // again on detach.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
        super.onDetachedFromWindow();
    }

    /** The row holding the tab views; it draws the indicator under the selected place. */
    private class TabStrip extends LinearLayout {

        /**
         * Tab index and fraction of the way to the next tab where the indicator is drawn. During
         * paging these can differ from the selected tab.
         */
        private int indicatorPosition;
        private float indicatorOffset;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        void setIndicatorPosition(int position, float offset) {
            indicatorPosition = position;
            indicatorOffset = offset;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Drawn after the children, so the indicator sits over the tab views.
            super.dispatchDraw(canvas);
            // With no selection, index -1 gives no child, so no indicator is drawn.
            View tabView = getChildAt(selectedTab == null ? -1 : indicatorPosition);
            if (indicator == null || tabView == null) {
                return;
            }
            float left = tabView.getLeft();
            float right = tabView.getRight();
            View nextView = getChildAt(indicatorPosition + 1);
            if (indicatorOffset > 0 && nextView != null) {
                // Both edges move toward the next tab's edges: a left edge going from 0 to 100 at
                // offset 0.5 lands at 50.
                left += indicatorOffset * (nextView.getLeft() - left);
                right += indicatorOffset * (nextView.getRight() - right);
            }
            indicator.drawIndicator(canvas, Math.round(left), Math.round(right), getHeight(), 0);
        }
    }

    /**
     * onTabReselected fires when the selected tab is selected again. In a change, onTabUnselected
     * for the old tab comes before onTabSelected for the new one.
     */
    public interface OnTabSelectedListener {

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public interface OnScrollChangedListener {

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
