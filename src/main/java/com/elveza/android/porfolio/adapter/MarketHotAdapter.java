/*
 * Binds hot-block rank items to name and rate rows, and sets the rate through
 * PriceColorHelper.setPercentBig. Whether a row can be tapped depends only on whether a rank type
 * was given at construction. The one-argument constructor passes null, so its rows get no click
 * listener.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.service.portfolio.bean.PfRankType;
import com.elveza.service.portfolio.bean.VPfRankItem;

/**
 * Rows of the market hot lists: a hot block's name and rate. In a ranking (made with its rank
 * type) a row opens the whole list of that block.
 */
public class MarketHotAdapter extends BaseListAdapter<VPfRankItem> {
    /**
     * This is null when the adapter is built with the context alone. This class only checks it for
     * null and uses its value nowhere else.
     */
    private final PfRankType rankType;

    public MarketHotAdapter(Context context) {
        this(context, null);
    }

    public MarketHotAdapter(Context context, PfRankType rankType) {
        super(context);
        this.rankType = rankType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pf_item_name_rate;
    }

    @Override
    public void bindView(View convertView, final VPfRankItem item, int position) {
        TextView name = findView(convertView, R.id.tv_name);
        TextView rate = findView(convertView, R.id.tv_rate);
        name.setText(item.getLabelName());
        PriceColorHelper.setPercentBig(rate, item.getBlkRate());
        // Only ranking adapters attach a listener. Each bind sets a new listener that captures the
        // current item, so a recycled row opens the list of the block it now shows, not the one it
        // showed before.
        if (rankType != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PfNavigator.openMarketHotListAll(v.getContext(), item.getLabelName());
                }
            });
        }
    }
}
