/*
 * Builds the article's bottom bar in code from four equal-width text items: comment, collect,
 * share and a hidden "more". Counts and the collect state live in fields. updateTexts redraws all
 * three labels from them after each setter. Taps are forwarded to the Listener only when one is
 * set, so taps before setListener do nothing. The collect tap passes the current state; the bar
 * changes its label only when the caller calls setCollected.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.format.NumberFormatter;

import skin.lib.SkinManager;

/**
 * The bar under a news article: comments (with their count), collect, share and, where the page
 * offers it, a "more" menu with report. Taps go to the {@link Listener}.
 */
public class NewsBottomView extends LinearLayout {

    /** Receives the bar's taps. */
    public interface Listener {
        void onCommentClick();

        void onCollectClick(boolean collected);

        void onShareClick();

        void onReportClick();
    }

    private final TextView commentView;
    private final TextView collectView;
    private final TextView shareView;
    private final TextView moreView;
    private Listener listener;
    private PopupMenu moreMenu;
    /**
     * The last state given to setCollected; it is not toggled by the tap itself.
     */
    private boolean collected;
    /**
     * Counts are shown only when above zero; see updateTexts.
     */
    private int commentCount;
    private int shareCount;

    public NewsBottomView(Context context) {
        this(context, null);
    }

    public NewsBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_4));
        commentView = addItem();
        collectView = addItem();
        shareView = addItem();
        moreView = addItem();
        moreView.setText("更多");
        // Hidden until initMoreBtn, so pages without the menu keep three items across the full
        // width.
        moreView.setVisibility(GONE);
        commentView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCommentClick();
            }
        });
        collectView.setOnClickListener(v -> {
            if (listener != null) {
                // Passes the state as it was before the tap; the caller decides the action and
                // reports back through setCollected.
                listener.onCollectClick(collected);
            }
        });
        shareView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareClick();
            }
        });
        updateTexts();
    }

    private TextView addItem() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
        int padding = DensityUtil.dpToPx(8);
        view.setPadding(padding, 0, padding, 0);
        // Zero width with weight 1 shares the bar equally among visible items; a GONE item takes
        // no space, so hiding comment widens the others.
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private void updateTexts() {
        // A count of 0 or less shows the bare label; for example, 0 gives "评论" and 25 gives "评论 "
        // followed by NumberFormatter's text for 25.
        commentView.setText(commentCount > 0 ? "评论 " + NumberFormatter.formatCount(commentCount) : "评论");
        collectView.setText(collected ? "已收藏" : "收藏");
        shareView.setText(shareCount > 0 ? "分享 " + NumberFormatter.formatCount(shareCount) : "分享");
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCommentCount(int count) {
        commentCount = count;
        updateTexts();
    }

    public void setShareCount(int count) {
        shareCount = count;
        updateTexts();
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
        // Re-enables the button, ending any setCollectLoading(true), since a new state means the
        // change has finished.
        collectView.setEnabled(true);
        updateTexts();
    }

    public boolean isCollected() {
        return collected;
    }

    /** Disables the collect button while the collect state is being loaded or changed. */
    public void setCollectLoading(boolean loading) {
        // Only disables the button; the label is unchanged until setCollected.
        collectView.setEnabled(!loading);
    }

    /** Hides the comment entry, for pages whose comments are closed. */
    public void setCommentVisible(boolean visible) {
        commentView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the "more" button, whose menu offers report. */
    public void initMoreBtn() {
        moreView.setVisibility(VISIBLE);
        // Each tap builds a new menu and stores it in moreMenu, so dismissPopWindow reaches the
        // latest one.
        moreView.setOnClickListener(v -> {
            moreMenu = new PopupMenu(getContext(), moreView);
            moreMenu.getMenu().add("举报");
            moreMenu.setOnMenuItemClickListener(item -> {
                if (listener != null) {
                    listener.onReportClick();
                }
                // Returning true marks the item as handled.
                return true;
            });
            moreMenu.show();
        });
    }

    /**
     * Dismisses and clears the menu; safe to call when none was shown because of the null check.
     */
    public void dismissPopWindow() {
        if (moreMenu != null) {
            moreMenu.dismiss();
            moreMenu = null;
        }
    }
}
