/*
 * Shows a list of index choices, each drawn as a text cell whose selected state and colour follow
 * the item's own isSelected flag. setItems replaces the list and updateSelection flips flags by
 * code. Both refresh the view afterwards, so the drawn selection tracks the item objects.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ViewHolderUtil;
import com.elveza.stock.selfstock.bean.SelfStockIndexItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 指数显示选择Adapter
 */
public class IndexDisplayAdapter extends BaseAdapter {

    protected ArrayList<SelfStockIndexItem> items;
    protected LayoutInflater inflater;
    private final Object lock = new Object();
    /**
     * Overwritten with the current size on every getCount call.
     */
    public int count;


    public IndexDisplayAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>();
    }


    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        count = items != null ? items.size() : 0;
        return count;
    }

    public SelfStockIndexItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_display_index, parent, false);
        }
        TextView textView = (TextView) ViewHolderUtil.get(convertView, R.id.item_tv);
        SelfStockIndexItem item = items.get(position);
        textView.setText(item.getName());
        boolean selected = item.isSelected();
        if (selected) {
            textView.setSelected(true);
            textView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_17_4));
        } else {
            textView.setSelected(false);
            textView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_12));
        }

        return convertView;
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the contents are copied in
     * under the lock, so the list object stays the same one that getItems returns.
     */
    public void setItems(List<SelfStockIndexItem> items) {
        if (items == null) {
            return;
        }
        synchronized (lock) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }


    /**
     * Marks the item whose code equals selectCode as selected and the one equal to unSelectCode as
     * unselected. An empty code skips that half, and items with no code are skipped. When both
     * codes are the same, the unselect check runs second, so that item ends unselected.
     */
    public void updateSelection(String selectCode, String unSelectCode) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            SelfStockIndexItem item = items.get(i);
            if (item == null || item.getCode() == null) {
                continue;
            }
            if (StringUtils.isNotEmpty(selectCode)) {
                if (item.getCode().equals(selectCode)) {
                    item.setSelected(true);
                }
            }
            if (StringUtils.isNotEmpty(unSelectCode)) {
                if (item.getCode().equals(unSelectCode)) {
                    item.setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it affect what the adapter shows at the next
     * refresh.
     */
    public ArrayList<SelfStockIndexItem> getItems() {
        return this.items;
    }
}
