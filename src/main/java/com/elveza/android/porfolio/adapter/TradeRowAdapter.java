package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;

import java.util.List;

/**
 * Rows of the virtual trade lists (deals, entrusts, orders to cancel): four columns of each
 * record, each column two lines such as stock name and code, or date and time.
 */
public abstract class TradeRowAdapter<T> extends BaseListAdapter<T> {
    private static final int[] COLUMNS = {R.id.tv_col1, R.id.tv_col2, R.id.tv_col3, R.id.tv_col4};

    public TradeRowAdapter(Context context, List<T> items) {
        super(context);
        setItems(items);
    }

    /** The four columns of the record. */
    protected abstract String[] columns(T item);

    @Override
    public int getLayoutRes() {
        return R.layout.pf_item_trade_row;
    }

    @Override
    public void bindView(View convertView, T item, int position) {
        String[] values = columns(item);
        for (int i = 0; i < COLUMNS.length; i++) {
            TextView column = findView(convertView, COLUMNS[i]);
            column.setText(i < values.length && values[i] != null ? values[i] : "--");
        }
    }

    protected static String lines(String first, String second) {
        return (first == null ? "--" : first) + "\n" + (second == null ? "--" : second);
    }
}
