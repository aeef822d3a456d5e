/*
 * Base of every table cell. It holds per-cell layout and style state (padding, gravity, text
 * scale, style, selection) that subclasses read in draw, and it routes taps from the table to an
 * optional click or long-click listener. Static helpers give column widths as fractions of the
 * screen width, and header styles built from skin colors. A cell marks itself selected only when a
 * listener took the event. The cell must be enabled both when a listener is set and when an event
 * arrives.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;

public abstract class Cell {

    public interface CellClickListener {

        void onClick(Cell target, int x, int y);
    }

    interface CellLongClickListener {

        void onLongClick(Cell target, int x, int y);
    }

    public enum Gravity {
        LEFT, LEFT_TOP, LEFT_BOTTOM, CENTER, CENTER_TOP, CENTER_BOTTOM, RIGHT, RIGHT_TOP, RIGHT_BOTTOM
    }

    /**
     * Set by a handled click or long click; TextCell then fills the cell with the style's selected
     * color instead of its background.
     */
    boolean selected;

    /**
     * When true and the style is a DataStyle, TextCell fills the cell with the style's data color.
     */
    boolean useDataBackground;

    /**
     * Becomes true on any setClickListener call made while the cell is enabled, even when the
     * listener passed is null.
     */
    boolean hasClickListener;

    /**
     * TextCell divides the pixel text size by this value to get the smallest size it may shrink
     * to; with 1.5, a 42 px size gives a 28 px minimum.
     */
    float textScale = 1.0F;

    int leftPadding = DensityUtil.dpToPx(8.0F);

    int rightPadding;

    private CellStyle style = CellStyle.DEFAULT_STYLE;

    private boolean enabled = true;

    private Cell.Gravity gravity = Cell.Gravity.RIGHT;

    private Cell.CellClickListener clickListener = null;

    private Cell.CellLongClickListener longClickListener = null;

    /**
     * Forty percent of the screen width, passed through adjustWidth; on a 1080 px screen it starts
     * from 432.
     */
    public static int getWideColumnWidth() {
        return DensityUtil.adjustWidth((int) (DensityUtil.getScreenWidth() * 0.4d));

    }

    /**
     * Thirty percent of the screen width, which is 324 on a 1080 px screen before adjustWidth.
     */
    public static int getNarrowColumnWidth() {
        return DensityUtil.adjustWidth((int) (DensityUtil.getScreenWidth() * 0.3d));
    }

    /** Width of a table's first (name) column: the wide width. */
    public static int getFirstColumnWidth() {
        return getWideColumnWidth();
    }

    public static int fixedWidth() {
        return getFirstColumnWidth();
    }

    /** Width of every other column: the narrow width. */
    public static int getColumnWidth() {
        return getNarrowColumnWidth();
    }

    public static int getDefaultColumnWidth() {
        return getColumnWidth();
    }

    public static int getDefaultWidth() {
        return getColumnWidth();
    }

    public static int flexibleWidth() {
        return getColumnWidth();
    }

    /** Header text style of a table's first column. */
    public static CellStyle getFirstColumnStyle() {
        // Each call builds a new CellStyle, so every caller gets its own instance.
        return new CellStyle(14, ResourceUtil.getColor(R.color.em_skin_color_16_1),
                ResourceUtil.getColor(R.color.em_skin_color_2));
    }

    /** Header text style of the other columns. */
    public static CellStyle getDefaultStyle() {
        return new CellStyle(14, ResourceUtil.getColor(R.color.em_skin_color_3),
                ResourceUtil.getColor(R.color.em_skin_color_2));
    }

    /**
     * Runs the onPreClick hook whenever the cell is enabled, even with no listener. The listener
     * gets the scroll offsets passed in, and only after it runs is the cell marked selected.
     * Returns true only when a listener handled the click, so a disabled cell or a cell without a
     * listener reports false.
     */
    final boolean dispatchClick(int scrollX, int scrollY) {
        if (enabled) {
            onPreClick();
            if (clickListener != null) {
                clickListener.onClick(this, scrollX, scrollY);
                setSelected(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Same flow as dispatchClick, but for long presses.
     */
    final boolean dispatchLongClick(int scrollX, int scrollY) {
        if (enabled) {
            onPreLongClick();
            if (longClickListener != null) {
                longClickListener.onLongClick(this, scrollX, scrollY);
                setSelected(true);
                return true;
            }
        }
        return false;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    public abstract void draw(Canvas canvas, Rect rect);

    public CellStyle getStyle() {
        return style;
    }

    /**
     * A null style is ignored, so the cell keeps its previous or default style.
     */
    public void setStyle(CellStyle style) {
        if (style != null)
            this.style = style;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isEnabled() {
        return enabled;
    }

    Gravity getGravity() {
        return gravity;
    }

    void setGravity(Gravity gravity) {
        if (gravity != null)
            this.gravity = gravity;
    }

    /**
     * Hook for subclasses, called before the click listener on every click while the cell is
     * enabled.
     */
    protected void onPreClick() {
    }

    private void onPreLongClick() {
    }

    void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    int getLeftPadding() {
        return leftPadding;
    }

    int getRightPadding() {
        return rightPadding;
    }

    void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    void setTextScale(float textScale) {
        this.textScale = textScale;
    }

    /**
     * Ignored while the cell is disabled, so a listener must be set before setEnabled(false), not
     * after it.
     */
    public void setClickListener(CellClickListener clickListener) {
        if (enabled) {
            hasClickListener = true;
            this.clickListener = clickListener;
        }
    }

    void setLongClickListener(CellLongClickListener longClickListener) {
        if (enabled) {
            this.longClickListener = longClickListener;
        }
    }
}
