/*
 * Shows news rows with a title, an optional related-topic tag, a related stock with its change
 * percent, and an MM-dd date. A full bind runs from onFillItemView into bindItem and reads quotes
 * from the map set with setStockDataMap, keyed by the item's code-with-market string. A partial
 * bind with an HQData payload rewrites only the change text. Each row has three click targets: the
 * topic tag, the stock area and the whole item, each passed to a different RelevantNewsListener
 * method.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.InvestNewsItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RelevantNewsAdapter extends SimpleRecyclerAdapter<InvestNewsItem> {

    /**
     * Quote data keyed by each item's code-with-market string; the given map is held by reference,
     * not copied.
     */
    private Map<String, HQData> stockDataMap;

    /**
     * Nullable; every click handler checks it before calling.
     */
    private RelevantNewsListener listener;

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind; otherwise only the first payload is used, and
        // only an HQData payload has any effect.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            //根据payload做部分更新
            Object payload = payloads.get(0);
            if (payload == null) {
                return;
            }
            // Uses the same formatting and coloring as a map hit in bindItem, so a partial quote
            // update looks the same as a full bind.
            if (payload instanceof HQData) {//个股涨跌幅
                HQData data = (HQData) payload;
                TextView risePercentTextView = holder.findView(R.id.tv_percent);//个股涨跌幅
                risePercentTextView.setTextColor(StockColors.getColorForValue(data.getChange()));
                risePercentTextView.setText(PriceFormatter.formatPrice(data.getChange(),
                        data.getDecimal(), 2) + "%");
            }
        }

    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_relevant_news;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, InvestNewsItem data, int position) {
        bindItem(holder, data, position);
    }

    public void bindItem(CommonViewHolder holder, final InvestNewsItem item, final int position) {
        TextView titleTextView = holder.findView(R.id.tv_title);
        TextView subjectTextView = holder.findView(R.id.tv_subject);//标签，展示此消息的一个关联话题
        TextView stockTextView = holder.findView(R.id.tv_stock_name);//热门个股
        TextView percentTextView = holder.findView(R.id.tv_percent);//个股涨跌幅
        TextView dateTextView = holder.findView(R.id.tv_date);//日期


        titleTextView.setText(item.getTitle());//消息标题
        String categoryName = item.getCategoryName();//有可能为空，为空则隐藏tag
        if (TextUtils.isEmpty(categoryName)){
            // GONE removes the tag from the layout, and the click listener is cleared so a
            // recycled view cannot still report the topic of its previous row.
            subjectTextView.setVisibility(View.GONE);
            subjectTextView.setOnClickListener(null);
        }else {
            subjectTextView.setVisibility(View.VISIBLE);
            subjectTextView.setText(categoryName);
            // The topic click passes isImportant as isThematic and the root name as the last
            // argument.
            subjectTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onTopicClick(item.isImportant(), item.getCategoryCode(),
                                item.getCategoryName(), item.getRootName());
                    }
                }
            });
        }

        //热门个股，个股涨跌幅
        if (item.isStockDataValid()) {//个股数据是否有效
            stockTextView.setVisibility(View.VISIBLE);
            percentTextView.setVisibility(View.VISIBLE);
            stockTextView.setText(item.getSecuName());//个股名

            // A missing map and a key absent from it both show PLACEHOLDER with the color for 0;
            // only a hit shows the formatted change.
            if (stockDataMap != null) {
                HQData hqData = stockDataMap.get(item.getCodeWithMarket());
                if (hqData != null){
                    percentTextView.setTextColor(StockColors.getColorForValue(hqData.getChange()));
                    percentTextView.setText(PriceFormatter.formatPrice(hqData.getChange(),
                            hqData.getDecimal(), 2) + "%");
                }else {
                    percentTextView.setTextColor(StockColors.getColorForValue(0));
                    percentTextView.setText(PriceFormatter.PLACEHOLDER);
                }

            }else {
                percentTextView.setTextColor(StockColors.getColorForValue(0));
                percentTextView.setText(PriceFormatter.PLACEHOLDER);
            }

        } else {
            stockTextView.setVisibility(View.INVISIBLE);
            percentTextView.setVisibility(View.INVISIBLE);
        }

        // new Date reads getShowDateTime as milliseconds since the epoch.
        dateTextView.setText(formatDate(item.getShowDateTime()));//日期

        //个股点击
        holder.findView(R.id.ll_stock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onStockClick(item.getCodeWithMarket(), item.getSecuName());
                }
            }
        });

        //点击
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onCodeClick(item.getCode());
                }
            }
        });
    }

    /**
     * 设置个股数据 map，可用于更新个股数据
     */
    public void setStockDataMap(Map<String, HQData> map) {
        this.stockDataMap = map;
    }

    /**
     * 获取个股数据 map
     */
    public Map<String, HQData> getStockDataMap() {
        return stockDataMap;
    }

    /**
     * 设置点击事件监听器
     */
    public void setListener(RelevantNewsListener listener) {
        this.listener = listener;
    }

    /**
     * 将时间戳转换成展示形式的时间字符串
     */
    private static String formatDate(long timestamp) {
        // Uses the device's default locale and time zone; for example, a timestamp that falls on 5
        // March in that zone gives 03-05, with no year.
        Date date = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * Three callbacks, one for each of the three click targets wired in bindItem.
     */
    public interface RelevantNewsListener {

        /**
         * 点击话题
         */
        void onTopicClick(boolean isThematic, String categoryCode, String categoryName, String rootName);

        /**
         * 点击个股
         */
        void onStockClick(String codeWithMarketCode, String securityName);

        /**
         * 点击条目
         */
        void onCodeClick(String code);

    }
}
