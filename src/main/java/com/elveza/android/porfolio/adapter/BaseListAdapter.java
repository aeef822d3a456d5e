/*
 * A ListView adapter base whose subclasses supply only a layout and a bind step. getView inflates
 * that layout when no recycled row is offered and passes the row, item and position to bindView.
 * findView caches child lookups in the row's tag so repeated binds skip findViewById.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<D> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<D> items;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference without copying or notifying, so call notifyDataSetChanged
     * afterwards.
     */
    public void setItems(List<D> items) {
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public D getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutRes(), parent, false);
        }
        // With no list set, bindView receives a null item.
        final D item = items != null ? items.get(position) : null;

        bindView(convertView, item, position);

        return convertView;
    }

    public abstract int getLayoutRes();

    public abstract void bindView(View convertView, D item, int position);

    /**
     * 使用SparseArray缓存在视图tag中，避免重复检索子视图
     */
    public <T extends View> T findView(View view, int id) {
        // Assumes the row's tag is either unset or this cache; any other tag type would make the
        // cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // An id that finds no view is cached as null and looked up again on the next call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
