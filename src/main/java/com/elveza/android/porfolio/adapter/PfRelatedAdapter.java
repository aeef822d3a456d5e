/*
 * Fills a ListView with related-portfolio rows using the view holder pattern. setItems swaps in a
 * list without notifying, so the caller must call notifyDataSetChanged afterwards. clearItems
 * clears the list and notifies. Each numeric field is formatted through NumberUtil inside its own
 * try block, so one bad value blanks only that field. A row tap passes its item to the optional
 * OnItemClickListener.
 */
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
        // Starts with an empty list, so getCount is 0 and isEmpty is true before setItems is
        // called.
        items = new ArrayList<PfRelatedItem>();
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService("");
    }

    @Override
    public int getCount() {
        // Null and empty lists both report 0 rows.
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
        ViewHolder viewHolder;
        // A new row is inflated and its views are cached in the tag only once. Recycled rows reuse
        // the cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.portfolio_item_correlaton_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.zuheNameView = (TextView) convertView.findViewById(R.id.portfolio_zuhe_name);
            viewHolder.userNameView = (TextView) convertView.findViewById(R.id.portfolio_user_name);
            viewHolder.yieldView = (TextView) convertView.findViewById(R.id.portfolio_zuhe_shouyi);
            viewHolder.costPriceView = (TextView) convertView.findViewById(R.id.portfolio_zuhe_cjj);
            viewHolder.holdRatioView = (TextView) convertView.findViewById(R.id.portfolio_zuhe_cw);
            viewHolder.buyDateView = (TextView) convertView.findViewById(R.id.portfolio_mrsj);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Assumes position is below items.size(), which getCount guarantees for rows the ListView
        // asks for.
        final PfRelatedItem item = items.get(position);

        //数据
        try {
            // Annual yield goes through NumberUtil.multiply2 and is scaled to two decimals. Any
            // exception leaves the field blank instead of failing the row.
            viewHolder.yieldView.setText(NumberUtil.scale(NumberUtil.multiply2(item.getYkRateYear(), ""), 2) + "");
        } catch (Exception e) {
            viewHolder.yieldView.setText("");
        }
        viewHolder.userNameView.setText(LocaleResources.getString("", "") + item.getUidNick());
        try {
            // Cost price is scaled to three decimals with a unit suffix appended, and is blank on
            // any exception.
            viewHolder.costPriceView.setText(NumberUtil.scale(item.getCbj(), 3) + LocaleResources.getString("", ""));
        } catch (Exception e) {
            viewHolder.costPriceView.setText("");
        }
        try {
            // Holding ratio is formatted like the yield: multiply2, then two decimals, blank on
            // failure.
            viewHolder.holdRatioView.setText(NumberUtil.scale(NumberUtil.multiply2(item.getHoldRat(), ""), 2) + "");
        } catch (Exception e) {
            viewHolder.holdRatioView.setText("");
        }
        viewHolder.buyDateView.setText(LocaleResources.getString("", "") + item.getLastBuyDate() + "  " + item.getLastBuyTime());
        viewHolder.zuheNameView.setText(item.getZhuheName());

        // The listener is set again on each bind, so a recycled row always reports the item it
        // currently shows.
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

    /**
     * Stores the caller's list reference as-is. A later clearItems therefore empties that same
     * list.
     */
    public synchronized void setItems(List<PfRelatedItem> items) {
        this.items = items;
    }

    public synchronized void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Null and empty lists both count as empty.
     */
    @Override
    public synchronized boolean isEmpty() {
        return (items == null || items.size() <= 0) ? true : false;
    }

    private static class ViewHolder {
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
