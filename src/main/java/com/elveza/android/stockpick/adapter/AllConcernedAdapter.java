/*
 * Binds a list of followed themes (MyFocusedThemes) into rows. Each row shows the theme name, an
 * optional parent tag, the theme change, the lead stock's name and change, and the follow date.
 * Every holder is built by createConcernedHolder from the layout that getLayoutId gives, and a
 * full bind runs bindConcernedItem, which fetches the row's theme and passes it to bindTopicItem.
 * Quotes arrive in two ways: full binds read a map set through setStockDataMap and keyed by
 * getCodeWithMarket, and partial binds take an HQData payload that repaints only the stock change.
 * Taps on the row and on the stock area go to the ConcernedClickListener, which is read at tap
 * time, so it can be set after binding.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.TableItemContainer;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.MyFocusedThemes;

import java.util.List;
import java.util.Map;

public class AllConcernedAdapter extends DataBaseRecyclerAdapter {
    /**
     * Quotes keyed by the same code-with-market string each theme reports. This may stay null, and
     * then every row shows the placeholder for the stock change.
     */
    private Map<String, HQData> stockDataMap;
    private ConcernedClickListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createConcernedHolder.
        ConcernedViewHolder headViewHolder = (ConcernedViewHolder) holder;
        bindConcernedItem(headViewHolder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List data) {
        ConcernedViewHolder viewHolder = (ConcernedViewHolder) holder;
        bindPartialChanges(viewHolder, position, data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createConcernedHolder(parent, viewType);
    }

    public ConcernedViewHolder createConcernedHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConcernedViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    /**
     * Only the first payload is read. A null first payload leaves the row untouched, and a payload
     * that is not HQData is ignored without a rebind. For HQData only the stock change text and
     * its color are repainted, so the other fields keep what the last full bind set.
     */
    public void bindPartialChanges(ConcernedViewHolder holder, int position, List<Object> data) {
        if (data.isEmpty()) {
            bindConcernedItem(holder, position);
        } else {
            Object obj = data.get(0);
            if (obj == null) {
                return;
            }
            if (obj instanceof HQData) {
                HQData hqData = (HQData) obj;
                SimpleScaleTextView tv_top_stock_percent = holder.findView(R.id.tv_top_stock_percent);
                tv_top_stock_percent.setTextColor(StockColors.getColorForValue(hqData.getChange()));
                tv_top_stock_percent.setText(PriceFormatter.formatPrice(hqData.getChange(), hqData.getDecimal(), 2) + "%");
            }
        }
    }

    public void bindConcernedItem(ConcernedViewHolder holder, int position) {
        // The cast assumes the element of dataList at this position is a MyFocusedThemes.
        MyFocusedThemes data = (MyFocusedThemes) dataList.get(position);
        bindTopicItem(holder, data, position);
    }

    public int getLayoutId() {
        return R.layout.invest_item_concerned_topic;
    }

    public void bindTopicItem(ConcernedViewHolder holder, MyFocusedThemes data, int position) {
        SimpleScaleTextView tv_topic_name = holder.findView(R.id.tv_topic_name);
        SimpleScaleTextView tv_tag = holder.findView(R.id.tv_tag);
        SimpleScaleTextView tv_rise_rate = holder.findView(R.id.tv_rise_rate);
        SimpleScaleTextView tv_top_stock_name = holder.findView(R.id.tv_top_stock_name);
        SimpleScaleTextView tv_top_stock_percent = holder.findView(R.id.tv_top_stock_percent);
        SimpleScaleTextView tv_concern_date = holder.findView(R.id.tv_concern_date);

        //主题名称
        tv_topic_name.setText(data.getCategoryName());
        //层级
        String parentName = data.getParentName();
        // An empty or null parent name hides the tag with GONE, so it takes no space. Both
        // branches set visibility because a recycled row may need a hidden tag shown again.
        if (TextUtils.isEmpty(parentName)) {
            tv_tag.setVisibility(View.GONE);
        } else {
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText(parentName);
        }
        //主题涨幅
        String categoryPchg = data.getCategoryPchg();
        // A non-empty theme change is shown as received with a percent sign added, so "1.25"
        // becomes "1.25%", and it is colored from that same string. An empty value shows the
        // placeholder in the color for zero.
        if (!TextUtils.isEmpty(categoryPchg)) {
            tv_rise_rate.setTextColor(StockColors.getColorForValue(categoryPchg));
            tv_rise_rate.setText(categoryPchg + "%");
        } else {
            tv_rise_rate.setTextColor(StockColors.getColorForValue(0));
            tv_rise_rate.setText(PriceFormatter.PLACEHOLDER);
        }
        //名字
        String secuName = data.getSecuName();
        tv_top_stock_name.setText(TextUtils.isEmpty(secuName) ? PriceFormatter.PLACEHOLDER : secuName);
        //股票涨幅
        if (stockDataMap != null && stockDataMap.get(data.getCodeWithMarket()) != null) {
            HQData hqData = stockDataMap.get(data.getCodeWithMarket());
            tv_top_stock_percent.setTextColor(StockColors.getColorForValue(hqData.getChange()));
            tv_top_stock_percent.setText(PriceFormatter.formatPrice(hqData.getChange(), hqData.getDecimal(), 2) + "%");
        } else {
            tv_top_stock_percent.setTextColor(StockColors.getColorForValue(0));
            tv_top_stock_percent.setText(PriceFormatter.PLACEHOLDER);
        }
        //关注日期
        tv_concern_date.setText(data.getFormatedFocusDate());

        //股票点击
        View sll_stock = holder.findView(R.id.ll_stock);
        // The stock area gets a listener only when the theme's stock data is valid. Otherwise the
        // listener is cleared, so a recycled row cannot report the stock of an earlier theme.
        if (data.isStockDataValid()) {
            sll_stock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onConcernedStockClick(data.getCodeWithMarket(), data.getSecuName());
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
                    clickListener.onTopThemeClick(data.isTopTheme(), data.getCategoryCode(),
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

    public void setClickListener(ConcernedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Gives TableItemTouchHelper the row's ll_scrollable_container through ContainerProvider. The
     * container is found once per holder and reused on every bind.
     */
    static class ConcernedViewHolder extends CommonViewHolder implements TableItemTouchHelper.ContainerProvider {
        private TableItemContainer tableContainer;

        public ConcernedViewHolder(View itemView) {
            super(itemView);
            tableContainer = itemView.findViewById(R.id.ll_scrollable_container);
        }

        @Override
        public TableItemContainer getContainer() {
            return tableContainer;
        }
    }

    public interface ConcernedClickListener {
        void onTopThemeClick(boolean isTopTheme, String categoryCode, String categoryName, String parentName);

        void onConcernedStockClick(String stock, String stockName);
    }
}
