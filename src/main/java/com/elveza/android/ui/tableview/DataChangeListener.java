/*
 * Single-method callback interface for data-change notifications.
 */
package com.elveza.android.ui.tableview;

public interface DataChangeListener {

    void onDataChanged();
}
