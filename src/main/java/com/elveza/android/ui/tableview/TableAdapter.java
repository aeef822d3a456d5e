/*
 * Supplies rows to a TableView from a private TableData copy and tints rows whose watched value
 * changed. bindRow asks the subclass for a populated row and falls back to a placeholder row from
 * RowFactory. It then compares one cell's text with the value last seen for that row's key.
 * refresh redraws at once and again two seconds later, then trims the cache of last-seen values.
 */
package com.elveza.android.ui.tableview;

import android.os.Handler;
import android.text.TextUtils;

import com.elveza.android.data.DataKey;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;

import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * {@link TableView} 展示数据源。
 * <p/>
 * 实现{@link #getTemplate()} 和 {@link #populateRow(int , CellRow)}返回行元数据。
 */
public abstract class TableAdapter extends RowFactory {

    /**
     * The adapter's own copy: setData copies into it and getData returns a clone, so callers never
     * share its item list.
     */
    private final TableData data;

    private final int maxCacheSize = 100;

    private TableView tableView;

    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());

    private CellStyle defaultStyle = new CellStyle(16, ResourceUtil.getColor(R.color.tableview_listitem_textcolor1), ResourceUtil.getColor(R.color.unitarytableview_bg));

    /**
     * Last text seen for each row key; the weak keys let an entry vanish once its key object is
     * otherwise unreachable.
     */
    private WeakHashMap<Object, String> previousValues = new WeakHashMap<Object, String>();

    protected TableAdapter() {
        this.data = new TableData();
    }

    public void setData(TableData tableData) {
        data.copyFrom(tableData);
    }

    public TableData getData() {
        return (TableData) data.clone();
    }

    /**
     * 设置当前adapter所属的tableview
     */
    final void setTableView(TableView tableView) {
        this.tableView = tableView;
    }

    /**
     * The compared cell is the one at index span, so with the default span of 1 the second cell is
     * watched. A larger previous value sets the drawable from getRiseResId, a smaller one sets the
     * drawable from getFallResId, and equal text clears the background. Text that is not a number,
     * or a row with no cell at that index, clears the background in the catch and leaves the
     * cached value unchanged.
     */
    final CellRow bindRow(int position, CellRow oldRow) {
        CellRow mRow = populateRow(position, oldRow);
        if (mRow == null) {
            return fillRow(defaultStyle, oldRow);
        }
        DataKey<?> dataSource = data.getDataSource();
        if (dataSource != null) {
            // position must be below getCount, because getItem is called outside the try. The row
            // key is the value of the data-source field.
            Object key = data.getItem(position).get(dataSource);
            String previousValue = previousValues.get(key);
            try {
                Cell nodeCell = mRow.getCells().get(mRow.span);
                if (nodeCell instanceof TextCell) {
                    String nodeValue = ((TextCell) nodeCell).getText();
                    if (previousValue != null) {
                        if (!TextUtils.equals(nodeValue, previousValue)) {
                            if (Double.parseDouble(previousValue) > Double.parseDouble(nodeValue)) {
                                mRow.background = ResourceUtil.getDrawable(SkinColorPairs.priceGradientBackgrounds.getRiseResId());
                            } else if (Double.parseDouble(previousValue) < Double.parseDouble(nodeValue)) {
                                mRow.background = ResourceUtil.getDrawable(SkinColorPairs.priceGradientBackgrounds.getFallResId());
                            }
                        } else {
                            mRow.background = null;
                        }
                    } else {
                        mRow.background = null;
                    }
                    previousValues.put(key, nodeValue);
                }
            } catch (Exception e) {
                mRow.background = null;
            }
        }
        return mRow;
    }

    /**
     * 填充行元数据(Row metadata)，可复用行中的Cell
     *
     * @param position 将要被填充的行。position的范围：0≤position＜getCount();
     * @param oldRow   将被复用的旧行。
     * @return 被填充过的行；返回null时使用默认的空行。
     */
    public abstract CellRow populateRow(int position, CellRow oldRow);

    @Override
    public abstract CellRow getTemplate();

    /**
     * Does nothing until setTableView has run. Removing the pending task first means a burst of
     * refreshes leaves one delayed redraw, two seconds after the last refresh.
     */
    public void refresh() {
        if (tableView != null) {
            tableView.notifyDataChanged();
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 2000);
            trimCache();
        }
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (tableView != null) {
                tableView.notifyDataChanged();
            }
        }
    };

    /**
     * Runs only when the cache holds more than 100 entries and more than the row count, and then
     * keeps only the keys of current rows. For example, 150 cached entries with 40 rows leaves at
     * most 40 entries.
     */
    private void trimCache() {
        int cacheSize = previousValues.size();
        if (cacheSize > maxCacheSize) {
            int dataSize = data.getCount();
            if (cacheSize > dataSize) {
                /* 需要清除缓存 */
                Set<Object> set = previousValues.keySet();
                HashMap<Object, String> temp = new HashMap<Object, String>();
                for (int i = 0; i < dataSize; i++) {
                    Object key = data.getItem(i).get(data.getDataSource());
                    if (set.contains(key)) {
                        temp.put(key, previousValues.get(key));
                    }
                }
                previousValues.clear();
                previousValues.putAll(temp);
            }
        }
    }

    public int getFirstIndex() {
        return data.getFirstIndex();
    }

    public int getSelectedIndex() {
        return data.getSelectedIndex();
    }

    public int getCount() {
        return data.getCount();
    }

    int getTotalCount() {
        return data.getTotalCount();
    }

    /**
     * Redraws the table at once with the current data.
     */
    public void notifyDataChanged() {
        if (tableView != null) {
            tableView.notifyDataChanged();
        }
    }
}
