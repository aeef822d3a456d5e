/*
 * Binds DigDNA stocks into rows showing name, code, latest price, change percent and DNA text,
 * going from onFillItemView into bindItem. Clicks rely on a position tag on each item view, which
 * onClick reads back and passes to the ItemClickListener set with setClickListener.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.bean.DigDNA;

/**
 * 优质基因 Adapter
 */
public class QualityGeneAdapter extends SimpleRecyclerAdapter<DigDNA> implements View.OnClickListener {

    /**
     * Null until setClickListener is called; clicks are dropped while it is null.
     */
    private ItemClickListener clickListener;

    @Override
    public void onFillItemView(CommonViewHolder holder, DigDNA data, int position) {
        bindItem(holder, data, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.stkpick_item_quality_gene;
    }

    /**
     * Empty or null DNA text is shown as PriceFormatter.PLACEHOLDER; the change value is shown as
     * given with a percent sign appended.
     */
    public void bindItem(CommonViewHolder holder, DigDNA dna, int position) {

        ((SimpleScaleTextView)holder.findView(R.id.tv_stock_name)).setText(dna.getName());//股票名称
        ((SimpleScaleTextView)holder.findView(R.id.tv_stock_code)).setText(dna.getSecurityCode());//股票代码

        SimpleScaleTextView priceTv = holder.findView(R.id.tv_price);//股价
        priceTv.setText(dna.getNew());//最新价
        SimpleScaleTextView increaseTv = holder.findView(R.id.tv_increase);//涨幅
        increaseTv.setText(dna.getZdf() + "%");
        // One color computed from the change value is applied to both price and change text.
        int colorForValue = StockColors.getColorForValue(dna.getZdf());
        priceTv.setTextColor(colorForValue);
        increaseTv.setTextColor(colorForValue);

        ((SimpleScaleTextView)holder.findView(R.id.tv_limit_up_gene)).setText(TextUtils.isEmpty(dna.getDNA()) ?
                PriceFormatter.PLACEHOLDER : dna.getDNA());//个股DNA、涨停DNA

        // Reset on every bind because a recycled view would otherwise still carry its previous
        // row's position.
        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) return;
        Object tag = v.getTag();
        // A missing or non-Integer tag is ignored, so only views tagged by bindItem reach the
        // listener.
        if (tag == null || !(tag instanceof Integer)) return;
        int position = (int) tag;
        clickListener.onItemClick(v, position);
    }

    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }
}
