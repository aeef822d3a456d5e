/*
 * Binds selected-news column items into a row with title, optional head image, source and
 * formatted time, and moves the bottom bar according to how the title wraps. Pixel sizes are
 * computed once per adapter; contentWidth and textWidth start from the screen width and are
 * recomputed in onConfigurationChanged. bindItem measures the title with a StaticLayout on a 17sp
 * paint to place the bottom bar, sets the read or unread title color, and forwards clicks to the
 * subclass's onItemClicked.
 */
package com.elveza.android.news.adapter;

import android.content.res.Configuration;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.R;
import com.elveza.android.news.content.NewsImageLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.TimeUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.news.bean.NewsSelectedColumnItem;

/**
 * 精选列表适配器
 */
public abstract class SelectedNewsAdapterForMarket extends NewsRVBaseAdapter {

    final int gap = DensityUtil.dpToPx(10f);
    final int smallGap = DensityUtil.dpToPx(5f);
    final int imageWidth = DensityUtil.dpToPx(72f);
    final int rightPadding = DensityUtil.dpToPx(24f);
    final int lineSpacing = DensityUtil.dpToPx(4f);
    /**
     * Row width is the screen width minus the right padding; it is not final because configuration
     * changes reset it.
     */
    int contentWidth = DensityUtil.getScreenWidth() - rightPadding;
    /**
     * Title width beside the image, e.g. a 1080px screen at density 3 gives contentWidth 1080 - 72
     * = 1008 and textWidth 1008 - 216 - 30 = 762.
     */
    int textWidth = contentWidth - imageWidth - gap;
    /**
     * Used only to measure title lines; the measured line count agrees with what is drawn only
     * while this 17sp size matches the title view's text.
     */
    final TextPaint textPaint = new TextPaint();

    public SelectedNewsAdapterForMarket() {
        textPaint.setTextSize(DensityUtil.sp2px(17f));
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_news_selected;
    }

    @Override
    public void onFillItemView(CommonViewHolder itemHolder, Object item, int position) {
        bindItem(itemHolder, (NewsSelectedColumnItem) item, position);
    }

    public void bindItem(final CommonViewHolder holder, final NewsSelectedColumnItem item, final int position) {

        final TextView tvTitle = (TextView) holder.findView(R.id.tv_news_title);
        final RoundedImageView imgNewsHead = (RoundedImageView) holder.findView(R.id.img_news_head);
        final TextView tvSource = (TextView) holder.findView(R.id.tv_source);
        final TextView tvCommentCount = (TextView) holder.findView(R.id.tv_comment_count);
        final RelativeLayout layoutBottom = (RelativeLayout) holder.findView(R.id.layout_bottom);

        tvTitle.setText(item.getTitle());
        // An empty image URL hides the head image; otherwise the same default drawable is passed
        // for both fallback arguments of the loader.
        if (StringUtils.isEmpty(item.getImgUrl())) {
            imgNewsHead.setVisibility(View.GONE);
        } else {
            imgNewsHead.setVisibility(View.VISIBLE);
            NewsImageLoader.displayImage(item.getImgUrl(), imgNewsHead, LocaleResources
                            .getResourceId(R.drawable.news_list_img_default),
                    LocaleResources.getResourceId(R.drawable.news_list_img_default));
        }
        tvSource.setText(item.getSource());

        // The show time is formatted with the date-time pattern and then passed through
        // AmountFormat.formatDateLabel before it goes into the comment-count view.
        tvCommentCount.setText(AmountFormat.formatDateLabel(TimeUtil.formatTime(item
                .getShowDateTime(), TimeUtil.PATTERN_DATE_TIME)));

        // 调整文字和底部间距
        adjustLayout(tvTitle.getId(), imgNewsHead.getId(), layoutBottom, item.getTitle(), StringUtils.isNotEmpty(item.getImgUrl()));

        // 去色
        if (isRead(item.getCode())) {
            tvTitle.setTextColor(readColor);
        } else {
            tvTitle.setTextColor(unreadColor);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured is the one from the latest bind of this row.
                onItemClicked(holder.itemView, item, position);
            }
        });
    }

    /**
     * 根据有无图片及标题长度，调整图片和底部的间距
     */
    private void adjustLayout(int titleLabelViewId, int imgLayoutId, RelativeLayout layoutBottom, String title,
                              boolean hasImage) {
        // The existing params are changed in place, so each branch sets the unused rule to 0;
        // otherwise a recycled row would keep the rule from its previous item.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutBottom.getLayoutParams();
        if (hasImage) {
            StaticLayout layout = new StaticLayout(title, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                    lineSpacing, false);
            // More than two title lines beside the image put the bottom bar below the image at
            // full content width; two or fewer align it to the image's bottom within textWidth.
            if (layout.getLineCount() > 2) {
                layoutParams.setMargins(0, smallGap, 0, 0);
                layoutParams.addRule(RelativeLayout.BELOW, imgLayoutId);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                layoutParams.width = contentWidth;
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imgLayoutId);
                layoutParams.addRule(RelativeLayout.BELOW, 0);
                layoutParams.width = textWidth;
            }
        } else {
            // Without an image the bar sits under the title with a small top margin at full
            // content width.
            layoutParams.setMargins(0, smallGap, 0, 0);
            layoutParams.addRule(RelativeLayout.BELOW, titleLabelViewId);
            layoutParams.width = contentWidth;
        }
        layoutBottom.setLayoutParams(layoutParams);
    }

    protected abstract void onItemClicked(View itemView, NewsSelectedColumnItem item, int position);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Widths follow the new screenWidthDp, so measuring stays correct after rotation; the
        // paint's text size is left unchanged.
        contentWidth = DensityUtil.dpToPx(newConfig.screenWidthDp) - rightPadding;
        textWidth = contentWidth - imageWidth - gap;
    }
}
