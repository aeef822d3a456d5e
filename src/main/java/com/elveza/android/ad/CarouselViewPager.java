/*
 * ViewPager that loops over an adapter padded with one copy at each end, and flips pages on a
 * timer. It installs its own page listener on the superclass and forwards every callback to the
 * listener given to setOnPageChangeListener. When a padding page is selected, currentPage records
 * the real page it copies, and once scrolling goes idle the pager jumps there without animation.
 * The flip runnable is posted on a main-looper handler after flipInterval, and touches pause and
 * resume it. Looping and flipping apply only with at least four pages: two real items plus
 * padding.
 */
package com.elveza.android.ad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.ui.FixedDurationScroller;
import com.elveza.android.ui.PointTips;
import com.elveza.android.util.AppContextHolder;

/**
 * 轮播VIewPager
 */

public class CarouselViewPager extends ViewPager {

    private ViewPager.OnPageChangeListener pageChangeListener;

    private long flipInterval = 4000;//自动轮播间隔
    /**
     * Set true by resumeAutoFlip and false by pauseAutoFlip; a flip is posted only while this and
     * autoFlipEnabled are both true.
     */
    private boolean touching;
    /**
     * Index the pager should rest on once the current scroll ends; it differs from the current
     * item only after a padding page is selected.
     */
    private int currentPage;
    private int pointCount;
    /**
     * True while a page change comes from the timer or the wrap jump; the outer listener reads it
     * through isAutoFlip during onPageSelected.
     */
    private boolean autoFlipping;
    private boolean autoFlipEnabled = false;
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());
    private PointTips pointTips;
    private PagerAdapter adapter;

    public CarouselViewPager(Context context) {
        super(context);
        init(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        FixedDurationScroller.injectScroller(context, ViewPager.class, this, 400);
        setOverScrollMode(OVER_SCROLL_NEVER);
        //左右各加一项，模拟首尾相连
        super.setOnPageChangeListener(pageListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void setPointTips(PointTips pointTips, int pointCount) {
        this.pointTips = pointTips;
        this.pointCount = pointCount;
        this.pointTips.setPointSize(pointCount);
        if (pointCount > 1) {
            this.pointTips.setCurrent(0);
            this.pointTips.setVisibility(VISIBLE);
        } else {
            //单个图片不显示tips
            this.pointTips.setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down pauses flipping, and an up or cancel schedules it again. The first move after a
        // resume pauses again, so a drag keeps the timer stopped.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pauseAutoFlip();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resumeAutoFlip();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    pauseAutoFlip();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void toNextPage() {
        // E.g. with pages [C,A,B,C,A] sitting on index 4, currentPage is 1, so the pager first
        // jumps to 1 and then animates to 2 (B) instead of running past the end.
        if (currentPage != getCurrentItem()) {
            setCurrentItem(currentPage, false);//避免连续同方向切换时结果错误
        }
        setCurrentItem(getCurrentItem() + 1);
    }

    private void scheduleFlip() {
        // Any pending flip is dropped first, so at most one is queued and the interval restarts
        // each time this runs.
        handler.removeCallbacks(flipRunnable);
        if (adapter == null || adapter.getCount() < 4) {
            return;
        }
        if (touching && autoFlipEnabled) {
            handler.postDelayed(flipRunnable, flipInterval);
        }
    }

    private void resumeAutoFlip() {
        touching = true;
        scheduleFlip();
    }

    private void pauseAutoFlip() {
        touching = false;
        autoFlipping = false;
        scheduleFlip();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setAutoFlipEnabled(boolean enabled) {
        // The adapter must be set before this is called; fewer than four pages always disables
        // flipping.
        autoFlipEnabled = enabled && adapter.getCount() >= 4;
        if (autoFlipEnabled) {
            resumeAutoFlip();
        } else {
            pauseAutoFlip();
        }
    }

    public void setFlipInterval(long flipInterval) {
        this.flipInterval = flipInterval;
    }

    private int toRealPosition(int position) {
        if (adapter == null || adapter.getCount() < 4) {
            return position;
        }
        //由于左右增加了一个补位，所以得排除两个
        int limit = adapter.getCount() - 2;
        if (limit == 0) {
            return 0;
        }
        // Maps a padded index to a dot index. E.g. with 5 pages the limit is 3: index 1 gives 0,
        // index 4 gives 0, and index 0 gives -1 % 3 = -1, corrected to 2.
        position = (position - 1) % limit;
        return position >= 0 ? position : position + limit;
    }

    private final Runnable flipRunnable = new Runnable() {

        @Override
        public void run() {
            autoFlipping = true;
            toNextPage();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // E.g. with 5 pages, selecting 0 sets currentPage to 3 and selecting 4 sets it to 1;
            // each selection also restarts the flip timer.
            if (adapter != null && adapter.getCount() >= 4) {
                //有补位，所以索引0和最后一个是补位
                if (position == 0) {
                    currentPage = adapter.getCount() - 2;
                } else if (position == adapter.getCount() - 1) {
                    currentPage = 1;
                }
                resumeAutoFlip();
            }
            if (pointTips != null) {
                // Exceptions from the dot view are caught and printed, so a bad dot index cannot
                // stop the selection from being forwarded.
                try {
                    pointTips.setCurrent(toRealPosition(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            // Cleared only after the outer listener ran, so that listener still sees whether this
            // change was automatic.
            autoFlipping = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Going idle marks the end of a scroll onto a padding page. The jump is flagged as
            // automatic so its selection is not reported as a user swipe.
            if (state == ViewPager.SCROLL_STATE_IDLE && currentPage != getCurrentItem()) {
                autoFlipping = true;
                setCurrentItem(currentPage, false);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public boolean isAutoFlip() {
        return autoFlipping;
    }

}
