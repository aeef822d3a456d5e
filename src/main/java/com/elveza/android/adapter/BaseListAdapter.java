/*
 * Base for ListView adapters that own a copy of their data and inflate one layout per row. getView
 * creates a row through the private factory only when no recycled view is given. It then hands the
 * row and its item to the subclass's bindView.
 */
package com.elveza.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/** <b>功能描述：</b>此为BaseAdapter扩展功能。 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /** 数据项 */
    protected List<T> items = new ArrayList<T>();
    /** 默认布局 */
    private int layoutRes = -1;
    /** 构造函数 */
    public BaseListAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
        this.viewFactory = new ViewFactory(){
            @Override
            public View createView() {
                // Inflates with the application context and no parent, so the layout root's params
                // are not resolved against the list.
                return View.inflate(AppContextHolder.getContext(), BaseListAdapter.this.layoutRes, null);
            }
        };
    }
    /** 设置数据项 */
    public void setItems(List<T> items) {
        // Items are copied into the adapter's own list, so later changes to the caller's list do
        // not show. A null argument makes addAll throw.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    /** 数据项数目 */
    @Override
    public int getCount() {
        return items.size();
    }
    /** 数据对象 */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    /** 数据标识 */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot, not the item.
        return position;
    }
    /** 视图 */
    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // 创建视图
        if (itemView == null) {
            // Recycled rows skip inflation. bindView must reset every field it sets, since a row
            // may still carry a previous item's state.
            itemView = viewFactory.createView();
        }
        // 绑定视图
        this.bindView(itemView, items.get(position));
        // 返回视图
        return itemView;
    }

    /**
     * <b>功能说明：</b>查找布局子视图。<br/>
     */
    @SuppressWarnings("unchecked")
    public static <V> V findView(View view, int id) {
        // The cast is unchecked, so a wrong V fails with ClassCastException where the result is
        // assigned.
        return (V) view.findViewById(id);
    }

    /** 绑定视图 */
    public abstract void bindView(View itemView, T item);

    /** <b>功能描述：</b>此为创建视图接口，默认根据布局生成视图。 */
    interface ViewFactory {
        /** 创建视图 */
        View createView();
    }
    /** 视图创建工厂 */
    private ViewFactory viewFactory;

}
