/*
 * Connects ItemTouchHelper's drag-and-drop callbacks to an ItemActionListener supplied by the list
 * owner, which decides which rows are pinned and how the data moves. getMovementFlags sets, row by
 * row, whether a row may be dragged and in which directions. onMove reports each step of a drag as
 * a from/to position pair. onSelectedChanged and clearView bracket a drag by switching the row's
 * dragging state on and then off.
 */
package com.elveza.android.news.adapter.rvhelper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class NewsItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * The callback keeps no list data of its own; every decision and change goes through this
     * listener, which must be non-null before any gesture starts.
     */
    private ItemActionListener listener;

    public NewsItemTouchCallback(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Fixed rows get no flags at all, so they can be neither dragged nor swiped; this check
        // uses the layout position, while onMove passes adapter positions.
        if (listener.isItemFixed(viewHolder.getLayoutPosition())) {
            return 0;
        }
        int dragFlags;
        // Grids allow dragging in all four directions, a linear list only up and down; the swipe
        // directions are 0 in both cases.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 拖拽方向
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Runs repeatedly during one drag, once each time the row passes a neighbour; returning
        // true tells ItemTouchHelper the move was applied.
        listener.moveItem(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        listener.removeItem(position);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // if select items, set item dragging
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            listener.setItemDragging(viewHolder, true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        listener.setItemDragging(viewHolder, false);
    }

    public interface ItemActionListener {
        /**
         * 通知item被移动了
         * @param fromPosition
         * @param toPosition
         */
        void moveItem(int fromPosition, int toPosition);

        /**
         * 设置item是否正在拖动
         * @param viewHolder
         * @param isDragging
         */
        void setItemDragging(RecyclerView.ViewHolder viewHolder, boolean isDragging);

        /**
         * 通知item被删除了
         * @param position
         */
        void removeItem(int position);

        /**
         * 判断某个item是否固定（不可移动）
         * @param position
         * @return
         */
        boolean isItemFixed(int position);
    }
}
