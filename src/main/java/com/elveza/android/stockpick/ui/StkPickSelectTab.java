/*
 * Builds a segmented control of equal-width text tabs separated by thin dividers and keeps at most
 * one tab selected, with optional two-way sync to a ViewPager. initiate() rebuilds all children so
 * tabs sit at even child indexes and dividers at odd ones, each tab tagged with its Integer
 * position. A user click selects the tab and notifies listeners. bindViewPager adds an internal
 * listener that moves the pager on click and a page listener that selects the matching tab.
 * Page-driven selection notifies no one, so the two directions do not trigger each other in a
 * loop.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elveza.android.stock.R;
import com.elveza.android.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class StkPickSelectTab extends LinearLayout implements View.OnClickListener {

    private View selectedTab;
    private ViewPager viewPager;
    private List<OnTabSelectedListener> tabSelectedListeners;
    /**
     * Divider width in pixels, 1 unless overridden by the XML attribute.
     */
    private int dividerWidth = 1;
    /**
     * Stored in pixels and applied with COMPLEX_UNIT_PX, so the default dp value is converted once
     * here.
     */
    private int textSize = DensityUtil.dpToPx(14.0F);
    private boolean smoothScroll = false;

    public StkPickSelectTab(Context context) {
        this(context, null);
    }

    public StkPickSelectTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StkPickSelectTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StkPickSelectTab);
            dividerWidth = ta.getDimensionPixelOffset(R.styleable.StkPickSelectTab_stkpick_select_tab_divider_width, dividerWidth);
            textSize = ta.getDimensionPixelSize(R.styleable.StkPickSelectTab_stkpick_select_tab_text_size, textSize);
            ta.recycle();
        }

        setOrientation(HORIZONTAL);
        setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stkpick_bg_transparent_border_1px_color3_corner_5dp));
        // One pixel of padding keeps the border drawn by the background visible around the tabs.
        setPadding(1, 1, 1, 1);
    }

    public void initiate(String... titles) {
        initiate(0, titles);
    }

    /**
     * Fewer than two titles leaves the current tabs untouched. For three titles the children are
     * tab0, divider, tab1, divider, tab2, and defaultPosition 2 selects child 4.
     */
    public void initiate(int defaultPosition, String... titles) {
        if (titles == null || titles.length < 2) return;

        removeAllViews();
        // Cleared so setSpecificTabSelected does not skip the new default just because the removed
        // tab had the same index.
        selectedTab = null;

        final int l = titles.length;
        for (int i = 0; i < l; i++) {
            if (i != 0) {
                addView(createDivider());
            }

            String title = titles[i];
            View tabView = createTabView(i, title, l);
            tabView.setTag(i);
            tabView.setOnClickListener(this);

            addView(tabView);
        }

        setSpecificTabSelected(defaultPosition);
    }

    public void bindViewPager(ViewPager viewPager) {
        if (viewPager == null) return;

        // The page listener is moved off any previously bound pager before being attached to the
        // new one.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }

        viewPager.addOnPageChangeListener(pageChangeListener);
        addOnTabSelectedListener(tabSelectedListener);

        this.viewPager = viewPager;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void onClick(View v) {
        int index = getTabIndex(v);
        if (index == -1) return;

        // Clicking the tab that is already selected changes nothing and notifies no one.
        if (selectedTab != v) {
            v.setSelected(true);
            if (selectedTab != null) {
                selectedTab.setSelected(false);
            }

            // Listeners run while selectedTab still holds the old tab. A pager callback arriving
            // here sees a different index and selects v, which the next line then confirms.
            notifyTabSelected(v, index);

            selectedTab = v;
        }
    }

    /**
     * Selects without notifying listeners; an index past the last tab finds no TextView and
     * returns without change.
     */
    private void setSpecificTabSelected(int index) {
        if (index == -1) return;

        if (index == getTabIndex(selectedTab)){
            return;
        }

        // Tabs and dividers alternate, so the tab sits at twice its index.
        index <<= 1;
        View v = getChildAt(index);
        if (!(v instanceof TextView)) return;

        v.setSelected(true);
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }

        selectedTab = v;
    }

    private static int getTabIndex(View tab) {
        if (tab == null) return -1;

        Object tag = tab.getTag();
        // Views without an Integer tag, such as dividers, yield -1.
        return tag == null || !(tag instanceof Integer) ? -1 : (int) tag;
    }

    private View createTabView(int index, String title, int tabCount) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity(Gravity.CENTER);

        ColorStateList colorStateList = SkinManager.getInstance().getColorStateList(R.color.stkpick_selector_normal_color5_1_selected_color3);
        textView.setTextColor(colorStateList);

        // The first tab gets the left background and the last the right one, with middle tabs in
        // between; initiate always passes at least two tabs, so both ends exist.
        if (index == 0) {
            textView.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stkpick_selector_select_tab_left_bg));
        } else if (index == tabCount - 1) {
            textView.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stkpick_selector_select_tab_right_bg));
        } else {
            textView.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stkpick_selector_select_tab_mid_bg));
        }

        // Zero width with weight 1 gives every tab an equal share of the space left after the
        // dividers.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        textView.setLayoutParams(lp);

        return textView;
    }

    private View createDivider() {
        View v = new View(getContext());
        v.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_3));
        LayoutParams lp = new LayoutParams(dividerWidth, LayoutParams.MATCH_PARENT);
        v.setLayoutParams(lp);

        return v;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (tabSelectedListeners == null) {
            tabSelectedListeners = new ArrayList<>();
        }

        tabSelectedListeners.add(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        if (tabSelectedListeners != null) {
            tabSelectedListeners.remove(listener);
        }
    }

    public void clearOnTabSelectedListeners() {
        if (tabSelectedListeners != null) {
            tabSelectedListeners.clear();
        }
    }

    /**
     * Listeners are called in the order they were added; null entries are skipped.
     */
    private void notifyTabSelected(View view, int index) {
        if (tabSelectedListeners != null) {
            for (OnTabSelectedListener listener : tabSelectedListeners) {
                if (listener != null) {
                    listener.onTabSelected(view, index);
                }
            }
        }
    }

    /**
     * Moves the bound pager to the clicked tab, with animation only if setSmoothScroll(true) was
     * called.
     */
    private OnTabSelectedListener tabSelectedListener = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(View selectedTab, int position) {
            if (viewPager == null) return;

            viewPager.setCurrentItem(position, smoothScroll);
        }
    };

    /**
     * Keeps the tabs in step with swipes without re-notifying tab listeners.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSpecificTabSelected(position);
        }
    };

    public interface OnTabSelectedListener {
        void onTabSelected(View selectedTab, int position);
    }
}
