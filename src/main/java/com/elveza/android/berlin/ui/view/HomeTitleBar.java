package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.berlin.R;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrUIHandler;
import com.elveza.emis.lib.ui.ptrlayout.indicator.PtrIndicator;

/**
 * The title bar of the home tab. Over the banner (status 0) it starts transparent and turns
 * opaque as the banner scrolls away; above the refresh layout (status 1) it is opaque. While the
 * page is pulled down to refresh it fades out, and it comes back when the pull ends.
 */
public class HomeTitleBar extends FrameLayout implements PtrUIHandler {

    private static final int TITLE_HEIGHT_DP = 48;

    private final TextView titleView;
    private int status;
    private int offsetToRefresh;
    private boolean preventTitleChanged;
    private float scrollAlpha;

    public HomeTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public HomeTitleBar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setText(R.string.app_name);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, getTitleHeightWithoutStatusBar(context)));
        reloadTitleBar();
    }

    public static int getTitleHeightWithoutStatusBar(Context context) {
        return DensityUtil.dpToPx(context, TITLE_HEIGHT_DP);
    }

    public static int getTitleHeightWithStatusBar(Context context) {
        return getTitleHeightWithoutStatusBar(context) + StatusBarUtil.getStatusBarHeight(context);
    }

    /** Applies the colours of the current skin. */
    public void reloadTitleBar() {
        setBackgroundColor(ResourceUtil.getColor(R.color.em_skin_color_1));
        titleView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_60));
        applyAlpha();
    }

    /** 0: over the banner; 1: above the refresh layout. */
    public void setStatus(int status) {
        this.status = status;
        applyAlpha();
    }

    /** How far the page must be pulled before the bar starts to fade. */
    public void setOffsetToRefresh(int offsetToRefresh) {
        this.offsetToRefresh = offsetToRefresh;
    }

    /** While set, scrolling does not change the bar (e.g. during a page switch). */
    public void setPreventTitleChanged(boolean preventTitleChanged) {
        this.preventTitleChanged = preventTitleChanged;
    }

    /**
     * Follows the app bar: the bar is fully opaque once the banner (of the given visible height)
     * has scrolled under it.
     */
    public void changeTitleBarOnScroll(int verticalOffset, int bannerVisibleHeight) {
        if (preventTitleChanged) {
            return;
        }
        int range = bannerVisibleHeight - getTitleHeightWithStatusBar(getContext());
        scrollAlpha = range <= 0 ? 1f : Math.min(1f, Math.abs(verticalOffset) / (float) range);
        applyAlpha();
    }

    private void applyAlpha() {
        if (getBackground() != null) {
            getBackground().setAlpha((int) (255 * (status == 1 ? 1f : scrollAlpha)));
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setAlpha(1f);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean success) {
        setAlpha(1f);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        int pulled = indicator.getCurrentPos() - offsetToRefresh;
        int fade = getTitleHeightWithoutStatusBar(getContext());
        setAlpha(pulled <= 0 ? 1f : Math.max(0f, 1f - pulled / (float) fade));
    }

    /**
     * Keeps the title bar in step with the home page: its colours are applied again whenever the
     * page comes back.
     */
    public static class HomeTitleSegment extends ModelSegment {

        private final HomeTitleBar titleBar;

        public HomeTitleSegment(Fragment fragment, HomeTitleBar titleBar) {
            super(fragment, titleBar);
            this.titleBar = titleBar;
        }

        @Override
        public void onResume() {
            super.onResume();
            titleBar.reloadTitleBar();
        }
    }
}
