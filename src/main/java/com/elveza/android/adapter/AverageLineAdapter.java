/*
 * Adapts a list of period names to plain text rows built in code. A recycled row passed back by
 * the list is reused, and the position serves as the item id.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;

import java.util.List;

/**
 * 均线设置页的列表：每行一个K线周期的名称，点击进入该周期的均线设置。
 */
public class AverageLineAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list is held by reference, so changes to it change what the rows show.
     */
    private final List<String> labels;

    public AverageLineAdapter(Context context, List<String> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; anything else is replaced by a new
        // row.
        TextView row = convertView instanceof TextView ? (TextView) convertView : newRow();
        row.setText(getItem(position));
        return row;
    }

    private TextView newRow() {
        TextView row = new TextView(context);
        // Sizes are given in dp and turned into pixels by the display density. At density 2.0 the
        // side padding is 30 px and the minimum height is 96 px; the int cast drops any fraction.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (15 * density);
        row.setPadding(pad, 0, pad, 0);
        row.setMinHeight((int) (48 * density));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_12));
        // Rows of a list take AbsListView.LayoutParams; this row fills the width and grows with
        // its text.
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
