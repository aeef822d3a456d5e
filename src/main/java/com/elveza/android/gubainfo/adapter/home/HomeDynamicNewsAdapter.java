/*
 * Binds one DynamicNews feed item into the item_dynamic_news row. It fills in the security name
 * and code, time, title, an optional summary line, up to three thumbnails sized to a third of the
 * screen width, and the comment and like counters. bindData also installs listeners that open the
 * news detail, the security's stock page, a reply dialog or the share callback. Like state comes
 * from the OnLikeClickListener keyed by getItemInfoCode, read on bind and updated on each like
 * tap, while like requests are sent with the item's getCode. Both listeners are optional and
 * checked for null before use.
 */
package com.elveza.android.gubainfo.adapter.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elveza.android.gubainfo.network.bean.home.DynamicNews;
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
import com.elveza.stock.util.StockMarketUtil;

import skin.lib.SkinManager;

/**
 * 资讯适配器
 */
public class HomeDynamicNewsAdapter extends ItemViewAdapter<HomeDynamicResp.Item> {

    /**
     * Receives the item when the share button is tapped; when it is null, a share tap only makes
     * the ClickFeedback call.
     */
    private HomeDynamicAdapter.OnShareClickListener mOnItemShareClickListener;
    /**
     * Decides whether an item is liked, keyed by getItemInfoCode, and is read on every bind and
     * updated through onItemLikeClick on each like tap. When null, rows always render as not
     * liked.
     */
    private HomeDynamicAdapter.OnLikeClickListener mOnLikeClickListener;

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_dynamic_news;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, HomeDynamicResp.Item itemInfo, int position) {
        // The cast relies on only DynamicNews items reaching this delegate; any other Item subtype
        // throws ClassCastException.
        DynamicNews item = (DynamicNews) itemInfo;
        ImageView imageViewIcon = (ImageView) holder.findView(R.id.imageView_icon);
        TextView textViewAuthor = (TextView) holder.findView(R.id.textView_author);
        TextView textViewSecurityCode = (TextView) holder.findView(R.id.textView_security_code);
        TextView textViewUpdateTime = (TextView) holder.findView(R.id.textView_update_time);
        TextView textViewArticleTitle = (TextView) holder.findView(R.id.textView_article_title);
        TextView textViewSource = (TextView) holder.findView(R.id.textView_source);
        ImageView imageView1 = (ImageView) holder.findView(R.id.imageView1);
        ImageView imageView2 = (ImageView) holder.findView(R.id.imageView2);
        ImageView imageView3 = (ImageView) holder.findView(R.id.imageView3);
        DrawableCenterTextView textViewShare = (DrawableCenterTextView) holder.findView(R.id.textView_share);
        DrawableCenterTextView textViewCommendCounts = (DrawableCenterTextView) holder.findView(R.id.textView_comment_counts);
        DrawableCenterTextView textViewLikeCounts = (DrawableCenterTextView) holder.findView(R.id.textView_like_counts);
        // The avatar URL comes straight from getPortrait rather than being built from an id.
        ImageLoader.load(item.getPortrait(), imageViewIcon, R.drawable.dsy_bg_color10_corners_17dp);
        // The three images split the screen width minus 52dp, and their height keeps a 114:70
        // ratio, with the multiply done before the divide to keep integer precision. Example: a
        // 1080px screen at density 3 gives (1080 - 156) / 3 = 308px wide and 308 * 70 / 114 =
        // 189px high.
        int imageWidth = (DensityUtil.getScreenWidth(holder.itemView.getContext()) - DensityUtil.dpToPx(52f)) / 3;
        int imageHeight = imageWidth * 70 / 114;
        String[] path = item.getImgUrlList();
        // A null or empty list becomes an empty array, so the loop below hides all three slots
        // without a null check.
        if (path == null || path.length <= 0) {
            path = new String[]{};
        }
        ImageView[] imageViews = new ImageView[]{imageView1, imageView2, imageView3};
        // Only the first three URLs are shown; any extras are ignored. Unused slots are set to
        // GONE because a recycled holder would otherwise keep the previous item's images.
        for (int i = 0, length = imageViews.length; i < length; i++) {
            if (i < path.length) {
                ImageView imageView = imageViews[i];
                // The cast requires each image view's layout params to be ConstraintLayout params;
                // they are changed in place.
                ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                param.width = imageWidth;
                param.height = imageHeight;
                ImageLoader.load(path[i], imageView, R.drawable.dsy_bg_color10_corners_3dp);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageViews[i].setVisibility(View.GONE);
            }
        }
        // The author slot shows the security name, not a person.
        textViewAuthor.setText(item.getSecurityName());
        textViewSecurityCode.setText(item.getSecurityCode());
        textViewUpdateTime.setText(item.getFormatUpdateTime());
        textViewArticleTitle.setText(item.getTitle());
        // The summary fills the source row, and the row is hidden when the summary is empty;
        // visibility is set both ways for recycled rows.
        String source = item.getSummary();
        if (StringUtils.isNotEmpty(source)) {
            textViewSource.setVisibility(View.VISIBLE);
            textViewSource.setText(source);
        } else {
            textViewSource.setVisibility(View.GONE);
        }
        // Positive counts are formatted by NumberFormatter; zero or negative counts take the
        // LocaleResources branch instead of showing a number.
        int commendCounts = item.getCommentCount();
        if (commendCounts > 0) {
            textViewCommendCounts.setText(NumberFormatter.formatCountString(String.valueOf(commendCounts)));
        } else {
            textViewCommendCounts.setText(LocaleResources.getString(""));
        }
        int likeCounts = item.getLikeCount();
        // When the listener reports the item as liked, the count shown is getLikeCount plus one.
        // Example: likeCount 9 shows 10 when liked and 9 when not; 0 and not liked uses the
        // LocaleResources branch. Both branches reset color, icon and 5dp padding so recycled rows
        // render correctly.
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

        holder.itemView.setOnClickListener(new View.OnClickListener() {//点击整个资讯
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 500);
                // Opens the news detail by item code with the last flag false; the comment button
                // opens it with true.
                StartActivityUtils.startNewsDetailAc(v.getContext(), item.getCode(), "", false);
            }
        });
        imageViewIcon.setOnClickListener(new View.OnClickListener() {//点击图标进入个股首页
            @Override
            public void onClick(View v) {
                // The stock code is the StockMarketUtil prefix for getMarket followed by the
                // security code, and the security name is passed along with it.
                String code = StockMarketUtil.getMarketPrefixByCode(String.valueOf(item.getMarket()), true).concat(item.getSecurityCode());
                StartActivityUtils.openStockActivity(v.getContext(), code, item.getSecurityName());
            }
        });
        textViewShare.setOnClickListener(new View.OnClickListener() {//点击分享
            @Override
            public void onClick(View v) {
                // textViewShare is the same view as v, since this listener is set on it.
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
                // The count is read at tap time. Above zero, the detail opens with the flag true;
                // at zero, a reply-dialog intent is built for the item code with the security name
                // and started from the view's context.
                if (item.getCommentCount() > 0) {
                    StartActivityUtils.startNewsDetailAc(v.getContext(), item.getCode(), "", true);
                } else {
                    Intent intent = StartActivityUtils.getStartReplyDialogIntent(v.getContext(), item.getCode(), 1, "", item.getSecurityName(), null, true);
                    v.getContext().startActivity(intent);
                }
            }
        });
        textViewLikeCounts.setOnClickListener(new View.OnClickListener() {//点击点赞或取消点赞
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 500);
                // Stays false without a like listener, so the cancel branch runs in that case.
                boolean isLikeClick = false;
                if (mOnLikeClickListener != null) {
                    // The listener handles the tap before its state is read back, so the request
                    // and UI below follow the state after this tap.
                    mOnLikeClickListener.onItemLikeClick(item.getItemInfoCode());
                    isLikeClick = mOnLikeClickListener.isLikeClicked(item.getItemInfoCode());
                }

                if (isLikeClick) {
                    // Requests use getCode with the same second argument, 1, in both like and
                    // cancelLike, while the like state is keyed by getItemInfoCode.
                    GubaApiImpl.getInstance().like(item.getCode(), 1);
                    // likeCounts is the value captured at bind time, so toggling alternates
                    // between formatted likeCounts + 1 and likeCounts. Example: 9 shows 10, then 9
                    // again.
                    String temp = String.valueOf(likeCounts + 1);
                    textViewLikeCounts.setText(NumberFormatter.formatCountString(temp));
                    textViewLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
                } else {
                    GubaApiImpl.getInstance().cancelLike(item.getCode(), 1);
                    if (likeCounts > 0) {
                        textViewLikeCounts.setText(NumberFormatter.formatCountString(String.valueOf(likeCounts)));
                    } else {
                        textViewLikeCounts.setText(LocaleResources.getString(""));
                    }
                    textViewLikeCounts.setTextColor(SkinManager.getInstance().getColor(R.color.dynamic_bottom_text_color));
                }
                //点赞的动画
                Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation);
                textViewLikeCounts.startAnimation(animation);
                // The icon follows the same liked or not-liked choice as the binding step, each
                // with 5dp padding.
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
     * Tap handlers read this field when tapped, so setting it after rows are bound still affects
     * their share taps.
     */
    public void setItemShareClickListener(HomeDynamicAdapter.OnShareClickListener listener) {
        this.mOnItemShareClickListener = listener;
    }

    /**
     * Already-bound rows keep their rendered like state until they rebind, but their tap handlers
     * use this listener from now on.
     */
    public void setLikeClickListener(HomeDynamicAdapter.OnLikeClickListener listener) {
        this.mOnLikeClickListener = listener;
    }
}
