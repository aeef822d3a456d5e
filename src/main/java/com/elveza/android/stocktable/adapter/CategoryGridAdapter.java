/*
 * Feeds a grid of stock categories that ends with one extra add cell. Positions before the last
 * map to categories by index, and the last position maps to the add layout with no item.
 * getItemViewType tells the grid which of the two layouts a recycled view holds, so the view
 * handed to getView already matches its position.
 */
package com.elveza.android.stocktable.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {

    private final int itemViewType = 0;
    private final int addViewType = 1;

    private List<StockCategory> categories = new ArrayList<>();

    public CategoryGridAdapter(List<StockCategory> categories) {
        setCategories(categories);
    }

    /**
     * Copies the given list into the adapter's own list; null leaves it empty, which gives a grid
     * holding only the add cell. No refresh is triggered here.
     */
    public void setCategories(List<StockCategory> categories) {
        this.categories.clear();
        if (categories!=null) {
            this.categories.addAll(categories);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position==getCount()-1) {
            return addViewType;
        } else {
            return itemViewType;
        }
    }

    @Override
    public int getCount() {
        // Example: three categories give a count of 4, with positions 0 to 2 as categories and
        // position 3 as the add cell.
        return categories!=null ? categories.size()+1 : 1; // 最后一个是加号
    }

    @Override
    public Object getItem(int position) {
        return getCategoryAt(position);
    }

    public StockCategory getCategoryAt(int position) {
        if (categories==null) {
            return null;
        }
        // The add cell has no category, so its position returns null.
        return position!=getCount()-1 ? categories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position)==itemViewType) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_gridview_category, parent, false);
            }
            TextView btnView = (TextView) convertView;
            btnView.setText(categories.get(position).getName());
        } else {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_category_add, parent, false);
            }
        }

        return convertView;
    }

}
