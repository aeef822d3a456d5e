package com.elveza.android.stocktable.activity;

import com.elveza.android.Screen;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TwoLineCell;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.robolectric.util.ReflectionHelpers;

/** Reads the texts of the rows a quote table shows, cell by cell, for the list tests. */
final class TableRows {

    private TableRows() {
    }

    /**
     * Lets the main looper run until the rows of the table (null while the page has none) hold
     * {@code shown}, ten seconds at most, and reads them.
     */
    static List<List<String>> waitForRows(Supplier<TableView> table, Predicate<List<List<String>>> shown) {
        if (!Screen.idleUntil(() -> shown.test(shownRows(table.get())), 10000)) {
            throw new AssertionError("the table shows " + shownRows(table.get()));
        }
        return shownRows(table.get());
    }

    /** The texts of the table's rows, as its cells draw them. */
    static List<List<String>> shownRows(TableView table) {
        TableAdapter adapter = table == null ? null : ReflectionHelpers.getField(table, "adapter");
        List<List<String>> rows = new ArrayList<>();
        if (adapter == null || adapter.getData() == null) {
            return rows;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (Cell cell : ReflectionHelpers.<List<Cell>>callInstanceMethod(adapter.populateRow(i, null), "getCells")) {
                texts.add(cell instanceof TextCell ? ((TextCell) cell).getText()
                        : cell instanceof TwoLineCell ? ReflectionHelpers.getField(cell, "primaryText") : cell.toString());
            }
            rows.add(texts);
        }
        return rows;
    }
}
