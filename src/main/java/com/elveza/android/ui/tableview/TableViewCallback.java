/*
 * Callbacks a TableView client receives when attached and when a cell is tapped.
 */
package com.elveza.android.ui.tableview;

public interface TableViewCallback {

    void onAttached(TableView tableView);

    void onCellClick(TableView tableView, int rowItemIndex, int cellItemIndex);
}
