/*
 * Binds each ranking entry into an item_rank row: its rank as a number, its nickname, its price
 * formatted to two decimals inside the balance string, and its avatar through ImageBinder. In
 * RankActivity it receives the entries after the top three and is refilled with setNewData on each
 * tab change.
 */
package com.elveza.emlive.million.view.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.million.util.ImageBinder;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.FormatUtils;

import java.util.List;

public class RankAdapter extends BaseQuickAdapter<MillionWinner, BaseViewHolder> {


    public RankAdapter(List<MillionWinner> data) {
        super(R.layout.item_rank, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, MillionWinner item) {
        helper.setText(R.id.tvIndex, String.valueOf(item.getRank()))
                .setText(R.id.tvNick, item.getNickname())
                .setText(R.id.tvBalance, String.format(mContext.getResources().getString(R.string.balance), FormatUtils.formatTwoDecimals(item.getPrice())));

        ImageBinder.bindImage((SimpleDraweeView) helper.getView(R.id.avatar), item.getAvatarUrl());
    }

}
