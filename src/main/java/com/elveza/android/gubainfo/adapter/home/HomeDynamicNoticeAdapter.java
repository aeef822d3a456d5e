/*
 * Binds one home-feed entry, cast to DynamicNotice, into the item_dynamic_notice row: avatar,
 * security name and code, update time, title, and the comment and like counters. It also attaches
 * click handlers to the row, avatar, source label, share, comment and like views. Like state is
 * not kept here: it is read and toggled through the OnLikeClickListener given to
 * setLikeClickListener, keyed by getItemInfoCode, and a liked entry shows the server count plus
 * one. Share taps are handed to the OnShareClickListener. Bind-time like styling reads the
 * listener field while binding, and click handlers read both fields only when a tap arrives;
 * either field may be null.
 */
package com.elveza.android.gubainfo.adapter.home;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.home.DynamicNotice;
import com.elveza.android.gubainfo.network.bean.home.HomeDynamicResp;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.attachment.AttachmentViewer;
import com.elveza.android.ui.DrawableCenterTextView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.stock.util.StockMarketUtil;

import skin.lib.SkinManager;

/**
 * Item view type for notice entries, reusing the listener interfaces declared on
 * HomeDynamicAdapter.
 */
public class HomeDynamicNoticeAdapter extends ItemViewAdapter<HomeDynamicResp.Item> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_dynamic_notice;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, HomeDynamicResp.Item item, int index) {
        // The cast throws ClassCastException if an item of another subtype reaches this binder, so
        // item-type routing must only send notices here.
        DynamicNotice dynamicNotice = (DynamicNotice) item;

        ImageView ivIcon = (ImageView) holder.findView(R.id.imageView_icon);
        TextView tvAuthor = (TextView) holder.findView(R.id.textView_author);
        TextView tvSecurityCode = (TextView) holder.findView(R.id.textView_security_code);
        TextView tvUpdateTime = (TextView) holder.findView(R.id.textView_update_time);
        TextView tvTitle = (TextView) holder.findView(R.id.textView_article_title);
        TextView tvSource = (TextView) holder.findView(R.id.textView_source);
        DrawableCenterTextView tvShare = (DrawableCenterTextView) holder.findView(R.id.textView_share);
        DrawableCenterTextView tvCommentCounts = (DrawableCenterTextView) holder.findView(R.id.textView_comment_counts);
        DrawableCenterTextView tvLikeCounts = (DrawableCenterTextView) holder.findView(R.id.textView_like_counts);

        ImageLoader.load(dynamicNotice.getPortrait(), ivIcon, R.drawable.dsy_bg_color10_corners_17dp);
        tvAuthor.setText(dynamicNotice.getSecurityName());
        tvSecurityCode.setText(dynamicNotice.getSecurityCode());
        tvUpdateTime.setText(dynamicNotice.getFormatUpdateTime());

        tvTitle.setText(dynamicNotice.getTitle());

        // Zero or negative counts show the localized placeholder text; positive counts go through
        // NumberFormatter.formatCountString.
        int commentCount = dynamicNotice.getCommentCount();
        if (commentCount > 0) {
            tvCommentCounts.setText(NumberFormatter.formatCountString(String.valueOf(commentCount)));
        }
        else {
            tvCommentCounts.setText(LocaleResources.getString(""));
        }

