/*
 * Lists stock-picking menu entries, each given as a String[][] of which only the first row is
 * read: [0][0] as the title and [0][1] as the detail.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;

import java.util.List;

/**
 * 选股菜单适配器
 */
public class NavMenuAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    /**
     * Held by reference; a null list gives an empty menu.
     */
    final List<String[][]> navItems;

    public NavMenuAdapter(Context context, List<String[][]> navItems) {
        inflater = LayoutInflater.from(context);
        this.navItems = navItems;
    }

    @Override
    public int getCount() {
        return (this.navItems == null) ? 0 : this.navItems.size();
    }

    @Override
    public Object getItem(int position) {
        return (this.navItems == null) ? null : this.navItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 如果convertView为空，那么从指定layout中加载view
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_stockselection_menu, parent, false);
        }

        TextView textTitle = (TextView) convertView.findViewById(R.id.tv_navtext);
        TextView textDetail = (TextView) convertView.findViewById(R.id.tv_navdetail);

        // Each entry needs a first row of at least two strings, or the array access throws.
        String[][] itemContent = this.navItems.get(position);

        textTitle.setText(itemContent[0][0]);
        textDetail.setText(itemContent[0][1]);

        // 返回
        return convertView;
    }


}
