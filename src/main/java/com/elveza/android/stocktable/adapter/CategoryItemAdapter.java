/*
 * Copies the categories once when built and serves them to a grid by position. Each cell's text is
 * the category's name.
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

/**
 * The grid of one category group on the market category page: one cell per category, showing
 * its name.
 */
public class CategoryItemAdapter extends BaseAdapter {
    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not reach the grid.
     * A null list leaves it empty.
     */
    private final List<StockCategory> categories = new ArrayList<>();

    public CategoryItemAdapter(List<StockCategory> categories) {
        if (categories != null) {
            this.categories.addAll(categories);
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A category's position stands as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell the grid passes back is reused; otherwise a new one is inflated. The layout's
        // root must be a TextView, because the cast below assumes it.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridview_category, parent, false);
        }
        ((TextView) convertView).setText(categories.get(position).getName());
        return convertView;
    }
}