        // likeCount is the server value captured at bind time, and the like click handler below
        // reuses it, so later labels come from this value, not from what the label shows. Example:
        // likeCount 4 with the listener reporting liked shows formatCountString("5"), the
        // highlight colour and the cancel-like icon; otherwise it shows formatCountString("4")
        // with the normal icon.
        int likeCount = dynamicNotice.getLikeCount();
        if (mOnLikeClickListener != null
                && mOnLikeClickListener.isLikeClicked(dynamicNotice.getItemInfoCode())) {
            tvLikeCounts.setText(NumberFormatter.formatCountString(String.valueOf(likeCount + 1)));
            tvLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
            tvLikeCounts.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(R.drawable.gb_ic_content_bottom_cancel_like), null, null, null);
            tvLikeCounts.setCompoundDrawablePadding(DensityUtil.dpToPx(5f));
        }
        else {
            // Each branch sets text, colour, icon and padding, because the holder's views are
            // reused across entries and would otherwise keep the previous entry's like styling.
            if (likeCount > 0) {
                tvLikeCounts.setText(NumberFormatter.formatCountString(String.valueOf(likeCount)));
            }
            else {
                tvLikeCounts.setText(LocaleResources.getString(""));
            }
            tvLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.dynamic_bottom_text_color));
            tvLikeCounts.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(R.drawable.gb_ic_content_bottom_like), null, null, null);
            tvLikeCounts.setCompoundDrawablePadding(DensityUtil.dpToPx(5f));
        }

        // A row tap opens the content screen for this info code with type "3" and a false last
        // flag; the comment button makes the same call with true.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 500);
                StartActivityUtils.startGubaContentNoticeReport(v.getContext(), dynamicNotice.getInfoCode(), "3", false);
            }
        });

        // The full code is the market prefix derived from getMarket (passed as a string, with flag
        // true) joined in front of the security code.
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String securityCode = StockMarketUtil.getMarketPrefixByCode(String.valueOf(dynamicNotice.getMarket()), true).concat(dynamicNotice.getSecurityCode());
                StartActivityUtils.openStockActivity(v.getContext(), securityCode, dynamicNotice.getSecurityName());
            }
        });

        // The source label only reacts when the attachment URL is non-empty; this binder never
        // sets its text or visibility.
        tvSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(dynamicNotice.getAttachmentUrl()))
                    AttachmentViewer.open(v.getContext(), dynamicNotice.getAttachmentUrl());
            }
        });

        // Sharing is fully delegated; with no listener set, the tap only makes the ClickFeedback
        // call.
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 500);
                if (mOnItemShareClickListener != null) {
                    mOnItemShareClickListener.onShare(dynamicNotice);
                }
            }
        });

        // With existing comments the tap opens the content screen with its last flag true; with
        // none it starts the reply dialog intent for this info code, type 3.
        tvCommentCounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 500);
                if (dynamicNotice.getCommentCount() > 0) {
                    StartActivityUtils.startGubaContentNoticeReport(v.getContext(), dynamicNotice.getInfoCode(), "3", true);
                }
                else {
                    Intent intent = StartActivityUtils.getStartReplyDialogIntent(v.getContext(), dynamicNotice.getInfoCode(), 3, "", dynamicNotice.getSecurityName(), null, true);
                    v.getContext().startActivity(intent);
                }
            }
        });

        tvLikeCounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 500);
                // The listener toggles first, and isLikeClicked is then re-read to learn the new
                // state, which chooses like or cancelLike. With no listener, isLike stays false,
                // so every tap sends cancelLike.
                boolean isLike = false;
                if (mOnLikeClickListener != null) {
                    mOnLikeClickListener.onItemLikeClick(dynamicNotice.getItemInfoCode());
                    isLike = mOnLikeClickListener.isLikeClicked(dynamicNotice.getItemInfoCode());
                }
                if (isLike) {
                    GubaApiImpl.getInstance().like(dynamicNotice.getInfoCode(), 3);
                    tvLikeCounts.setText(NumberFormatter.formatCountString(String.valueOf(likeCount + 1)));
                    tvLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
                }
                else {
                    GubaApiImpl.getInstance().cancelLike(dynamicNotice.getInfoCode(), 3);

                    if (likeCount > 0) {
                        tvLikeCounts.setText(String.valueOf(likeCount));
                    }
                    else {
                        tvLikeCounts.setText(LocaleResources.getString(""));
                    }
                    tvLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.dynamic_bottom_text_color));
                }
                // The scale animation, icon swap and padding run in both branches, and the icon
                // follows isLike.
                Animation scaleAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation);
                tvLikeCounts.startAnimation(scaleAnimation);

                tvLikeCounts.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(isLike ? R.drawable.gb_ic_content_bottom_cancel_like : R.drawable.gb_ic_content_bottom_like), null, null, null);
                tvLikeCounts.setCompoundDrawablePadding(DensityUtil.dpToPx(5f));
            }
        });
    }

    /**
     * Both fields are set only by the setters below; null is allowed and is checked at each use.
     */
    private HomeDynamicAdapter.OnShareClickListener mOnItemShareClickListener;
    private HomeDynamicAdapter.OnLikeClickListener mOnLikeClickListener;

    public void setItemShareClickListener(HomeDynamicAdapter.OnShareClickListener onItemShareClickListener) {
        mOnItemShareClickListener = onItemShareClickListener;
    }

    public void setLikeClickListener(HomeDynamicAdapter.OnLikeClickListener likeClickListener) {
        mOnLikeClickListener = likeClickListener;
    }
}
