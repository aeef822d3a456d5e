/*
 * Adds the view-holder pattern to BaseListAdapter: getView inflates the subclass layout only when
 * no recycled row is passed in, stores the holder from createHolder in the row's tag, and on reuse
 * reads that tag back before calling bindItem.
 */
package com.elveza.android.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class HolderListAdapter<T, H>
        extends BaseListAdapter<T> {

    public HolderListAdapter(List<T> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = items.get(position);
        try {
            Object tag = null;
            if (convertView == null) {
                convertView = inflateView(parent);
                tag = createHolder(convertView);
                convertView.setTag(tag);
            } else {
                tag = convertView.getTag();
            }
            // The cast assumes a recycled row was tagged by this method; any exception from
            // binding is printed and the row is still returned.
            bindItem((H) tag, item, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private View inflateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    protected abstract int getLayoutId();

    protected abstract H createHolder(View view);

    protected abstract void bindItem(H holder, T item, int position)
            throws Exception;
}
