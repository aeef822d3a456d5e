/*
 * RecyclerView adapter for the "today opportunity" list. Each row shows a rank icon, the theme
 * name, the reason, an optional parent tag, a follow toggle and an optional stock with its change
 * percent looked up in a quote map. Clicks on the row, the stock or the follow toggle are passed
 * to an OpportunityListener if one is set. Partial rebinds read only the first payload: an HQData
 * updates just the percent text, and a Boolean updates just the follow state.
 */
package com.elveza.android.stockpick.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.android.util.StringUtils;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.TodayOpportunity;

import java.util.List;
import java.util.Map;

public class TodayOpportunityAdapter extends SimpleRecyclerAdapter {

    private OpportunityListener opportunityListener;

    /**
     * Rank icons for positions 0 to 4, so only the first five rows get one.
     */
    private final int[] iconResIds = {
            R.drawable.invest_top1, R.drawable.invest_top2, R.drawable.invest_top3, R.drawable.invest_top4, R.drawable.invest_top5
    };

    /**
     * Quotes keyed by code with market, and may be null. Replacing the map does not redraw rows
     * that are already bound.
     */
    private Map<String, HQData> stockQuotes;

    public interface OpportunityListener {
        void onThemeClick(boolean isTopTheme, String categoryCode, String themeName, String parentName);

        void onFollowChanged(boolean isFollowed, String categoryCode);

        void onStockClick(String stockCode, String stockName);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_today_chance;
    }

    @Override
    public void onFillItemView(@NonNull CommonViewHolder holder, Object item, int position) {
        TodayOpportunity obj = (TodayOpportunity) item;
        bindOpportunity(holder, obj, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        // Passes the RecyclerView callback on to the CommonViewHolder overload. This assumes every
        // holder is a CommonViewHolder.
        onBindViewHolder((CommonViewHolder) holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position, List payloads) {
        // With no payload this falls back to the two-argument bind for a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Only the first payload is used. A null first payload, or a type other than HQData or
        // Boolean, changes nothing.
        final Object firstPayload = payloads.get(0);
        if (firstPayload == null) {
            return;
        }
        if (firstPayload instanceof HQData) {
            HQData qData = (HQData) firstPayload;
            TextView percentView = (TextView) holder.findView(R.id.tv_stock_percent);
            percentView.setTextColor(StockColors.getColorForValue(qData.getChange()));
            // The change is formatted with the quote's decimal setting and 2 as the last argument,
            // then "%" is appended.
            percentView.setText(PriceFormatter.formatPrice(qData.getChange(), qData.getDecimal(), 2) + "%");
        } else if (firstPayload instanceof Boolean) {
            boolean isFollow = (boolean) firstPayload;
            FollowOrCancelView followOrCancelView = (FollowOrCancelView) holder.findView(R.id.v_follow_or_cancel);
            followOrCancelView.setIsFollowed(isFollow);
        }
    }

    public void bindOpportunity(@NonNull CommonViewHolder holder, final TodayOpportunity opportunity, int position) {
        //序号
        ImageView ivIndex = (ImageView) holder.findView(R.id.iv_index);
        // Example: position 2 gets invest_top3. Position 5 sets resource 0, which clears an icon
        // left from a recycled row.
        if (position < iconResIds.length) {
            ivIndex.setImageResource(iconResIds[position]);
        } else {
            ivIndex.setImageResource(0);
        }
        //题材名称
        TextView themeNameView = (TextView) holder.findView(R.id.tv_theme_name);
        themeNameView.setText(opportunity.getCategoryName());
        //选股原因
        TextView reasonView = (TextView) holder.findView(R.id.tv_theme_desc);
        reasonView.setText(opportunity.getReason());
        //二级分类标签
        TextView tipView = (TextView) holder.findView(R.id.tv_tag);
        // The tag is hidden when the parent name is empty, so no empty label is shown.
        if (StringUtils.isEmpty(opportunity.getParentName())) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(opportunity.getParentName());
        }
        //关注or取消关注
        FollowOrCancelView followOrCancelView = (FollowOrCancelView) holder.findView(R.id.v_follow_or_cancel);
        followOrCancelView.setIsFollowed(opportunity.isFollow());
        // The listener is replaced on each bind and captures this row's opportunity.
        // opportunityListener is checked at click time, so it may be set after binding.
        followOrCancelView.setOnFollowOrCancelListener(new FollowOrCancelView.FollowOrCancelListener() {
            @Override
            public void onFollowChanged(View v, boolean isFollow) {
                if (opportunityListener != null) {
                    opportunityListener.onFollowChanged(isFollow, opportunity.getCategoryCode());
                }
            }
        });
        //股票
        LinearLayout stockLayout = (LinearLayout) holder.findView(R.id.ll_stock);
        // The stock block and its click handler are set only for valid stock data. Otherwise the
        // block is hidden.
        if (opportunity.isStockDataValid()) {
            stockLayout.setVisibility(View.VISIBLE);
            TextView stockNameView = (TextView) holder.findView(R.id.tv_stock_name);
            stockNameView.setText(opportunity.getSecuName());
            TextView percentView = (TextView) holder.findView(R.id.tv_stock_percent);
            // A quote missing from the map, or a null map, shows the neutral colour for 0 and the
            // placeholder text instead of a percent.
            if (stockQuotes != null && stockQuotes.get(opportunity.getCodeWithMarket()) != null) {
                HQData hqData = stockQuotes.get(opportunity.getCodeWithMarket());
                percentView.setTextColor(StockColors.getColorForValue(hqData.getChange()));
                percentView.setText(PriceFormatter.formatPrice(hqData.getChange(), hqData.getDecimal(), 2) + "%");
            } else {
                percentView.setTextColor(StockColors.getColorForValue(0));
                percentView.setText(PriceFormatter.PLACEHOLDER);
            }
            stockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opportunityListener != null) {
                        opportunityListener.onStockClick(opportunity.getCodeWithMarket(), opportunity.getSecuName());
                    }
                }
            });
        } else {
            stockLayout.setVisibility(View.GONE);
        }
        //主题
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opportunityListener != null) {
                    opportunityListener.onThemeClick(opportunity.isTopTheme(), opportunity.getCategoryCode(), opportunity.getCategoryName(), opportunity.getParentName());
                }
            }
        });
    }

    public void setStockQuotes(Map<String, HQData> stockQuotes) {
        this.stockQuotes = stockQuotes;
    }

    public Map<String, HQData> getStockQuotes() {
        return stockQuotes;
    }

    public void setOpportunityListener(OpportunityListener opportunityListener) {
        this.opportunityListener = opportunityListener;
    }
}
