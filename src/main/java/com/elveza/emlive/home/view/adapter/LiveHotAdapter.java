/*
 * Binds the hot-live grid of a sectioned channel list. Each record is a square cover sized so two
 * fit across the screen. Left/right margins alternate by adapter position, and the parity flips
 * for rows after the banner holder position saved in `bindBanner`. The `Channel` override binds
 * topic-style items that follow a parsed link. The `Object` overload binds live items that open
 * the record directly. Banner updates come in as an integer payload flag. All bind paths share
 * `margin`, `gap` and `lastAdapterPosition`.
 */
package com.elveza.emlive.home.view.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseChannelSectionAdapter;
import com.elveza.emlive.common.statistics.StatisticsManager;
import com.elveza.emlive.common.ui.ImageLoader;
import com.elveza.emlive.common.ui.PageNavigator;
import com.elveza.emlive.common.ui.SegueParser;
import com.elveza.emlive.common.navigation.model.PageSegue;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.user.manager.UserNameFormatter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.ScreenUtils;

import java.util.List;

/**
 * 热门直播 页面列表
 */
public class LiveHotAdapter extends BaseChannelSectionAdapter {

    /**
     * Passed to `bindBanner` when the payload flag is 1 and read by `touchBanners`.
     */
    private List<BannerItem> banners;
    private int margin;
    private int gap;
    /**
     * Adapter position of the banner holder bound most recently. Both item binders compare
     * positions against it to choose each cover's column.
     */
    private int lastAdapterPosition;

    @Override
    protected void convertItem(BaseViewHolder helper, final Channel item) {
        // Throws `ClassCastException` if the channel is not a `RecordEntity`.
        RecordEntity record = (RecordEntity) item;
        bindHotItem(helper, record);
    }

    protected void convertItem(BaseViewHolder helper, Object item) {
        RecordEntity record = (RecordEntity) item;
        bindLiveItem(helper, record);
    }

    @Override
    protected void convertBannerPayload(BaseViewHolder helper, List payloads) {
        // Only the first payload is read. An empty list or a non-Integer first element throws.
        int flag = (Integer) payloads.get(0);
        // Flag 1 rebinds the banner and then also runs the flag 2 step. Flag 3 binds the empty
        // state. Any other value only leads to the invalidate below.
        switch (flag) {
            case 1:
                bindBanner(helper, banners);
                // falls through
            case 2:
                touchBanners(helper);
                break;
            case 3:
                bindEmpty(helper);
                break;
            default:
                break;
        }
        // Runs for every flag, including unknown ones.
        helper.getConvertView().invalidate();
    }

    @Override
    protected void bindBanner(BaseViewHolder helper, List banners) {

        // A null holder leaves `lastAdapterPosition` unchanged.
        if (helper == null) {
            return;
        }

        lastAdapterPosition = helper.getAdapterPosition();
    }

    private void bindEmpty(BaseViewHolder helper) {
    }

    private void touchBanners(BaseViewHolder helper) {
        // only reads the banner count, nothing is bound here
        List<BannerItem> banners = this.banners;
        if (banners != null) {
            banners.size();
        }
    }

    protected void bindHotItem(BaseViewHolder helper, final RecordEntity record) {
        SimpleDraweeView cover = (SimpleDraweeView) helper.getView(R.id.cover_view);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        // With the banner at position 0, item 1 gives `1 > 0`, which compares `1 % 2` with 1 and
        // takes the left-column margins. Item 2 gives 0, which differs from 1, so it takes the
        // right-column margins. Positions at or before the banner compare against 0 instead.
        boolean even = helper.getAdapterPosition() > lastAdapterPosition;
        if ((helper.getAdapterPosition() % 2) == (even ? 1 : 0)) {
            layoutParams.setMargins(margin, margin, margin / 2, 0);
        } else {
            layoutParams.setMargins(margin / 2, margin, margin, 0);
        }
        // Integer arithmetic. For example, a 1080 px screen with `gap` 30 gives (1080 - 30) / 2 =
        // 525 px for both width and height.
        layoutParams.width = layoutParams.height = (ScreenUtils.getScreenWidth() - gap) / 2;
        cover.setLayoutParams(layoutParams);

        ImageLoader.loadImage(cover, record.getRecordImgUrl(),
                R.drawable.img_home_default_002, ScreenUtils.dpToPx(gap*2), "500");
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation happens only when the link is non-empty. The statistics event below
                // is recorded either way.
                if (!TextUtils.isEmpty(record.getAndLinkUrl())) {
                    PageSegue pageSegue = SegueParser.parse(Uri.parse(record.getAndLinkUrl()));
                    PageNavigator.navigate(mContext, pageSegue);
                }
                StatisticsManager.getInstance().putButtonData("rm.lbdj");
            }
        });
        helper.setText(R.id.topic, record.getName())
                .setText(R.id.joiners, record.getViewerCount() + "人参与");

        // The joiner count and its divider are hidden together when the viewer count is zero or
        // less.
        helper.setVisible(R.id.joiners, record.getViewerCount() > 0);
        helper.setVisible(R.id.divider, record.getViewerCount() > 0);
    }

    protected void bindLiveItem(BaseViewHolder helper, final RecordEntity record) {
        SimpleDraweeView cover =  (SimpleDraweeView) helper.getView(R.id.cover_view);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        // Uses the same column rule as `bindHotItem`, so live and hot items alternate in step.
        boolean even = helper.getAdapterPosition() > lastAdapterPosition;
        if ((helper.getAdapterPosition() % 2) == (even ? 1 : 0)) {
            layoutParams.setMargins(margin, margin, margin / 2, 0);
        } else {
            layoutParams.setMargins(margin / 2, margin, margin, 0);
        }
        layoutParams.width = layoutParams.height = (ScreenUtils.getScreenWidth() - gap) / 2;
        cover.setLayoutParams(layoutParams);

        ImageLoader.loadImage(cover, record.getRecordImgUrl(),
                R.drawable.img_home_default_002, ScreenUtils.dpToPx(gap*2), "500");
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the record itself instead of following a link, and logs the same
                // statistics key as hot items.
                ImageLoader.openRecordWithOptions(mContext, record, "500", -1, true, 0);
                StatisticsManager.getInstance().putButtonData("rm.lbdj");
            }
        });
        ImageLoader.bindAnchorLabel(helper,record,R.id.anchor_label);
        // A type of 0 shows the fixed live label. Any other type shows the record's start time.
        helper.setText(R.id.viewer_view, record.getViewerCount() + "人")
                .setText(R.id.name, UserNameFormatter.getInstance().getDisplayName(record.getAnchor().getId(), record.getAnchor().getNickname()))
                .setText(R.id.live_hot_title, record.getName())
                .setText(R.id.live_item_status, record.getType() == 0 ? "直播" : record.getLiveStartTime())
                .setText(R.id.distance, record.getDistance());
        // Fetched from the convert view so its style can follow the record type.
        TextView statusTv = (TextView) helper.getConvertView().findViewById(R.id.live_item_status);
        ImageLoader.bindStatusStyle(statusTv, record.getType());
    }
}
