/*
 * A list adapter over a caller-supplied list; a null list counts as empty. Subclasses give a
 * layout id and fill each row in bindView.
 */
package com.elveza.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {
    protected List<T> items;

    protected abstract int getLayoutId();

    public SimpleListAdapter(List<T> data) {
        this.items = data;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and convertView is not reused. attachToRoot is
        // false, so parent only supplies layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        bindView(v, position, getItem(position));
        return v;
    }

    protected abstract void bindView(View v, int position, T data);
}
