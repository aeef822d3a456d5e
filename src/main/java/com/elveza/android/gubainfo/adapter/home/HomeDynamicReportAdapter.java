/*
 * Binds one home-feed entry, cast to DynamicReport, into the item_dynamic_report row. Besides the
 * avatar, security name and code, time, title and counters, it shows the source, a colour-coded
 * rating name and a target price when present. Like state lives in the OnLikeClickListener, keyed
 * by getItemInfoCode; a liked entry shows the bind-time server count plus one, and clicks toggle
 * the state and send like or cancelLike with type 2. Share taps are handed to the
 * OnShareClickListener. Both listeners are nullable fields read at bind or click time.
 */
package com.elveza.android.gubainfo.adapter.home;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.home.DynamicReport;
import com.elveza.android.gubainfo.network.bean.home.HomeDynamicResp;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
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
import com.elveza.stock.util.ColorConstants;
import com.elveza.stock.util.StockMarketUtil;

import skin.lib.SkinManager;

/**
 * 个股研报item
 */
public class HomeDynamicReportAdapter extends ItemViewAdapter<HomeDynamicResp.Item> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_dynamic_report;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, HomeDynamicResp.Item item, int index) {

        // Throws ClassCastException if any other item subtype is routed to this binder.
        DynamicReport dynamicReport = (DynamicReport) item;

        ImageView ivIcon = (ImageView) holder.findView(R.id.imageView_icon);
        TextView tvAuthor = (TextView) holder.findView(R.id.textView_author);
        TextView tvSecurityCode = (TextView) holder.findView(R.id.textView_security_code);
        TextView tvUpdateTime = (TextView) holder.findView(R.id.textView_update_time);
        TextView tvTitle = (TextView) holder.findView(R.id.textView_article_title);
        TextView tvSource = (TextView) holder.findView(R.id.textView_source);
        TextView tvRating = (TextView) holder.findView(R.id.textView_rating);
        TextView tvRatingName = (TextView) holder.findView(R.id.textView_ratingName);
        TextView tvAim = (TextView) holder.findView(R.id.textView_aim);
        DrawableCenterTextView tvShare = (DrawableCenterTextView) holder.findView(R.id.textView_share);
        DrawableCenterTextView tvCommentCounts = (DrawableCenterTextView) holder.findView(R.id.textView_comment_counts);
        DrawableCenterTextView tvLikeCounts = (DrawableCenterTextView) holder.findView(R.id.textView_like_counts);

        ImageLoader.load(dynamicReport.getPortrait(), ivIcon, R.drawable.dsy_bg_color10_corners_17dp);
        tvAuthor.setText(dynamicReport.getSecurityName());
        tvSecurityCode.setText(dynamicReport.getSecurityCode());
        tvUpdateTime.setText(dynamicReport.getFormatUpdateTime());

        tvTitle.setText(dynamicReport.getTitle());
        // An empty source collapses its view with GONE, while the rating and aim views below use
        // INVISIBLE and keep their space, so the row layout stays aligned.
        if (StringUtils.isNotEmpty(dynamicReport.getSource())) {
            tvSource.setVisibility(View.VISIBLE);
            tvSource.setText(dynamicReport.getSource());
        }
        else {
            tvSource.setVisibility(View.GONE);
        }


        // The two rating views are shown or hidden together. Colour defaults to em_skin_color_119;
        // flag 1 uses the skin's rise colour, flag 2 the fall colour, and any other flag keeps the
        // default.
        if (StringUtils.isNotEmpty(dynamicReport.getsRatingName())) {
            tvRating.setVisibility(View.VISIBLE);
            tvRatingName.setVisibility(View.VISIBLE);
            tvRatingName.setText(dynamicReport.getsRatingName());
            int textColor = SkinManager.getInstance().getColor(R.color.em_skin_color_119);
            if (dynamicReport.getRatingFlag() == 1) {
                textColor = ResourceUtil.getColor(ColorConstants.skinColorPair.getRiseColor());
            }
            else if (dynamicReport.getRatingFlag() == 2) {
                textColor = ResourceUtil.getColor(ColorConstants.skinColorPair.getFallColor());
            }
            tvRatingName.setTextColor(textColor);
        }
        else {
            tvRating.setVisibility(View.INVISIBLE);
            tvRatingName.setVisibility(View.INVISIBLE);
        }

        if (StringUtils.isNotEmpty(dynamicReport.getAimPrice())) {
            tvAim.setVisibility(View.VISIBLE);
            // The aim price string is appended unchanged after the localized prefix text.
            tvAim.setText(LocaleResources.getString("") + dynamicReport.getAimPrice());
        }
        else {
            tvAim.setVisibility(View.INVISIBLE);
        }

