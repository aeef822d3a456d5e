/*
 * Binds `RecordEntity` items into a two-column grid of square covers through
 * `BaseQuickAdapter.convert`. Even adapter positions get the wider left margin and odd positions
 * the wider right margin. The side length comes from `itemSize`. Tapping a cover opens the record
 * and logs a statistics event. Text fields, the VIP icon, the anchor label, the status style and
 * the level view are all filled from the record and its anchor.
 */
package com.elveza.emlive.home.view.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.StatisticsManager;
import com.elveza.emlive.common.ui.ImageLoader;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.user.manager.UserNameFormatter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.ScreenUtils;

public class LiveMoneyAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {

    private int margin;
    /**
     * Side length in pixels, used for both the width and the height of each cover.
     */
    private int itemSize;

    /**
     * Protected, so only subclasses or code in this package can create it. It passes null to the
     * super constructor.
     */
    protected LiveMoneyAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecordEntity record) {
        SimpleDraweeView cover = (SimpleDraweeView) helper.getView(R.id.cover_view);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        // Parity of the adapter position picks the column. With `margin` 20, position 0 gets left
        // 20 and right 10, and position 1 gets left 10 and right 20.
        if ((helper.getAdapterPosition() % 2) == 0) {
            layoutParams.setMargins(margin, margin, margin / 2, 0);
        } else {
            layoutParams.setMargins(margin / 2, margin, margin, 0);
        }
        layoutParams.width = layoutParams.height = itemSize;

        // The fourth argument is `margin * 3` converted from dp to pixels.
        ImageLoader.loadImage(cover, record.getRecordImgUrl(),
                R.drawable.img_home_default_002, ScreenUtils.dpToPx(margin * 3), "500");
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageLoader.openRecord(mContext, record, "500");
                StatisticsManager.getInstance().putButtonData("cf.cflb");
            }
        });
        // A type of 0 shows the live label. Other types show the start time. The VIP icon is
        // visible only when the anchor's identify value is 1.
        helper.setText(R.id.location, record.getLocation())
                .setText(R.id.viewer_count, record.getViewerCount()+"人")
                .setText(R.id.title, record.getName())
                .setText(R.id.name, UserNameFormatter.getInstance().getDisplayName(record.getAnchor().getId(),record.getAnchor().getNickname()))
                .setText(R.id.status,record.getType() == 0?"直播":record.getLiveStartTime())
                .setVisible(R.id.vip_icon,record.getAnchor().getIdentify() == 1);
        ImageLoader.bindAnchorLabel(helper,record,R.id.anchor_label);
        // Looked up from the convert view and styled according to the record type.
        TextView statusTv = (TextView) helper.getConvertView().findViewById(R.id.status);
        ImageLoader.bindStatusStyle(statusTv,record.getType());
        MsgView levelView = (MsgView)helper.getView(R.id.user_level_view);
        // Shows the anchor's level in the custom level view.
        levelView.setLevel(record.getAnchor().getLevel());
    }
}
