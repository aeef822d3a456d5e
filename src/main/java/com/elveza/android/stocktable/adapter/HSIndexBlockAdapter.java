/*
 * Backs a list whose rows are HSIndexBlockView instances, with one IndexData per row. The adapter
 * keeps its own list and fills it in setData. getView inflates or reuses a block view, switches it
 * to news mode, gives it its data and requests a redraw. setData does not notify observers, so the
 * caller has to.
 */
package com.elveza.android.stocktable.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.HSIndexBlockView;

import java.util.ArrayList;
import java.util.List;

/**
 * 指数块控件列表适配器
 *
 */
public class HSIndexBlockAdapter extends BaseAdapter {

    /**
     * 数据源数组
     */
    private final List<HSIndexBlockView.IndexData> items = new ArrayList<HSIndexBlockView.IndexData>();

    /**
     * 获取指定位置数据源对象
     * @param position 指定位置
     * @return 返回指定位置数据源对象
     */
    @Override
    public Object getItem(int position) {
        // Goes through getItemAt, so an out-of-range position yields null instead of throwing.
        return getItemAt(position);
    }

    /**
     * 设置数据源数组对象
     * @param data 数据源数组对象
     */
    public void setData( List<HSIndexBlockView.IndexData> data){
        // A null argument leaves the current rows untouched, while an empty list clears them;
        // elements are copied in, so later changes to the caller's list do not show.
        if( data != null ){
            items.clear();
            items.addAll(data);
        }
    }

    /**
     * 获取数据源数组对象
     * @return 返回数据源数组对象
     */
    public List<HSIndexBlockView.IndexData> getData(){
        // Returns the internal list itself, so changes made through it change what the adapter
        // shows.
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public HSIndexBlockView.IndexData getItemAt(int position) {
        if( position >= 0 && position < items.size() ){
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)  {
        View resultView = null;
        if( convertView == null ){
            // The cast below requires the root of this layout to be an HSIndexBlockView.
            resultView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_index_block_view , parent , false );
        }else{
            resultView = convertView;
        }
        HSIndexBlockView.IndexData temp = getItemAt( position );
        // With no data for the position, a recycled view keeps showing its previous block.
        if( temp != null ){
            HSIndexBlockView self = (HSIndexBlockView) resultView;
            // News mode is set on every bind, before the data, and postInvalidate schedules a
            // redraw from any thread.
            self.setForNews( true );
            self.setIndexData(temp);
            resultView.postInvalidate();
        }
        return resultView;
    }
}