        // Positive counts are formatted; zero or less shows the placeholder text.
        int commentCount = dynamicReport.getCommentCount();
        if (commentCount > 0) {
            tvCommentCounts.setText(NumberFormatter.formatCountString(String.valueOf(commentCount)));
        }
        else {
            tvCommentCounts.setText(LocaleResources.getString(""));
        }

        // likeCount is captured once per bind and also used by the like click handler. Example:
        // likeCount 9 with the listener reporting liked shows formatCountString("10") highlighted
        // with the cancel-like icon; otherwise it shows formatCountString("9"), or the placeholder
        // when the count is 0.
        int likeCount = dynamicReport.getLikeCount();
        if (mOnLikeClickListener != null
                && mOnLikeClickListener.isLikeClicked(dynamicReport.getItemInfoCode())) {
            tvLikeCounts.setText(NumberFormatter.formatCountString(String.valueOf(likeCount + 1)));
            tvLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
            tvLikeCounts.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(R.drawable.gb_ic_content_bottom_cancel_like), null, null, null);
            tvLikeCounts.setCompoundDrawablePadding(DensityUtil.dpToPx(5f));
        }
        else {
            // Text, colour, icon and padding are all set in each branch, so a reused holder cannot
            // keep another entry's like styling.
            if (likeCount > 0) {
                tvLikeCounts.setText(NumberFormatter.formatCountString(String.valueOf(likeCount)));
            }
            else {
                tvLikeCounts.setText(LocaleResources.getString(""));
            }
            tvLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_307));
            tvLikeCounts.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(R.drawable.gb_ic_content_bottom_like), null, null, null);
            tvLikeCounts.setCompoundDrawablePadding(DensityUtil.dpToPx(5f));
        }

        // A row tap opens the content screen with type "2" and a false last flag; the comment
        // button passes true.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 500);
                StartActivityUtils.startGubaContentNoticeReport(v.getContext(), dynamicReport.getInfoCode(), "2", false);
            }
        });

        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefixes the market code from getMarket (passed as a string, with flag true) to
                // the security code before opening the stock screen.
                String securityCode = StockMarketUtil.getMarketPrefixByCode(String.valueOf(dynamicReport.getMarket()), true).concat(dynamicReport.getSecurityCode());
                StartActivityUtils.openStockActivity(v.getContext(), securityCode, dynamicReport.getSecurityName());
            }
        });

        // With no share listener, the tap only makes the ClickFeedback call.
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 500);
                if (mOnItemShareClickListener != null) {
                    mOnItemShareClickListener.onShare(dynamicReport);
                }
            }
        });

        tvCommentCounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 500);
                // With at least one comment the tap opens the content screen; otherwise it starts
                // the reply dialog intent for this info code, type 2.
                if (dynamicReport.getCommentCount() > 0) {
                    StartActivityUtils.startGubaContentNoticeReport(v.getContext(), dynamicReport.getInfoCode(), "2", true);
                }
                else {
                    Intent intent = StartActivityUtils.getStartReplyDialogIntent(v.getContext(), dynamicReport.getInfoCode(), 2, "", dynamicReport.getSecurityName(), null, true);
                    v.getContext().startActivity(intent);
                }
            }
        });

        tvLikeCounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 500);
                // The listener must toggle before isLikeClicked is read, since that read decides
                // the API call and the label. With no listener, isLike stays false and the tap
                // sends cancelLike.
                boolean isLike = false;
                if (mOnLikeClickListener != null) {
                    mOnLikeClickListener.onItemLikeClick(dynamicReport.getItemInfoCode());
                    isLike = mOnLikeClickListener.isLikeClicked(dynamicReport.getItemInfoCode());
                }
                if (isLike) {
                    GubaApiImpl.getInstance().like(dynamicReport.getInfoCode(), 2);
                    tvLikeCounts.setText(NumberFormatter.formatCountString(String.valueOf(likeCount + 1)));
                    tvLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
                }
                else {
                    GubaApiImpl.getInstance().cancelLike(dynamicReport.getInfoCode(), 2);

                    // After a cancel, the label returns to the bind-time count, or to the
                    // placeholder when it is 0.
                    if (likeCount > 0) {
                        tvLikeCounts.setText(NumberFormatter.formatCountString(String.valueOf(likeCount)));
                    }
                    else {
                        tvLikeCounts.setText(LocaleResources.getString(""));
                    }
                    tvLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.dynamic_bottom_text_color));
                }
                // The animation and the icon chosen by isLike apply after either branch.
                Animation scaleAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation);
                tvLikeCounts.startAnimation(scaleAnimation);

                tvLikeCounts.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawable(isLike ? R.drawable.gb_ic_content_bottom_cancel_like : R.drawable.gb_ic_content_bottom_like), null, null, null);
                tvLikeCounts.setCompoundDrawablePadding(DensityUtil.dpToPx(5f));
            }
        });
    }

    /**
     * Assigned only through the setters below; both may be null and are checked before each use.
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
