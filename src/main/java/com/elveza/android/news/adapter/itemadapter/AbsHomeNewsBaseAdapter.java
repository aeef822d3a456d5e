/*
 * Binds news items, ad banners and the 24-hour flash timeline into recycled list rows, choosing a
 * layout from each item's show type. bindItem and refreshStockLayouts send each item to one bind
 * method by its show type, and every full bind starts from resetItemLayout so a recycled row loses
 * the views of its previous type. The refresh methods and the WithPayload helpers only re-bind
 * quote or concept data in rows that are already laid out, and leave visibility alone. Two sets of
 * codes keep the expanded or collapsed state of flash rows across rebinds. Read state from
 * NewsFilter decides title and time colours.
 */
package com.elveza.android.news.adapter.itemadapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.NewsRVBaseAdapter;
import com.elveza.android.news.content.NewsContentFormatter;
import com.elveza.android.news.content.NewsImageLoader;
import com.elveza.android.news.content.NewsNavigator;
import com.elveza.android.news.hometab.HomeNewsItemBottomConceptStockLayout;
import com.elveza.android.news.hometab.HomeNewsItemBottomRateLayout;
import com.elveza.android.news.hometab.HomeNewsItemBottomStockLayout;
import com.elveza.android.news.ui.CenterImageSpan;
import com.elveza.android.news.ui.Item7x24LeftLine;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.share.ShareCard;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.SharePosterFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.TimeUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.format.TimeFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.drawable.DrawableUtils;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.service.news.bean.NewsListItem;
import com.elveza.stock.bean.StockInfo;

import java.util.HashSet;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Generic over the adapter's data type D, so items taken from dataList are checked with instanceof
 * before being used as NewsListItem.
 */
