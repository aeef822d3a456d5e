/*
 * Base list adapter for table rows. It keeps its own row list, recycles `TableItemView` rows, and
 * hands creation and binding of each row to subclasses through `initItemView` and `bindItemView`.
 * An update lock can block `setItems` from replacing the list. `setDisplayConfig` stores the
 * column configuration and triggers a redraw, and the colour helpers turn the sign of a change
 * value into up, down or neutral skin colours.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.util.HqTableTextSize;

import java.util.ArrayList;
import java.util.List;

public abstract class TableAdapter<E> extends BaseAdapter {
    protected int displayMode;
    protected int tableType;
    protected int columnStyle;
    protected ArrayList<E> items;
    protected int headerHeight;
    protected float cellPaddingStart;
    protected float cellPaddingEnd;
    protected float textSize;
    protected Context context;
    /**
     * While true, `setItems` drops every new list. It is cleared by `unlockUpdates` or
     * `setUpdateLocked(false)`.
     */
    protected boolean updateLocked;
    public List<SelfDisplayKeyConfigPo> displayKeyConfigs;
    public int configCount;
    public int visibleColumns;
    protected int columnIndex;

    public TableAdapter(Context context, ArrayList<E> items, int tableType) {
        this.context = context;
        this.tableType = tableType;
        // The header height is 48dp converted to pixels. The two cell paddings reuse the shared
        // table title and header text sizes.
        this.headerHeight = DensityUtil.dpToPx(48f);
        this.cellPaddingStart = HqTableTextSize.getTitleTextSize();
        this.cellPaddingEnd = HqTableTextSize.getHeaderTextSize();
        this.textSize = DensityUtil.sp2px(11);

        // The list starts empty, so `getCount` is 0 if the `setItems` call below drops its input.
        // `tableType` is assigned first, so its zero check already applies here.
        this.items = new ArrayList<E>();
        setItems(items, true);
    }

    /**
     * A null config list leaves every previous setting untouched. Otherwise `configCount` caches
     * the list size and the table redraws.
     */
    public void setDisplayConfig(int tableType, int columnStyle,
                                 List<SelfDisplayKeyConfigPo> displayKeyConfigs, int visibleColumns, int columnIndex) {
        if (displayKeyConfigs == null) {
            return;
        }
        this.tableType = tableType;
        this.columnStyle = columnStyle;
        this.displayKeyConfigs = displayKeyConfigs;
        this.configCount = displayKeyConfigs.size();
        this.visibleColumns = visibleColumns;
        this.columnIndex = columnIndex;
        notifyDataSetChanged();
    }

    public void unlockUpdates() {
        updateLocked = false;
    }

    public void setUpdateLocked(boolean b) {
        updateLocked = b;
    }

    /**
     * Null input, `tableType` 0 or a held lock each drop the update silently. With `cloneItems`
     * true the adapter keeps a shallow copy, so later changes to the caller's list don't show
     * until the next `setItems`. With false, both sides share one list.
     */
    public void setItems(ArrayList items, boolean cloneItems) {
        if (items == null) {
            return;
        }
        if (tableType == 0) {
            return;
        }
        if (!canUpdate()) {
            return;
        }
        if (cloneItems) {
            this.items = (ArrayList) items.clone();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * With true the caller gets a shallow copy it may change freely. With false it gets the
     * adapter's live list.
     */
    public ArrayList<E> getItems(boolean cloneItems) {
        if (cloneItems) {
            return (ArrayList<E>) items.clone();
        } else {
            return items;
        }
    }

    public boolean canUpdate() {
        return !updateLocked;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is tagged with itself, so on reuse `getTag` returns the same `TableItemView`.
     * `initItemView` runs once per created row, while `bindItemView` runs on every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TableItemView cellTableView;
        if (convertView == null) {
            view = new TableItemView(context);
            cellTableView = (TableItemView) view;
            initItemView(cellTableView);
            view.setTag(view);
        } else {
            view = convertView;
            cellTableView = (TableItemView) view.getTag();
        }

        // Out-of-range positions and null rows come back unbound, still showing whatever an
        // earlier binding drew.
        if (position < 0 || position >= getCount()) {
            return view;
        }

        if (items.get(position) == null) {
            return view;
        }

        bindItemView(cellTableView, position);
        return view;
    }

    abstract public void initItemView(TableItemView view);

    abstract public void bindItemView(TableItemView view, int position);

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Picks the text colour by sign: 0.5 gives the up colour, -0.2 the down colour. Zero, and NaN
     * because every comparison with it is false, give the neutral colour.
     */
    public int getChangeColor(double arraive) {
        if (arraive > 0) {
            return ResourceUtil.getColor(SkinColorPairs.titleColors.getUpColor());
        } else if (arraive < 0) {
            return ResourceUtil.getColor(SkinColorPairs.titleColors.getDownColor());
        } else {
            return ResourceUtil.getColor(R.color.em_skin_color_12);
        }
    }

    public int getNeutralColor() {
        return ResourceUtil.getColor(R.color.em_skin_color_12);
    }

    /**
     * Same sign rule as `getChangeColor` but with the gradient pair. Zero or NaN returns the
     * colour int 0, which is fully transparent.
     */
    public int getChangeBgColor(double arraive) {
        if (arraive > 0) {
            return ResourceUtil.getColor(SkinColorPairs.gradientColors.getUpColor());
        } else if (arraive < 0) {
            return ResourceUtil.getColor(SkinColorPairs.gradientColors.getDownColor());
        } else {
            return 0;
        }
    }
}
