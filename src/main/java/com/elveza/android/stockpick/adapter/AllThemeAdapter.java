/*
 * Binds theme entries (AllTheme) into rows showing the theme name, an optional parent tag, the
 * theme change, and the lead stock's name and change. A full bind goes through onFillItemView to
 * bindThemeItem, which reads stock quotes from a map set by setStockDataMap and keyed by
 * getCodeWithMarket. A partial bind with an HQData payload repaints only the stock change. Taps on
 * the row and on the stock area go to the ThemeClickListener, which is checked at tap time.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.bean.AllTheme;
import com.elveza.service.bean.HQData;

import java.util.List;
import java.util.Map;

public class AllThemeAdapter extends SimpleRecyclerAdapter {
    /**
     * This may be null. Rows then show the placeholder for the stock change until a map is set and
     * the rows are bound again.
     */
    private Map<String, HQData> stockDataMap;
    private ThemeClickListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List data) {
        // The cast to CommonViewHolder makes Java choose the more specific overload below instead
        // of calling this method again.
        CommonViewHolder holder0 = (CommonViewHolder) holder;
        onBindViewHolder(holder0, position, data);
    }

    @Override
    public void onFillItemView(CommonViewHolder itemHolder, Object data, int position) {
        // Assumes every data item passed here is an AllTheme.
        AllTheme allTheme = (AllTheme) data;
        bindThemeItem(itemHolder, allTheme, position);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position, @NonNull List data) {
        // An empty payload list means a full rebind, which goes to the base adapter's two-argument
        // onBindViewHolder. Otherwise only the first payload counts: null returns with the row
        // unchanged, and anything other than HQData is ignored.
        if (data.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object obj = data.get(0);
            if (obj == null) {
                return;
            }
            if (obj instanceof HQData) {
                // Only the stock change text and color are repainted. The name, tag and theme
                // change keep the values from the last full bind.
                HQData hqData = (HQData) obj;
                SimpleScaleTextView tv_top_stock_percent = holder.findView(R.id.tv_top_stock_percent);
                tv_top_stock_percent.setTextColor(StockColors.getColorForValue(hqData.getChange()));
                tv_top_stock_percent.setText(PriceFormatter.formatPrice(hqData.getChange(), hqData.getDecimal(), 2) + "%");
            }
        }
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_all_topic;
    }

    public void bindThemeItem(CommonViewHolder holder, AllTheme data, int position) {
        TextView tv_topic_name = holder.findView(R.id.tv_topic_name);
        TextView tv_tag = holder.findView(R.id.tv_tag);
        TextView tv_rise_rate = holder.findView(R.id.tv_rise_rate);
        SimpleScaleTextView tv_top_stock_name = holder.findView(R.id.tv_top_stock_name);
        SimpleScaleTextView tv_top_stock_percent = holder.findView(R.id.tv_top_stock_percent);

        tv_topic_name.setText(data.getCategoryName());
        String parentName = data.getParentName();
        // Visibility is set in both branches because rows are recycled, and a hidden tag must be
        // shown again for a theme that has a parent.
        if (TextUtils.isEmpty(parentName)) {
            tv_tag.setVisibility(View.GONE);
        } else {
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText(parentName);
        }

        String categoryPchg = data.getCategoryPchg();
        // A non-empty change string is shown as received with "%" added, so "-0.8" becomes
        // "-0.8%", and it is colored from that string. An empty value shows the placeholder in the
        // color for zero.
        if (!TextUtils.isEmpty(categoryPchg)) {
            tv_rise_rate.setTextColor(StockColors.getColorForValue(categoryPchg));
            tv_rise_rate.setText(categoryPchg + "%");
        } else {
            tv_rise_rate.setTextColor(StockColors.getColorForValue(0));
            tv_rise_rate.setText(PriceFormatter.PLACEHOLDER);
        }

        String secuName = data.getSecuName();
        tv_top_stock_name.setText(TextUtils.isEmpty(secuName) ? PriceFormatter.PLACEHOLDER : secuName);
        // With no map, or no quote for this code, the stock change falls back to the placeholder.
        if (stockDataMap != null && stockDataMap.get(data.getCodeWithMarket()) != null) {
            HQData hqData = stockDataMap.get(data.getCodeWithMarket());
            tv_top_stock_percent.setTextColor(StockColors.getColorForValue(hqData.getChange()));
            tv_top_stock_percent.setText(PriceFormatter.formatPrice(hqData.getChange(), hqData.getDecimal(), 2) + "%");
        } else {
            tv_top_stock_percent.setTextColor(StockColors.getColorForValue(0));
            tv_top_stock_percent.setText(PriceFormatter.PLACEHOLDER);
        }

        //股票点击
        View sll_stock = holder.findView(R.id.ll_stock);
        // When the stock data is not valid, the listener is cleared so a recycled row cannot
        // report an earlier theme's stock.
        if (data.isStockDataValid()) {
            sll_stock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onThemeStockClick(data.getCodeWithMarket(), data.getSecuName());
                    }
                }
            });
        } else {
            sll_stock.setOnClickListener(null);
        }

        //点击事件
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onThemeItemClick(data.isTopTheme(), data.getCategoryCode(),
                            data.getCategoryName(), data.getParentName());
                }
            }
        });
    }

    public void setStockDataMap(Map<String, HQData> stockDataMap) {
        this.stockDataMap = stockDataMap;
    }

    public Map<String, HQData> getStockDataMap() {
        return stockDataMap;
    }

    public void setClickListener(ThemeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ThemeClickListener {
        void onThemeItemClick(boolean isTopTheme, String categoryCode, String categoryName, String parentName);

        void onThemeStockClick(String stock, String stockName);
    }
}