public abstract class AbsHomeNewsBaseAdapter<D> extends NewsRVBaseAdapter<D> {
    /**
     * Pixel padding on each side of a row; it is subtracted twice from screen width wherever a
     * row's usable width is computed.
     */
    protected int horizontalPadding = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.news_item_left_right_padding);
    /**
     * Pixel gap placed before the second and third concept tags; bindConceptTags removes it from
     * the width shared among the tags.
     */
    protected int conceptItemMarginLeft = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.news_item_bottom_concept_item_margin_left);
    /**
     * Line limit for a collapsed show-type-8 title in bindFlashItem and bindFlashTitle.
     */
    protected int collapsedTitleLines = 3;
    /**
     * Line limit that resetItemLayout gives every regular news title before it is bound.
     */
    protected int defaultTitleLines = 2;
    /**
     * Codes of show-type-8 rows the user has expanded, kept apart from expandedFlashCodes so the
     * two row styles toggle on their own.
     */
    protected HashSet<String> expandedItemCodes = new HashSet<>();
    /**
     * Ratio applied to the usable row width to get the ad image height in imageHeight.
     */
    protected float imageWidthRatio = 0.35561877F;
    /**
     * Computed once at construction. With a 1080 px screen and 30 px padding: (1080 - 60) *
     * 0.35561877 = 362.7, cast down to 362 px. bindAdItem uses it as the ad image height.
     */
    protected int imageHeight = (int) ((DensityUtil.getScreenWidth() - horizontalPadding * 2) * imageWidthRatio);
    /**
     * Codes of timeline rows bound by bindFlashContent that are expanded to full text; it survives
     * recycling, so a rebound row keeps its state.
     */
    protected HashSet<String> expandedFlashCodes = new HashSet<>();
    /**
     * Line limit for a collapsed timeline title in bindFlashContent.
     */
    protected int collapsedLines = 3;
    /**
     * Passed as bold1 to buildLabeledTitle. Bolding the whole text needs both flags true, and with
     * a tag present, false bolds only the tag and its separator.
     */
    protected boolean labelBold = false;


    /**
     * Skin colour for time text, and for titles whose item has a non-zero title colour, once the
     * item is read; set in initSkinColors.
     */
    protected int readTextColor;
    /**
     * Unread counterpart of readTextColor, set from the skin at the same time.
     */
    protected int unreadTextColor;
    /**
     * Passed as bold2 to buildLabeledTitle; while false, no title or tag is bolded.
     */
    protected boolean boldTitle;
    /**
     * When true, loadHeadImage hides every head image, and openItemByType passes the flag and its
     * inverse to the news detail screen.
     */
    protected boolean imageDisabled;

    /**
     * Colours are read from the skin at construction so they are ready before the first bind.
     */
    public AbsHomeNewsBaseAdapter() {
        initSkinColors();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        this.initSkinColors();
    }


    /**
     * Reads the read and unread text colours from the current skin. Call it again after any skin
     * switch, or the colours stay stale.
     */
    private void initSkinColors() {
        this.readTextColor = SkinManager.getInstance().getColor(R.color.em_skin_color_155);
        this.unreadTextColor = SkinManager.getInstance().getColor(R.color.em_skin_color_119);
        if (SkinManager.getInstance() == SkinTheme.WHITE) {
            this.boldTitle = false;
        } else if (SkinManager.getInstance() == SkinTheme.BLACK) {
            this.boldTitle = false;
        } else {
            this.boldTitle = false;
        }
    }

    /**
     * Opens the screen that matches the item's info type; a null item does nothing. toWhere is
     * used only on the news detail paths: 0 comes from row and full-text clicks, 1 from the
     * comment button. Unknown types fall back to the news detail screen.
     */
    public void openItemByType(View clickView, NewsListItem item, int toWhere) {
        if (item == null) return;
        // Type 10 and any unmatched type both open news detail with jump flag "1". Images are
        // passed as disabled when imageDisabled is set, and the opposite flag is passed alongside.
        if (10 == item.getInfoType()) {
            NewsNavigator.openNewsDetailWithJumpFlag(clickView.getContext(), clickView, item.getCode(), "1", imageDisabled, !imageDisabled, toWhere);
        } else if (11 == item.getInfoType()) {
            // Topic items are opened by the code of the first entry in their special list, not by
            // the item's own code.
            NewsNavigator.openTopic(clickView.getContext(), clickView, item.getSimpleSpecial().get(0).getCode());
        } else if (20 == item.getInfoType()) {
            NewsNavigator.openCFHDetailFromView(clickView.getContext(), clickView, item.getCode());
        } else if (30 == item.getInfoType()) {
            NewsNavigator.openGubaPost(clickView, item.getCode(), "3");
        } else if (40 == item.getInfoType()) {
            NewsNavigator.openGubaPost(clickView, item.getCode(), "2");
        } else {
            NewsNavigator.openNewsDetailWithJumpFlag(clickView.getContext(), clickView, item.getCode(), "1", imageDisabled, !imageDisabled, toWhere);
        }
    }

    /**
     * Entry point for regular feed rows: chooses one bind method by show type 1 to 8, and any
     * other value is drawn as a normal row. rmOk and pos only affect the sticky label.
     */
    public void bindItem(CommonViewHolder holder, final NewsListItem item, int pos, boolean rmOk) {
        if (item == null) return;
        if (item.getShowType() == 1) {//普通新闻
            bindNormalItem(holder, item, pos, rmOk);
        } else if (item.getShowType() == 2) {//有图新闻
            bindImageItem(holder, item, pos, rmOk);
        } else if (item.getShowType() == 3) {//个股新闻
            bindStockItem(holder, item, pos, rmOk);/*个股*/
        } else if (item.getShowType() == 4) {//大盘指数
            bindMarketIndexItem(holder, item, pos, rmOk);
        } else if (item.getShowType() == 5) {//概念
            bindConceptItem(holder, item, pos, rmOk);
        } else if (item.getShowType() == 6) {//相关概念+相关个股
            bindConceptStockItem(holder, item, pos, rmOk);
        } else if (item.getShowType() == 7) {//个股新闻  研报评级
            bindRateItem(holder, item, pos, rmOk);
        } else if (item.getShowType() == 8) {//要闻  7*24
            // Type 8 takes no rmOk, because bindFlashItem always hides the sticky label.
            bindFlashItem(holder, item, pos);
        } else {
            bindNormalItem(holder, item, pos, rmOk);
        }
    }

    /**
     * Partial refresh for rows that are already bound: only quote data of types 3, 4 and 6 is
     * re-bound, and other types are left as they are.
     */
    public void refreshBottomLayouts(CommonViewHolder holder, final NewsListItem item, int pos) {
        if (item == null) return;

        if (item.getShowType() == 3) {//个股新闻
            bindStockBottom(holder, item, pos);
        } else if (item.getShowType() == 4) {//大盘指数
            bindMarketBottom(holder, item, pos);
        } else if (item.getShowType() == 6) {
            bindConceptStockBottom(holder, item, pos);
        }
    }

    /**
     * Entry point for timeline rows: every path binds the flash content, then type 10 shows stock
     * quotes, type 11 shows index quotes, and everything else, including 9, hides the quote area.
     */
    public void refreshStockLayouts(CommonViewHolder holder, final NewsListItem item, int pos) {
        if (item == null) return;

        if (item.getShowType() == 9) {//个股快讯
            hideStockBottom(holder, item, pos);
        } else if (item.getShowType() == 10) {//个股底部
            bindStockSection(holder, item, pos);
        } else if (item.getShowType() == 11) {//指数底部
            bindMarketSection(holder, item, pos);
        } else {
            hideStockBottom(holder, item, pos);
        }
    }

    /**
     * Timeline counterpart of refreshBottomLayouts: re-binds only quote data for types 10 and 11,
     * with no change to visibility or text.
     */
    public void refreshMarketLayouts(CommonViewHolder holder, final NewsListItem item, int pos) {
        if (item == null) return;
        if (item.getShowType() == 10) {//个股底部
            bindStockBottomOnly(holder, item, pos);
        } else if (item.getShowType() == 11) {//指数底部
            bindMarketBottomOnly(holder, item, pos);
        }
    }

    /**
     * Turns a normal row into an ad row by hiding the news title and bottom blocks and showing the
     * ad block. A click opens the ad's jump URL in the browser.
     */
    public void bindAdItem(CommonViewHolder holder, final MarketAdResponse.AdItem adItem, int position) {
        // Reset first so a recycled row drops the ad block or bottom blocks left from its previous
        // binding.
        resetItemLayout(holder);

        RelativeLayout relativeLayoutTitle = (RelativeLayout) holder.findView(R.id.rl_news_title);
        RelativeLayout relativeLayoutBottom = (RelativeLayout) holder.findView(R.id.layout_bottom);
        LinearLayout layoutAd = (LinearLayout) holder.findView(R.id.rl_ad);
        RoundedImageView imgNewsHead = (RoundedImageView) holder.findView(R.id.img_ad);
        ((LinearLayout.LayoutParams) (imgNewsHead.getLayoutParams())).height = imageHeight;

        TextView tvTitle = (TextView) holder.findView(R.id.tv_ad_title);
        TextView tvSubTitle = (TextView) holder.findView(R.id.tv_ad_subtitle);

        // Title and bottom are hidden here, after resetItemLayout made them visible, because an ad
        // row shows only the ad block.
        relativeLayoutTitle.setVisibility(View.GONE);
        relativeLayoutBottom.setVisibility(View.GONE);
        layoutAd.setVisibility(View.VISIBLE);
        // A failure while filling in the ad content is printed and swallowed, so the click
        // listener below is still attached.
        try {
            // The image URL depends on the current skin, as chosen in getAdImageUrl.
            loadHeadImage(imgNewsHead, getAdImageUrl(adItem));
            setLabeledTitle(tvTitle, adItem.getLabel(), adItem.getTitle(), labelBold, boldTitle);
            tvSubTitle.setText(adItem.getSubtitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserUtil.openUrl(v.getContext(), adItem.getJumpurl());
            }
        });
    }

    /**
     * Text-only news row: the head image gets an empty URL, so it is always hidden.
     */
    public void bindNormalItem(CommonViewHolder holder, final NewsListItem item, int pos, boolean rmOk) {
        resetItemLayout(holder);

        TextView tvNewsTitle = (TextView) holder.findView(R.id.tv_news_title);
        TextView tvSticky = (TextView) holder.findView(R.id.tv_sticky);
        TextView tvSource = (TextView) holder.findView(R.id.tv_source);
        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        RoundedImageView imgNewsHead = (RoundedImageView) holder.findView(R.id.img_news_head);
        ImageView imgNewsHeadPlay = (ImageView) holder.findView(R.id.img_news_play_video);

        try {
            // The empty URL hides the image, which in turn keeps the play icon hidden in the next
            // step.
            loadHeadImage(imgNewsHead, "");
            // Must run after loadHeadImage, because the play icon is shown only while the head
            // image is visible.
            setPlayIconVisibility(imgNewsHead, imgNewsHeadPlay, item.getVideoCount());
            // An empty tag is passed, so a normal row never shows a head tag, whatever the item
            // holds.
            setLabeledTitle(tvNewsTitle, "", item.getTitle(), labelBold, boldTitle);
            setReadTextColor(tvNewsTitle, item.getCode());
            // Shows the sticky label only on positions 0 and 1, and only when rmOk is true.
            setStickyVisibility(tvSticky, pos, rmOk);

            setSourceText(tvSource, item.getSource());
            setTimeText(tvTime, item.getShowDateTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItemByType(v, item, 0);
            }
        });
    }

    /**
     * Image row: same fields as the normal row, plus the item's image URL and head tag in the
     * title.
     */
    public void bindImageItem(CommonViewHolder holder, final NewsListItem item, int pos, boolean rmOk) {
        resetItemLayout(holder);
        TextView tvNewsTitle = (TextView) holder.findView(R.id.tv_news_title);
        TextView tvSticky = (TextView) holder.findView(R.id.tv_sticky);
        TextView tvSource = (TextView) holder.findView(R.id.tv_source);
        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        RoundedImageView imgNewsHead = (RoundedImageView) holder.findView(R.id.img_news_head);
        ImageView imgNewsHeadPlay = (ImageView) holder.findView(R.id.img_news_play_video);

        try {
            // The image stays hidden when the URL is empty or imageDisabled is set, so an image
            // row can still look like a text row.
            loadHeadImage(imgNewsHead, item.getImgUrl());
            setPlayIconVisibility(imgNewsHead, imgNewsHeadPlay, item.getVideoCount());
            setLabeledTitle(tvNewsTitle, item.getHeadTag(), item.getTitle(), labelBold, boldTitle);
            setReadTextColor(tvNewsTitle, item.getCode());

            setStickyVisibility(tvSticky, pos, rmOk);
            setSourceText(tvSource, item.getSource());
            setTimeText(tvTime, item.getShowDateTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItemByType(v, item, 0);
            }
        });
    }

    /**
     * Stock news row: the shared title, source and time fields plus up to two stock quote blocks
     * under the text.
     */
    public void bindStockItem(CommonViewHolder holder, final NewsListItem item, int pos, boolean rmOk) {
        resetItemLayout(holder);
        TextView tvNewsTitle = (TextView) holder.findView(R.id.tv_news_title);
        TextView tvSticky = (TextView) holder.findView(R.id.tv_sticky);
        TextView tvSource = (TextView) holder.findView(R.id.tv_source);
        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        RoundedImageView imgNewsHead = (RoundedImageView) holder.findView(R.id.img_news_head);
        ImageView imgNewsHeadPlay = (ImageView) holder.findView(R.id.img_news_play_video);
        LinearLayout layoutBottomHq = (LinearLayout) holder.findView(R.id.layout_bottom_hq);
        HomeNewsItemBottomStockLayout stockLayout1 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq1);
        HomeNewsItemBottomStockLayout stockLayout2 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq2);

        // Quote container is made visible before the try, so it stays shown even when binding
        // fails; bindStockPair then hides the inner blocks when there are no stocks.
        layoutBottomHq.setVisibility(View.VISIBLE);

        try {
            loadHeadImage(imgNewsHead, item.getImgUrl());
            setPlayIconVisibility(imgNewsHead, imgNewsHeadPlay, item.getVideoCount());
            setReadTextColor(tvNewsTitle, item.getCode());
            setLabeledTitle(tvNewsTitle, item.getHeadTag(), item.getTitle(), labelBold, boldTitle);
            setStickyVisibility(tvSticky, pos, rmOk);


            setSourceText(tvSource, item.getSource());
            setTimeText(tvTime, item.getShowDateTime());
            // The first two stocks fill the two quote blocks; further stocks are ignored.
            bindStockPair(stockLayout1, stockLayout2, item.getStocks());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItemByType(v, item, 0);
            }
        });
    }

    /**
     * Same layout as bindStockItem, but the quote blocks are filled from the item's market index
     * list.
     */
    public void bindMarketIndexItem(CommonViewHolder holder, final NewsListItem item, int pos, boolean rmOk) {
        resetItemLayout(holder);
        TextView tvNewsTitle = (TextView) holder.findView(R.id.tv_news_title);
        TextView tvSticky = (TextView) holder.findView(R.id.tv_sticky);
        TextView tvSource = (TextView) holder.findView(R.id.tv_source);
        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        RoundedImageView imgNewsHead = (RoundedImageView) holder.findView(R.id.img_news_head);
        ImageView imgNewsHeadPlay = (ImageView) holder.findView(R.id.img_news_play_video);
        LinearLayout layoutBottomHq = (LinearLayout) holder.findView(R.id.layout_bottom_hq);
        HomeNewsItemBottomStockLayout marketLayout1 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq1);
        HomeNewsItemBottomStockLayout marketLayout2 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq2);

        layoutBottomHq.setVisibility(View.VISIBLE);

        try {
            loadHeadImage(imgNewsHead, item.getImgUrl());
            setPlayIconVisibility(imgNewsHead, imgNewsHeadPlay, item.getVideoCount());
            setLabeledTitle(tvNewsTitle, item.getHeadTag(), item.getTitle(), labelBold, boldTitle);
            setReadTextColor(tvNewsTitle, item.getCode());
            setStickyVisibility(tvSticky, pos, rmOk);

            setSourceText(tvSource, item.getSource());
            setTimeText(tvTime, item.getShowDateTime());
            // Uses the same two quote views as stock rows, so the index rows look like stock
            // quotes.
            bindStockPair(marketLayout1, marketLayout2, item.getMarketIndexs());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItemByType(v, item, 0);
            }
        });
    }

    /**
     * Concept row: up to three coloured concept tags below the title, with their widths set by how
     * many concepts there are.
     */
    public void bindConceptItem(CommonViewHolder holder, final NewsListItem item, int pos, boolean rmOk) {
        resetItemLayout(holder);
        TextView tvNewsTitle = (TextView) holder.findView(R.id.tv_news_title);
        TextView tvSticky = (TextView) holder.findView(R.id.tv_sticky);
        TextView tvSource = (TextView) holder.findView(R.id.tv_source);
        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        RoundedImageView imgNewsHead = (RoundedImageView) holder.findView(R.id.img_news_head);
        ImageView imgNewsHeadPlay = (ImageView) holder.findView(R.id.img_news_play_video);
        LinearLayout layoutBottomConcept = (LinearLayout) holder.findView(R.id.layout_bottom_concept);
        AppCompatTextView conceptBlock1 = (AppCompatTextView) holder.findView(R.id.concept_1);
        AppCompatTextView conceptBlock2 = (AppCompatTextView) holder.findView(R.id.concept_2);
        AppCompatTextView conceptBlock3 = (AppCompatTextView) holder.findView(R.id.concept_3);

        // The tag container is shown before the try; bindConceptTags hides each single tag that
        // has no text.
        layoutBottomConcept.setVisibility(View.VISIBLE);

        try {
            loadHeadImage(imgNewsHead, item.getImgUrl());
            setPlayIconVisibility(imgNewsHead, imgNewsHeadPlay, item.getVideoCount());
            setLabeledTitle(tvNewsTitle, item.getHeadTag(), item.getTitle(), labelBold, boldTitle);
            setReadTextColor(tvNewsTitle, item.getCode());
            setStickyVisibility(tvSticky, pos, rmOk);

            setSourceText(tvSource, item.getSource());
            setTimeText(tvTime, item.getShowDateTime());
            // Only the first three concept names can appear.
            bindConceptTags(conceptBlock1, conceptBlock2, conceptBlock3, item.getConcept());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItemByType(v, item, 0);
            }
        });
    }

    /**
     * Row that pairs one concept with one stock in a single bottom layout.
     */
    public void bindConceptStockItem(CommonViewHolder holder, final NewsListItem item, int pos, boolean rmOk) {
        resetItemLayout(holder);
        TextView tvNewsTitle = (TextView) holder.findView(R.id.tv_news_title);
        TextView tvSticky = (TextView) holder.findView(R.id.tv_sticky);
        TextView tvSource = (TextView) holder.findView(R.id.tv_source);
        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        RoundedImageView imgNewsHead = (RoundedImageView) holder.findView(R.id.img_news_head);
        ImageView imgNewsHeadPlay = (ImageView) holder.findView(R.id.img_news_play_video);
        HomeNewsItemBottomConceptStockLayout conceptStockLayout = (HomeNewsItemBottomConceptStockLayout) holder.findView(R.id.layout_bottom_concept_stock);

        // Shown first, but bindConceptStock hides it again when either list is empty.
        conceptStockLayout.setVisibility(View.VISIBLE);

        try {
            loadHeadImage(imgNewsHead, item.getImgUrl());
            setPlayIconVisibility(imgNewsHead, imgNewsHeadPlay, item.getVideoCount());
            setLabeledTitle(tvNewsTitle, item.getHeadTag(), item.getTitle(), labelBold, boldTitle);
            setReadTextColor(tvNewsTitle, item.getCode());
            setStickyVisibility(tvSticky, pos, rmOk);
            setSourceText(tvSource, item.getSource());
            setTimeText(tvTime, item.getShowDateTime());
            // Only the first concept and the first stock are used.
            bindConceptStock(conceptStockLayout, item.getConcept(), item.getStocks());
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItemByType(v, item, 0);
            }
        });
    }

    /**
     * Research-rating row: the bottom layout shows the source, rating name, first stock and target
     * price.
     */
    public void bindRateItem(CommonViewHolder holder, final NewsListItem item, int pos, boolean rmOk) {
        resetItemLayout(holder);


        TextView tvNewsTitle = (TextView) holder.findView(R.id.tv_news_title);
        TextView tvSticky = (TextView) holder.findView(R.id.tv_sticky);
        TextView tvSource = (TextView) holder.findView(R.id.tv_source);
        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        RoundedImageView imgNewsHead = (RoundedImageView) holder.findView(R.id.img_news_head);
        ImageView imgNewsHeadPlay = (ImageView) holder.findView(R.id.img_news_play_video);
        HomeNewsItemBottomRateLayout bottomRateLayout = (HomeNewsItemBottomRateLayout) holder.findView(R.id.layout_bottom_rate);

        bottomRateLayout.setVisibility(View.VISIBLE);

        try {
            loadHeadImage(imgNewsHead, item.getImgUrl());
            setPlayIconVisibility(imgNewsHead, imgNewsHeadPlay, item.getVideoCount());
            setLabeledTitle(tvNewsTitle, item.getHeadTag(), item.getTitle(), labelBold, boldTitle);
            setReadTextColor(tvNewsTitle, item.getCode());
            setStickyVisibility(tvSticky, pos, rmOk);
            setSourceText(tvSource, item.getSource());
            setTimeText(tvTime, item.getShowDateTime());
            // The source goes both to the normal source text and to the rating layout.
            bindRateLayout(bottomRateLayout, item.getSource(), item.getsRatingName(), item.getStocks(), item.getAimPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItemByType(v, item, 0);
            }
        });
    }

    /**
     * Show-type-8 flash row inside the regular feed: the title starts with an icon, has no head
     * image, and expands or collapses on tap.
     */
    public void bindFlashItem(CommonViewHolder holder, final NewsListItem item, int pos) {
        resetItemLayout(holder);
        TextView tvNewsTitle = (TextView) holder.findView(R.id.tv_news_title);
        TextView tvSticky = (TextView) holder.findView(R.id.tv_sticky);
        TextView tvSource = (TextView) holder.findView(R.id.tv_source);
        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        RoundedImageView imgNewsHead = (RoundedImageView) holder.findView(R.id.img_news_head);
        ImageView imgNewsHeadPlay = (ImageView) holder.findView(R.id.img_news_play_video);
        TextView tvAll = (TextView) holder.findView(R.id.tv_7x24_all);
        // The full-text link is made visible here, but bindFlashTitle sets its final visibility
        // from isFast and the expanded state.
        tvAll.setVisibility(View.VISIBLE);
        // The image is hidden before setPlayIconVisibility runs, so the play icon is always hidden
        // in this row.
        imgNewsHead.setVisibility(View.GONE);

        tvSticky.setVisibility(View.GONE);

        try {
            setPlayIconVisibility(imgNewsHead, imgNewsHeadPlay, item.getVideoCount());
            setSourceText(tvSource, item.getSource());
            setTimeText(tvTime, item.getShowDateTime());
            // Sets the line limit from expandedItemCodes and builds the icon-led title; this must
            // come before the colour step because it replaces the text.
            bindFlashTitle(tvNewsTitle, tvAll, item);
            setReadTextColor(tvNewsTitle, item.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tapping toggles the expanded state. The item is marked read and saved only when a tap
        // collapses an expanded row; expanding it does not mark it read.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = item.getCode();
                boolean expanded = expandedItemCodes.contains(code);

                // expanded holds the state before this tap, so this branch collapses the row back
                // to collapsedTitleLines.
                if (expanded) {
                    NewsFilter.markRead(code);
                    NewsFilter.saveReadState();
                    setReadTextColor(tvNewsTitle, item.getCode());
                    expandedItemCodes.remove(code);
                    tvNewsTitle.setMaxLines(collapsedTitleLines);
                } else {
                    expandedItemCodes.add(code);
                    tvNewsTitle.setMaxLines(Integer.MAX_VALUE);
                }

                // Uses the state before the tap, so !expanded equals the new state: the full-text
                // link is shown only on an expanded row whose isFast is "0", which matches
                // bindFlashTitle.
                setViewVisible(tvAll, "0".equals(item.getIsFast()) && !expanded);
            }
        });
    }

    /**
     * Vertical pixel position of the circle on the timeline line, converted from 18 dp once per
     * adapter.
     */
    protected float circleY = DensityUtil.dpToPx(18.0F);

    /**
     * @param holder   viewHolder
     * @param item     item数据
     * @param position item的position
     */
    public void bindFlashContent(final CommonViewHolder holder, final NewsListItem item, int position) {
        // The timeline line and its inner circle share one skin colour, read at each bind so they
        // follow theme changes.
        Item7x24LeftLine vCircle = (Item7x24LeftLine) holder.findView(R.id.v_left_line);
        vCircle.setLineColor(ResourceUtil.getColor(R.color.em_skin_color_153));
        vCircle.setInnerCycleColor(ResourceUtil.getColor(R.color.em_skin_color_153));
        vCircle.setCircleY(circleY);

        // The first row never draws the line segment above its circle.
        if (position == 0) {
            vCircle.setDrawTopLine(false);
        } else {
            // The previous row's item is compared by calendar day. The segment above the circle
            // joins two rows only when both fall on the same date; a non-news item or a new day
            // breaks the line.
            D preD = dataList.get(position - 1);
            if (preD instanceof NewsListItem) {
                NewsListItem preItem = (NewsListItem) preD;
                String preTitle = TimeUtil.convert(preItem.getShowDateTime(), TimeUtil.PATTERN_DATE_TIME, TimeUtil.PATTERN_DATE);
                String currentTitle = TimeUtil.convert(item.getShowDateTime(), TimeUtil.PATTERN_DATE_TIME, TimeUtil.PATTERN_DATE);
                // Both timestamps are cut down to their date pattern, so two items on the same day
                // at different times still match.
                vCircle.setDrawTopLine(preTitle.equals(currentTitle));
            } else {
                vCircle.setDrawTopLine(false);
            }
        }

        final TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        final TextView tvTitle = (TextView) holder.findView(R.id.tv_title);
        final TextView tvAll = (TextView) holder.findView(R.id.tv_7x24_all);
        final TextView tvReply = (TextView) holder.findView(R.id.tv_comment);
        final TextView tvForward = (TextView) holder.findView(R.id.tv_share);

        // The time of day is shown without the date, which the line-joining step above already
        // groups by.
        tvTime.setText(TimeUtil.formatTime(item.getShowDateTime()));
        // Line limit is restored from expandedFlashCodes, so recycled rows keep the state the user
        // left them in.
        boolean expanded = expandedFlashCodes.contains(item.getCode());
        if (expanded) {
            tvTitle.setMaxLines(Integer.MAX_VALUE);
        } else {
            tvTitle.setMaxLines(collapsedLines);
        }
        // Here expanded is the current state, so the full-text link appears only when the row is
        // expanded and isFast is "0".
        setViewVisible(tvAll, "0".equals(item.getIsFast()) && expanded);
        try {
            // A count of zero or less shows a localized fallback text in place of the number; a
            // failure while reading or formatting the count falls back the same way.
            int pinglunNum = item.getPinglunNum();
            tvReply.setText(pinglunNum > 0 ? NewsContentFormatter.formatCount(pinglunNum) : LocaleResources.getString("kpwpvb"));
        } catch (Exception e) {
            tvReply.setText(LocaleResources.getString("kpwpvb"));
        }
        try {
            // Same rule as the comment count: a positive share count is formatted, anything else
            // shows a localized fallback.
            int zhuanfaNum = item.getZhuanfaNum();
            tvForward.setText(zhuanfaNum > 0 ? NewsContentFormatter.formatCount(zhuanfaNum) : LocaleResources.getString("odillb"));
        } catch (Exception e) {
            tvForward.setText(LocaleResources.getString("odillb"));
        }

        String title;
        //有digest时优先显示digest字符串，否则显示title字符串
        if (StringUtils.isEmpty(item.getDigest())) {
            title = item.getTitle();
        } else {
            title = item.getDigest();
        }

        // A title such as "【Tag】Rest" is split into the bracket text "Tag", shown as a label, and
        // "Rest" as the body; only the first pair of brackets is used.
        if (title.contains("【") && title.contains("】")) {
            int tag_start_index = title.indexOf("【") + 1;
            int tag_end_index = title.indexOf("】");
            String tag = title.substring(tag_start_index, tag_end_index);
            title = title.substring(tag_end_index + 1);
            // Both bold flags are false, so the label keeps normal weight no matter what labelBold
            // or boldTitle hold.
            setLabeledTitle(tvTitle, tag, title, false, false);
        } else {
            // Titles without both brackets are set as plain text with no label.
            tvTitle.setText(title);
        }
        //新闻标题颜色是否灰色
        applyReadColors(item, tvTitle, tvTime);

        // The full-text link opens the item's normal target through the row view, with toWhere 0.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItemByType(holder.itemView, item, 0);
            }
        });
        // The comment button opens the same target with toWhere 1, which reaches only the news
        // detail screen.
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItemByType(holder.itemView, item, 1);
            }
        });
        // Sharing builds a poster bitmap from a ShareCard with three parts: date header, main
        // title and digest.
        tvForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new card is built on each tap, so every share reflects the item as it is at
                // that moment.
                ShareCard shareCard = new ShareCard();

                String shareTime = buildShareText(item);
                shareCard.addHeader(shareTime, SkinManager.getInstance().getColor(R.color.em_skin_color_60), 13);

                //一级标题-二级标题
                CharSequence[] charSequences = splitTitleParts(item);
                // splitTitleParts always returns two entries, but either may still be null when
                // the item's title or digest is null.
                CharSequence title1 = charSequences[0];
                CharSequence title2 = charSequences[1];
                shareCard.addTitle(title1.toString(), SkinManager.getInstance().getColor(R.color.em_skin_color_66_1), 16, 15);
                shareCard.addDigest(title2.toString(), SkinManager.getInstance().getColor(R.color.em_skin_color_66_1), 14, 13);
                // createBitmap builds the poster image; onBitmapReady opens the share dialog once
                // the poster exists.
                ShareHelper.BitmapProvider provider = new ShareHelper.BitmapProvider() {
                    @Override
                    public Bitmap createBitmap() {
                        return SharePosterFactory.buildNewsPoster(shareCard);
                    }

                    @Override
                    public void onBitmapReady(Bitmap shareBitmap) {
                        // No dialog is shown when poster creation returns null.
                        if (shareBitmap == null) return;
                        // The row's context is cast to Activity, so the adapter must be used with
                        // views inflated from an Activity context.
                        Activity activity = (Activity) holder.getItemView().getContext();
                        ShareHelper.showBitmapShareDialog(shareTypes, activity, shareBitmap, false, new ShareHelper.ItemSharedListener() {
                            @Override
                            public void onItemShared(int shareType) {
                            }
                        }, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                    }
                };
                // Hands the provider to ShareHelper, which creates the bitmap and passes it to
                // onBitmapReady.
                ShareHelper.loadAndShareBitmap(provider);
            }
        });

        // Every tap marks the item read and saves that state before toggling, unlike
        // bindFlashItem, which marks read only when collapsing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = item.getCode();
                boolean expanded = expandedFlashCodes.contains(code);
                // Marked read before the colours are applied, so the title and time turn to the
                // read colours on this same tap.
                NewsFilter.markRead(code);
                NewsFilter.saveReadState();
                applyReadColors(item, tvTitle, tvTime);
                // expanded is the state before the tap: an expanded row collapses to
                // collapsedLines, and a collapsed one opens fully.
                if (expanded) {
                    expandedFlashCodes.remove(code);
                    tvTitle.setMaxLines(collapsedLines);
                } else {
                    expandedFlashCodes.add(code);
                    tvTitle.setMaxLines(Integer.MAX_VALUE);
                }

                // !expanded is the new state, so the full-text link follows the same rule as at
                // bind time.
                setViewVisible(tvAll, "0".equals(item.getIsFast()) && !expanded);
            }
        });
    }

    /**
     * Timeline row without quotes: binds the flash content and hides the quote container.
     */
    public void hideStockBottom(CommonViewHolder holder, NewsListItem item, int position) {
        bindFlashContent(holder, item, position);
        LinearLayout layoutBottom = (LinearLayout) holder.findView(R.id.layout_bottom_hq);
        layoutBottom.setVisibility(View.GONE);
    }

    /**
     * Timeline row with stock quotes: full flash binding, then the container is shown and filled
     * from the stock list.
     */
    public void bindStockSection(CommonViewHolder holder, NewsListItem item, int position) {
        bindFlashContent(holder, item, position);
        LinearLayout layoutBottom = (LinearLayout) holder.findView(R.id.layout_bottom_hq);
        layoutBottom.setVisibility(View.VISIBLE);
        HomeNewsItemBottomStockLayout stockLayout1 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq1);
        HomeNewsItemBottomStockLayout stockLayout2 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq2);
        bindStockPair(stockLayout1, stockLayout2, item.getStocks());
    }

    /**
     * Refresh-only path: re-binds the stock quotes and leaves visibility and text untouched.
     */
    public void bindStockBottomOnly(CommonViewHolder holder, NewsListItem item, int position) {
        HomeNewsItemBottomStockLayout stockLayout1 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq1);
        HomeNewsItemBottomStockLayout stockLayout2 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq2);
        bindStockPairWithPayload(stockLayout1, stockLayout2, item.getStocks());
    }

    /**
     * Timeline row with index quotes: same as bindStockSection, but filled from the market index
     * list.
     */
    public void bindMarketSection(CommonViewHolder holder, NewsListItem item, int position) {
        bindFlashContent(holder, item, position);
        LinearLayout layoutBottom = (LinearLayout) holder.findView(R.id.layout_bottom_hq);
        layoutBottom.setVisibility(View.VISIBLE);
        HomeNewsItemBottomStockLayout stockLayout1 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq1);
        HomeNewsItemBottomStockLayout stockLayout2 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq2);
        bindStockPair(stockLayout1, stockLayout2, item.getMarketIndexs());
    }

    /**
     * Refresh-only path for index quotes, leaving the rest of the row untouched.
     */
    public void bindMarketBottomOnly(CommonViewHolder holder, NewsListItem item, int position) {
        HomeNewsItemBottomStockLayout stockLayout1 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq1);
        HomeNewsItemBottomStockLayout stockLayout2 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq2);
        bindStockPairWithPayload(stockLayout1, stockLayout2, item.getMarketIndexs());
    }

    /**
     * Builds the tag-and-title span with buildLabeledTitle and sets it on the view.
     */
    public void setLabeledTitle(TextView textView, String tag, String title, boolean bold1, boolean bold2) {
        Spannable titleSpan = buildLabeledTitle(tag, title, bold1, bold2);
        textView.setText(titleSpan);
    }

    /**
     * Chooses the read or unread title colour by the item code's read state; a null view is
     * skipped.
     */
    public void setReadTextColor(TextView textView, String code) {
        if (textView == null) return;
        if (isRead(code)) {
            textView.setTextColor(readTitleColor);
        } else {
            textView.setTextColor(unreadTitleColor);
        }
    }

    /**
     * The sticky label appears only when rmOk is true and the row is at position 0 or 1. For
     * example, pos 1 with rmOk true shows it, and pos 2 hides it.
     */
    public void setStickyVisibility(TextView tvSticky, int pos, boolean rmOk) {
        if (tvSticky == null) return;
        if (!rmOk) {
            tvSticky.setVisibility(View.GONE);
        } else {
            if (pos == 0 || pos == 1) {
                tvSticky.setVisibility(View.VISIBLE);
            } else {
                tvSticky.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty source hides the view, so no blank gap is left where the source would be.
     */
    public void setSourceText(TextView tvSource, String source) {
        if (tvSource == null) return;
        if (StringUtils.isEmpty(source)) {
            tvSource.setVisibility(View.GONE);
        } else {
            tvSource.setVisibility(View.VISIBLE);
            tvSource.setText(source);
        }
    }

    /**
     * Turns the date-time string into display text; unlike most helpers here it has no null check,
     * so tvTime must exist in the row.
     */
    public void setTimeText(TextView tvTime, String date) {
        tvTime.setText(TimeFormat.formatShowTime(date, TimeUtil.PATTERN_DATE_TIME));
    }

    /**
     * Hides the image for an empty URL or when images are disabled; otherwise shows it and loads
     * the URL, with the default list image used for both the placeholder and the error image.
     */
    public void loadHeadImage(ImageView imgView, String imgUrl) {
        if (imgView == null) return;
        if (StringUtils.isEmpty(imgUrl) || imageDisabled) {
            imgView.setVisibility(View.GONE);
        } else {
            imgView.setVisibility(View.VISIBLE);
            NewsImageLoader.displayImage(imgUrl, imgView,
                    LocaleResources.getResourceId(R.drawable.news_list_img_default),
                    LocaleResources.getResourceId(R.drawable.news_list_img_default));

        }
    }

    /**
     * Shows the play icon only when the item has at least one video and the host image is visible,
     * so loadHeadImage must run first.
     */
    public void setPlayIconVisibility(ImageView hostImg, ImageView playIcon, int videoCount) {
        if (playIcon == null) return;
        if (videoCount > 0 && hostImg != null && hostImg.getVisibility() == View.VISIBLE) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a recycled row to the plain news state: title and bottom shown, with the ad, quote,
     * concept, concept-stock and rating blocks, the sticky label and the full-text link all
     * hidden. Every regular bind method and bindAdItem call it first.
     */
    public void resetItemLayout(CommonViewHolder holder) {
        TextView tvSticky = (TextView) holder.findView(R.id.tv_sticky);
        RelativeLayout relativeLayoutTitle = (RelativeLayout) holder.findView(R.id.rl_news_title);
        TextView tvTitle = (TextView) holder.findView(R.id.tv_news_title);
        RelativeLayout relativeLayoutBottom = (RelativeLayout) holder.findView(R.id.layout_bottom);
        LinearLayout layoutAd = (LinearLayout) holder.findView(R.id.rl_ad);
        LinearLayout layoutBottomHq = (LinearLayout) holder.findView(R.id.layout_bottom_hq);
        LinearLayout layoutBottomConcept = (LinearLayout) holder.findView(R.id.layout_bottom_concept);
        HomeNewsItemBottomConceptStockLayout conceptStockLayout = (HomeNewsItemBottomConceptStockLayout) holder.findView(R.id.layout_bottom_concept_stock);
        HomeNewsItemBottomRateLayout bottomRateLayout = (HomeNewsItemBottomRateLayout) holder.findView(R.id.layout_bottom_rate);
        TextView tvAll = (TextView) holder.findView(R.id.tv_7x24_all);

        tvSticky.setVisibility(View.GONE);
        relativeLayoutTitle.setVisibility(View.VISIBLE);
        // The line limit goes back to defaultTitleLines, so a row that was expanded as a flash
        // item does not stay open under another type.
        tvTitle.setMaxLines(defaultTitleLines);
        relativeLayoutBottom.setVisibility(View.VISIBLE);
        layoutAd.setVisibility(View.GONE);
        layoutBottomHq.setVisibility(View.GONE);
        layoutBottomConcept.setVisibility(View.GONE);
        conceptStockLayout.setVisibility(View.GONE);
        bottomRateLayout.setVisibility(View.GONE);
        tvAll.setVisibility(View.GONE);
    }

    /**
     * Builds the title span. With no tag it is the title alone, bolded only when both flags are
     * true. With a tag it is tag, separator and title; bold2 alone bolds just the tag and
     * separator, and both flags bold everything.
     */
    public Spannable buildLabeledTitle(String tag, String title, boolean bold1, boolean bold2) {
        if (StringUtils.isEmpty(tag)) {
            Spannable spannable = new SpannableString(title);
            if (bold2 && bold1) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        } else {
            // For tag "A" and title "B" the text is "A丨B", three characters long.
            Spannable spannable = new SpannableString(tag + "丨" + title);
            if (bold2) {
                if (bold1) {
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // The end is tag.length() + 1, so the span also covers the separator: for
                    // "A丨B" that is indices 0 to 2, giving a bold "A丨".
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, tag.length() + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannable;
        }
    }

    /**
     * Fills two quote blocks from a list: none hides both, two or more bind the first two with
     * false, and exactly one binds the first with true and hides the second.
     */
    public void bindStockPair(HomeNewsItemBottomStockLayout stockLayout1, HomeNewsItemBottomStockLayout stockLayout2, List<StockInfo> stocks) {
        if (stockLayout1 == null || stockLayout2 == null) return;
        if (CollectionUtils.isEmpty(stocks)) {
            stockLayout1.setVisibility(View.GONE);
            stockLayout2.setVisibility(View.GONE);
        } else if (stocks.size() > 1) {
            stockLayout1.setVisibility(View.VISIBLE);
            stockLayout2.setVisibility(View.VISIBLE);
            stockLayout1.bindData(stocks.get(0), false);
            stockLayout2.bindData(stocks.get(1), false);
        } else {
            // The single-entry case passes true to the only visible block and hides the second
            // block.
            stockLayout1.setVisibility(View.VISIBLE);
            stockLayout2.setVisibility(View.GONE);
            stockLayout1.bindData(stocks.get(0), true);
        }
    }

    /**
     * Re-binds quote data in place, with no change to visibility; the true or false flag follows
     * the same count rule as bindStockPair.
     */
    public void bindStockPairWithPayload(HomeNewsItemBottomStockLayout stockLayout1, HomeNewsItemBottomStockLayout stockLayout2, List<StockInfo> stocks) {
        if (stockLayout1 == null || stockLayout2 == null) return;
        // An empty list leaves the blocks showing whatever they held before.
        if (CollectionUtils.isEmpty(stocks)) {
            //do nothing
        } else if (stocks.size() > 1) {
            stockLayout1.bindDataWithPayload(stocks.get(0), false);
            stockLayout2.bindDataWithPayload(stocks.get(1), false);
        } else {
            stockLayout1.bindDataWithPayload(stocks.get(0), true);
        }
    }

    /**
     * Hides all three tags, then shows one tag per concept name, up to three. Each tag's max width
     * comes from the count, and the colour comes from its slot: first, second or third.
     */
    public void bindConceptTags(AppCompatTextView tag1, AppCompatTextView tag2, AppCompatTextView tag3, List<String> conceptNames) {
        if (tag1 == null || tag2 == null || tag3 == null) return;
        // All three are hidden first so a recycled row never keeps tags from its previous item.
        tag1.setVisibility(View.GONE);
        tag2.setVisibility(View.GONE);
        tag3.setVisibility(View.GONE);

        if (CollectionUtils.isEmpty(conceptNames)) return;

        // Names beyond the third are never shown.
        int len = conceptNames.size();

        if (len == 1) {
            // A single tag may take the whole usable width: screen width minus padding on both
            // sides.
            int tag1Width = DensityUtil.getScreenWidth() - horizontalPadding * 2;
            bindConceptTag(tag1, conceptNames.get(0), ResourceUtil.getColor(R.color.em_skin_color_76), tag1Width);
        } else if (len == 2) {
            // Two tags: (screen - 2 * padding - one gap) / 1.5. With 1080 px, 30 px padding and a
            // 20 px gap: (1080 - 60 - 20) / 1.5 = 666 px max each, so both can't reach their limit
            // at once.
            int tag12Width = (int) ((DensityUtil.getScreenWidth() - horizontalPadding * 2-conceptItemMarginLeft)/(1.5));
            bindConceptTag(tag1, conceptNames.get(0), ResourceUtil.getColor(R.color.em_skin_color_76), tag12Width);
            bindConceptTag(tag2, conceptNames.get(1), ResourceUtil.getColor(R.color.em_skin_color_77), tag12Width);
        } else {
            // Three or more: (screen - 2 * padding - two gaps) / 2.5. With 1080, 30 and 20: (1080
            // - 60 - 40) / 2.5 = 392 px max per tag.
            int tag12Width = (int) ((DensityUtil.getScreenWidth() - horizontalPadding * 2-conceptItemMarginLeft*2)/(2.5));
            bindConceptTag(tag1, conceptNames.get(0), ResourceUtil.getColor(R.color.em_skin_color_76), tag12Width);
            bindConceptTag(tag2, conceptNames.get(1), ResourceUtil.getColor(R.color.em_skin_color_77), tag12Width);
            bindConceptTag(tag3, conceptNames.get(2), ResourceUtil.getColor(R.color.em_skin_color_78), tag12Width);
        }
    }

    /**
     * An empty name hides the tag; otherwise it is shown with its max width, its text and a
     * rounded background in the given colour.
     */
    public void bindConceptTag(AppCompatTextView conceptTag, String text, int color, int maxWidth) {
        if (conceptTag == null) return;
        if (StringUtils.isEmpty(text)) {
            conceptTag.setVisibility(View.GONE);
        } else {
            conceptTag.setVisibility(View.VISIBLE);
            conceptTag.setMaxWidth(maxWidth);
            conceptTag.setText(text);
            // A new background drawable is made on every bind, so the colour always matches the
            // current slot.
            Drawable drawable = DrawableUtils.createCornerDrawable(0, 3, 16, 0, color);
            conceptTag.setBackground(drawable);
        }
    }

    /**
     * Shows the layout only when both lists have entries, then binds the first concept with the
     * first stock.
     */
    public void bindConceptStock(HomeNewsItemBottomConceptStockLayout conceptStockLayout, List<String> concepts, List<StockInfo> stocks) {
        if (conceptStockLayout == null) return;

        // If either list is empty, the whole layout is hidden, not half filled.
        if (CollectionUtils.isEmpty(concepts) || CollectionUtils.isEmpty(stocks)) {
            conceptStockLayout.setVisibility(View.GONE);
        } else {
            conceptStockLayout.setVisibility(View.VISIBLE);
            conceptStockLayout.bindData(concepts.get(0), stocks.get(0));
        }
    }

    /**
     * Refresh path for type 6: forces the layout visible, then re-binds only the stock data.
     */
    public void bindConceptStockBottom(CommonViewHolder holder, final NewsListItem item, int position) {
        HomeNewsItemBottomConceptStockLayout conceptStockLayout = (HomeNewsItemBottomConceptStockLayout) holder.findView(R.id.layout_bottom_concept_stock);
        conceptStockLayout.setVisibility(View.VISIBLE);
        bindConceptStockWithPayload(conceptStockLayout, item.getStocks());
    }

    /**
     * Updates the first stock's data in place; an empty list changes nothing.
     */
    public void bindConceptStockWithPayload(HomeNewsItemBottomConceptStockLayout conceptStockLayout, List<StockInfo> stocks) {
        if (conceptStockLayout == null) return;

        if (CollectionUtils.isEmpty(stocks)) {
            //do nothing
        } else {
            conceptStockLayout.bindDataWithPayload(stocks.get(0));
        }
    }


    /**
     * Needs a rating name and at least one stock; otherwise the rating layout is hidden. Only the
     * first stock is passed on.
     */
    public void bindRateLayout(HomeNewsItemBottomRateLayout layout, String source, String sRatingName, List<StockInfo> stocks, String aimPrice) {
        if (layout == null) return;
        if (StringUtils.isEmpty(sRatingName) || CollectionUtils.isEmpty(stocks)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            layout.bindData(source, sRatingName, stocks.get(0), aimPrice);
        }
    }

    /**
     * Refresh path for type 3: re-binds the stock quotes from the item without changing
     * visibility.
     */
    public void bindStockBottom(CommonViewHolder holder, final NewsListItem item, int position) {
        HomeNewsItemBottomStockLayout stockLayout1 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq1);
        HomeNewsItemBottomStockLayout stockLayout2 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq2);
        bindStockPairWithPayload(stockLayout1, stockLayout2, item.getStocks());
    }

    /**
     * Refresh path for type 4: re-binds the index quotes the same way.
     */
    public void bindMarketBottom(CommonViewHolder holder, final NewsListItem item, int position) {
        HomeNewsItemBottomStockLayout stockLayout1 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq1);
        HomeNewsItemBottomStockLayout stockLayout2 = (HomeNewsItemBottomStockLayout) holder.findView(R.id.layout_bottom_hq2);
        bindStockPairWithPayload(stockLayout1, stockLayout2, item.getMarketIndexs());
    }

    /**
     * Builds the type-8 title as a localized tag drawn as an icon, then an optional bracketed
     * author with a separator, then the text. The line limit comes from expandedItemCodes.
     */
    public void bindFlashTitle(TextView tvTitle, TextView tvAll, NewsListItem item) {
        boolean expanded = expandedItemCodes.contains(item.getCode());
        if (expanded) {
            tvTitle.setMaxLines(Integer.MAX_VALUE);
        } else {
            tvTitle.setMaxLines(collapsedTitleLines);
        }
        // The tag text exists only to hold space for the icon span below, which covers exactly
        // these characters.
        String tag = LocaleResources.getString("tbwbiy");
        StringBuilder tagBuilder = new StringBuilder(tag);
        //有digest时优先显示digest字符串，否则显示title字符串
        String title;

        if (StringUtils.isEmpty(item.getDigest())) {
            title = item.getTitle();
        } else {
            title = item.getDigest();
        }
        String author = "";
        // For "【Name】Body" the author is "Name" and the title becomes "Body"; the brackets
        // themselves are dropped.
        if (title.contains("【") && title.contains("】")) {
            int tag_start_index = title.indexOf("【") + 1;
            int tag_end_index = title.indexOf("】");
            String tagTemp = title.substring(tag_start_index, tag_end_index);
            title = title.substring(tag_end_index + 1);
            author = tagTemp;

        }
        //author有值时 tagBuilder += author+"丨"
        if (StringUtils.isNotEmpty(author)) {
            // The separator is added only when there is an author, so a title without brackets
            // follows the icon directly.
            tagBuilder.append(author).append("丨");
        }
        tagBuilder.append(title);
        // The final text is tag + author + "丨" + title, or tag + title when there is no author.
        SpannableString titleSpan = new SpannableString(tagBuilder.toString());
        //设置Drawable的边界
        Drawable authorDraw = ResourceUtil.getDrawable(LocaleResources.getResourceId(R.drawable.news_ic_yaowen_kuaixun));
        // The drawable needs bounds before an image span can measure and draw it; here they are
        // its intrinsic size.
        authorDraw.setBounds(0, 0,
                authorDraw.getIntrinsicWidth(),
                authorDraw.getIntrinsicHeight());

        // The icon span covers indices 0 to tag.length(), so the tag's characters are drawn as the
        // icon and not as text.
        titleSpan.setSpan(new CenterImageSpan(authorDraw), 0, tag.length(), 1);
        //如果存在作者，加粗作者部分
        if (boldTitle && StringUtils.isNotEmpty(author)) {
            // Bold runs from the end of the tag across the author and its separator. For a tag of
            // length t and author "AB" it covers t to t + 3, which is "AB丨".
            titleSpan.setSpan(new StyleSpan(Typeface.BOLD), tag.length(),
                    tag.length() + author.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTitle.setText(titleSpan);
        //isFast为"0"且已展开时显示“全文”
        setViewVisible(tvAll, "0".equals(item.getIsFast()) && expanded);
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItemByType(v, item, 0);
            }
        });
    }

    /**
     * Null-tolerant visibility switch: true shows the view, false sets it to GONE so it takes no
     * space.
     */
    public void setViewVisible(TextView tv, boolean visible) {
        if (tv == null) return;
        if (visible) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * With title colour 0, the time uses the text colours and the title uses the read or unread
     * title colours. With any other value, the title uses the same read or unread text colour as
     * the time.
     */
    public void applyReadColors(NewsListItem item, TextView tvTitle, TextView tvTime) {
        // A zero title colour is the case that keeps the title colours separate from the time
        // colours.
        if (item.getTitleColor() == 0) {
            //true是已读
            if (isRead(item.getCode())) {
                tvTime.setTextColor(readTextColor);
                tvTitle.setTextColor(readTitleColor);
            } else {
                tvTime.setTextColor(unreadTextColor);
                tvTitle.setTextColor(unreadTitleColor);
            }
        } else {
            // A non-zero title colour makes the title follow the time colour in both states.
            if (isRead(item.getCode())) {
                tvTime.setTextColor(readTextColor);
                tvTitle.setTextColor(readTextColor);
            } else {
                tvTime.setTextColor(unreadTextColor);
                tvTitle.setTextColor(unreadTextColor);
            }
        }
    }

    /**
     * Picks the ad image for the current skin: the second URL for the white skin, the third for
     * the black skin. Any other skin, or an empty skin URL, falls back to the default URL. A null
     * item gives "".
     */
    public String getAdImageUrl(MarketAdResponse.AdItem item) {
        if (item == null) {
            return "";
        }
        // Stays null for skins other than white and black, which sends the lookup to the default
        // URL below.
        String skinUrl = null;
        if (SkinManager.getInstance() == SkinTheme.WHITE) {
            //白色皮肤
            skinUrl = item.getImageurl2();
        } else if (SkinManager.getInstance() == SkinTheme.BLACK) {
            //黑色皮肤
            skinUrl = item.getImageurl3();
        }
        String url;
        // TextUtils.isEmpty is true for both null and "", so either one uses the default image.
        if (TextUtils.isEmpty(skinUrl)) {
            //imageurl	默认图片
            url = item.getImageurl();
        } else {
            url = skinUrl;
        }
        return url;
    }

    /**
     * Splits an item's text into a main title and a digest for the share poster. The bracket text
     * becomes the first part and the rest becomes the second; if either is missing, the item's
     * title and digest fill the gaps.
     */
    private CharSequence[] splitTitleParts(NewsListItem item) {
        CharSequence[] result = new CharSequence[2];
        if (item == null) return result;
        String content;
        //有digest时优先显示digest字符串，否则显示title字符串
        if (StringUtils.isEmpty(item.getDigest())) {
            content = item.getTitle();
        } else {
            content = item.getDigest();
        }
        //如果[xx]格式，替换成【】
        if (content.startsWith("[") && content.contains("]")) {
            // Every square bracket in the text is replaced, not only the leading pair. For
            // example, "[A]B" becomes "【A】B", which the next step splits into "A" and "B".
            content = content.replace("[", "【").replace("]", "】");
        }
        //如果包含【】
        if (content.contains("【") && content.contains("】")) {
            // Only the first bracket pair is used, as in the other title parsers in this class.
            int tag_start_index = content.indexOf("【") + 1;
            int tag_end_index = content.indexOf("】");
            result[0] = content.substring(tag_start_index, tag_end_index);
            // Moves past the closing bracket; text that ends right at the bracket leaves the
            // second part unset.
            tag_end_index++;
            if (tag_end_index < content.length()) {
                result[1] = content.substring(tag_end_index);
            }
        }
        // A missing or empty bracket text falls back to the item's full title.
        if (result[0] == null || result[0].length() == 0) {
            result[0] = item.getTitle();
        }
        // A missing second part falls back to the item's digest, which may itself be empty.
        if (result[1] == null || result[1].length() == 0) {
            result[1] = item.getDigest();
        }
        return result;
    }

    /**
     * Share channel ids handed to the share dialog, in the order given.
     */
    protected int[] shareTypes = new int[]{1, 2, 3};

    /**
     * Builds the poster header as the date, the weekday of that date and the time of day, each
     * separated by a space.
     */
    private String buildShareText(NewsListItem item) {
        String shareTimeFormat = TimeUtil.convert(item.getShowDateTime(), TimeUtil.PATTERN_DATE_TIME, TimeUtil.PATTERN_DATE);
        // The weekday is worked out from the already formatted date string, so the date pattern
        // must be one TimeFormat.getWeekDay accepts.
        shareTimeFormat = shareTimeFormat + " " + TimeFormat.getWeekDay(shareTimeFormat) + " " + TimeUtil.formatTime(item.getShowDateTime());
        return shareTimeFormat;
    }
}
