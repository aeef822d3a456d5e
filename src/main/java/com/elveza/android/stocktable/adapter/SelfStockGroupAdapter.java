/*
 * Backs a draggable, swipeable list of self-stock groups. Constructor flags fix whether each row
 * shows a delete icon and a rename icon. Tapping delete only opens the swipe action; tapping the
 * confirmation area then calls onDelete. Rename calls onRename only while the user is logged in.
 * Dragging follows canStartDrag, onDragPosition and onDragEnd, with moveBefore reordering the
 * list. mergeItems refreshes groups from new data while keeping the current order of groups
 * matched by code.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.SwipeLayout;
import com.elveza.android.ui.DragListView;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ViewUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.bean.Bean;

import java.util.ArrayList;

/**
 * 自选分组的列表适配器
 */
public class SelfStockGroupAdapter extends BaseAdapter implements DragListView.DragListener {
    /**
     * Set through setListener; with no listener, rename and delete taps only log or close the
     * swipe.
     */
    public interface OnGroupActionListener {
        void onRename(Bean bean);

        void onDelete(Bean bean);
    }

    protected LayoutInflater inflater;
    protected ArrayList<Bean> items;
    /**
     * Written only by getCount; canStartDrag, onDragPosition and moveBefore use it as the row
     * bound.
     */
    public int itemCount;
    /**
     * Non-null between canStartDrag and onDragEnd; getView draws the matching row invisible.
     */
    public Bean dragItem;
    /**
     * Set only by moveBefore; setItems and mergeItems leave it unchanged.
     */
    public boolean modified;
    private Context context;
    private boolean deletable;
    private boolean renamable;
    /**
     * Guards list replacement in setItems and mergeItems; getItemAt, getItems and moveBefore read
     * items without it.
     */
    private final Object lock;

    private OnGroupActionListener listener;
    /**
     * Chooses which event tag is logged for rename, delete and drag.
     */
    private boolean manageMode;
    /**
     * Computed once at class load; indents the name when no delete icon takes that space.
     */
    private static final int paddingLeft = DensityUtil.dpToPx(10.f);

