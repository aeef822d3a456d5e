/*
 * Base for BaseAdapter subclasses backed by a List: the count, item lookup and ids come straight
 * from the list, and two skin colors are read once at construction for subclasses to use.
 */
package com.elveza.android.news.adapter;

import android.widget.BaseAdapter;

import com.elveza.android.news.R;

import java.util.List;

import skin.lib.SkinManager;

public abstract class BaseListAdapter<T>
        extends BaseAdapter {

    protected int primaryColor, secondaryColor;
    protected List<T> items;

    public BaseListAdapter(List<T> list) {
        items = list;
        primaryColor = SkinManager.getInstance().getColor(R.color.em_skin_color_17);
        secondaryColor = SkinManager.getInstance().getColor(R.color.em_skin_color_13);
    }

    @Override
    public int getCount() {
        // A null list gives a count of zero, so the list shows empty instead of failing on size().
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
