/*
 * Holds one page of table rows as DataBundles, with the index of the page's first row in the whole
 * table, the total row count, a selected index and the DataKey whose value identifies each row.
 * Several setters are aliases that store the same field. copyFrom and clone are synchronized and
 * copy the item list, so later additions or removals on one side do not show on the other; the
 * bundles themselves are shared.
 */
package com.elveza.android.ui.tableview;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;

import java.util.LinkedList;
import java.util.List;

public final class TableData {

    private int firstIndex;

    private int selectedIndex;

    private LinkedList<DataBundle> items = new LinkedList<DataBundle>();

    private DataKey<?> dataSource;

    private int totalCount;

	/**
	 * Package-private; used by TableAdapter and clone.
	 */
	TableData() {
	}

    /**
     * Copies the list's entries, so later changes to the passed list are not seen here.
     */
    public TableData(List<DataBundle> list) {
        items.addAll(list);
    }

	public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public void setStartIndex(int startIndex) {
        setFirstIndex(startIndex);
    }

    public void setStartPosition(int startPosition) {
        setFirstIndex(startPosition);
    }

    public void setOffset(int offset) {
        setFirstIndex(offset);
    }

    /**
     * Number of rows of the whole table, of which these items are the part from the first index on.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * A null Short counts as 0.
     */
    public void setTotalCount(Short totalCount) {
        setTotalCount(totalCount == null ? 0 : totalCount.intValue());
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCount() {
        return items.size();
    }

    public int getSize() {
        return getCount();
    }

    public int size() {
        return getCount();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
     */
    public DataBundle getItem(int position) {
        return items.get(position);
    }

    public DataBundle getRow(int position) {
        return getItem(position);
    }

    /**
     * Returns a copy of the list, so adding or removing items on it does not change this table.
     */
    @SuppressWarnings("unchecked")
    public LinkedList<DataBundle> getItems() {
        return (LinkedList<DataBundle>) items.clone();
    }

    public void setDataSource(DataKey<?> dataSource) {
        this.dataSource = dataSource;
    }

    /** The field whose value identifies a row (its stock code). */
    public void setKeyField(DataKey<?> field) {
        setDataSource(field);
    }

    public void setCodeField(DataKey<?> field) {
        setDataSource(field);
    }

    public void setCodeKey(DataKey<?> field) {
        setDataSource(field);
    }

    /**
     * Also stores the row-key field; there is no separate sort field.
     */
    public void setSortField(DataKey<?> field) {
        setDataSource(field);
    }

    DataKey<?> getDataSource() {
        return dataSource;
    }

	@SuppressWarnings("unchecked")
	synchronized void copyFrom(TableData data) {
		this.dataSource = data.dataSource;
		this.firstIndex = data.firstIndex;
        this.selectedIndex = data.selectedIndex;
        this.totalCount = data.totalCount;
		this.items = (LinkedList<DataBundle>) data.items.clone();
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized Object clone() {
		TableData data = new TableData();
		data.dataSource = dataSource;
		data.firstIndex = firstIndex;
        data.selectedIndex = selectedIndex;
        data.totalCount = totalCount;
		data.items = (LinkedList<DataBundle>) items.clone();
		return data;
	}
}
