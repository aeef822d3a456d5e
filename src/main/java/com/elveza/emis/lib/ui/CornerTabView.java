/*
 * Builds a horizontal segmented tab bar from an array of titles. createTabs places TextView tabs
 * at even child indexes and 1-pixel dividers at odd ones, so tab i is child 2i and n tabs make 2n
 * - 1 children. Each tab's click listener either selects the tab through selectTab or, in dispatch
 * mode, only reports to OnTabSelectedListener. Selection state is the selectedView field plus the
 * hidden dividers beside it. Skin resources are stored as ids and resolved through SkinManager
 * both on creation and in reSkin.
 */
package com.elveza.emis.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.util.display.DensityUtil;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinAware;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * {@link LinearLayout}的制作两端圆弧的s形状tab
 */
public class CornerTabView extends LinearLayout implements SkinAware {
    /**
     * Tab text size in pixels, applied with COMPLEX_UNIT_PX; it defaults to 14sp converted by
     * DensityUtil.
     */
    private int    tabTextSize;
    /**
     * Minimum tab width in pixels; 0 leaves tabs sized purely by weight.
     */
    private int    minTabWidth;
    /**
     * These fields hold raw resource ids, and each use passes them through SkinManager again,
     * which is why applySkinResources can simply reapply them.
     */
    private int    textColorResId;
    private int    backgroundResId;
    private int    dividerColorResId;
    private int    leftBackgroundResId;
    private int    midBackgroundResId;
    private int    rightBackgroundResId;
    /**
     * 是否只分发tab选中事件,默认false,即由CornerTabView自己负责tab状态选择和刷新.
     * 设置为true,则用户需自己通过 setTabStateSelected()等方法进行tab刷新
     */
    private boolean dispatchTabSelectedEvent = false;
    /**
     * The tab child currently marked selected, compared by identity in the click listener; null
     * until the first selection.
     */
    private View    selectedView;
    private OnTabSelectedListener  tabListener;

