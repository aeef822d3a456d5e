/*
 * Holds one table row: its cells in insertion order, plus height, spacing, span (1 unless changed)
 * and an optional background drawable.
 */
package com.elveza.android.ui.tableview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class CellRow {

    int span;

    int height;

    int spacing = 0;

    Drawable background;

    private List<Cell> cells = new ArrayList<Cell>();

    public CellRow() {
        this.span = 1;
    }

    void addCell(Cell cell) {
        cells.add(cell);
    }

    void clearCells() {
        cells.clear();
    }

    List<Cell> getCells() {
        return cells;
    }

}
