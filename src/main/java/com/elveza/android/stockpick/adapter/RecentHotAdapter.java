/*
 * Shows recent hot-concept rows with a topic name, an optional parent tag, a follow toggle, and a
 * leading stock whose change percent is looked up in a quote map supplied from outside. A full
 * bind runs from onFillItemView into bindItem. A partial bind with an HQData payload refreshes
 * only the change text, and one with a Boolean payload refreshes only the follow view, so quote
 * updates and follow changes need not rebind whole rows. Until setStockDataMap is called, and for
 * codes missing from the map, a full bind shows a placeholder for the change.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.RecentHot;

import java.util.List;
import java.util.Map;

/**
 * 近期概念class
 *
 */
public class RecentHotAdapter extends SimpleRecyclerAdapter<RecentHot> {

    /**
     * Nullable; each click callback checks it before calling.
     */
    private RecentHotListener listener;

    /**
     * Quote data keyed by each item's code-with-market string; the map passed to setStockDataMap
     * is held as is, so entries changed in it are picked up on the next full bind.
     */
    private Map<String, HQData> stockDataMap;

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind; otherwise only the first payload decides what
        // is updated.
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
                TextView risePercentTextView = holder.findView(R.id.tv_rise_percent);//个股涨跌幅
                risePercentTextView.setTextColor(StockColors.getColorForValue(data.getChange()));
                risePercentTextView.setText(PriceFormatter.formatPrice(data.getChange(),
                        data.getDecimal(), 2) + "%");
            } else if (payload instanceof Boolean) {//是否关注
                boolean isFollow = (boolean) payload;
                ((FollowOrCancelView)holder.findView(R.id.v_follow_or_cancel)).setIsFollowed(isFollow);
            }
        }
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_recent_hot;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, RecentHot data, int position) {
        bindItem(holder, data, position);
    }

    public void bindItem(CommonViewHolder holder, final RecentHot item, final int position) {
        final TextView tagTextView = holder.findView(R.id.tv_tag);//标签，展示二级话题名，为空则隐藏
        SimpleScaleTextView topicTextView = holder.findView(R.id.tv_topic_name);//话题名
        TextView topStockTextView = holder.findView(R.id.tv_top_stock);//热门个股
        TextView risePercentTextView = holder.findView(R.id.tv_rise_percent);//个股涨跌幅
        FollowOrCancelView followView = holder.findView(R.id.v_follow_or_cancel);//关注取关

        topicTextView.setText(item.getCategoryName());//话题名
        String parentName = item.getParentName();//二级话题名
        if (TextUtils.isEmpty(parentName)){
            // INVISIBLE keeps the tag's space, so the other views do not shift when the parent
            // name is empty.
            tagTextView.setVisibility(View.INVISIBLE);
        }else {
            tagTextView.setVisibility(View.VISIBLE);
            tagTextView.setText(parentName);
        }
        followView.setIsFollowed(item.isFollow());//是否关注

        //关注取关
        followView.setOnFollowOrCancelListener(new FollowOrCancelView.FollowOrCancelListener() {
            @Override
            public void onFollowChanged(View v, boolean isFollow) {
                if (listener != null) {
                    listener.onFollowChanged(isFollow, item.getCategoryCode());
                }
            }
        });

        //热门个股，个股涨跌幅
        if (item.isStockDataValid()) {//个股数据是否有效
            topStockTextView.setVisibility(View.VISIBLE);
            risePercentTextView.setVisibility(View.VISIBLE);
            topStockTextView.setText(item.getSecuName());//个股名

            // There are three outcomes: no map, a code absent from the map, or a hit. Only a hit
            // shows a formatted change; the other two show PLACEHOLDER with the color for a value
            // of 0.
            if (stockDataMap != null) {
                HQData hqData = stockDataMap.get(item.getCodeWithMarket());
                if (hqData != null){
                    risePercentTextView.setTextColor(StockColors.getColorForValue(hqData.getChange()));
                    risePercentTextView.setText(PriceFormatter.formatPrice(hqData.getChange(),
                            hqData.getDecimal(), 2) + "%");
                }else {
                    risePercentTextView.setTextColor(StockColors.getColorForValue(0));
                    risePercentTextView.setText(PriceFormatter.PLACEHOLDER);
                }

            }else {
                risePercentTextView.setTextColor(StockColors.getColorForValue(0));
                risePercentTextView.setText(PriceFormatter.PLACEHOLDER);
            }

        } else {
            topStockTextView.setVisibility(View.INVISIBLE);
            risePercentTextView.setVisibility(View.INVISIBLE);
        }

        //条目点击
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopicClick(item.isTopTheme(), item.getCategoryCode(),
                            item.getCategoryName(), item.getParentName());
                }
            }
        });
    }

    /**
     * 设置个股数据 map，可用于更新个股数据
     */
    public void setStockDataMap(Map<String, HQData> map) {
        // Replaces the reference only; rows already on screen keep their text until they are
        // rebound or get an HQData payload.
        this.stockDataMap = map;
    }

    /**
     * 获取个股数据 map
     */
    public Map<String, HQData> getStockDataMap() {
        // Returns the same instance passed to setStockDataMap, or null if none has been set.
        return stockDataMap;
    }

    /**
     * 设置点击事件监听器
     */
    public void setListener(RecentHotListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for follow changes and topic clicks, both keyed by the topic's category code.
     */
    public interface RecentHotListener {

        /**
         * 关注取关状态变化
         */
        void onFollowChanged(boolean isFollow, String code);

        /**
         * 点击话题
         */
        void onTopicClick(boolean isThematic, String categoryCode, String categoryName, String parentName);

    }


}
