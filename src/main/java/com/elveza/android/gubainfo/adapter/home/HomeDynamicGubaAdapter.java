/*
 * Binds one DynamicGuba feed item into the item_dynamic_guba row and wires its tap targets.
 * bindData casts the generic item and fills in the avatar, author, time, group name and text. It
 * then draws the comment and like counters and installs listeners that open the post, the author's
 * home page, a reply dialog or the share callback. Like state is not kept here: binding and each
 * like tap both read it from the OnLikeClickListener, so that listener must be set before rows
 * bind for liked rows to render as liked. Both listeners are optional and null-checked at every
 * use.
 */
package com.elveza.android.gubainfo.adapter.home;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.home.DynamicGuba;
import com.elveza.android.gubainfo.network.bean.home.HomeDynamicResp;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.DrawableCenterTextView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AvatarLoader;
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

import skin.lib.SkinManager;

/**
 * 股吧帖子适配器
 */
public class HomeDynamicGubaAdapter extends ItemViewAdapter<HomeDynamicResp.Item> {

    /**
     * Receives the item when the share button is tapped; when it stays null, a share tap only
     * makes the ClickFeedback call.
     */
    private HomeDynamicAdapter.OnShareClickListener mOnItemShareClickListener;
    /**
     * Decides whether an item is liked, keyed by getItemInfoCode, and is consulted on every bind
     * and updated through onItemLikeClick on each like tap. When null, rows always render as not
     * liked.
     */
    private HomeDynamicAdapter.OnLikeClickListener mOnLikeClickListener;

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_dynamic_guba;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, HomeDynamicResp.Item itemInfo, int position) {
        // The cast relies on the multi-type adapter routing only DynamicGuba items to this
        // delegate; any other Item subtype throws ClassCastException here.
        DynamicGuba item = (DynamicGuba) itemInfo;
        ImageView imageViewIcon = (ImageView) holder.findView(R.id.imageView_icon);
        TextView textViewAuthor = (TextView) holder.findView(R.id.textView_author);
        TextView textViewUpdateTime = (TextView) holder.findView(R.id.textView_update_time);
        TextView textViewType = (TextView) holder.findView(R.id.textView_type);
        TextView textViewArticleTitle = (TextView) holder.findView(R.id.textView_article_title);
        TextView textViewContent = (TextView) holder.findView(R.id.textView_content);
        DrawableCenterTextView textViewShare = (DrawableCenterTextView) holder.findView(R.id.textView_share);
        DrawableCenterTextView textViewCommendCounts = (DrawableCenterTextView) holder.findView(R.id.textView_comment_counts);
        DrawableCenterTextView textViewLikeCounts = (DrawableCenterTextView) holder.findView(R.id.textView_like_counts);
        // The avatar URL is derived from the uid, and a rounded placeholder drawable shows until
        // the image loads.
        ImageLoader.load(AvatarLoader.getAvatarUrl(item.getUid()), imageViewIcon, R.drawable.dsy_bg_color10_corners_17dp);
        textViewAuthor.setText(item.getAuthor());
        textViewUpdateTime.setText(item.getFormatUpdateTime());
        textViewType.setText(item.getGubaName());
        // With a topic, the topic becomes the title and the summary goes below it; without one,
        // the summary moves into the title row and the content row is hidden. Both branches set
        // visibility because a recycled holder keeps whatever the previous item left.
        if (StringUtils.isNotEmpty(item.getPostTopic())) {
            textViewArticleTitle.setText(SpannableUtil.handFace(item.getPostTopic()));
            textViewContent.setText(SpannableUtil.handFace(item.getContentSummary()));
            textViewContent.setVisibility(View.VISIBLE);
        } else {
            textViewArticleTitle.setText(SpannableUtil.handFace(item.getContentSummary()));
            textViewContent.setVisibility(View.GONE);
        }
        // Positive counts go through NumberFormatter.formatCountString; zero or negative counts
        // take the LocaleResources branch instead of showing a number.
        int commendCounts = item.getCommentCount();
        if (commendCounts > 0) {
            textViewCommendCounts.setText(NumberFormatter.formatCountString(String.valueOf(commendCounts)
            ));
        } else {
            textViewCommendCounts.setText(LocaleResources.getString(""));
        }
        int likeCounts = item.getLikeCount();
        // When the listener reports the item as liked, the count shown is getLikeCount plus one,
        // so a like held by the listener appears even though the item's own count is unchanged.
        // Example: likeCount 9 shows 10 when liked and 9 when not; 0 and not liked falls to the
        // LocaleResources branch. Color, icon and 5dp padding are set in both branches so recycled
        // rows don't keep the old look.
        if (mOnLikeClickListener != null && mOnLikeClickListener.isLikeClicked(item.getItemInfoCode())) {
            //已经被点赞了
            String temp = String.valueOf(likeCounts + 1);
            String counts = NumberFormatter.formatCountString(temp);
            textViewLikeCounts.setText(counts);
            textViewLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
            Drawable drawableLike = ResourceUtil.getDrawable(R.drawable.gb_ic_content_bottom_cancel_like);
            textViewLikeCounts.setCompoundDrawablesWithIntrinsicBounds(drawableLike, null, null, null);
            textViewLikeCounts.setCompoundDrawablePadding(DensityUtil.dpToPx(5f));
        } else {
            if (likeCounts > 0) {
                textViewLikeCounts.setText(NumberFormatter.formatCountString(String.valueOf(likeCounts)));
            } else {
                textViewLikeCounts.setText(LocaleResources.getString(""));
            }
            textViewLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.dynamic_bottom_text_color));
            Drawable drawableLike = ResourceUtil.getDrawable(R.drawable.gb_ic_content_bottom_like);
            textViewLikeCounts.setCompoundDrawablesWithIntrinsicBounds(drawableLike, null, null, null);
            textViewLikeCounts.setCompoundDrawablePadding(DensityUtil.dpToPx(5f));
        }

        // Opens the post content with the last flag false; the comment button below opens the same
        // screen with true.
        holder.itemView.setOnClickListener(new View.OnClickListener() {//点击整个帖子
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 500);
                StartActivityUtils.startGubaContent(v.getContext(), item.getPostId(), String.valueOf(0), false);
            }
        });
        imageViewIcon.setOnClickListener(new View.OnClickListener() {//点击图标进入个人主页
            @Override
            public void onClick(View v) {
                StartActivityUtils.startUserHome(v.getContext(), item.getUid());
            }
        });
        textViewShare.setOnClickListener(new View.OnClickListener() {//点击分享
            @Override
            public void onClick(View v) {
                // textViewShare is the same view as v here, since this listener is set on it.
                ClickFeedback.disableTemporarily(textViewShare, 500);
                if (mOnItemShareClickListener != null) {
                    mOnItemShareClickListener.onShare(item);
                }
            }
        });
        textViewCommendCounts.setOnClickListener(new View.OnClickListener() {//点击评论：有评论时跳转到评论列表，否则弹出回复框
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 500);
                // The count is read from the item at tap time. Above zero, the post opens with the
                // flag true; at zero, a reply dialog opens for the post id and author.
                if (item.getCommentCount() > 0) {
                    StartActivityUtils.startGubaContent(v.getContext(), item.getPostId(), String.valueOf(0), true);
                } else {
                    StartActivityUtils.startReplyDialog(v.getContext(), item.getPostId(), "", item.getAuthor(), null);
                }
            }
        });
        textViewLikeCounts.setOnClickListener(new View.OnClickListener() {//点击点赞或取消点赞
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 500);
                // Stays false when no like listener is set, so the cancel branch runs in that
                // case.
                boolean isLikeClick = false;
                if (mOnLikeClickListener != null) {
                    // onItemLikeClick runs before isLikeClicked is read, so the state used below
                    // is whatever the listener holds after handling this tap; both the request
                    // sent and the UI follow that state.
                    mOnLikeClickListener.onItemLikeClick(item.getItemInfoCode());
                    isLikeClick = mOnLikeClickListener.isLikeClicked(item.getItemInfoCode());
                }

                if (isLikeClick) {
                    // like and cancelLike below both receive the post id with the same second
                    // argument, 0.
                    GubaApiImpl.getInstance().like(item.getPostId(), 0);
                    // likeCounts is the value captured at bind time, so repeated toggles alternate
                    // between likeCounts + 1 and likeCounts rather than accumulating. Example: 9
                    // becomes 10, then 9 again.
                    String temp = String.valueOf(likeCounts + 1);
                    textViewLikeCounts.setText(temp);
                    textViewLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
                } else {
                    GubaApiImpl.getInstance().cancelLike(item.getPostId(), 0);
                    if (likeCounts > 0) {
                        textViewLikeCounts.setText(String.valueOf(likeCounts));
                    } else {
                        textViewLikeCounts.setText(LocaleResources.getString(""));
                    }
                    textViewLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.dynamic_bottom_text_color));
                }
                //点赞的动画
                Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation);
                textViewLikeCounts.startAnimation(animation);
                // The icon swap repeats the bind-time choice: the cancel-like drawable when liked,
                // the plain like drawable otherwise, each with 5dp padding.
                if (isLikeClick) {
                    Drawable drawableLike = ResourceUtil.getDrawable(R.drawable.gb_ic_content_bottom_cancel_like);
                    textViewLikeCounts.setCompoundDrawablesWithIntrinsicBounds(drawableLike, null, null, null);
                    textViewLikeCounts.setCompoundDrawablePadding(DensityUtil.dpToPx(5f));
                } else {
                    Drawable drawableLike = ResourceUtil.getDrawable(R.drawable.gb_ic_content_bottom_like);
                    textViewLikeCounts.setCompoundDrawablesWithIntrinsicBounds(drawableLike, null, null, null);
                    textViewLikeCounts.setCompoundDrawablePadding(DensityUtil.dpToPx(5f));
                }
            }
        });
    }

    /**
     * The tap handlers created in bindData read this field when tapped, so calling this after rows
     * are bound still affects their share taps.
     */
    public void setItemShareClickListener(HomeDynamicAdapter.OnShareClickListener listener) {
        this.mOnItemShareClickListener = listener;
    }

    /**
     * Rows already bound keep the like state they rendered until they bind again, but their tap
     * handlers use the new listener.
     */
    public void setLikeClickListener(HomeDynamicAdapter.OnLikeClickListener listener) {
        this.mOnLikeClickListener = listener;
    }
}