    public CornerTabView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CornerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CornerTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // The theme argument is not read; resources are re-resolved from the stored ids.
        applySkinResources();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration with the hosting BaseSkinActivity is tied to window attachment and undone
        // in onDetachedFromWindow.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    /**
     * 创建tab
     *
     * @param tabs tab名称
     */
    public void createTabs(String[] tabs) {
        // Previous tabs and dividers are removed first, so calling createTabs again rebuilds the
        // bar from scratch.
        removeAllViews();

        try {
            // A null array or fewer than two titles throws and is caught below, leaving the bar
            // empty with only a printed stack trace.
            if (tabs == null || tabs.length < 2) {
                throw new RuntimeException("CornerTabView:size must be more than 2!");
            }

            int size = tabs.length;
            for (int i = 0; i < size; i++) {
                //添加分割线
                if (i != 0) {
                    // A divider precedes every tab except the first. For example, 3 titles produce
                    // the children tab, line, tab, line, tab.
                    addView(createDivider());
                }

                //添加tab
                final View    tabView   = createTabView(i, tabs[i], size);
                // Each listener captures its own copy of the index, since an anonymous class
                // cannot use the changing loop variable.
                final int finalI = i;
                tabView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the tab that is already selected only reports a reselection and
                        // changes no state.
                        if (selectedView == v) {
                            if (tabListener != null) {
                                tabListener.onTabReselected(v, finalI);
                            }

                        } else {
                            // In dispatch mode only the listener is told; the tab looks selected
                            // only once the caller invokes setTabStateSelected.
                            if (dispatchTabSelectedEvent) {
                                if (tabListener != null) {
                                    tabListener.onTabChanged(v, finalI);
                                }
                            } else {
                                // Selection is updated before onTabChanged fires, so the listener
                                // already sees the new state.
                                selectTab(v, finalI);

                                if (tabListener != null) {
                                    tabListener.onTabChanged(v, finalI);
                                }
                            }
                        }
                    }
                });
                addView(tabView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 是否只分发tab选中事件,不由CornerTabView自己负责tab状态选择和刷新
     *
     * @param dispatchTabSelectedEvent true:点击时只回调监听器,用户自己通过setTabStateSelected等进行tab刷新
     *                                 false:CornerTabView自己负责tab选择并回调监听器
     */
    public void setDispatchTabSelectedEvent(boolean dispatchTabSelectedEvent) {
        this.dispatchTabSelectedEvent = dispatchTabSelectedEvent;
    }

    /**
     * 设置哪个tab为选中状态
     *
     * @param tabIndex tab索引
     */
    public void setTabSelected(int tabIndex) {
        TextView tab = getTabView(tabIndex);
        if (tab != null) {
            // Goes through the tab's click listener, so the same selection logic and callbacks run
            // as for a tap, including onTabReselected for the current tab.
            tab.performClick();
        }
    }

    /**
     * 设置哪个tab为选中状态
     *
     * @param tabIndex tab索引
     */
    public void setTabStateSelected(int tabIndex) {
        TextView tab = getTabView(tabIndex);
        // Unlike setTabSelected, this updates selection and dividers without notifying the
        // listener. An out-of-range index gives a null tab and does nothing.
        selectTab(tab, tabIndex);
    }

    /**
     * 可以改变文字的大小
     */
    public void setTextSize(int textSize) {
        // Non-positive sizes are ignored. The value is applied in dp, unlike the pixel size used
        // when the tabs are created.
        if (textSize <= 0) return;

        int tabSize = getTabTotalCount();
        for (int i = 0; i < tabSize; i++) {
            TextView tab = (TextView) getChildAt(i << 1);
            if (tab != null) tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    /**
     * 设置指定的文本
     */
    public void setText(int index, CharSequence text) {
        TextView tab = getTabView(index);
        if (tab != null) {
            tab.setText(text);
        }
    }

    /**
     * 设置监听器
     *
     * @param tabListener 监听器
     */
    public void setOnTabSelectedListener(OnTabSelectedListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * The defaults below are only read through the TypedArray, which also supplies them when attrs
     * is null.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        // Tabs use width 0 with weight 1, which shares space only in a horizontal LinearLayout.
        setOrientation(HORIZONTAL);

        {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CornerTabView);
            tabTextSize = t.getDimensionPixelSize(R.styleable.CornerTabView_corner_tabview_text_size, DensityUtil.sp2px(14.0F));
            minTabWidth = t.getDimensionPixelSize(R.styleable.CornerTabView_corner_tabview_tab_min_width, 0);
            textColorResId = t.getResourceId(R.styleable.CornerTabView_corner_tabview_text_color, R.color.selector_normal_color119_selected_color67_3);
            backgroundResId = t.getResourceId(R.styleable.CornerTabView_corner_tabview_background, R.drawable.shape_bg_transp_border_1px_color100_corner_2dp);
            dividerColorResId = t.getResourceId(R.styleable.CornerTabView_corner_tabview_divider_line_color, R.color.em_skin_color_100);
            leftBackgroundResId = t.getResourceId(R.styleable.CornerTabView_corner_tabview_left_background, R.drawable.selector_cornertab_left);
            midBackgroundResId = t.getResourceId(R.styleable.CornerTabView_corner_tabview_mid_background, R.drawable.selector_cornertab_mid);
            rightBackgroundResId = t.getResourceId(R.styleable.CornerTabView_corner_tabview_right_background, R.drawable.selector_cornertab_right);
            t.recycle();
        }

        // The container background is applied now and again in applySkinResources.
        setBackgroundResource(SkinManager.getInstance().getId(backgroundResId));
    }

    private View createTabView(int index, String text, int size) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.setTextColor(SkinManager.getInstance().getColorStateList(textColorResId));
        tab.setTag(index);

        // The end tabs get the left and right backgrounds and every middle tab gets the mid one;
        // with two tabs only left and right are used.
        if (index == 0) {
            tab.setBackgroundResource(SkinManager.getInstance().getId(leftBackgroundResId));
        } else if (index == size - 1) {
            tab.setBackgroundResource(SkinManager.getInstance().getId(rightBackgroundResId));
        } else {
            tab.setBackgroundResource(SkinManager.getInstance().getId(midBackgroundResId));
        }

        // Width 0 with weight 1 makes the tabs share the row equally, while setMinWidth can still
        // enforce a floor.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        tab.setLayoutParams(lp);

        if (minTabWidth > 0) {
            tab.setMinWidth(minTabWidth);
        }

        return tab;
    }

    private View createDivider() {
        View line = new View(getContext());
        line.setBackgroundResource(SkinManager.getInstance().getId(dividerColorResId));

        LayoutParams lp = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        line.setLayoutParams(lp);

        return line;
    }

    private void setDividerLineStateSelected(int index) {
        int childCount = getChildCount();
        // Tab count from child count: 5 children give (5 >> 1) + 1 = 3 tabs.
        int totalSize  = (childCount >> 1) + 1;
        if (index >= 0 && index < totalSize) {
            int hideLine1;
            int hideLine2;

            // Only the dividers next to the selected tab are hidden, and -1 marks a side with no
            // divider. For 3 tabs, index 0 hides child 1, index 1 hides children 1 and 3, and
            // index 2 hides child 3.
            if (index == 0) {
                hideLine1 = -1;
                hideLine2 = (index << 1) + 1;
            } else if (index == totalSize - 1) {
                hideLine1 = (index << 1) - 1;
                hideLine2 = -1;
            } else {
                int ipos = index << 1;
                hideLine1 = ipos - 1;
                hideLine2 = ipos + 1;
            }

            for (int i = 1; i < childCount; i += 2) {
                if (i != hideLine1 && i != hideLine2) {
                    getChildAt(i).setVisibility(VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the 1-pixel slot, so tab widths do not
                    // shift when the selection moves.
                    getChildAt(i).setVisibility(INVISIBLE);
                }
            }
        }
    }

    private void selectTab(View tab, int index) {
        if (tab == null) return;

        int totalSize = getTabTotalCount();
        // Out-of-range indexes are ignored. Dividers are refreshed even when the tab is already
        // selected.
        if (index >= 0 && index < totalSize) {
            setDividerLineStateSelected(index);

            if (selectedView != tab) {
                tab.setSelected(true);
                if (selectedView != null) selectedView.setSelected(false);
                selectedView = tab;
            }
        }
    }

    private void applySkinResources() {
        setBackgroundResource(SkinManager.getInstance().getId(backgroundResId));

        int childCount = getChildCount();
        // Odd children are dividers and are recoloured first.
        for (int i = 1; i < childCount; i += 2) {
            View line = getChildAt(i);
            if (line == null) return;

            line.setBackgroundResource(SkinManager.getInstance().getId(dividerColorResId));
        }

        for (int i = 0; i < childCount; i += 2) {
            View tab = getChildAt(i);
            if (tab instanceof TextView) {
                TextView tView = (TextView) tab;
                tView.setTextColor(SkinManager.getInstance().getColorStateList(textColorResId));
                // With 2n - 1 children the last tab sits at child childCount - 1; for example, 5
                // children put the right-hand tab at 4.
                if (i == 0) {
                    tView.setBackgroundResource(SkinManager.getInstance().getId(leftBackgroundResId));
                } else if (i == childCount - 1) {
                    tView.setBackgroundResource(SkinManager.getInstance().getId(rightBackgroundResId));
                } else {
                    tView.setBackgroundResource(SkinManager.getInstance().getId(midBackgroundResId));
                }
            }
        }
    }

    private TextView getTabView(int tabIndex) {
        TextView tab       = null;
        int      tabSize   = getTabTotalCount();
        int      tabPos = -1;

        if (tabIndex >= 0 && tabIndex < tabSize) {
            // Maps a tab index to a child index, for example tab 2 to child 4. Out-of-range
            // indexes leave tabPos at -1 and return null.
            tabPos = tabIndex << 1;
        }

        View v = null;
        if (tabPos >= 0) v = getChildAt(tabPos);
        if (v instanceof TextView) tab = (TextView) v;

        return tab;
    }

    private int getTabTotalCount() {
        return (getChildCount() >> 1) + 1;
    }

    /**
     * Callbacks for tab clicks; which one fires depends on dispatch mode and on whether the tab
     * was already selected.
     */
    public interface OnTabSelectedListener {
        /**
         * tab被选中
         *
         * @param tab   被选中的tab
         * @param index 被选中的tab所在的位置
         */
        void onTabChanged(View tab, int index);

        /**
         * 被选中的tab又被选中
         *
         * @param tab   被选中再次被选中的tab
         * @param index 被选中的tab所在的位置
         */
        void onTabReselected(View tab, int index);
    }
}
