/*
 * Builds placeholder rows shaped like the subclass's template row.
 */
package com.elveza.android.ui.tableview;

import com.elveza.android.data.PriceFormatter;

abstract class RowFactory {

    private int columnCount;

    /**
     * Clears the reused row, fills it with placeholder text cells (the first centered, the rest
     * right-aligned) and drops its background. The column count is read from getTemplate on the
     * first call and kept after that.
     */
    CellRow fillRow(CellStyle style, CellRow row) {
        if (row == null)
            row = new CellRow();
        row.clearCells();
        if (columnCount <= 0) {
            columnCount = this.getTemplate().getCells().size();
        }
        for (int i = 0; i < columnCount; i++) {
            Cell.Gravity gravity = Cell.Gravity.RIGHT;
            if (i == 0)
                gravity = Cell.Gravity.CENTER;
            row.addCell(new TextCell(PriceFormatter.PLACEHOLDER, style, gravity));
        }
        row.background = null;
        return row;
    }

    public abstract CellRow getTemplate();
}
