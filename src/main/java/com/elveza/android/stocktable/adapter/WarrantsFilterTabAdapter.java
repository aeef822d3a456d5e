/*
 * Shows warrant filter options as a single-choice list in a RecyclerView. The item at
 * selectedPosition is drawn with em_skin_color_3 text and a visible check icon; every other item
 * gets em_skin_color_15 text with the icon gone. Each bound item view stores its position in its
 * tag and uses this adapter as its click listener. onClick then reads the tag and passes the view
 * and position to the ItemClickListener.
 */
package com.elveza.android.stocktable.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.util.ResourceUtil;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.android.stocktable.bean.WarrantsFilterTabItemData;

/**
 * 权证筛选标签适配器
 */
public class WarrantsFilterTabAdapter extends DataBaseRecyclerAdapter<WarrantsFilterTabItemData, RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Defaults to the first item. setSelectedPosition changes it without a refresh, so the caller
     * must notify the adapter for the highlight to move.
     */
    private int selectedPosition = 0;
    private ItemClickListener itemClickListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from buildViewHolder, so the cast to CommonViewHolder holds.
        bindItem((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public CommonViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        return new FilterTabViewHolder(li.inflate(R.layout.item_warrants_filter_tab_options, parent, false));
    }

    public void bindItem(CommonViewHolder holder, int position) {
        AppCompatCheckedTextView itemText = (AppCompatCheckedTextView) holder.findView(R.id.item_text);
        ImageView itemDuihao = (ImageView) holder.findView(R.id.item_duihao);

        String itemNameStr = dataList.get(position).getItemName();
        itemText.setText(itemNameStr);
        if (position == selectedPosition) {
            itemText.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_3));
            itemDuihao.setVisibility(View.VISIBLE);
        } else {
            itemText.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_15));
            itemDuihao.setVisibility(View.GONE);
        }

        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onClick(View v) {
        // A click is ignored when no listener is set or the tag is not an Integer.
        if (null != itemClickListener && null != v.getTag() && v.getTag() instanceof Integer) {
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Both setters write the same field, so the last call wins.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        setItemClickListener(itemClickListener);
    }

    private static class FilterTabViewHolder extends CommonViewHolder {

        FilterTabViewHolder(View itemView) {
            super(itemView);
            findView(R.id.item_text);
            findView(R.id.item_duihao);
        }
    }
}
