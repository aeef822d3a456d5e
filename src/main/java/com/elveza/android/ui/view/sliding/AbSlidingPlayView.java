/*
 * Keeps its pages in a list rather than as children: addView is overridden to append to that list,
 * and an inner PagerAdapter shows the list in a ViewPager. The pager and the dot row are added
 * through super.addView instead. Each page change rebuilds the dots and notifies the scroll
 * listener. startPlay starts a posted task that advances one page every 5 seconds and wraps to the
 * first; stopPlay, removeAllViews and detaching from the window end it. While a parent ScrollView
 * is set, it cannot take a touch until the finger lifts.
 */
package com.elveza.android.ui.view.sliding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片栏：{@link #addView(View)}加入的视图逐页显示，{@link #startPlay()}后每隔几秒翻到下一页，
 * 底部圆点指示当前页；点击某页、翻页时通知监听者；触摸时不让外层滚动视图拦截。
 */
public class AbSlidingPlayView extends FrameLayout {

    private static final long PLAY_INTERVAL = 5000;

    private final List<View> pages = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout pointLayout;
    private final PagerAdapter adapter;
    private OnSlidingItemClickListener onItemClickListener;
    private OnPageScrolledListener onPageScrolledListener;
    private ScrollView parentScrollView;
    private boolean playing;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // The chain ends if playing is false or at most one page exists when it runs; adding
            // pages later does not restart it, so startPlay must be called again.
            if (playing && pages.size() > 1) {
                // For example, with 3 pages, index 2 goes to (2+1)%3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
                postDelayed(this, PLAY_INTERVAL);
            }
        }
    };

    public AbSlidingPlayView(Context context) {
        this(context, null);
    }

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                View page = pages.get(position);
                // A View can have only one parent, and adding one that still has a parent throws,
                // so it is detached first.
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                // position is captured when the page is instantiated, so a click reports the index
                // the page had at that time.
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes ViewPager drop and recreate every page on each
                // notifyDataSetChanged, so added or removed pages show up.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints();
                if (onPageScrolledListener != null) {
                    onPageScrolledListener.onScroll(position);
                    // With a single page, index 0 is also the last, but only onScrollToLeft fires.
                    if (position == 0) {
                        onPageScrolledListener.onScrollToLeft();
                    } else if (position == pages.size() - 1) {
                        onPageScrolledListener.onScrollToRight();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && onPageScrolledListener != null) {
                    // Reported each time scrolling settles, including after automatic page turns.
                    onPageScrolledListener.onScrollStoped();
                }
            }
        });
        // super.addView bypasses the override below, which would otherwise treat the pager as a
        // page.
        super.addView(viewPager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pointLayout = new LinearLayout(context);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointLayout.setGravity(Gravity.CENTER);
        int pad = dp(6);
        pointLayout.setPadding(pad, pad, pad, pad);
        super.addView(pointLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 6dp at density 2.75 is 16.5 + 0.5, which truncates to 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 加入一页。
     */
    @Override
    public void addView(View child) {
        pages.add(child);
        adapter.notifyDataSetChanged();
        updatePoints();
    }

    /**
     * 移除所有页。
     */
    @Override
    public void removeAllViews() {
        stopPlay();
        pages.clear();
        // The list the adapter reads is already empty; this also removes the page views the pager
        // still holds.
        viewPager.removeAllViews();
        adapter.notifyDataSetChanged();
        updatePoints();
    }

    /**
     * Rebuilds one dot per page from scratch on each call, marking the pager's current item.
     */
    private void updatePoints() {
        pointLayout.removeAllViews();
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < pages.size(); i++) {
            View point = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // The current dot is solid white; the others are white at half alpha (0x80).
            shape.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            point.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            pointLayout.addView(point, lp);
        }
    }

    public void setPageLineHorizontalGravity(int gravity) {
        // CENTER_VERTICAL is added to the given gravity, so callers pass only the horizontal part.
        pointLayout.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void hidePoint() {
        pointLayout.setVisibility(GONE);
    }

    public void setParentScrollView(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }

    public void setOnItemClickListener(OnSlidingItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnPageScrolledListener(OnPageScrolledListener listener) {
        this.onPageScrolledListener = listener;
    }

    /**
     * 开始自动翻页。
     */
    public void startPlay() {
        // Pending runs are cancelled first, so repeated calls keep a single chain; the first
        // advance comes a full interval later.
        removeCallbacks(playTask);
        playing = true;
        postDelayed(playTask, PLAY_INTERVAL);
    }

    public void stopPlay() {
        playing = false;
        removeCallbacks(playTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parentScrollView != null) {
            int action = ev.getActionMasked();
            // This is true for down and move events and false on up or cancel, so the ScrollView
            // can scroll again once the gesture ends.
            parentScrollView.requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posted task so it does not keep turning pages while detached.
        stopPlay();
        super.onDetachedFromWindow();
    }
}
