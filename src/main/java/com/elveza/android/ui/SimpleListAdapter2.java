/*
 * List adapter base where subclasses supply a layout id and bindView; getView inflates a fresh row
 * on every call and never reuses convertView.
 */
package com.elveza.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SimpleListAdapter2<T> extends BaseAdapter {

    protected List<T> items;

    public SimpleListAdapter2(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never asked for a row.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // attachToRoot is false so the parent's layout params apply while the list itself adds the
        // row.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        bindView(view, position, getItem(position));
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(View view, int position, T t);
}
