/*
 * Fills a CellRow through chained calls. It reuses a given row after clearing its cells, or
 * creates a new row when given null; build returns that same instance.
 */
package com.elveza.android.ui.tableview;

public class CellRowBuilder {

    private CellRow row;

    /**
     * Only the cells are cleared on reuse; span, height, spacing and background keep their old
     * values.
     */
    private CellRowBuilder(CellRow cellRow) {
        if (cellRow == null) {
            cellRow = new CellRow();
        } else {
            cellRow.clearCells();
        }
        this.row = cellRow;
    }

    public static CellRowBuilder create(CellRow cellRow) {
        return new CellRowBuilder(cellRow);
    }

    public CellRowBuilder addCell(Cell cell) {
        this.row.addCell(cell);
        return this;
    }

    public CellRowBuilder add(Cell cell) {
        return addCell(cell);
    }

    /**
     * @param span 缺省值为1，表示占一行
     */
    public CellRowBuilder setSpan(int span) {
        this.row.span = span;
        return this;
    }

    public CellRow build() {
        return this.row;
    }
}
