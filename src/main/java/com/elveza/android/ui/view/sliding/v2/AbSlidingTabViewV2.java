/*
 * Lays out a horizontally scrolling strip of tab items above a ViewPager, inside a vertical
 * LinearLayout. The pager's AbFragmentPagerAdapterV2 reads this view's own fragment list.
 * initAbSlidingTabView must run first, because it builds the strip, the lists, the pager and the
 * adapter that the other methods use. The add and remove methods change the titles, fragments and
 * drawables lists in step, refresh the adapter and then rebuild all tabs. A tab click sets the
 * pager page, and the pager's onPageSelected calls setCurrentItem, which restyles the tabs and
 * posts a scroll that centres the selected one.
 */
package com.elveza.android.ui.view.sliding.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.elveza.android.base.R;
import com.elveza.android.ui.view.sliding.AbHorizontalScrollView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingTabViewV2 extends LinearLayout {

    public AbSlidingTabViewV2(Context context, AttributeSet attrs) {
        // Only the context is kept here; no child views exist until initAbSlidingTabView.
        super(context, attrs);
        this.context = context;
    }

    public void setShowTabItemIndicateLine(boolean showTabItemIndicateLine) {
        this.showTabItemIndicateLine = showTabItemIndicateLine;
    }

    public TextView getBtnMore() {
        return btnMore;
    }

    public void setBtnMore(TextView btnMore) {
        this.btnMore = btnMore;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public AbFragmentPagerAdapterV2 getmFragmentPagerAdapter() {
        return pagerAdapter;
    }

    public void setmFragmentPagerAdapter(AbFragmentPagerAdapterV2 mFragmentPagerAdapter) {
        this.pagerAdapter = mFragmentPagerAdapter;
    }

    /** ViewPager页面变化监听. */
    private OnPageChangeListener pageChangeListener;

    private static String TAG = "AbSlidingTabView";

    /** 选项卡容器. */
    private LinearLayout tabContainer = null;

    /** 上下文. */
    private Context context;

    private ImageView leftFadeView;
    private ImageView rightFadeView;

    /** ViewPager. */
    private ViewPager viewPager;

    /** 标题的背景. */
    private int tabBackgroundRes = -1;;

    /** 标题字体大小. */
    private int tabTextSize = 16;

    /** 标题字体颜色. */
    private int tabTextColor = Color.BLACK;

    /** 标题选中的字体颜色. */
    private int tabSelectColor = Color.BLACK;

    /** 标题指示线的颜色. */
    private int tabIndicateLineColor = Color.BLACK;

    /**
     * 分割线颜色
     */
    private int bottomDividerLineColor = 0xFFA0A4A9;

    /** 标题列表. */
    private List<String> titles;

    /** 标题drawable列表. */
    private List<Drawable> tabDrawables;

    /** 界面列表. */
    private ArrayList<Fragment> fragments;

    /** 小布局和 tab. */
    private View tabLayoutView;

    /** tab textview list */
    private ArrayList<TextView> tabTextViews;

    /** tab的最大宽度，-1表示不限制 */
    public int mMaxTabWidth;

    /**
     * fragment adapter
     */
    private AbFragmentPagerAdapterV2 pagerAdapter;

    /**
     * 最右边btn
     */
    private TextView btnMore;

    /**
     * 底部是否显示分割线
     */
    private boolean showLine = false;

    /**
     * 居中显示滑动的主要的ScrollView
     */
    private AbHorizontalScrollView scrollView;

    /**
     * 记录当前选中页位置
     */
    private int selectedIndex;

    /**
     * 是否显示tab标签下方的指示线
     */
    private boolean showTabItemIndicateLine = true;

    /**
     * Bound to the main looper, so posted scrolls run on the UI thread.
     */
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());

    /**
     * The one pending centring scroll, or null when none is waiting.
     */
    private Runnable scrollRunnable;

    public AbSlidingTabViewV2(Context context) {
        this(context, null);
    }

    /**
     * 设置对应下标的“未读标志”是否显示
     * 
     * @param index tab下标
     * @param isUnRead 未读标志的可见性
     */
    public void setUnReadImgByIndex(int index, int isUnRead) {
        // getChildAt gives null for an index outside the strip, so such an index is ignored;
        // isUnRead is a View visibility constant such as VISIBLE or GONE.
        AbTabItemViewV2 item = (AbTabItemViewV2) tabContainer.getChildAt(index);
        if (item != null) {
            item.getImgUnRead().setVisibility(isUnRead);
        }
    }

    public void initAbSlidingTabView(FragmentManager fm) {
        tabLayoutView = inflate(context, R.layout.info_selector_line, null);
        scrollView = tabLayoutView.findViewById(R.id.hsv_tab);
        btnMore = tabLayoutView.findViewById(R.id.tv_more);
        setOrientation(LinearLayout.VERTICAL);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setFillViewport(true);
        // Build.VERSION.SDK is the API level as a string; setOverScrollMode exists from level 9.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        leftFadeView = tabLayoutView.findViewById(R.id.iv_fade_left);
        rightFadeView = tabLayoutView.findViewById(R.id.iv_fade_right);
        // Reaching a border hides only that side's arrow; any other value shows both.
        scrollView.setOnScrollToBorderListener(new AbHorizontalScrollView.OnScrollToBorderListener() {
            @Override
            public void onScrollToBorder(int last_tag) {
                // 1：滑到右边界，-1：滑到左边界
                if (last_tag == 1) {
                    rightFadeView.setVisibility(GONE);
                } else if (last_tag == -1) {
                    leftFadeView.setVisibility(GONE);
                } else {
                    rightFadeView.setVisibility(VISIBLE);
                    leftFadeView.setVisibility(VISIBLE);
                }
            }
        });
        // The tab container is the scroll view's only child, and every tab item is added to it.
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        tabLayoutParams.bottomMargin = 0;
        tabLayoutParams.topMargin = 0;
        tabContainer.setLayoutParams(tabLayoutParams);
        scrollView.addView(tabContainer, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(tabLayoutView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        // The pager needs an id because the adapter adds fragments into the container's id and
        // builds their tags from it.
        viewPager.setId(1985);
        fragments = new ArrayList<Fragment>();
        tabTextViews = new ArrayList<TextView>();
        titles = new ArrayList<String>();
        tabDrawables = new ArrayList<Drawable>();
        // The adapter shares the same fragments list, so additions made here are seen by it after
        // notifyDataSetChanged.
        pagerAdapter = new AbFragmentPagerAdapterV2(fm, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Keeps up to 3 pages on each side of the current one instantiated.
        viewPager.setOffscreenPageLimit(3);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(viewPager, layoutParams2);
    }

    public void hiddenTabLayout() {
        if (tabLayoutView != null) {
            tabLayoutView.setVisibility(View.GONE);
        }
        // The strip is hidden and detached, but the fields still refer to it.
        removeView(tabLayoutView);
    }

    public void setCurrentPageItem(int i) {
        // The pager calls onPageSelected only when the page actually changes, so the direct call
        // restyles the tabs even when the page is already current.
        viewPager.setCurrentItem(i);
        setCurrentItem(i);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        boolean measureTabsWithSpecMode = true;
        // Fill the viewport only for an exact width, so weighted tabs stretch to that width;
        // otherwise they keep their natural width.
        if (specMode == MeasureSpec.EXACTLY) {
            measureTabsWithSpecMode = true;
        } else {
            measureTabsWithSpecMode = false;
        }
        scrollView.setFillViewport(measureTabsWithSpecMode);

        int count = tabContainer.getChildCount();
        // With a width of 1000 the limit is 400 for three or more tabs and 500 for two; one tab or
        // an UNSPECIFIED width gives -1.
        if (count > 1 && (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST)) {
            if (count > 2) {
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.40f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        // If an exact width changed during this measure, the selection is reapplied so the
        // selected tab is centred again for the new width.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (measureTabsWithSpecMode && oldWidth != newWidth) {
            setCurrentItem(selectedIndex);
        }
    }

    private void scrollToTab(final int position) {
        final View tabView = tabContainer.getChildAt(position);
        // Cancels any earlier scroll so only the latest selection moves the strip.
        if (scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
            scrollRunnable = null;
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Centres the tab: left 600, tab width 200, view width 1000 gives 600 - (1000 -
                // 200) / 2 = 200.
                int x = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                scrollView.smoothScrollTo(x, 0);
                // Cleared so a later attach does not post a scroll that already ran.
                scrollRunnable = null;
            }
        };
        // Posting lets layout finish first, so getLeft and getWidth hold current values.
        handler.post(scrollRunnable);
    }

    /*
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll that was pending at detach is posted again once the view is attached.
        if (scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
            handler.post(scrollRunnable);
        }
    }

    /*
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            // The field stays set so onAttachedToWindow can repost it.
            handler.removeCallbacks(scrollRunnable);
        }
    }

    private View.OnClickListener tabClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Only AbTabItemViewV2 items get this listener; the tab styling then follows from
            // onPageSelected.
            AbTabItemViewV2 tabItemView = (AbTabItemViewV2) v;
            viewPager.setCurrentItem(tabItemView.getIndex());
        }
    };

    private void addTabView(String title, int index) {
        addTabView(title, index, null);
    }

    private void addTabView(String title, int index, Drawable drawable) {
        AbTabItemViewV2 abTabItemView = new AbTabItemViewV2(context);
        if (tabBackgroundRes != -1) {
            abTabItemView.setBackgroundResource(tabBackgroundRes);
        }
        if (drawable != null) {
            abTabItemView.setTabCompoundDrawables(null, drawable, null, null);
        }
        abTabItemView.setTabTextColor(tabTextColor);
        // The index given here is what a click sends to the pager.
        abTabItemView.init(index, title);
        // Kept in the same order as the strip's children for setTabPadding.
        tabTextViews.add(abTabItemView.getTextView());
        abTabItemView.setOnClickListener(tabClickListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Every tab gets the same weight, so tabs share the filled width equally.
        params.weight = 0.3f;
        tabContainer.addView(abTabItemView, params);
    }

    /**
     * 当加载数据之后调用刷新
     */
    public void notifyTabDataSetChanged() {
        // Tabs are rebuilt from scratch from the lists on each call.
        tabContainer.removeAllViews();
        if (showLine) {
            tabLayoutView.findViewById(R.id.bottom_line).setBackgroundColor(bottomDividerLineColor);
            tabLayoutView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        }
        tabTextViews.clear();
        // The count comes from the adapter, so titles must have at least that many entries, and
        // once any drawable has been added there must be one per tab.
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (tabDrawables.size() > 0) {
                addTabView(titles.get(i), i, tabDrawables.get(i));
            } else {
                addTabView(titles.get(i), i);
            }
        }
        // With no tabs the index is kept, as the ViewPager keeps its page for the tabs added next.
        if (selectedIndex >= count && count > 0) {
            // With 5 tabs, index 4 selected and two tabs removed, count is 3 and the index becomes
            // 2.
            selectedIndex = count - 1;
        }
        // Reapplies selection styling and centring to the new tab views.
        setCurrentItem(selectedIndex);
        requestLayout();

        // 延迟100ms后根据能否滑动刷新左右渐隐箭头的显示
        new Handler(AppContextHolder.getContext().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                Logger.e("jordan", "-1:" + scrollView.canScrollHorizontally(-1) + "   1:" + scrollView.canScrollHorizontally(1));

                // Direction -1 asks about content to the left and 1 about content to the right;
                // each arrow shows only while its side can still scroll.
                leftFadeView.setVisibility(scrollView.canScrollHorizontally(-1) ? VISIBLE : GONE);
                rightFadeView.setVisibility(scrollView.canScrollHorizontally(1) ? VISIBLE : GONE);
            }
        }, 100);
    }

    public void setCurrentItem(int item) {

        if (viewPager == null) {
            // Thrown when initAbSlidingTabView has not run yet.
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Stored even when out of range; then no tab matches and every tab is styled as
        // unselected.
        selectedIndex = item;
        int mTabCount = tabContainer.getChildCount();
        for (int i = 0; i < mTabCount; i++) {
            View tv = tabContainer.getChildAt(i);
            boolean isSelect = i == item;
            // The selected state also drives any state-list drawables on the tab.
            tv.setSelected(isSelect);
            if (isSelect) {
                ((AbTabItemViewV2) tv).setTabTextColor(tabSelectColor);
                // 设置位置在中间
                scrollToTab(item);
                // When indicator lines are off, the selected tab's line is made INVISIBLE, which
                // keeps its space in the layout.
                if (showTabItemIndicateLine) {
                    // Black is treated as "not set", so an explicitly chosen black line color
                    // still falls back to the selected text color.
                    if (tabIndicateLineColor == Color.BLACK) {
                        // 没有设置的话使用文字选中颜色作为背景色，若设置则使用提供的色值
                        ((AbTabItemViewV2) tv).getNewsLine().setBackgroundColor(tabSelectColor);
                    } else {
                        ((AbTabItemViewV2) tv).getNewsLine().setBackgroundColor(tabIndicateLineColor);
                    }
                    ((AbTabItemViewV2) tv).getNewsLine().setVisibility(View.VISIBLE);
                } else {
                    ((AbTabItemViewV2) tv).getNewsLine().setVisibility(View.INVISIBLE);
                }
            } else {
                ((AbTabItemViewV2) tv).setTabTextColor(tabTextColor);
                // When indicator lines are off, unselected tabs' lines are left as they are.
                if (showTabItemIndicateLine) {
                    ((AbTabItemViewV2) tv).getNewsLine().setBackgroundColor(tabTextColor);
                    ((AbTabItemViewV2) tv).getNewsLine().setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 
     * @Description ViewPager页面变化监听
     */
    public class MyOnPageChangeListener implements OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
            // Each callback is forwarded to the single outside listener, if one is set.
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        public void onPageSelected(int position) {
            // Tabs are updated before forwarding, so the outside listener already sees the new
            // selected index.
            setCurrentItem(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        // Only one outside listener is kept; a later call replaces it.
        this.pageChangeListener = pageChangeListener;
    }

    public void setTabTextColor(int tabTextColor) {
        // The color and selection settings take effect at the next setCurrentItem or tab rebuild.
        this.tabTextColor = tabTextColor;
    }

    public void setTabSelectColor(int tabSelectColor) {
        this.tabSelectColor = tabSelectColor;
    }

    public void setTabIndicateLineColor(@ColorInt int tabIndicateLineColor) {
        this.tabIndicateLineColor = tabIndicateLineColor;
    }

    public void setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    public void setTabBackgroundResource(int tabBackgroundResource) {
        // Used only for tabs created after this call.
        this.tabBackgroundRes = tabBackgroundResource;
    }

    public void setTabLayoutBackgroundResource(int tabLayoutBackgroundResource) {
        // Needs initAbSlidingTabView first, because the container is created there.
        tabContainer.setBackgroundResource(tabLayoutBackgroundResource);
    }

    public void setBottomDividerLineColor(@ColorInt int color) {
        this.bottomDividerLineColor = color;
    }

    public void addItemViews(List<String> titles, List<Fragment> fragments) {
        // The lists grow first, then the adapter drops stale fragments and refreshes, and then the
        // tabs are rebuilt.
        this.titles.addAll(titles);
        this.fragments.addAll(fragments);
        pagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    public void addItemViews(List<String> titles, List<Drawable> tabDrawables, List<Fragment> fragments) {
        this.titles.addAll(titles);
        this.fragments.addAll(fragments);
        // Drawables must stay aligned one to one with titles, because the rebuild reads both by
        // tab index.
        this.tabDrawables.addAll(tabDrawables);
        pagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    public void addItemView(String title, Fragment fragment) {
        this.titles.add(title);
        this.fragments.add(fragment);
        pagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    public void addItemView(String title, Drawable tabDrawable, Fragment fragment) {
        this.titles.add(title);
        this.fragments.add(fragment);
        this.tabDrawables.add(tabDrawable);
        pagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    public void removeItemView(int index) {
        // The index must be valid in titles, the strip, fragments and text views; a drawable is
        // removed only if one exists at that index.
        this.titles.remove(index);
        this.tabContainer.removeViewAt(index);
        this.fragments.remove(index);
        this.tabTextViews.remove(index);
        if (tabDrawables != null && tabDrawables.size() > index) {
            this.tabDrawables.remove(index);
        }
        pagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    public void removeItemViews(int[] index) {
        // Indices are applied one after another to the shrinking lists: {0, 1} on tabs A, B, C
        // removes A and then C.
        for (int i = 0; i < index.length; i++) {
            this.titles.remove(index[i]);
            this.tabContainer.removeViewAt(index[i]);
            this.fragments.remove(index[i]);
            this.tabTextViews.remove(index[i]);
            if (tabDrawables != null && tabDrawables.size() > index[i]) {
                this.tabDrawables.remove(index[i]);
            }
        }
        pagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    public void removeAllItemViews() {
        tabContainer.removeAllViews();
        titles.clear();
        fragments.clear();
        tabTextViews.clear();
        tabDrawables.clear();
        // With an empty list, the adapter refresh removes every fragment that the manager lists.
        pagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    public ViewPager getViewPager() {
        // Returns null before initAbSlidingTabView.
        if (viewPager != null) {
            return viewPager;
        }
        return null;
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        // Only tabs that exist now are changed; a later rebuild creates new text views without
        // this padding.
        for (int i = 0; i < tabTextViews.size(); i++) {
            TextView tv = tabTextViews.get(i);
            tv.setPadding(left, top, right, bottom);
        }
    }

    public int getmSelectedTabIndex() {
        return selectedIndex;
    }

    public void setmSelectedTabIndex(int mSelectedTabIndex) {
        // Only stores the index; tabs are restyled at the next setCurrentItem, rebuild or width
        // change.
        this.selectedIndex = mSelectedTabIndex;
    }

    public void setTabLayoutBackgroundColor(int color) {
        tabContainer.setBackgroundColor(color);
    }
}
