/*
 * Binds rows of stocks (DigRecent), each showing name, code, price, change, limit-up gene, a
 * five-day limit-up value and a three-day change. Every holder is a RegularsViewHolder built from
 * the layout that getLayoutId gives. A full bind fetches the item and passes it to bindRecordItem.
 * Each bind puts the row position in the item view's tag and sets the adapter as the click
 * listener, so the one onClick reports the tapped position to the ItemClickListener.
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
import com.elveza.service.bean.DigRecent;

public class LimitUpRegularsAdapter extends DataBaseRecyclerAdapter implements View.OnClickListener {
    private ItemClickListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createRegularsHolder.
        RegularsViewHolder holder0 = (RegularsViewHolder) holder;
        bindRegularsItem(holder0, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRegularsHolder(parent, viewType);
    }

    public RegularsViewHolder createRegularsHolder(@NonNull ViewGroup parent, int viewType) {
        return new RegularsViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    public void bindRegularsItem(RegularsViewHolder holder, int position) {
        // Assumes the element of dataList at this position is a DigRecent.
        DigRecent item = (DigRecent) dataList.get(position);
        bindRecordItem(holder, item, position);
    }

    public int getLayoutId() {
        return R.layout.stkpick_item_limit_up_regulars;
    }

    /**
     * Accepts any CommonViewHolder whose layout has these view ids, not just a RegularsViewHolder.
     */
    public void bindRecordItem(CommonViewHolder holder, DigRecent data, int position) {
        SimpleScaleTextView tv_stock_name = holder.findView(R.id.tv_stock_name);
        SimpleScaleTextView tv_stock_code = holder.findView(R.id.tv_stock_code);
        SimpleScaleTextView tv_price = holder.findView(R.id.tv_price);
        SimpleScaleTextView tv_increase = holder.findView(R.id.tv_increase);
        SimpleScaleTextView tv_limit_up_gene = holder.findView(R.id.tv_limit_up_gene);
        SimpleScaleTextView tv_5_day_limit_up = holder.findView(R.id.tv_5_day_limit_up);
        SimpleScaleTextView tv_3_day_increase = holder.findView(R.id.tv_3_day_increase);

        tv_stock_name.setText(data.getName());
        tv_stock_code.setText(data.getSecurityCode());
        tv_price.setText(data.getNew());
        // The change string from getZdf gets "%" added, so "5.3" becomes "5.3%". Its color is
        // shared with the price.
        tv_increase.setText(data.getZdf() + "%");
        int textColor = StockColors.getColorForValue(data.getZdf());
        tv_increase.setTextColor(textColor);
        tv_price.setTextColor(textColor);
        // An empty gene value shows the placeholder. The other text fields are shown exactly as
        // received.
        tv_limit_up_gene.setText(TextUtils.isEmpty(data.getDNA()) ? PriceFormatter.PLACEHOLDER : data.getDNA());
        // The five-day value is shown with no percent sign and colored from its own value. The
        // three-day change below gets a percent sign and its own color.
        tv_5_day_limit_up.setText(data.getZt5());
        tv_5_day_limit_up.setTextColor(StockColors.getColorForValue(data.getZt5()));
        tv_3_day_increase.setText(data.getZdf3() + "%");
        tv_3_day_increase.setTextColor(StockColors.getColorForValue(data.getZdf3()));

        // The tag is how onClick learns which row was tapped; it holds the position as it was at
        // bind time.
        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when there is no listener or the tag is not an Integer.
        if (null == clickListener || null == v.getTag() || !(v.getTag() instanceof Integer)) return;
        clickListener.onItemClick(v, (Integer) v.getTag());
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Gives TableItemTouchHelper the row's ll_scrollable_container through ContainerProvider. The
     * enclosing adapter can reach the private constructor and builds this holder in
     * createRegularsHolder.
     */
    static class RegularsViewHolder extends CommonViewHolder implements TableItemTouchHelper.ContainerProvider {
        private TableItemContainer tableContainer;

        private RegularsViewHolder(@NonNull View itemView) {
            super(itemView);
            tableContainer = itemView.findViewById(R.id.ll_scrollable_container);
        }

        @Override
        public TableItemContainer getContainer() {
            return tableContainer;
        }
    }
}
