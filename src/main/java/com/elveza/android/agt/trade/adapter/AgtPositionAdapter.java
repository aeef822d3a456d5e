/*
 * Position list adapter that reuses HkPositionAdapter and overrides only its per-row layout hook.
 */
package com.elveza.android.agt.trade.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.service.hk.trade.bean.Position;

import java.util.List;

public class AgtPositionAdapter extends HkPositionAdapter {

    public AgtPositionAdapter(Context context, List<Position> mData) {
        super(context, mData);
    }

    @Override
    protected void adjustItemLayout(HkPositionAdapter.ViewHolder holder) {
        // 该列不再按权重分配宽度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.weightedView.getLayoutParams();
        // With zero weight the view keeps its own width instead of sharing spare row space;
        // setting the params back applies it.
        layoutParams.weight = 0;
        holder.weightedView.setLayoutParams(layoutParams);
    }
}
