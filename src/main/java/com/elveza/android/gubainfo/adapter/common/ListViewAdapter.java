package com.elveza.android.gubainfo.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that inflates one row layout and leaves loading and rendering to an
 * {@link OnAdapterListener}: the listener loads a page when the list is attached and fills each
 * row through a {@link ViewHolder}.
 */
public class ListViewAdapter<T> extends BaseAdapter {

    private final int mLayoutId;
    private final OnAdapterListener<T> mListener;
    private final List<T> mList = new ArrayList<>();
    private Context mCtx;

    public ListViewAdapter(int layoutId, OnAdapterListener<T> listener) {
        mLayoutId = layoutId;
        mListener = listener;
    }

    public void setmCtx(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Attaches this adapter to the list and asks the listener for the first page.
     */
    public void setListView(ListView listView) {
        if (mCtx == null) {
            mCtx = listView.getContext();
        }
        listView.setAdapter(this);
        mListener.onLoadPage(this);
    }

    /**
     * Shows a loaded page in place of the rows shown before.
     */
    public void onTaskSucceed(AdapterDto<T> dto) {
        mList.clear();
        if (dto != null && dto.getList() != null) {
            mList.addAll(dto.getList());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            Context context = mCtx != null ? mCtx : parent.getContext();
            convertView = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mListener.onRenderItem(this, holder, getItem(position));
        return convertView;
    }

    /**
     * One page of rows.
     */
    public static class AdapterDto<T> {
        private List<T> list;

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }
    }

    /**
     * Loads pages and renders rows for a {@link ListViewAdapter}.
     */
    public interface OnAdapterListener<T> {
        void onLoadPage(ListViewAdapter<T> adapter);

        void onRenderItem(ListViewAdapter<T> adapter, ViewHolder holder, T data);
    }
}