    public SelfStockGroupAdapter(Context context, boolean renamable, boolean deletable) {
        this.modified = false;
        this.lock = new Object();
        this.context = context;
        this.deletable = deletable;
        this.renamable = renamable;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        this.items = new ArrayList<Bean>();
    }

    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
    }

    public int getCount() {
        itemCount = (this.items != null ? this.items.size() : 0);
        return itemCount;
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public Bean getItemAt(int position) {
        return this.items.get(position);
    }

    public int getDragHandleId() {
        return R.id.drag_iv;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null)
            itemView = this.inflater.inflate(R.layout.item_self_stock_group_manager, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout) ViewUtils.findView(itemView, R.id.group_sl);
        ImageView deleteIv = (ImageView) ViewUtils.findView(itemView, R.id.delete_iv);
        TextView nameTv = (TextView) ViewUtils.findView(itemView, R.id.name_tv);
        ImageView changeNameIv = (ImageView) ViewUtils.findView(itemView, R.id.change_name_iv);
        View relayoutDeleteAgain = ViewUtils.findView(itemView, R.id.delete_again_rl);
        // Each bind closes the swipe, so a recycled view does not keep a previous row's open
        // action.
        swipeLayout.setOpenAction(false);
        if (deletable) {
            deleteIv.setVisibility(View.VISIBLE);
            nameTv.setPadding(0, 0, 0, 0);
            swipeLayout.setActionWidth(DensityUtil.dpToPx(60f));
        } else {
            deleteIv.setVisibility(View.GONE);
            nameTv.setPadding(paddingLeft, 0, 0, 0);
            // With zero action width, swiping exposes nothing on rows that cannot be deleted.
            swipeLayout.setActionWidth(0);
        }
        if (renamable) {
            changeNameIv.setVisibility(View.VISIBLE);
            changeNameIv.setEnabled(true);

        } else {
            changeNameIv.setVisibility(View.INVISIBLE);
            changeNameIv.setEnabled(false);

        }
        final Bean item = this.getItemAt(position);
        nameTv.setText(item.getName());


        // Only visible rows get new listeners, each capturing this position's item.
        if ((this.dragItem == null) || (!item.equals(this.dragItem))) {
            itemView.setVisibility(View.VISIBLE);
            changeNameIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EMLogEvent.w(view, manageMode ? "zx.guanli.zxfz.mm" : "hq.zxgl.fzcmm");
                    swipeLayout.setOpenAction(false);
                    // When logged out, the tap still logs and closes the swipe but does not
                    // rename.
                    if (!AccountManager.isLoggedIn()) {
                        return;
                    }
                    if (null != listener) {
                        listener.onRename(item);
                    }
                }
            });

            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the swipe only reveals the confirmation area; deletion happens
                    // through delete_again_rl.
                    swipeLayout.setOpenAction(true);
                }
            });

            relayoutDeleteAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the event log and onDelete happen only when a listener is set.
                    if (null != listener) {
                        EMLogEvent.w(view, manageMode ? "zx.guanli.zxfz.del" : "hq.zxgl.fzsc");
                        listener.onDelete(item);
                    }
                }
            });

            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    swipeLayout.setOpenAction(false);
                }
            });
        } else {
            itemView.setVisibility(View.INVISIBLE);
        }

        return itemView;
    }

    public boolean canStartDrag(int position) {
        // The event is logged before the bounds checks, so rejected positions are logged too.
        EMLogEvent.wUseTouch(this.context.getApplicationContext(), manageMode ? "zx.guanli.zxfz.px" : "hq.zxgl.fztc");
        if (position < 0)
            return false;
        if (position >= this.itemCount)
            return false;
        this.dragItem = this.items.get(position);
        notifyDataSetChanged();
        return true;
    }

    public void onDragPosition(int position) {
        // Rejects -1 and anything at or past itemCount before moving the dragged item to the
        // hovered row.
        if (position == -1)
            return;
        if (position >= this.itemCount)
            return;
        moveBefore(this.items.get(position), this.dragItem);
    }

    public void onDragEnd() {
        this.dragItem = null;
        notifyDataSetChanged();
    }

    /**
     * dragged is the dragged item and hovered the row it is over. The dragged item takes that
     * slot and the rows between shift by one. Example: [A,B,C,D], dragging D over B, gives
     * [A,D,B,C]. No sort index is written here.
     */
    public void moveBefore(Bean hovered, Bean dragged) {
        if ((hovered == null) || (dragged == null))
            return;
        this.modified = true;
        ArrayList<Bean> reordered = new ArrayList<Bean>(this.itemCount);
        int draggedIndex = -1;
        int hoveredIndex = -1;
        for (int k = 0; k < this.itemCount; k++) {
            Bean bean = this.items.get(k);
            reordered.add(k, bean);
            if (dragged.equals(bean))
                draggedIndex = k;
            if (hovered.equals(bean))
                hoveredIndex = k;
        }
        // If either bean is not among the first itemCount rows, no reorder is applied.
        if ((draggedIndex == -1) || (hoveredIndex == -1))
            return;
        if (draggedIndex > hoveredIndex) {
            for (int m = hoveredIndex; m <= draggedIndex; m++) {
                reordered.set(m, m == hoveredIndex ? dragged : this.items.get(m - 1));
            }
        } else if (draggedIndex < hoveredIndex) {
            // Dragging down: rows after the dragged one shift up one slot. For example, dragging A
            // over C in [A,B,C,D] gives [B,C,A,D].
            for (int n = draggedIndex + 1; n <= hoveredIndex; n++) {
                reordered.set(n - 1, this.items.get(n));
                if (n == hoveredIndex)
                    reordered.set(n, dragged);
            }
        }
        setItems(reordered);
    }

    /**
     * 使用list里面的数据，更新adapter里面的数据，并且调用notify *
     */
    public void setItems(ArrayList<Bean> source) {
        if (source == null) {
            return;
        }
        // Keeps the same list instance and replaces only its contents, so a list obtained earlier
        // from getItems still reflects the adapter.
        synchronized (lock) {
            this.items.clear();
            this.items.addAll(source);
        }
        notifyDataSetChanged();
    }

    public void mergeItems(ArrayList<Bean> incoming) {
        if (incoming == null) {
            return;
        }
        synchronized (lock) {
            int i = incoming.size();
            Bean tmp;
            ArrayList<Bean> merged = new ArrayList<Bean>();
            int m = this.items.size();
            // 保持已有分组的顺序，取新列表中同code的数据
            for (int j = 0; j < m; j++) {
                tmp = this.items.get(j);
                if ((tmp == null) || (StringUtils.isEmpty(tmp.getCode())))
                    continue;
                for (int k = 0; k < i; k++) {
                    Bean candidate = incoming.get(k);
                    if (candidate == null)
                        continue;
                    if (tmp.getCode().equals(candidate.getCode())) {
                        merged.add(candidate);
                        break;
                    }
                }
            }
            // When nothing matches, including when the adapter was empty, the incoming list is
            // used in its own order.
            if (merged.size() == 0) {
                this.items.clear();
                this.items.addAll(incoming);
            } else {
                // removeAll works by equals and mutates the caller's list. Continuing the example,
                // it leaves [w], so the result is [x',z',w].
                incoming.removeAll(merged);
                merged.addAll(incoming);
                // Assigns a new list instance, so a list returned earlier by getItems stops
                // tracking the adapter.
                this.items = merged;
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<Bean> getItems() {
        // Returns the live list, not a copy; changes made through it skip the lock and the notify.
        return this.items;
    }

    /**
     * @param listener 要设置的 listener
     */
    public void setListener(OnGroupActionListener listener) {
        this.listener = listener;
    }
}
