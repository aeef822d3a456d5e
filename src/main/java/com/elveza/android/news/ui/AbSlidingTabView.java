/*
 * Combines a horizontally scrolling strip of tab items with a ViewPager of fragments below it and
 * keeps the two in step. setData builds one AbTabItemView per NewsColumn and an adapter over the
 * fragments. A tab click moves the pager, and the pager's onPageSelected callback marks the
 * matching tab, centres it in the strip and tells the OnTabPageChangeListener. A right-edge fade
 * image is shown while the strip can still scroll right, set both by an explicit check and by the
 * scroller's border callback. The pager's internal scroller is swapped by reflection for
 * TabScroller, so the length of page animations follows the drag state.
 */
package com.elveza.android.news.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.news.R;
import com.elveza.android.news.adapter.AbFragmentPagerAdapter;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.ui.view.sliding.AbHorizontalScrollView;
import com.elveza.android.util.AppInfo;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 类名称：AbSlidingTabView
 * 类描述：自定义滑动tab控件, 左右滑动分页面
 */
@SuppressLint("NewApi")
@SuppressWarnings({"all"})
public class AbSlidingTabView extends LinearLayout implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * tab标题集合
     */
    private List<NewsColumn> columns;
    /**
     * 内容View集合
     */
    private List<Fragment> fragments;
    /**
     * 内容ViewPager
     */
    private ViewPager viewPager;
    /**
     * ViewPager的适配器
     */
    private AbFragmentPagerAdapter pagerAdapter;
    /**
     * tab的容器ScrollView
     */
    private AbHorizontalScrollView tabScroller;
    /**
     * 容纳tab的View
     */
    private LinearLayout tabContainer;
    /**
     * 页面切换时候的监听器
     */
    private OnTabPageChangeListener pageChangeListener;
    // Image at the right of the tab bar; its click handler comes only from
    // setOnMoreClickedListener.
    private ImageView moreImage;
    // Shown only while the tab strip can scroll further right, as set by updateFadeVisibility and
    // by the border listener in init.
    private ImageView fadeRightImage;
    private Context context;

    public AbSlidingTabView(Context context) {
        super(context);
        init(context);
    }

    public AbSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // Tab views are rebuilt from columns before the adapter exists, and populateTabs marks the
    // first tab selected. Both lists are stored by reference, not copied, so the caller's later
    // edits show up on notifyDataChanged, and destroy clears the caller's own list.
    public void setData(FragmentManager fm, List<Fragment> fragments,
                        List<NewsColumn> columns) {
        this.columns = columns;
        populateTabs(this.columns);
        this.fragments = fragments;

        pagerAdapter = new AbFragmentPagerAdapter(fm, this.fragments);
        viewPager.setAdapter(pagerAdapter);

        updateFadeVisibility();
    }

    /*
     *  手动逻辑判断右边渐变图显示
     */
    private void updateFadeVisibility() {
        // The check is wrapped in a Runnable for AppInfo.postToMainThread instead of being read at
        // once, because canScrollHorizontally(1) depends on the laid-out widths of the freshly
        // added tabs.
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                boolean canScrollRight = tabScroller.canScrollHorizontally(1);
                fadeRightImage.setVisibility(canScrollRight ? VISIBLE : GONE);
            }
        });
    }

    /**
     * 通知数据变化
     */
    public void notifyDataChanged() {
        // Rebuilding the tabs resets the selection to the first tab, whatever page the pager is
        // showing. The null guards make a call before setData do nothing except the fade check.
        if (columns != null) {
            populateTabs(columns);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        updateFadeVisibility();
    }

    /**
     * 清空栏目数据
     */
    public void destroy() {
        // Clears the list passed to setData in place; tab views and the adapter are left as they
        // are.
        if (columns != null) {
            columns.clear();
        }
    }

    /**
     * 选中tab
     *
     * @param position 第position个tab
     */
    private void selectTab(final int position) {
        // populateTabs clears the container and adds only AbTabItemView children, so these casts
        // hold once it has run.
        for (int i = 0; i < tabContainer.getChildCount(); ++i) {
            AbTabItemView ctv = (AbTabItemView) tabContainer.getChildAt(i);
            if (position == i) {
                ctv.setSelected(true);
            } else {
                ctv.setSelected(false);
            }
        }
        scrollToTab(position);
    }

    /**
     * 滚动到tab
     *
     * @param position 第position个tab
     */
    private void scrollToTab(final int position) {
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                AbTabItemView ctv = (AbTabItemView) tabContainer.getChildAt(position);
                // Centres the tab using this whole view's width, not the scroller's. With this
                // view 1080 px wide and a 100 px tab at left 600, the result is 600 - (1080 - 100)
                // / 2 = 110. smoothScrollTo clamps values outside the scroll range. position must
                // be a valid child index, or ctv is null.
                int scrollTo = ctv.getLeft() - (getWidth() - ctv.getWidth()) / 2;
                tabScroller.smoothScrollTo(scrollTo, 0);
            }
        });
    }

    /**
     * TabScroller 平滑控制类
     */
    public class TabScroller extends Scroller {
        private int duration;

        public TabScroller(Context context) {
            super(context);
            duration = 0;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        public void setScrollDuration(int duration) {
            this.duration = duration;
        }
    }

    // Stays null when the reflection in replaceScroller fails; onPageScrollStateChanged checks for
    // that.
    private TabScroller scroller;

    /**
     * 初始化
     *
     * @param context
     */
    @SuppressWarnings("deprecation")
    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent and then added with explicit params, so the layout root's own
        // layout params are not used.
        View view = inflate(context, R.layout.layout_news_column_bar, null);

        moreImage = (ImageView) view.findViewById(R.id.tv_more);

        tabScroller = (AbHorizontalScrollView) view.findViewById(R.id.tab_scroller);
        tabScroller.setFillViewport(true);
        tabScroller.setHorizontalScrollBarEnabled(false);
        tabScroller.setSmoothScrollingEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            tabScroller.setOverScrollMode(OVER_SCROLL_NEVER);
        }

        // 右边渐变图
        fadeRightImage = (ImageView) view.findViewById(R.id.iv_fade_right);

        tabScroller.setOnScrollToBorderListener(new AbHorizontalScrollView.OnScrollToBorderListener() {
            @Override
            public void onScrollToBorder(int state) {
                // State 1 hides the fade, and any other state shows it.
                if (state == 1) {
                    fadeRightImage.setVisibility(View.GONE);
                } else {
                    fadeRightImage.setVisibility(View.VISIBLE);
                }
            }
        });

        tabContainer = (LinearLayout) view.findViewById(R.id.ll_tab_container);
        addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Views built in code have no id until setId is called; fragments placed in the pager are
        // tied to its container id.
        viewPager = new ViewPager(context);
        viewPager.setId(R.id.news_tab_view_pager);
        viewPager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        addView(viewPager, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Must run after viewPager is created, because it replaces that pager's scroller.
        replaceScroller();
    }

    /**
     * 替换系统的Scroller
     */
    private void replaceScroller() {
        try {
            // Reads the ViewPager's private mScroller field. If the field is missing or access
            // fails, the stack trace is printed and the default scroller stays in use.
            Class vp = ViewPager.class;
            Field field = vp.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new TabScroller(viewPager.getContext());
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加tab
     */
    private void populateTabs(List<NewsColumn> columns) {
        // 生成tab
        tabContainer.removeAllViews();
        for (int i = 0; i < columns.size(); ++i) {
            // Each tab gets its list index through init; onClick reads it back with getIndex to
            // pick the page.
            AbTabItemView view = new AbTabItemView(context);
            view.init(i, columns.get(i).getName());
            view.setOnClickListener(this);
            tabContainer.addView(view);
        }

        if (tabContainer.getChildCount() > 0) {
            tabContainer.getChildAt(0).setSelected(true);
        }
        tabContainer.invalidate();
    }

    /**
     * 切换viewPager到指定页面
     *
     * @param position tab的index
     */
    public void setCurrentTabItem(int position) {
        // ViewPager does not call onPageSelected when asked for the page it already shows, so the
        // tab is selected and centred here directly. Otherwise the jump is not animated, and
        // onPageSelected does the tab work.
        if (viewPager.getCurrentItem() == position) {
            // 滚动到tab上
            selectTab(position);
            return;
        }
        viewPager.setCurrentItem(position, false);
    }

    /**
     * 右边更多按钮的点击事件
     *
     * @param onClickListener
     */
    public void setOnMoreClickedListener(OnClickListener onClickListener) {
        this.moreImage.setOnClickListener(onClickListener);
    }

    //返回选中的position
    public void setOnTabPageChangeListener(OnTabPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * 获取当前选中页的集合中的位置
     *
     * @return 当前位置;
     */
    public int getCurrentTabPageIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * 设置某个栏目红点的可见性
     *
     * @param index      栏目的中位置
     * @param visibility 是否隐藏
     */
    public void setReadDotImgVisibilityByIndex(int index, int visibility) {
        // getChildAt returns null for an index outside the children, so such indexes are ignored.
        AbTabItemView tabItem = (AbTabItemView) this.tabContainer.getChildAt(index);
        if (tabItem != null) {
            tabItem.setRedDotImgVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        AbTabItemView tabItem = (AbTabItemView) v;
        // A smooth page change; onPageSelected then updates the tabs. Through TabScroller, a
        // scroll started while the pager is idle runs with duration 0.
        viewPager.setCurrentItem(tabItem.getIndex());
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (pageChangeListener != null)
            pageChangeListener.onTabPageChanged(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging sets 500 ms for the settle animation that follows the release. Going idle
        // resets it to 0, so page changes started from idle complete at once. The SETTLING state
        // leaves the value unchanged.
        if (scroller != null) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                scroller.setScrollDuration(500);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                scroller.setScrollDuration(0);
            }
        }
    }

    /**
     * 栏目切换的回调接口
     */
    public interface OnTabPageChangeListener {
        /**
         * 切换对应position
         *
         * @param position
         */
        public void onTabPageChanged(int position);
    }
}
