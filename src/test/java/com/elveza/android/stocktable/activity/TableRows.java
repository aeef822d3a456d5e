package com.elveza.android.stocktable.activity;

import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Reads the texts of the rows a quote table shows, cell by cell, for the list tests. */
final class TableRows {

    private TableRows() {
    }

    /** The texts of the table's rows, as its cells draw them. */
    static List<List<String>> shownRows(TableView table) throws Exception {
        Field adapterField = TableView.class.getDeclaredField("adapter");
        adapterField.setAccessible(true);
        TableAdapter adapter = (TableAdapter) adapterField.get(table);
        List<List<String>> rows = new ArrayList<>();
        if (adapter == null || adapter.getData() == null) {
            return rows;
        }
        Method cells = CellRow.class.getDeclaredMethod("getCells");
        cells.setAccessible(true);
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (Object cell : (List<?>) cells.invoke(adapter.populateRow(i, null))) {
                texts.add(text((Cell) cell));
            }
            rows.add(texts);
        }
        return rows;
    }

    private static String text(Cell cell) throws Exception {
        if (cell instanceof TextCell) {
            return ((TextCell) cell).getText();
        }
        for (Class<?> c = cell.getClass(); c != Object.class; c = c.getSuperclass()) {
            try {
                Field primary = c.getDeclaredField("primaryText");
                primary.setAccessible(true);
                return (String) primary.get(cell);
            } catch (NoSuchFieldException notHere) {
                // look in the superclass
            }
        }
        return cell.toString();
    }
}
