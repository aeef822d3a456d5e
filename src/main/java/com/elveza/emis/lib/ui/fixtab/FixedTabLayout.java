/*
 * Shows a horizontal row of text tabs with an optional sliding indicator and optional dividers
 * between tabs. Each TabItem comes from newTab, which builds its TabView, and addTab adds it as a
 * child whose width comes from its weight or its content. A click on a TabView goes through
 * TabItem.select into selectTab, which restyles the old and new tab, moves or animates the
 * indicator, and notifies the listeners and a bound ViewPager. Pager scrolling comes back through
 * TabLayoutOnPageChangeListener, which slides the indicator between neighbouring tabs and selects
 * the settled page. The indicator edges are shared by the animator, layout, pager and selection
 * paths, and draw paints them over the children. Colors and backgrounds are resolved through
 * SkinManager and applied again in reSkin.
 */
package com.elveza.emis.lib.ui.fixtab;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.ui.EmTextView;
import com.elveza.emis.lib.ui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import skin.lib.SkinChangeable;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 按 weight 分配宽度的 tab 容器，支持 indicator、分割线和换肤。
 * <p>
 * 1. setTabs 设置内容
 * 2. setOnTabSelectedListener 设置选中回调
 * 3. setSelectedPosition(position) 选中 position 项
 * <p>
 * 与 {@link ViewPager} 对接：调用 {@link #setupWithViewPager(ViewPager)}
 */
public class FixedTabLayout extends LinearLayout implements SkinChangeable {

    /**
     * POSITION_NONE is what getCurrentPosition returns when nothing is selected, and
     * setSelectedPosition accepts it to clear the selection; the two modes are read from
     * TabItem.tabMode in addTab.
     */
    public static final int POSITION_NONE = -1;
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    /**
     * Tabs in insertion order; each item's position equals its index here, because addTab assigns
     * the current size before adding and tabs are only removed all at once in removeAllTabs.
     */
    private final ArrayList<TabItem> tabs = new ArrayList<>();

    /**
     * Indicator edges in pixels relative to this layout; -1 for both means no bounds yet, which
     * draw turns into nothing drawn. Written by animateIndicator and its animator,
     * updateIndicatorOffset and updateIndicator; read by draw.
     */
    private int indicatorLeft = -1;
    private int indicatorRight = -1;

    /**
     * 1. anim 变化区间
     */
    private ValueAnimator indicatorAnimator;

    //--- attr ---

    private int indicatorHeight;
    /**
     * Null when nothing is selected; unselectCurrent and the indicator code read it.
     */
    private TabItem selectedTab;
    private int tabTextSize;
    /**
     * Added to each side of the measured text width when the indicator follows the text; it stays
     * at 2 dp unless the XML attribute sets it.
     */
    private int tabExtraPadding = dpToPx(2);
    private boolean selectedTabTextBold;

    /**
     * text color 资源
     */
    private int tabTextColorRes;
    private int indicatorColorRes;
    private boolean indicatorWidthDependOnText;

    /**
     * item 的 背景资源
     */
    private int tabBackgroundRes;

    private OnTabSelectedListener tabSelectedListener;
    private OnTabReselectedListener tabReselectedListener;
    private TabLayoutOnPageChangeListener pageChangeListener;

    /**
     * 是否显示分割线
     */
    private boolean showDividerLine = false;
    /**
     * 分割线距离顶部、底部的距离
     */
    private int dividerLineMargin = 0;
    /**
     * 分割线颜色资源
     */
    private int dividerLineColorRes = 0;
    /**
     * 分割线 paint
     */
    private Paint dividerPaint = new Paint();
    /**
     * 圆角指示器
     */
    private boolean roundedIndicator = true;

    /**
     * When not following the text, a positive value gives a centred indicator of this width, and
     * otherwise the indicator spans the whole tab; without XML attributes it stays -1.
     */
    private int indicatorWidth = -1;

    /**
     * indicator 距离底部的距离
     */
    private int indicatorBottom;

    /**
     * Falls back to tabTextSize in XML; selectTab uses tabTextSize when this is not positive.
     */
    private int selectedTabTextSize;

    /**
     * 是否使用了 加粗 style 属性
     */
    private boolean useBoldTextStyle;

    /**
     * ViewPager 绑定的 OnTabSelectedListener
     */
    private OnTabSelectedListener viewPagerTabListener;
    private ViewPager viewPager;

    private Paint indicatorPaint;


    public FixedTabLayout(Context context) {
        this(context, null);
    }

    public FixedTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedTabLayout(Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        // indicator
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        // 设置 attrs
        if (attrs != null) {
            // Without attrs every field keeps its initial value, so indicatorHeight stays 0 and
            // draw, animateIndicator and updateIndicator skip the indicator until
            // setIndicatorHeight gives a positive height.
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.FixedTabLayout);
            indicatorHeight = a.getDimensionPixelSize(
                    R.styleable.FixedTabLayout_indicatorHeight,
                    DensityUtil.dpToPx(3.0F));
            // text size
            tabTextSize = a.getDimensionPixelSize(
                    R.styleable.FixedTabLayout_fixedTabTextSize,
                    dpToPx(15));

            // Its default is the tabTextSize read just above, so that read has to come first.
            selectedTabTextSize = a.getDimensionPixelSize(
                    R.styleable.FixedTabLayout_fixedTabSelectedTextSize,
                    tabTextSize

            );
            selectedTabTextBold = a.getBoolean(R.styleable.FixedTabLayout_fixedTabSelectedTextBold,
                    false);
            // text color resource id
            tabTextColorRes = a.getResourceId(
                    R.styleable.FixedTabLayout_fixedTabTextColor, 0);
            // indicator color resource 
            indicatorColorRes = a.getResourceId(
                    R.styleable.FixedTabLayout_indicatorColor, 0);
            indicatorWidthDependOnText = a
                    .getBoolean(
                            R.styleable.FixedTabLayout_indicatorWidthDependOnTabText,
                            false);
            // tab item background color selector
            tabBackgroundRes = a.getResourceId(
                    R.styleable.FixedTabLayout_tabItemBackground, 0);
            // divider line
            showDividerLine = a.getBoolean(R.styleable.FixedTabLayout_showFixedTabDividerLine, false);

            roundedIndicator = a.getBoolean(R.styleable.FixedTabLayout_roundedIndicator, true);
            useBoldTextStyle = a.getBoolean(R.styleable.FixedTabLayout_fixedTabUseBoldTextStyle, false);

            dividerLineMargin = a.getDimensionPixelSize(R.styleable.FixedTabLayout_fixedTabDividerLineMargin, 0);
            dividerLineColorRes = a.getResourceId(R.styleable.FixedTabLayout_fixedTabDividerLineColor, 0);

            tabExtraPadding = a.getDimensionPixelSize(R.styleable.FixedTabLayout_fixedTabExtraLeftAndRight,
                    tabExtraPadding);
            indicatorWidth = a.getDimensionPixelSize(R.styleable.FixedTabLayout_indicatorWidth, DensityUtil.dpToPx(20.0F));
            indicatorBottom = a.getDimensionPixelSize(R.styleable.FixedTabLayout_indicatorBottom, DensityUtil.dpToPx(3.0F));
            // Recycled only after the last read.
            a.recycle();
        }

        // set indicator color
        if (indicatorColorRes != 0) {
            // Colors are resolved once here; reSkin resolves them again after a theme change.
            indicatorPaint.setColor(SkinManager.getInstance().getColor(
                    indicatorColorRes));
        }

        // The divider paint is only colored when dividers are enabled.
        if (showDividerLine && dividerLineColorRes != 0) {
            dividerPaint.setColor(SkinManager.getInstance().getColor(
                    dividerLineColorRes));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn by super.draw first, so dividers and the indicator paint over the tab
        // backgrounds.
        super.draw(canvas);
        //1. 处理分割线
        if (showDividerLine) {
            int h = getHeight();
            int count = tabs.size();
            // Stops before the last tab, so lines only fall between tabs: three tabs give two
            // lines, at the right edges of the first and second, spanning from dividerLineMargin
            // to the height minus that margin.
            for (int i = 0, n = count - 1; i < n; i++) {
                TabItem tab = tabs.get(i);
                if (tab != null && tab.view != null) {
                    canvas.drawLine(tab.view.getRight(), dividerLineMargin, tab.view.getRight(), h - dividerLineMargin, dividerPaint);
                }
            }
        }
        //2. 处理 indicator
        if (this.indicatorHeight <= 0) {
            return;
        }
        // The clamped values are written back into the fields, so the next animation frame or
        // pager offset starts from them. The initial -1/-1 becomes 0 and -1, which fails the check
        // below, so nothing is drawn.
        indicatorLeft = Math.max(indicatorLeft, 0);
        indicatorRight = Math.min(indicatorRight, getWidth());
        if (indicatorRight > indicatorLeft) {
            // The bar sits indicatorBottom pixels above the bottom edge: height 48,
            // indicatorBottom 3 and indicatorHeight 3 give a bar from y 42 to 45.
            float top = getHeight() - indicatorBottom - indicatorHeight;
            float bottom = getHeight() - indicatorBottom;
            if (roundedIndicator) {
                // The rounded shape is two circles of radius half the height, centred inside each
                // end, joined by a rectangle between the centres: height 6 with edges 70 and 130
                // gives circles at x 73 and 127 and a rectangle from 73 to 127.
                float radius = indicatorHeight / 2.0f;
                float leftCenterX = indicatorLeft + radius;
                float rightCenterX = indicatorRight - radius;

                canvas.drawCircle(leftCenterX, top + radius, radius, indicatorPaint);
                canvas.drawCircle(rightCenterX, top + radius, radius, indicatorPaint);
                canvas.drawRect(leftCenterX, top, rightCenterX, bottom, indicatorPaint);
            } else {
                canvas.drawRect(indicatorLeft, top,
                        indicatorRight, bottom, indicatorPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A layout pass can move tab edges in the middle of an animation, so it is restarted
        // toward the selected tab's new bounds with the time left: duration 300 and animated
        // fraction 0.4 give round(0.6 × 300) = 180 ms, and a remainder of 0 makes animateIndicator
        // jump.
        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            indicatorAnimator.cancel();

            long duration = indicatorAnimator.getDuration();

            animateIndicator(selectedTab,
                    Math.round((1f - indicatorAnimator.getAnimatedFraction()) * duration));
        } else {
            // Otherwise the indicator snaps to the selected tab's current edges, which places it
            // after the first layout and after resizes.
            updateIndicator();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for theme changes only when the context itself is a BaseSkinActivity;
        // onDetachedFromWindow removes it again.
        if (getContext() instanceof skin.lib.BaseSkinActivity) {
            ((skin.lib.BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null takes the page listener off the bound pager and drops the pager, so after
        // reattaching the layout must be bound again with setupWithViewPager.
        setupWithViewPager(null);

        if (getContext() instanceof skin.lib.BaseSkinActivity) {
            ((skin.lib.BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // Every tab's background and text color are set again with the same rules createTabView
        // uses.
        for (int i = tabs.size() - 1; i >= 0; i--) {
            tabs.get(i).view.setBackgroundResource(
                    tabBackgroundRes == 0 ? 0 : SkinManager.getInstance().getId(
                            tabBackgroundRes));

            // With no color resource, text falls back to black here. createTabView uses black in
            // the same case.
            if (tabTextColorRes == 0) {
                tabs.get(i).view.setTextColor(getResources().getColor(
                        android.R.color.black));
            } else {
                tabs.get(i).view
                        .setTextColor(SkinManager.getInstance().getColorStateList(
                                tabTextColorRes));
            }
        }

        // indicator
        if (indicatorColorRes != 0) {
            indicatorPaint.setColor(SkinManager.getInstance().getColor(
                    indicatorColorRes));
        }

        if (showDividerLine && dividerLineColorRes != 0) {
            dividerPaint.setColor(SkinManager.getInstance().getColor(
                    dividerLineColorRes));
        }

        // Requests a redraw so the new paint colors show.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * The tab must come from newTab, because its view is created there and used here without a
     * check, and a title must be set first, because TabView.setText calls toString on it.
     */
    public void addTab(final TabItem tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        // MODE_FIXED uses width 0 with the tab's weight (1 by default), so LinearLayout shares the
        // row by weight: weights 1, 1 and 2 in 400 px give 100, 100 and 200. MODE_SCROLLABLE uses
        // the content width with weight 0.
        LayoutParams lp = new LayoutParams(
                tab.tabMode == MODE_SCROLLABLE ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = tab.tabMode == MODE_SCROLLABLE ? 0 : tab.weight;
        tab.view.setLayoutParams(lp);
        tab.view.setText(tab.title);
        tab.view.setAutoScaleX(tab.autoScaleX);
        tab.view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        // New tabs start in the unselected style; selectTab applies the selected size and
        // boldness.
        tab.view.setTextStyle(useBoldTextStyle);
        // 设置 item 背景颜色
        if (tabBackgroundRes != 0) {
            tab.view.setBackgroundResource(SkinManager.getInstance().getId(tabBackgroundRes));
        } else {
            tab.view.setBackgroundResource(0);
        }
        // icon
        tab.view.setDrawablePadding(tab.drawablePadding);
        tab.view.setCompoundDrawablesWithIntrinsicBounds(tab.left, tab.top, tab.right, tab.bottom);
        // Called last: a non-null custom text view replaces the built-in one, and the text, size,
        // style and drawables set above stay on the removed view. Null keeps the built-in view.
        tab.view.setCustomTabTextView(tab.customTextView);
        addView(tab.view);
    }

    /**
     * Out-of-range indexes are ignored. Only the shown text changes; TabItem.title keeps its old
     * value.
     */
    public void renameTabTitleByIndex(int index, String newName) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        TabItem tabItem = tabs.get(index);
        tabItem.view.setText(newName);
        // The indicator is recomputed for the selected tab because its width can follow the text.
        if (tabItem == selectedTab) {
            updateIndicator();
        }
    }

    /**
     * Always animates the indicator and takes the same path as a click, including the listeners
     * and the bound pager.
     */
    public void setSelectedPosition(int position) {
        selectPosition(position, true, true);
    }

    private void selectPosition(int position, boolean smoothScroll,
                                boolean updateIndicator) {
        // Clearing fires the unselect callback and nulls selectedTab, but leaves indicatorLeft and
        // indicatorRight as they are, so the indicator stays where it was drawn. Other
        // out-of-range positions are ignored.
        if (position == POSITION_NONE) {
            unselectCurrent();
            selectedTab = null;
        } else if (position >= 0 && position < tabs.size()) {
            TabItem tab = tabs.get(position);
            selectTab(tab, smoothScroll, updateIndicator);
        }
    }

    /**
     * Compares with the old flag and requests a layout, whose onLayout pass runs updateIndicator
     * to recompute the bounds.
     */
    public void setIndicatorWidthDependOnTabText(boolean changed) {
        if (this.indicatorWidthDependOnText != changed) {
            requestLayout();
            ViewCompat.postInvalidateOnAnimation(this);
            this.indicatorWidthDependOnText = changed;
        }
    }

    /**
     * Only triggers a redraw; the indicator bounds are not recomputed here.
     */
    public void setIndicatorHeight(int height) {
        if (this.indicatorHeight == height) {
            return;
        }
        this.indicatorHeight = height;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setIndicatorColorResource(@ColorRes int colorResId) {
        if (this.indicatorColorRes == colorResId) {
            return;
        }
        this.indicatorColorRes = colorResId;
        // Resource 0 sets the paint color to the value 0 instead of looking anything up.
        indicatorPaint
                .setColor(this.indicatorColorRes == 0 ? 0 : SkinManager
                        .getInstance().getColor(this.indicatorColorRes));
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Applies to every tab, including the selected one, so selectedTabTextSize is not applied
     * again until the next selection.
     */
    public void setTabTextSize(int size) {
        this.tabTextSize = size;
        for (int i = tabs.size() - 1; i >= 0; i--) {
            tabs.get(i).view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * No-op when unchanged; resource 0 falls back to black, as in createTabView.
     */
    public void setTabTextColorResource(@ColorRes int colorResId) {
        if (this.tabTextColorRes == colorResId) {
            return;
        }

        this.tabTextColorRes = colorResId;
        for (int i = tabs.size() - 1; i >= 0; i--) {
            if (this.tabTextColorRes == 0) {
                tabs.get(i).view.setTextColor(getResources().getColor(
                        android.R.color.black));
            } else {
                tabs.get(i).view.setTextColor(SkinManager.getInstance().getColorStateList(
                        this.tabTextColorRes));
            }
        }
    }

    public void setTabBackgroundResource(@DrawableRes int resId) {
        if (this.tabBackgroundRes == resId) {
            return;
        }
        this.tabBackgroundRes = resId;
        for (int i = tabs.size() - 1; i >= 0; i--) {
            tabs.get(i).view
                    .setBackgroundResource(this.tabBackgroundRes == 0 ? 0
                            : SkinManager.getInstance().getId(this.tabBackgroundRes));
        }
    }

    public int getCurrentPosition() {
        return selectedTab != null ? selectedTab.position : POSITION_NONE;
    }

    /**
     * The animator is cancelled first so its update listener stops writing bounds. The bounds go
     * back to -1, so no indicator is drawn until a tab is selected again.
     */
    public void removeAllTabs() {
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }
        removeAllViews();
        tabs.clear();
        selectedTab = null;
        indicatorLeft = -1;
        indicatorRight = -1;
    }

    /**
     * The listener is taken off the previous pager before the field is replaced, so only the
     * current pager carries this layout's page listener.
     */
    public void setupWithViewPager(@Nullable ViewPager vp) {
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        // viewpager tab listener
        viewPagerTabListener = null;
        this.viewPager = vp;
        if (vp != null) {
            // Selecting a tab jumps the pager to the tab's position without smooth scrolling; it
            // reads the viewPager field.
            this.viewPagerTabListener = new OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabItem tab) {
                    viewPager.setCurrentItem(tab.position, false);
                }
            };

            // create page change listener and add it to viewpager
            pageChangeListener = new TabLayoutOnPageChangeListener(this);
            vp.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * 1. 设置当前选中 item 为 一定的样式（字体大小，加粗等）
     * 2. 回调选中监听
     */
    private void selectTab(@Nullable TabItem tab, boolean smoothScroll,
                           boolean updateIndicator) {
        if (tab == null) {
            return;
        }

        // A reselect listener absorbs the repeat. Without one, selecting the selected tab again
        // runs the whole path: restyle, indicator, listeners and pager.
        if (tab == selectedTab && this.tabReselectedListener != null) {
            this.tabReselectedListener.onTabReselected(tab);
            return;
        }

        //1. unselect current
        unselectCurrent();
        if (updateIndicator) {
            // 300 ms when smoothScroll is set, otherwise 0, which makes the indicator jump.
            animateIndicator(tab, smoothScroll ? 300 : 0);
        }
        //2. select new
        selectedTab = tab;
        tab.view.setSelected(true);
        // Every tab gets the normal bold setting first. Of the three style calls on the new tab,
        // the last one wins, so its boldness ends up as selectedTabTextBold.
        for (TabItem item : tabs) {
            item.view.setTextStyle(useBoldTextStyle);
        }
        tab.view.setTextStyle(true);
        tab.view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                selectedTabTextSize > 0 ? selectedTabTextSize : tabTextSize);
        tab.view.setTextStyle(selectedTabTextBold);
        //3. callback
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(tab);
        }

        if (viewPagerTabListener != null) {
            viewPagerTabListener.onTabSelected(tab);
        }
    }

    /**
     * unselect and callback unselect
     */
    private void unselectCurrent() {
        // Restores the normal size and boldness; the unselect callback is only sent when the
        // selection listener also implements OnTabUnselectedListener.
        if (selectedTab != null) {
            selectedTab.view.setSelected(false);
            selectedTab.view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            selectedTab.view.setTextStyle(useBoldTextStyle);
            // callback unselect
            OnTabSelectedListener listener = tabSelectedListener;
            if (listener != null && listener instanceof OnTabUnselectedListener) {
                ((OnTabUnselectedListener) listener).onTabUnselected(selectedTab);
            }
        }
    }

    /**
     * Used by the page listener to block tab clicks while the pager is dragged.
     */
    private void setTabEnabled(boolean enabled) {
        for (TabItem item : tabs) {
            item.view.setEnabled(enabled);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * 1. 计算 indicator 开始位置和结束位置
     */
    private void animateIndicator(TabItem tab, int duration) {
        // Target bounds follow the same three rules as updateIndicator. Text width plus
        // tabExtraPadding per side: tab 0..200, text 48 wide, padding 4 gives 72..128. Otherwise a
        // positive indicatorWidth, centred: width 60 gives 70..130. Otherwise the full tab.
        // indicatorWidth / 2 is integer division, so a width of 21 gives 10 on each side.
        if (indicatorHeight <= 0) {
            return;
        }

        int startLeft = tab.view.getLeft();
        int endRigth = tab.view.getRight();

        // 计算 indicator 的位置
        if (indicatorWidthDependOnText && !TextUtils.isEmpty(tab.view.getText())) {
            float width = tab.view.getPaint().measureText(tab.view.getText().toString());

            float centerX = (startLeft + endRigth) / 2.0f;

            startLeft = (int) (centerX - width / 2 - tabExtraPadding);
            endRigth = (int) (centerX + width / 2 + tabExtraPadding);
        } else if (indicatorWidth > 0) {
            float centerX = (startLeft + endRigth) / 2.0f;

            startLeft = (int) (centerX - indicatorWidth / 2);
            endRigth = (int) (centerX + indicatorWidth / 2);
        }

        // Without an earlier selection, or with zero duration, the bounds jump to the target.
        if (this.selectedTab == null) {
            // 尚无选中项，直接设置 indicator 位置
            indicatorLeft = startLeft;
            indicatorRight = endRigth;
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        } else if (duration == 0) {
            // don't animate the indicator, just set
            indicatorLeft = startLeft;
            indicatorRight = endRigth;
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }

        // Each call builds a new animator and replaces the field, so onLayout and removeAllTabs
        // only reach the latest one.
        indicatorAnimator = ValueAnimator.ofFloat(0.0F, 1.0f);

        indicatorAnimator.setDuration(duration);
        indicatorAnimator.setInterpolator(new DecelerateInterpolator());

        final int targetLeft = startLeft;
        final int targetRight = endRigth;
        indicatorAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame moves from the current edges, not the starting ones, by the
                        // animated fraction of the distance left: going from 0 toward 100,
                        // fraction 0.5 gives 50, and a later frame at 0.8 gives 50 + 50 × 0.8 =
                        // 90. At fraction 1 the edges land exactly on the target.
                        final float ratity = animation.getAnimatedFraction();
                        setIndicatorBounds(
                                (int) (indicatorLeft + (targetLeft - indicatorLeft) * ratity),
                                (int) (indicatorRight + ratity * (targetRight - indicatorRight)));
                    }
                });
        indicatorAnimator.start();
    }

    private void setIndicatorBounds(int left, int right) {
        // No redraw when nothing changed.
        if (left == indicatorLeft && right == indicatorRight) {
            return;
        }

        indicatorLeft = left;
        indicatorRight = right;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 1. indicator offset: move to next tab view
     */
    private void updateIndicatorOffset(int position, float positionOffset) {
        // position: 0 ---> tabs.size -1
        if (position < 0 || position + 1 >= tabs.size()) {
            // The position is the page on the left of the swipe; the last page has no next tab, so
            // the indicator is left unchanged.
            return;
        }

        // Both edges are interpolated linearly between the two tabs' bounds: position 1, offset
        // 0.25, current tab 200..400 and next tab 400..600 give 250..450.
        TabView curView = tabs.get(position).view;
        TabView nextView = tabs.get(position + 1).view;

        float startLeft, endLeft;
        float startRight, endRight;

        // 如果 indicator 跟随 text 宽度
        if (indicatorWidthDependOnText) {
            // Unlike animateIndicator, this branch measures the text even when it is empty.
            float curWidth = curView.getPaint().measureText(curView.getText().toString());
            float cureCenterX = (curView.getLeft() + curView.getRight()) / 2.0f;

            startLeft = cureCenterX - curWidth / 2 - tabExtraPadding;
            startRight = cureCenterX + curWidth / 2 + tabExtraPadding;

            float nextWidth = nextView.getPaint().measureText(nextView.getText().toString());
            float nextCenterX = (nextView.getLeft() + nextView.getRight()) / 2.0f;

            endLeft = nextCenterX - nextWidth / 2 - tabExtraPadding;
            endRight = nextCenterX + nextWidth / 2 + tabExtraPadding;
        } else if (indicatorWidth > 0) {
            float cureCenterX = (curView.getLeft() + curView.getRight()) / 2.0f;


            startLeft = (int) (cureCenterX - indicatorWidth / 2);
            startRight = (int) (cureCenterX + indicatorWidth / 2);

            float nextCenterX = (nextView.getLeft() + nextView.getRight()) / 2.0f;

            endLeft = (int) (nextCenterX - indicatorWidth / 2);
            endRight = (int) (nextCenterX + indicatorWidth / 2);

        } else {
            // Neither width rule applies, so the edges of the whole tabs are used.
            startLeft = curView.getLeft();
            endLeft = nextView.getLeft();

            startRight = curView.getRight();
            endRight = nextView.getRight();
        }

        // Writes the fields directly rather than through setIndicatorBounds, and a running
        // animator is not cancelled.
        indicatorLeft = (int) (startLeft + (endLeft - startLeft) * positionOffset);
        indicatorRight = (int) (startRight + (endRight - startRight) * positionOffset);

        ViewCompat.postInvalidateOnAnimation(FixedTabLayout.this);
    }

    /**
     * 1. 无动画，根据当前 tab view 位置，更新 indicator 位置
     */
    private void updateIndicator() {
        // Without a selection or a positive height the old bounds are kept.
        if (selectedTab == null || indicatorHeight <= 0) {
            return;
        }

        TabView view = selectedTab.view;
        int cleft = -1;
        int cright = -1;
        // A tab that is not laid out yet (width 0) gives -1/-1, so nothing is drawn until a later
        // layout recomputes the bounds.
        if (view != null && view.getWidth() > 0) {
            cleft = view.getLeft();
            cright = view.getRight();

            float center = (cleft + cright) / 2.0f;

            if (indicatorWidthDependOnText) {
                TextPaint paint = view.getPaint();
                float width = paint.measureText(view.getText().toString());

                cleft = (int) (center - width / 2 - tabExtraPadding);
                cright = (int) (center + width / 2 + tabExtraPadding);
            } else if (indicatorWidth > 0) {
                cleft = (int) (center - indicatorWidth / 2);
                cright = (int) (center + indicatorWidth / 2);
            }
        }

        setIndicatorBounds(cleft, cright);
    }

    /**
     * Rounds to the nearest pixel: density 2.75 and 15 dp give 41.25, which becomes 41.
     */
    int dpToPx(int dps) {
        return Math.round(getResources().getDisplayMetrics().density * dps);
    }

    /**
     * Create and return a new {@link TabItem}. This needs to be manually added to
     * this layout by calling {@link #addTab(TabItem)}.
     */
    public TabItem newTab() {
        // The view gets the text color and background current at this call, and parent is set so
        // select() can reach this layout.
        final TabItem tabItem = new TabItem();
        tabItem.view = createTabView(tabItem);
        tabItem.parent = this;
        return tabItem;
    }

    /**
     * Nothing is selected afterwards; call setSelectedPosition to select a tab.
     */
    public void setTabs(String[] tabNames) {
        removeAllTabs();
        for (String tabName : tabNames) {
            TabItem tab = newTab();
            tab.setTitle(tabName);
            addTab(tab);
        }
    }

    /**
     * Set a {@link OnTabSelectedListener} that will be invoked when tab selection changes.
     *
     * @param listener listener to set
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * Set a {@link OnTabReselectedListener} that will be invoked when the currently selected
     * tab is reselected. This will be invoked when the user touches the currently selected tab.
     *
     * <p>{@link OnTabReselectedListener#onTabReselected(TabItem)} may also be
     * triggered by programmatic selection of a tab that is already selected.</p>
     *
     * @param listener listener to set
     */
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }

    /**
     * Binding the item lets the view's performClick select it.
     */
    private TabView createTabView(TabItem item) {
        TabView tabView = new TabView(getContext());

        if (tabTextColorRes != 0) {
            tabView.setTextColor(SkinManager
                    .getInstance().getColorStateList(tabTextColorRes));
        } else {
            tabView.setTextColor(getResources().getColor(
                    android.R.color.black));
        }

        // 设置 item 背景颜色
        if (tabBackgroundRes != 0) {
            tabView.setBackgroundResource(SkinManager.getInstance().getId(tabBackgroundRes));
        } else {
            tabView.setBackgroundResource(0);
        }
        // bind
        tabView.setTab(item);
        return tabView;
    }

    public static class TabLayoutOnPageChangeListener
            implements ViewPager.OnPageChangeListener {
        /**
         * A weak reference, so the pager's listener list does not keep the layout reachable; each
         * callback checks for null.
         */
        private final WeakReference<FixedTabLayout> layoutRef;
        /**
         * The last reported scroll state, read by onPageScrolled.
         */
        private int scrollState;

        public TabLayoutOnPageChangeListener(FixedTabLayout layout) {
            layoutRef = new WeakReference<>(layout);
            scrollState = ViewPager.SCROLL_STATE_IDLE;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            // Dragging disables the layout and every tab so taps do not compete with the swipe;
            // settling or idle enables them again.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                disableTabs();
            } else if (state == ViewPager.SCROLL_STATE_SETTLING || state == ViewPager.SCROLL_STATE_IDLE) {
                enableTabs();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            FixedTabLayout tabLayout = layoutRef.get();
            if (tabLayout != null) {
                // Offset 0 while idle is a resting report and is skipped; offset 0 during a drag
                // or settle still moves the indicator.
                if (positionOffset == 0.0f && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    return;
                }
                tabLayout.updateIndicatorOffset(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            FixedTabLayout tabLayout = layoutRef.get();
            if (tabLayout != null) {
                tabLayout.setEnabled(true);
                if (position != tabLayout.getCurrentPosition()) {
                    // Selects without animating or updating the indicator, because the scroll
                    // callbacks already moved it; it is skipped when the page is already current,
                    // as after a tab tap that moved the pager.
                    tabLayout.selectPosition(position, false, false);
                }
                enableTabs();
            }
        }

        private void enableTabs() {
            FixedTabLayout layout = layoutRef.get();
            // Acts only when the enabled state actually changes.
            if (layout != null && !layout.isEnabled()) {
                layout.setEnabled(true);
                layout.setTabEnabled(true);
            }
        }

        private void disableTabs() {
            FixedTabLayout layout = layoutRef.get();
            if (layout != null && layout.isEnabled()) {
                layout.setEnabled(false);
                layout.setTabEnabled(false);
            }
        }
    }

    public interface OnTabSelectedListener {

        /**
         * Called when a tab enters the selected state.
         *
         * @param tab The tab that was selected
         */
        void onTabSelected(TabItem tab);
    }

    public interface OnTabUnselectedListener extends OnTabSelectedListener {
        /**
         * Called when a tab exits the selected state.
         *
         * @param tab The tab that was unselected
         */
        void onTabUnselected(TabItem tab);
    }

    /**
     * A callback interface to be invoked when a tab is reselected.
     *
     * @see FixedTabLayout#setOnTabReselectedListener(OnTabReselectedListener)
     */
    public interface OnTabReselectedListener {
        /**
         * Called when a tab that is already selected is chosen again.
         *
         * @param tab The tab that was reselected.
         */
        void onTabReselected(TabItem tab);
    }


    /**
     * A frame around one centred text view; taps on the text are forwarded so the whole tab
     * responds.
     */
    public static final class TabView extends FrameLayout {
        private EmTextView textView;
        private TabItem tab;
        private boolean autoScaleX = false;

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // 创建 textView
            textView = new EmTextView(context);
            textView.setGravity(Gravity.CENTER);

            LayoutParams lp = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);


            lp.gravity = Gravity.CENTER;
            textView.setLayoutParams(lp);
            // Forwards a tap on the text to the frame's performClick, which selects the tab.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick();
                }
            });

            addView(textView);
            setClickable(true);
        }

        private void setTab(TabItem tab) {
            this.tab = tab;
        }

        public void setAutoScaleX(boolean autoScaleX) {
            this.autoScaleX = autoScaleX;
        }

        public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }

        /**
         * Null is ignored; otherwise every child is replaced by the given view.
         */
        public void setCustomTabTextView(EmTextView textView) {
            if (textView == null) {
                return;
            }
            removeAllViews();
            this.textView = textView;
            addView(this.textView);
        }

        public void setDrawablePadding(int padding) {
            textView.setCompoundDrawablePadding(padding);
        }

        public void setTextStyle(boolean bold) {
            textView.getPaint().setFakeBoldText(bold);
        }

        public TextPaint getPaint() {
            return textView.getPaint();
        }

        public void setTextColor(@ColorInt int color) {
            textView.setTextColor(color);
        }

        public void setText(CharSequence text) {
            textView.setTextKey(text.toString());
        }

        public void setTextSize(int unit, float size) {
            textView.setTextSize(unit, size);
        }

        public void setTextColor(ColorStateList color) {
            textView.setTextColor(color);
        }


        public CharSequence getText() {
            return textView.getText();
        }

        /**
         * Compound drawables skip the scaling. With autoScaleX on and a changed layout, the scale
         * is reset to 1 and the text measured; if wider than the tab it is scaled to 90% of the
         * fitting ratio: text 250 wide in a 200-wide tab gives 200 / 250 × 0.9 = 0.72.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            Drawable[] drawables = textView.getCompoundDrawables();
            boolean hasDrawables = false;
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    hasDrawables = true;
                    break;
                }
            }

            if (hasDrawables) {
                return;
            }

            if (autoScaleX && changed) {
                TextPaint paint = textView.getPaint();

                paint.setTextScaleX(1.0f);
                float width = paint.measureText(textView.getText().toString());
                float currentWidth = getWidth();

                if (width > currentWidth) {
                    paint.setTextScaleX(currentWidth / width * 0.9f);
                }
            }
        }

        @Override
        public boolean performClick() {
            // A selectable tab bound to a TabItem reports the click as handled after selecting it.
            boolean handled = super.performClick();
            if (tab != null && tab.selectable) {
                tab.select();
                return true;
            }
            return handled;
        }
    }

    /**
     * Settings are copied onto the view in addTab, so changing them afterwards does not update a
     * tab already added.
     */
    public static final class TabItem {
        /**
         * text
         */
        private CharSequence title;
        private FixedTabLayout parent;

        //--- compound drawable ---
        @DrawableRes
        private int left;
        @DrawableRes
        private int right;
        @DrawableRes
        private int top;
        @DrawableRes
        private int bottom;
        private int drawablePadding;

        /**
         * Default weight 1 in MODE_FIXED; selectable unless changed.
         */
        private int weight = 1;
        /**
         * Stays POSITION_NONE until addTab assigns the index.
         */
        private int position = POSITION_NONE;
        private TabView view;
        private boolean autoScaleX = false;
        private int tabMode = MODE_FIXED;
        private boolean selectable = true;

        /**
         * 自定义 tab view
         */
        private EmTextView customTextView;

        private TabItem() {
            // Private constructor
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setTitle(CharSequence title) {
            this.title = title;
        }

        public void setText(CharSequence text) {
            setTitle(text);
        }

        /**
         * {@link #MODE_FIXED} (the default) shares the row by weight; {@link #MODE_SCROLLABLE}
         * gives the tab the width of its content.
         */
        public void setTabMode(int tabMode) {
            this.tabMode = tabMode;
        }

        /** A tab that is not selectable ignores clicks. */
        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        public void setAutoScaleX(boolean autoScaleX) {
            this.autoScaleX = autoScaleX;
        }

        /**
         * Reached from TabView.performClick; the parent set in newTab routes it to an animated
         * selection.
         */
        void select() {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.selectTab(this, true, true);
        }

        public int getPosition() {
            return position;
        }

    }

}
