/*
 * Fragment base that sets up a title bar. For a floating bar over a banner, it fades the bar and a
 * protection view from transparent to white as the list scrolls. It uses the swipeRefreshLayout
 * and recyclerView inherited from BaseSocialFragment, so setupRefreshAndScroll must run after
 * those views exist. The content hooks are empty and the layout id is 0.
 */
package com.elveza.emlive.svod;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.ui.ViewUtils;
import com.elveza.live.ui.TitleBar;
import com.elribex.android.util.haitunutil.DensityUtil;

public class BaseLabelStockSpecFragment extends BaseSocialFragment {

    /**
     * @param titleBar             需要处理效果的标题栏
     * @param needChangeAlpha      是否需要改变透明度，以处理浮动额标题栏
     * @param argbEvaluator        改变透明度的属性，当needChangeAlpha=true时需要
     * @param protectionView       标题栏上层或紧挨着下层的View，用来保护contentView，防止和标题栏重叠。当needChangeAlpha=true时需要
     */
    public void setupRefreshAndScroll(final TitleBar titleBar,
            boolean needChangeAlpha,
            ArgbEvaluator argbEvaluator,
            View protectionView) {

        // A non-floating bar pushes the refresh layout below title_bar; the cast needs that layout
        // to sit in a RelativeLayout.
        if (!needChangeAlpha) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.title_bar);
            swipeRefreshLayout.setLayoutParams(layoutParams);
        }
        if (needChangeAlpha) {
            if (argbEvaluator == null) {
                argbEvaluator = new ArgbEvaluator();
            }

            // The status bar height counts only while the protection view is visible; the refresh
            // spinner then travels from that height to 40dp below it.
            final int statusBarHeight = protectionView.getVisibility() == View.VISIBLE ? ViewUtils.getStatusBarHeight() : 0;
            int refreshViewOffset = statusBarHeight + DensityUtil.dp2px(40);
            swipeRefreshLayout.setProgressViewOffset(true, statusBarHeight, refreshViewOffset);
            // The refresh listener is registered only in this floating case.
            swipeRefreshLayout.setOnRefreshListener(this);
            // A final copy lets the anonymous listener capture the evaluator, which may have just
            // been replaced.
            final ArgbEvaluator effectiveEvaluator = argbEvaluator;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Uses the list's total vertical scroll offset, not dy, so the fade depends on
                    // scroll position alone.
                    updateTitleAlpha(titleBar, effectiveEvaluator, protectionView, BaseLabelStockSpecFragment.this.recyclerView.computeVerticalScrollOffset());
                }
            });
        }
    }

    private void updateTitleAlpha(TitleBar titleBar, ArgbEvaluator argbEvaluator, View protectionView, int offset) {
        // The fade span is the banner height minus the bar and protection heights. With a 600px
        // banner, a 150px bar and a 50px protection view it is 400, so an offset of 200 gives
        // alpha 0.5. That sets both backgrounds to alpha 127 and the title color halfway from
        // white to black. Alpha is clamped to 0..1, so the bar stays fully white once the banner
        // has scrolled past.
        int variantHeight = getResources().getDimensionPixelSize(R.dimen.banner_height) - titleBar.getHeight() - protectionView.getHeight();
        float alpha = offset / (float) variantHeight;
        if (alpha < 0.0f) {
            alpha = 0;
        } else if (alpha > 1.0f) {
            alpha = 1;
        }
        int result = (int) argbEvaluator.evaluate(alpha, 0xFFFFFFFF, 0xFF000000);
        protectionView.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
        titleBar.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
        titleBar.setLeftLayerImage(R.drawable.btn_back_white, R.drawable.icon_nav_back_normal, (int) (255 * alpha));
        titleBar.setTitleColor(result);
    }

    /**
     * @param title          标题
     * @param titleBar       标题栏
     * @param isTransParent  标题栏是否透明，如果标题栏是浮层则需要透明
     * @param protectionView 标题栏上层或紧挨着下层的View，用来保护contentView，防止和标题栏重叠。
     */
    public void setupTitleBar(final String title,
            TitleBar titleBar,
            boolean isTransParent,
            View protectionView) {
        // A solid bar uses the regular status bar and a dark title. A transparent bar uses a
        // translucent status bar, a white title, no divider and back-icon layer alpha 0, matching
        // the start of the fade.
        if (!isTransParent) {
            ViewUtils.setupStatusBar(getActivity(), protectionView);
            titleBar.setDividerColor(ContextCompat.getColor(getContext(), R.color.home_divider));
            titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.base_top_bar_bg));
            titleBar.setLeftImageResource(R.drawable.icon_nav_back_normal);
            titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.black));
        } else {
            ViewUtils.setupTranslucentStatusBar(getActivity(), protectionView,
                    ContextCompat.getColor(getContext(), R.color.transparent),
                    ContextCompat.getColor(getContext(), R.color.home_white),
                    false);
            titleBar.setBackgroundResource(R.color.transparent);
            titleBar.setEnabled(true);
            titleBar.setLeftLayerImage(R.drawable.btn_back_white, R.drawable.icon_nav_back_normal, 0);
            titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.home_white));
            titleBar.setDividerColor(0);
        }
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setTitle(title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the host activity.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initHook() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadRefreshData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

}
