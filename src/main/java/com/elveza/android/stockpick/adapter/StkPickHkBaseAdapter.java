/*
 * Base for table-style stock-pick adapters whose rows contain a horizontally scrollable container.
 * Each row is created as a SelfCommonViewHolder from the subclass's single layout. Each position
 * is bound by passing that position's dataList element to the subclass's fillItemView. The holder
 * exposes the row's TableItemContainer to TableItemTouchHelper through ContainerProvider.
 */
package com.elveza.android.stockpick.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.TableItemContainer;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;

/**
 * 港股选股表格adapter基类
 *
 */
public abstract class StkPickHkBaseAdapter<D> extends DataBaseRecyclerAdapter<D, RecyclerView.ViewHolder> {
    /**
     * Set through setListener for subclasses to use. This class never calls it.
     */
    protected ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItemViewHolder((CommonViewHolder) holder, position);
    }

    @Override
    public SelfCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public SelfCommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // All view types share the one layout from getItemLayoutId, and viewType is ignored.
        return new SelfCommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false));
    }

    public void bindItemViewHolder(CommonViewHolder holder, int position) {
        this.fillItemView(holder, dataList.get(position), position);
    }

    protected abstract int getItemLayoutId();

    protected abstract void fillItemView(CommonViewHolder holder, D data, int position);

    /**
     * 继承commonViewHolder,实现绑定滑动Container接口
     */
    public static class SelfCommonViewHolder extends CommonViewHolder implements TableItemTouchHelper.ContainerProvider {

        private TableItemContainer itemContainer;

        private SelfCommonViewHolder(View itemView) {
            super(itemView);
            // The layout must hold a TableItemContainer with id ll_scrollable_container. A view of
            // another type makes the cast throw, and a missing id leaves getContainer returning
            // null.
            itemContainer = (TableItemContainer) itemView.findViewById(R.id.ll_scrollable_container);
        }

        @Override
        public TableItemContainer getContainer() {
            return itemContainer;
        }
    }
}
