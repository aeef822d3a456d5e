/*
 * Backs an editable watchlist screen, showing one row per stock with a checkbox, code, name, pin
 * icon, hint icon and drag handle. Row clicks toggle selection, and the pin icon either toggles
 * hold state in place or moves the stock to the front, depending on topMode. As a
 * DragListView.DragListener, the adapter hides the dragged row and reorders items while the drag
 * is under way. The expected call order is canStartDrag, then onDragPosition repeatedly, then
 * onDragEnd. List changes go through the lock and end in notifyDataSetChanged, and the modified
 * flag records that the order or hold state was changed. itemCount is refreshed only in getCount,
 * and several loops use it as the list length.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.ui.DragListView;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ViewUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.bean.SelfStockPo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 自选股维护
 */
public class SelfStockAdapter2 extends BaseAdapter implements DragListView.DragListener {

    /**
     * Cached list size. It is written only by getCount, so moveItem, toggleSelectAll,
     * getSelectedCodes and getSelectedStocks rely on getCount having run since the list last
     * changed.
     */
    public int itemCount;
    protected ArrayList<StockItem> items;
    private Context context;
    protected LayoutInflater inflater;
    private OnHintClickListener hintListener;
    private OnCheckChangeListener checkListener;
    /**
     * Guards structural changes to items. The getters and loops that iterate by itemCount do not
     * take it.
     */
    private final Object lock = new Object();

    /**
     * Set to true by any reorder or pin action and never reset in this adapter; callers read it to
     * learn that the order or hold state was changed.
     */
    public boolean modified = false;

    /**
     * Compared by identity, since StockItem does not override equals. The matching row is bound
     * invisible while the item is being dragged.
     */
    public StockItem selectedItem; // 当前拖动的item

    /**
     * When true, the pin icon toggles hold state in place; when false, it moves the stock to the
     * front.
     */
    private boolean topMode = false;

    /**
     * 全选标志
     */
    public boolean allSelected = false;

    /**
     * 股票对象
     */
    public static class StockItem {

        /**
         * Copied over by updateItems for items with the same code; it is not read anywhere else
         * here.
         */
        public String cachedCode = "";
        public boolean warnHint = false;
        public boolean selected = false;
        /**
         * Written only by toggleHold. Hold state itself lives in the stock via setHoldState, and
         * that is what isHold reads.
         */
        public boolean pinned;// 是否已置顶
        public SelfStockPo stock;

        /**
         * Each accessor falls back to a default ("" for strings, -1 or false) when stock is null,
         * so rows without a stock still bind.
         */
        public String getName() {
            return stock == null ? "" : stock.getName();
        }

        public String getCodeWithMarket() {
            return stock == null ? "" : stock.getCodeWithMarket();
        }

        public int getType() {
            return stock == null ? -1 : stock.getType();
        }

        public boolean isHold() {
            return stock == null ? false : stock.isHold();
        }

        public void setHold(boolean isHold) {
            if (stock == null) {
                return;
            }
            stock.setHoldState(isHold);
        }
    }

