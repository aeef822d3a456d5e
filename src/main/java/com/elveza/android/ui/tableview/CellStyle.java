/*
 * Immutable text size, text color and background color for a cell, plus a selected color that
 * comes from a skin resource unless the four-argument constructor sets it.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Color;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;

public class CellStyle {

    /**
     * Size 16, white text and background 0, which TextCell treats as no fill.
     */
    public static final CellStyle DEFAULT_STYLE = new CellStyle(16, Color.WHITE, 0);

    final int textSize, backgroundColor;

    protected final int textColor;

    private int selectedColor = ResourceUtil.getColor(R.color.table_view_click_bg);

    public CellStyle(int textSize, int textColor, int backgroundColor) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    public CellStyle(int textSize, int textColor, int backgroundColor, int selectedColor) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.selectedColor = selectedColor;
    }

    int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    int getSelectedColor() {
        return selectedColor;
    }
}
