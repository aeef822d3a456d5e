/*
 * Binds relevant-theme rows in a RecyclerView, each showing a theme's category name, an optional
 * parent tag, its leading stock's name and that stock's change percentage taken from a quote map.
 * A full bind reaches bindTheme through onFillItemView. A bind with an HQData payload rewrites
 * only the percentage view, so quote refreshes can be pushed row by row without rebinding text or
 * click handlers. The quote map is supplied from outside and read at bind time, and rows show a
 * placeholder until it holds a quote for them. Row taps go to the optional OnThemeClickListener.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.RelevantTheme;

import java.util.List;
import java.util.Map;

public class RelevantThemeAdapter extends SimpleRecyclerAdapter {

    /**
     * Quotes keyed by the string from RelevantTheme.getCodeWithMarket(). While this is null, rows
     * with valid stock data show the placeholder.
     */
    private Map<String, HQData> hqDataMap;

    private OnThemeClickListener listener;

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_relevant_theme;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, Object item, int position) {
        this.bindTheme(holder, (RelevantTheme) item, position);
    }

    /**
     * Routes RecyclerView's payload bind to the CommonViewHolder overload below. The cast needs
     * every holder to be a CommonViewHolder, or it throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        this.onBindViewHolder((CommonViewHolder) holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position, List payloads) {

        // An empty payload list means a full rebind, handled by the two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
            return;
        }

        // Only the first payload is used, so if several updates are merged into one list the rest
        // are dropped.
        Object payload = payloads.get(0);
        if (payload == null) {
            return;
        }


        // Partial update that changes only the percentage text and its colour. A payload of any
        // other type leaves the row as it was.
        if (payload instanceof HQData) {
            HQData hqData = (HQData) payload;
            TextView itemRisePercentView = (TextView) holder.findView(R.id.tv_rise_percent);
            itemRisePercentView.setTextColor(StockColors.getColorForValue(hqData.getChange()));
            itemRisePercentView.setText(PriceFormatter.formatPrice(hqData.getChange(), hqData.getDecimal(), 2) + "%");
        }
    }

    public void bindTheme(CommonViewHolder holder, final RelevantTheme theme, int position) {

        TextView topicTitle = (TextView) holder.findView(R.id.tv_theme_title);
        TextView topStockName = (TextView) holder.findView(R.id.tv_top_stock);
        TextView risePercentView = (TextView) holder.findView(R.id.tv_rise_percent);
        TextView tagView = (TextView) holder.findView(R.id.tv_tag);


        // INVISIBLE rather than GONE keeps the tag's space in the layout, so rows with and without
        // a tag line up.
        String tag = theme.getParentName();
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(View.INVISIBLE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tag);
        }
        topicTitle.setText(theme.getCategoryName());
        topStockName.setText(theme.getSecuName());

        // Visibility is set in both branches because recycled holders keep whatever state an
        // earlier row left on them.
        if (theme.isStockDataValid()) {
            topStockName.setVisibility(View.VISIBLE);
            risePercentView.setVisibility(View.VISIBLE);

            topStockName.setText(theme.getSecuName());

            // A missing map and a missing quote for this code both fall back to the zero-value
            // colour and the placeholder text, so a recycled row never keeps another stock's
            // percentage.
            if (hqDataMap != null) {
                HQData hqData = hqDataMap.get(theme.getCodeWithMarket());
                if (hqData != null) {
                    risePercentView.setTextColor(StockColors.getColorForValue(hqData.getChange()));
                    risePercentView.setText(PriceFormatter.formatPrice(hqData.getChange(), hqData.getDecimal(), 2) + "%");
                } else {
                    risePercentView.setTextColor(StockColors.getColorForValue(0));
                    risePercentView.setText(PriceFormatter.PLACEHOLDER);
                }
            } else {
                risePercentView.setTextColor(StockColors.getColorForValue(0));
                risePercentView.setText(PriceFormatter.PLACEHOLDER);
            }
        } else {
            topStockName.setVisibility(View.INVISIBLE);
            risePercentView.setVisibility(View.INVISIBLE);
        }

        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after binding still gets clicks. The theme captured here is the one bound to this
        // holder.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeClick(theme.getCategoryCode(), theme.getCategoryName(), theme.getParentName());
                }
            }
        });
    }

    /**
     * Only replaces the reference. Rows show the new quotes only after the caller triggers a
     * rebind, either full or with HQData payloads.
     */
    public void setHqDataMap(Map<String, HQData> hqDataMap) {
        this.hqDataMap = hqDataMap;

    }

    /**
     * Returns the instance the caller supplied, so changes made to it show up on the next bind.
     */
    public Map<String, HQData> getHqDataMap() {
        return hqDataMap;
    }

    public void setOnThemeClickListener(OnThemeClickListener listener) {
        this.listener = listener;
    }

    public interface OnThemeClickListener {
        void onThemeClick(String categoryCode, String categoryName, String parentName);
    }

}