    public SelfStockAdapter2(Context context, boolean requireHold) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService("");
        if (inflater == null) inflater = LayoutInflater.from(context); // the service name is a blank hidden string
        items = new ArrayList<StockItem>();
        // topMode starts from requireHold and can be changed later with setTopMode.
        topMode = requireHold;
    }

    /**
     * 设置置顶标志
     */
    public void setTopMode(boolean requireHold) {
        topMode = requireHold;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when items are moved.
        return position;
    }

    public StockItem getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public int getCount() {
        // The only place itemCount is refreshed. A null list counts as 0.
        itemCount = items != null ? items.size() : 0;
        return itemCount;
    }

    public int getDragViewId() {
        return R.id.drag_iv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_self_stock_manager, parent, false);
        }
        ImageView imageView = (ImageView) ViewUtils.find(convertView,
                R.id.select_iv);
        View contentLas = ViewUtils.find(convertView,
                R.id.stock_info_ll);
        TextView codeTv = (TextView) ViewUtils.find(convertView,
                R.id.stock_code_tv);
        TextView nameTv = (TextView) ViewUtils.find(convertView,
                R.id.stock_name_tv);
        ImageView hintIv = (ImageView) ViewUtils.find(convertView,
                R.id.hint_iv);
        ImageView topIv = (ImageView) ViewUtils.find(convertView,
                R.id.top_iv);
        final StockItem item = getItemAt(position);

        codeTv.setText((item).getCodeWithMarket());
        String name = (item).getName();
        // The name is trimmed for display, and a null name is passed through as is.
        nameTv.setText(name != null ? name.trim() : name);

        if (item.isHold()) {// 是否置顶
            topIv.setImageDrawable(ResourceUtil
                    .getDrawable(R.drawable.toped));
        } else {
            topIv.setImageResource(R.drawable.go_top);
        }
        // 当前拖动的item不显示
        if (selectedItem != null && item.equals(selectedItem)) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);

            // The warning icon is shown only when the item is flagged and an account is logged in.
            if (item.warnHint && AccountManager.isLoggedIn()) {
                hintIv.setImageDrawable(ResourceUtil
                        .getDrawable(R.drawable.warn_hint));
            } else {
                hintIv.setImageResource(R.drawable.warn_not_hint);
            }

            // Listeners are reattached on every bind and capture the current item, so a recycled
            // view acts on the row it now shows. Tapping the info area toggles selection but does
            // not notify checkListener.
            contentLas.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    item.selected = !item.selected;
                    notifyDataSetChanged();
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the checkbox click reports the new selection state to checkListener.
                    item.selected = !item.selected;
                    if (item.selected) {
                        EMLogEvent.wT(v, "",
                                item.getCodeWithMarket());
                    }

                    if (checkListener != null) {
                        checkListener.onCheckChanged(item.selected);
                    }
                    notifyDataSetChanged();
                }
            });

            if (item.selected) {
                imageView.setImageDrawable(ResourceUtil
                        .getDrawable(R.drawable.checked));
            } else {
                imageView.setImageResource(R.drawable.unchecked);
            }
            // 置顶按钮
            topIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modified = true;
                    if (topMode) {
                        if (item.isHold()) {// 是否置顶
                            Toast.makeText(
                                    context,
                                    LocaleResources.getString(""),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            showToast();
                        }
                        // Logged before toggleHold, so isHold here still reflects the state before
                        // the toggle.
                        EMLogEvent.wT(v, item.isHold() ? ""
                                : "", (item).getCodeWithMarket());
                        toggleHold(item);
                    } else {
                        // 自选管理，置顶
                        EMLogEvent.wT(v, "",
                                item.getCodeWithMarket());
                        showToast();
                        moveToTop(item);
                    }
                }
            });

            // 点击标记
            hintIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hintListener != null) {
                        EMLogEvent.wT(v, "",
                                item.getCodeWithMarket());
                        hintListener.onHintClick(item);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean canStartDrag(int position) {
        // Rejects invalid or out-of-range positions. Otherwise it records the dragged item and
        // refreshes so its row turns invisible.
        if (position == AdapterView.INVALID_POSITION || position >= getCount()) {
            return false;
        }
        // 打点
        EMLogEvent.wUseTouch(context.getApplicationContext(), "");
        selectedItem = items.get(position);
        notifyDataSetChanged();
        return true;
    }

    @Override
    public void onDragPosition(int position) {
        if (position == AdapterView.INVALID_POSITION || position >= getCount()) {
            return;
        }
        // Moves the dragged item to the slot of whichever item is under the pointer; a null
        // selectedItem makes moveItem return without change.
        StockItem item = getItemAt(position);
        StockItem selectedObj = selectedItem;
        moveItem(item, selectedObj);
    }

    @Override
    public void onDragEnd() {
        selectedItem = null;
        notifyDataSetChanged();
    }

    /** 移动被拖动的item到目标位置 */
    public void moveItem(StockItem target, StockItem source) {
        if (target == null || source == null) {
            return;
        }
        modified = true;
        // Both positions come from identity matches. If either item is not found in the first
        // itemCount entries, nothing is reordered.
        int sourcePos = -1, targetPos = -1;
        ArrayList<StockItem> newItems = new ArrayList<StockItem>(
                itemCount);
        StockItem item;
        for (int i = 0; i < itemCount; i++) {
            item = items.get(i);
            newItems.add(i, item);
            if (source.equals(item)) {// 一直查找被拖动的item的位置
                // 储存被拖动的item的位置
                sourcePos = i;
            }
            if (target.equals(item)) {// 一直查找要拖动过去的位置
                // 储存要拖放的位置
                targetPos = i;
            }
        }

        if (sourcePos == -1 || targetPos == -1) {
            return;
        }

        // Upward move. Example: in [A,B,C,D], dragging C onto A fills slot 0 with C and shifts A
        // and B down one, giving [C,A,B,D]. C then takes the hold state of its new neighbour
        // below, A.
        if (sourcePos > targetPos) {
            for (int index = targetPos; index <= sourcePos; index++) {
                if (index == targetPos) {
                    newItems.set(index, source);
                } else {
                    newItems.set(index, items.get(index - 1));
                }
            }

            // 当拖动和释放的位置都在置顶的区域。 或者都不是置顶的区域，保留源的置顶标志.
            // 否则，就要取释放的位置的置顶标志.
            if (itemCount > targetPos + 1) {
                StockItem swap = newItems.get(targetPos + 1);
                source.setHold(swap.isHold());
            }

        } else if (sourcePos < targetPos) {
            // Downward move. Example: in [A,B,C,D], dragging A onto C shifts B and C up one and
            // places A at slot 2, giving [B,C,A,D]. A then takes the hold state of its new
            // neighbour above, C.
            for (int index = sourcePos + 1; index <= targetPos; index++) {
                newItems.set(index - 1, items.get(index));
                if (index == targetPos) {
                    newItems.set(index, source);
                }
            }

            // 当拖动和释放的位置都在置顶的区域。 或者都不是置顶的区域，保留源的置顶标志.
            // 否则，就要取释放的位置的置顶标志.
            if (itemCount > targetPos - 1) {
                StockItem swap = newItems.get(targetPos - 1);
                source.setHold(swap.isHold());
            }
        }

        // When source and target are the same item, neither branch runs, but the unchanged copy is
        // still installed and modified is still set.
        setItems(newItems);
    }

    /**
     * Shows the short confirmation toast used by both pin branches.
     */
    private void showToast() {
        Toast.makeText(context,
                LocaleResources.getString(""),
                Toast.LENGTH_SHORT).show();
    }

    /** 将一个置顶 **/
    public void moveToTop(StockItem targetItem) {
        synchronized (lock) {
            // The item takes the hold state of the item now second in the list, so it joins that
            // item's group. The cached itemCount decides whether a second item exists.
            items.remove(targetItem);
            items.add(0, targetItem);

            if (itemCount > 1) {
                StockItem swap = items.get(1);
                targetItem.setHold(swap.isHold());
            }
        }
        notifyDataSetChanged();
    }

    /** 根据需要置顶或取消置顶 */
    public void toggleHold(StockItem item) {
        synchronized (lock) {
            // Unpinning a lone item only clears its hold state. Otherwise the item is removed and
            // reinserted just before the first unheld item, or appended when all the rest are
            // held. Example: [P1,P2,X,N1] with X unpinned becomes [P1,P2,X,N1], with X now unheld.
            if (item.isHold()) { // 取消置顶
                item.pinned = false;
                // remove from original location and put right before the first non-topped stock item
                if (items.size() == 1) {
                    items.get(0).setHold(false);
                } else {
                    items.remove(item);
                    item.setHold(false);
                    for (int i = 0; i < items.size(); i++) {
                        if (!items.get(i).isHold()) { // put here when first non-topped stock is found
                            items.add(i, item);
                            break;
                        } else if (i == items.size() - 1) {
                            items.add(item);
                            break;
                        }
                    }
                }
            } else { // 置顶
                // Pinning sets hold and pinned, then moves the item to index 0.
                item.setHold(true);
                item.pinned = true;
                items.remove(item);
                items.add(0, item);
            }
        }
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<StockItem> _items) {
        if (_items == null) {
            return;
        }
        synchronized (lock) {
            // Contents are copied into the existing list, so references obtained from getItems
            // stay valid. A null argument is ignored without any refresh.
            items.clear();
            items.addAll(_items);
        }
        notifyDataSetChanged();
    }

    /**
     * 根据代码移除自选股
     */
    public void removeByCodes(List<String> codes) {
        if (codes == null) {
            return;
        }
        int size = codes.size();
        synchronized (lock) {
            // Matches are collected first and removed together afterwards, so the list is not
            // changed while it is being scanned. Null or empty codes never match.
            List<StockItem> removeItems = new ArrayList<StockItem>(size);
            int count = items.size();
            for (int i = 0; i < count; i++) {
                StockItem item = items.get(i);
                if (item != null && item.getCodeWithMarket() != null) {
                    for (int j = 0; j < size; j++) {
                        String code = codes.get(j);
                        if (!StringUtils.isEmpty(code)
                                && item.getCodeWithMarket().equals(code)) {
                            removeItems.add(item);
                            break;
                        }
                    }
                }
            }
            if (removeItems.size() > 0) {
                items.removeAll(removeItems);
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<StockItem> getItems() {
        // Returns the live internal list, not a copy; changes made through it bypass the lock and
        // do not notify.
        return items;
    }

    public void toggleSelectAll() {
        // Every item's selected flag is set to the new value of allSelected, so the rows always
        // end up all checked or all unchecked.
        allSelected = !allSelected;
        for (int i = 0; i < itemCount; i++) {
            StockItem item = items.get(i);
            if (allSelected) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获得被选中的代码（含市场）
     */
    public Vector<String> getSelectedCodes() {
        // Codes are returned in list order, one per selected item.
        Vector<String> codes = new Vector<String>();
        StockItem item;
        for (int i = 0; i < itemCount; i++) {
            item = items.get(i);
            if (item.selected) {
                codes.add(item.getCodeWithMarket());
            }
        }

        return codes;
    }

    /**
     * 获得被选中的股票数据对象
     */
    public ArrayList<SelfStockPo> getSelectedStocks() {
        ArrayList<SelfStockPo> stocks = new ArrayList<SelfStockPo>();
        for (int i = 0; i < itemCount; i++) {
            StockItem item = items.get(i);
            if (item.selected) {
                // An item with a null stock adds null to the result.
                stocks.add(item.stock);
            }
        }
        return stocks;
    }

    /**
     * 更新
     *
     * @param _items item新列表
     */
    public void updateItems(ArrayList<StockItem> _items) {
        if (_items == null) {
            return;
        }

        synchronized (lock) {
            StockItem oldItem;
            // Only warnHint and cachedCode are refreshed, on every existing item with an equal
            // code. Items are neither added nor removed, and entries that are null or have a null
            // code are skipped.
            for (StockItem newItem : _items) {
                if (newItem == null) {
                    continue;
                }
                if (newItem.getCodeWithMarket() == null) {
                    continue;
                }
                for (int i = 0; i < items.size(); i++) {
                    oldItem = items.get(i);
                    if (oldItem.getCodeWithMarket().equals(
                            newItem.getCodeWithMarket())) {
                        oldItem.warnHint = newItem.warnHint;
                        oldItem.cachedCode = newItem.cachedCode;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 检查是否所有都已选中
     */
    public boolean isAllSelected() {
        // An empty list, or one containing only nulls, counts as all selected. The method can set
        // allSelected to true but never clears it.
        boolean flag = true;
        synchronized (lock) {
            Iterator<StockItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                StockItem item = iterator.next();
                if (item == null) {
                    continue;
                }
                if (!item.selected) {
                    flag = false;
                    break;
                }
            }
        }
        if (flag) {
            allSelected = true;
        }
        return flag;
    }

    /**
     * 清除全选
     */
    public void clearSelectAll() {
        // Clears only the flag; items keep their selected state.
        allSelected = false;
    }

    public interface OnHintClickListener {
        void onHintClick(StockItem item);
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean isChecked);
    }

    public void setOnHintClickListener(OnHintClickListener l) {
        hintListener = l;
    }

    public void setOnCheckListener(OnCheckChangeListener l) {
        checkListener = l;
    }

}
