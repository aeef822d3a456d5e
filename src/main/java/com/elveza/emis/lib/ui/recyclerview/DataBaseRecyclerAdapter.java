/*
 * Holds the list behind a RecyclerView adapter and derives the item count from it, treating a null
 * list as empty, so subclasses only create and bind view holders.
 */
package com.elveza.emis.lib.ui.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 此类包含常用函数实现
 *
 */
public abstract class DataBaseRecyclerAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<D> dataList;

    public void setDataList(List<D> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public boolean isEmpty() {
        return dataList == null || dataList.isEmpty();
    }

    public List<D> getDataList() {
        return dataList;
    }

}
