package com.elveza.emlive.svod;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.channel.model.Channel;

import java.util.List;

/**
 * @param <T> 模型类
 * @param <K> viewHolder
 */
public abstract class BaseMultiItemAdapter<T extends Channel, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private SparseArray<Integer> viewTypes;

    /**
     * @description 绑定holder和数据
     */
    protected abstract void convertItem(K helper, T item);

    /**
     * 当有payload并且payload不为空的时候刷新
     */
    protected abstract void convertWithPayloads(K helper, int position, List<Object> payloads);

    /**
     * @param data  list
     */
    public BaseMultiItemAdapter(List<T> data) {
        super(data);
    }

    /**
     * An item's own getType() is its view type, so the keys passed to registerViewType must use
     * the same values.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return getItemType(position);
    }

    /** The view type of the item at a data position; subclasses may pick another layout. */
    protected int getItemType(int position) {
        return mData.get(position).getType();
    }

    /** The number of header rows before the first item. */
    public int getHeaderCount() {
        return getHeaderLayoutCount();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getStoredViewType(viewType));
    }

    /**
     * Every view type reaching here must have been registered first, because the stored Integer is
     * unboxed to int.
     */
    private int getStoredViewType(int viewType) {
        return viewTypes.get(viewType);

    }

    /**
     * 注册viewholder
     * @param viewType holder的type
     * @param layoutResId layout
     */
    protected void registerViewType(int viewType, int layoutResId) {
        // Created on the first registration. Registering the same type again replaces its layout.
        if (viewTypes == null) {
            viewTypes = new SparseArray<>();
        }
        viewTypes.put(viewType, layoutResId);
    }

    @Override
    protected void convert(K helper, T item) {
        convertItem(helper, item);
    }

    @Override
    public void onBindViewHolder(K helper, int position, List<Object> payloads) {
        // An empty payload list takes the full bind path. Otherwise only convertWithPayloads runs,
        // except for the types listed below.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(helper, position);
        } else {
            int viewType = helper.getItemViewType();
            // these view types get no payload refresh
            switch (viewType) {
                case 273:
                case 546:
                case 819:
                case 1365: {
                    return;
                }
            }
            convertWithPayloads(helper, position, payloads);
        }
    }
}
