/*
 * Shows filter options from dataList as checked-text rows, marks as selected the row whose id
 * equals selectedId, and passes clicks to an OnFilterClickListener with the option and its
 * position. The position is stored in the item view's tag in bindItem and read back in onClick.
 * setSelectedId and setHighlightEnabled only store state, so rows change only when the caller
 * rebinds them.
 */
package com.elveza.android.stocktable.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;

/**
 * 美股 ETF 过滤 tab adapter
 */
public class UsEtfFilterTabAdapter<Data extends UsEtfFilterTabAdapter.FilterOption> extends DataBaseRecyclerAdapter<Data, RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Compared with TextUtils.equals, so a null selectedId matches an option whose id is null.
     */
    private String selectedId;

    /**
     * When true, each bound row gets a fixed background colour; when false, bindItem sets no
     * background.
     */
    private boolean highlightEnabled = false;

    private OnFilterClickListener<Data> itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only source of holders and it returns a
        // FilterOptionHolder.
        bindItem((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public CommonViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_us_etf_filter_option, parent, false);
        return new UsEtfFilterTabAdapter.FilterOptionHolder(itemView);
    }

    public void bindItem(CommonViewHolder holder, int position) {
        AppCompatCheckedTextView title = (AppCompatCheckedTextView) holder.findView(R.id.item_text);
        FilterOption data = dataList.get(position);

        title.setText(data.getName());
        title.setSelected(TextUtils.equals(data.getId(), selectedId));

        if (highlightEnabled) {
            title.setBackgroundColor(ResourceUtil.getColor(R.color.em_skin_color_5));
        }

        // The tag carries the bind-time position for onClick. One listener, this adapter, serves
        // every row.
        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when there is no listener or when the tag is missing or not an
        // Integer.
        if (null == itemClickListener
                || null == v.getTag() || !(v.getTag() instanceof Integer)) {
            return;
        }
        int position = (int) (v.getTag());
        // Looks up the option by the tagged position in the current data list.
        FilterOption data = (FilterOption) getDataList().get(position);

        ((OnFilterClickListener) itemClickListener).onOptionClick(v, data, position);
    }

    public void setOnItemClickListener(OnFilterClickListener<Data> listener) {
        this.itemClickListener = listener;
    }

    private static class FilterOptionHolder extends CommonViewHolder {

        FilterOptionHolder(View itemView) {
            super(itemView);
            findView(R.id.item_text);
        }
    }

    /**
     * 点击回调
     */
    public interface OnFilterClickListener<Data> {

        void onOptionClick(View view, Data data, int position);
    }

    /**
     * 配置字段
     */
    public interface FilterOption {

        String getId();

        String getName();
    }
}
