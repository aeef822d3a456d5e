/*
 * Shows QuoteInfo entries from the inherited dataList as rows with name, code, price, change and
 * getLimitUpGene text. createHolder inflates one layout for every view type, and bindHolder fills
 * the five text views and tags the row with its position. The adapter itself handles row clicks:
 * it turns the tag back into a position and passes it to the registered ItemClickListener.
 */
package com.elveza.android.stockdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.QuoteInfo;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;

public class RelevantWarrantsAdapter extends DataBaseRecyclerAdapter implements View.OnClickListener {

    private ItemClickListener listener;

    /**
     * Holders come only from createHolder, so the cast holds.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * viewType is ignored; every row uses the same layout and holder class.
     */
    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {

        // item view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_relevant_warrants, parent, false);

        // 创建holder
        return new WarrantsViewHolder(itemView);
    }

    public void bindHolder(CommonViewHolder holder, int position) {
        SimpleScaleTextView tvStockName = (SimpleScaleTextView) holder.findView(R.id.tv_stock_name);
        SimpleScaleTextView tvStockCode = (SimpleScaleTextView) holder.findView(R.id.tv_stock_code);
        SimpleScaleTextView tvPrice = (SimpleScaleTextView) holder.findView(R.id.tv_price);
        SimpleScaleTextView tvChg = (SimpleScaleTextView) holder.findView(R.id.tv_increase);
        SimpleScaleTextView tvLimitChg = (SimpleScaleTextView) holder.findView(R.id.tv_limit_up_gene);


        // Entries in dataList must be QuoteInfo, otherwise this cast throws ClassCastException.
        QuoteInfo item = (QuoteInfo) dataList.get(position);
        tvStockName.setText(item.getName());
        tvStockCode.setText(item.getCode());


        // One color from the item is applied to the price, change and limit-up text, so the three
        // always match.
        tvPrice.setTextColor(item.getColor());
        tvPrice.setText(item.getPrice());
        tvChg.setTextColor(item.getColor());
        tvChg.setText(item.getIncrease());
        tvLimitChg.setTextColor(item.getColor());
        tvLimitChg.setText(item.getLimitUpGene());

        // Stores the position at bind time as the tag, which onClick reads back; each rebind
        // overwrites it with the current position.
        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        Object obj = view.getTag();
        // A click is forwarded only when a listener is set and the tag is an Integer.
        if (listener != null && obj != null && obj instanceof Integer) {
            int position = ((Integer) obj).intValue();
            listener.onItemClick(view, position);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each of the five views bindHolder reads once, when the holder is built.
     */
    private static class WarrantsViewHolder extends CommonViewHolder {

        private WarrantsViewHolder(View itemView) {
            super(itemView);
            findView(R.id.tv_stock_name);
            findView(R.id.tv_stock_code);
            findView(R.id.tv_price);
            findView(R.id.tv_increase);
            findView(R.id.tv_limit_up_gene);

        }
    }
}
