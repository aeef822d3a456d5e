/*
 * Abstract base for stock table adapters that keeps rows in a synchronized list along with the two
 * table text sizes, leaving getView to subclasses. getItem, getCount and getItemId all read that
 * list by position.
 */
package com.elveza.android.stocktable.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.elveza.android.stocktable.bean.IStock;
import com.elveza.stock.util.HqTableTextSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 股票的适配器基类, 包含了共通的股票表格的 TextSize 与表格数据
 */
public abstract class BaseStockAdapter<D extends IStock> extends BaseAdapter {


    protected LayoutInflater inflater;

    protected float hsTextSize = HqTableTextSize.getTitleTextSize();
    protected float rateTextSize = HqTableTextSize.getBodyTextSize();

    // 表格数据
    protected final List<D> dataList = Collections.synchronizedList(new ArrayList<D>());

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public List<D> getDataList() {
        return dataList;
    }

    /**
     * Replaces the contents rather than the list object, so a reference obtained from getDataList
     * stays valid. No refresh is triggered, so callers must notify the view themselves.
     */
    public void setDataList(List<D> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
    }

    public void setTextSizes(float hsTextSize, float rateTextSize) {
        this.hsTextSize = hsTextSize;
        this.rateTextSize = rateTextSize;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public D getItemAt(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
