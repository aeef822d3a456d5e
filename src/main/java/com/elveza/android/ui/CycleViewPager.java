/*
 * A ViewPager that loops: a CyclePagerAdapter with more than one real page reports two extra edge
 * positions, and when one of those is selected the pager jumps without animation to the matching
 * real page, so swiping past either end wraps around. Scroll and state callbacks pass straight to
 * the caller's listener, while selections are turned into real indexes. Construction also swaps
 * ViewPager's private scroller by reflection so every page scroll lasts scrollDuration ms.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.util.AppContextHolder;

import java.lang.reflect.Field;

/**
 * 循环ViewPager。
 **/
public class CycleViewPager extends ViewPager {
    private OnPageChangeListener pageListener;
    /**
     * Both the fixed scroll duration and the delay before a wrap jump, so the jump comes after the
     * animated scroll has had time to end.
     */
    private final int scrollDuration = 300;

    public CycleViewPager(Context context) {
        super(context);
        // 初始化Scroller，控制滚动速度。
        handler = new android.os.Handler(AppContextHolder.getContext().getMainLooper());
        initScroller();
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化Scroller，控制滚动速度。
        handler = new android.os.Handler(AppContextHolder.getContext().getMainLooper());
        initScroller();
    }

    private Handler handler;

    /**
     * 设置切换页卡时的监听事件。
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageListener = listener;
    }

    /**
     * super.setAdapter calls ViewPager directly, so it does not reach the throwing override below.
     */
    public void setAdapter(CyclePagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * 不支持，会抛出异常，请使用 {@link #setAdapter(CyclePagerAdapter)}。
     **/
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        throw new RuntimeException("please use #setAdapter(CyclePagerAdapter adapter) method");
    }

    private void initScroller() {
        super.setOnPageChangeListener(new InternalPageChangeListener());
        try {
            Class<?> viewpager = ViewPager.class;
            // Reads ViewPager's private mScroller field; if it cannot be found or set, the
            // exception is printed and the default scroller stays.
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedSpeedScroller(getContext(), new AccelerateInterpolator()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class InternalPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageListener != null) {
                pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // With 3 real pages the adapter reports 5: positions 1..3 are real pages 0..2 and 0
            // and 4 are the edge positions.
            int size = getAdapter().getCount();
            // With a single page there is no wrapping and no selection is reported.
            if (size == 1) {
                return;
            }
            int page;
            // Position 0 jumps to size - 2 (3 in the example) and position size - 1 to 1; the jump
            // is posted instead of run at once.
            if (position == 0) {
                page = size - 2;
            } else if (position == size - 1) {
                page = 1;
            } else {
                page = position;
            }
            if (position != page) {
                final int target = page;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        CycleViewPager.this.setCurrentItem(target, false);
                    }
                }, scrollDuration);
            } else {
                // Only real positions are reported, shifted down by one, e.g. position 3 becomes
                // 2; an edge selection is reported when the posted jump selects its target and
                // comes back through this method.
                if (pageListener != null && position > 0 && position < size - 1) {
                    pageListener.onPageSelected(position - 1);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageListener != null) {
                pageListener.onPageScrollStateChanged(state);
            }

        }
    }

    /**
     * 说明：控制ViewPager的切屏速度的实现类。
     */
    private class FixedSpeedScroller extends Scroller {

        private FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    /**
     * 说明：这是一个循环PagerAdapter的实现
     */
    public static abstract class CyclePagerAdapter extends PagerAdapter {

        public abstract int getRealCount();

        public abstract View getRealView(int position);

        /**
         * The two extra positions are added only with at least two real pages; with 0 or 1 the
         * count is unchanged.
         */
        @Override
        public int getCount() {
            if (getRealCount() > 1) {
                return getRealCount() + 2;
            } else {
                return getRealCount();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View ret;
            if (getRealCount() > 1) {
                if (position == 0) {
                    ret = getRealView(2);
                } else if (position == getRealCount() + 1) {
                    ret = getRealView((position + 1) % 3);
                } else {
                    // Middle positions map to real index position - 1, e.g. position 2 shows real
                    // page 1.
                    ret = getRealView(position - 1);
                }
            } else {
                ret = getRealView(position);
            }
            // A view is added only if it has no parent, so an already attached view returned by
            // getRealView is not added twice.
            if (ret.getParent() == null) {
                container.addView(ret, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return ret;
        }
    }
}
