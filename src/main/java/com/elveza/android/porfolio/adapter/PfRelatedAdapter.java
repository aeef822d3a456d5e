package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.NumberUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.portfolio.bean.PfRelatedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关组合列表item
 *
 */
public class PfRelatedAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private Context context = null;
    private List<PfRelatedItem> items;

    private OnItemClickListener itemClickListener;

    public PfRelatedAdapter(Context context) {
        items = new ArrayList<PfRelatedItem>();
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService("");
    }

    @Override
    public int getCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder2;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.portfolio_item_correlaton_layout, parent, false);
            viewHolder2 = new ViewHolder2();
            viewHolder2.zuheNameView = (TextView) convertView.findViewById(R.id.portfolio_zuhe_name);
            viewHolder2.userNameView = (TextView) convertView.findViewById(R.id.portfolio_user_name);
            viewHolder2.yieldView = (TextView) convertView.findViewById(R.id.portfolio_zuhe_shouyi);
            viewHolder2.costPriceView = (TextView) convertView.findViewById(R.id.portfolio_zuhe_cjj);
            viewHolder2.holdRatioView = (TextView) convertView.findViewById(R.id.portfolio_zuhe_cw);
            viewHolder2.buyDateView = (TextView) convertView.findViewById(R.id.portfolio_mrsj);
            convertView.setTag(viewHolder2);
        } else {
            viewHolder2 = (ViewHolder2) convertView.getTag();
        }
        final PfRelatedItem item = items.get(position);

        //数据
        try {
            viewHolder2.yieldView.setText(NumberUtil.scale(NumberUtil.multiply2(item.getYkRateYear(), ""), 2) + "");
        } catch (Exception e) {
            viewHolder2.yieldView.setText("");
        }
        viewHolder2.userNameView.setText(LocaleResources.getString("", "") + item.getUidNick());
        try {
            viewHolder2.costPriceView.setText(NumberUtil.scale(item.getCbj(), 3) + LocaleResources.getString("", ""));
        } catch (Exception e) {
            viewHolder2.costPriceView.setText("");
        }
        try {
            viewHolder2.holdRatioView.setText(NumberUtil.scale(NumberUtil.multiply2(item.getHoldRat(), ""), 2) + "");
        } catch (Exception e) {
            viewHolder2.holdRatioView.setText("");
        }
        viewHolder2.buyDateView.setText(LocaleResources.getString("", "") + item.getLastBuyDate() + "  " + item.getLastBuyTime());
        viewHolder2.zuheNameView.setText(item.getZhuheName());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
        return convertView;
    }

    public synchronized void setItems(List<PfRelatedItem> items) {
        this.items = items;
    }

    public synchronized void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public synchronized boolean isEmpty() {
        return (items == null || items.size() <= 0) ? true : false;
    }

    private static class ViewHolder2 {
        TextView zuheNameView;
        TextView userNameView;
        TextView yieldView;
        TextView costPriceView;
        TextView holdRatioView;
        TextView buyDateView;
    }

    public interface OnItemClickListener {
        void onItemClick(PfRelatedItem item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
