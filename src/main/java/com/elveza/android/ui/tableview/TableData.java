package com.elveza.android.ui.tableview;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds rows plus scroll and selection indexes. getItems, clone and copyFrom copy the list itself
 * but share the DataBundle objects.
 */
public final class TableData {

    private int firstIndex;

    private int selectedIndex;

    private LinkedList<DataBundle> items = new LinkedList<DataBundle>();

    private DataKey<?> dataSource;

	TableData() {
	}

    /**
     * A null list throws NullPointerException from addAll.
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

    public int getCount() {
        return items.size();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to getCount() - 1.
     */
    public DataBundle getItem(int position) {
        return items.get(position);
    }

    @SuppressWarnings("unchecked")
    public LinkedList<DataBundle> getItems() {
        return (LinkedList<DataBundle>) items.clone();
    }

    public void setDataSource(DataKey<?> dataSource) {
        this.dataSource = dataSource;
    }

    DataKey<?> getDataSource() {
        return dataSource;
    }

	@SuppressWarnings("unchecked")
	synchronized void copyFrom(TableData data) {
		this.dataSource = data.dataSource;
		this.firstIndex = data.firstIndex;
        this.selectedIndex = data.selectedIndex;
		this.items = (LinkedList<DataBundle>) data.items.clone();
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized Object clone() {
		TableData data = new TableData();
		data.dataSource = dataSource;
		data.firstIndex = firstIndex;
        data.selectedIndex = selectedIndex;
		data.items = (LinkedList<DataBundle>) items.clone();
		return data;
	}
}
