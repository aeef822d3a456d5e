/*
 * Binds limit-up stock rows (LimitUpMonitor) in one of two layouts, picked by the constructor's
 * layoutType. A value of 1 gives the limit-up nature layout, which adds a seal time field and a
 * scrollable container; any other value gives the quality gene layout. Each bind stores the row
 * position in the item view's tag and sets the adapter itself as the click listener. A single
 * onClick therefore serves every row and reports the position to the ItemClickListener.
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
import com.elveza.service.bean.LimitUpMonitor;

public class LimitUpMonitorAdapter extends DataBaseRecyclerAdapter implements View.OnClickListener {
    private ItemClickListener clickListener;
    /**
     * Fixed at construction. It decides the holder type for every row, so all rows share one
     * layout.
     */
    private int layoutType;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        bindMonitorItem(viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMonitorHolder(parent, viewType);
    }

    public LimitUpMonitorAdapter(int layoutType) {
        this.layoutType = layoutType;
    }

    public CommonViewHolder createMonitorHolder(@NonNull ViewGroup parent, int viewType) {
        // Only layoutType decides the holder; viewType is not read.
        if (layoutType == 1) {
            return new NatureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stkpick_item_limit_up_nature, parent, false));
        } else {
            return new QualityGeneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stkpick_item_quality_gene, parent, false));
        }
    }

    public void bindMonitorItem(CommonViewHolder holder, int position) {
        // The method returns before touching any view when the item is null.
        LimitUpMonitor data = (LimitUpMonitor) dataList.get(position);
        if (data == null) return;

        SimpleScaleTextView tv_stock_name = holder.findView(R.id.tv_stock_name);
        SimpleScaleTextView tv_stock_code = holder.findView(R.id.tv_stock_code);
        SimpleScaleTextView tv_price = holder.findView(R.id.tv_price);
        SimpleScaleTextView tv_increase = holder.findView(R.id.tv_increase);
        SimpleScaleTextView tv_limit_up_gene = holder.findView(R.id.tv_limit_up_gene);

        tv_stock_name.setText(data.getName());
        tv_stock_code.setText(data.getSecurityCode());
        tv_price.setText(data.getNewPrice());
        // The raise string is shown with "%" added, so "10.01" becomes "10.01%". Its color is used
        // for the price as well.
        tv_increase.setText(data.getRaise() + "%");
        int textColor = StockColors.getColorForValue(data.getRaise());
        tv_increase.setTextColor(textColor);
        tv_price.setTextColor(textColor);
        tv_limit_up_gene.setText(TextUtils.isEmpty(data.getLimitUpGene()) ? PriceFormatter.PLACEHOLDER : data.getLimitUpGene());

        // Only the nature layout has the seal time field, so it is looked up only for that holder
        // type.
        if (holder instanceof NatureViewHolder) {
            SimpleScaleTextView tv_fb_time = holder.findView(R.id.tv_fb_time);
            tv_fb_time.setText(data.getSealedDateTime());
        }

        // The tag carries the row position, as it was at bind time, to onClick.
        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when no listener is set or the tag is not an Integer.
        if (null == clickListener || null == v.getTag() || !(v.getTag() instanceof Integer)) return;
        clickListener.onItemClick(v, (Integer) v.getTag());
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Gives TableItemTouchHelper the row's ll_scrollable_container through ContainerProvider. The
     * quality gene holder does not do this.
     */
    private static class NatureViewHolder extends CommonViewHolder implements TableItemTouchHelper.ContainerProvider {
        private TableItemContainer tableContainer;

        private NatureViewHolder(@NonNull View itemView) {
            super(itemView);
            tableContainer = itemView.findViewById(R.id.ll_scrollable_container);
        }

        @Override
        public TableItemContainer getContainer() {
            return tableContainer;
        }
    }

    private static class QualityGeneViewHolder extends CommonViewHolder {

        QualityGeneViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
