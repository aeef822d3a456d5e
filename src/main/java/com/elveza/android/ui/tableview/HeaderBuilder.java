/*
 * Builds a header CellRow of HeaderCells, one per title, from settings gathered by chained calls.
 * Per-column settings live in maps keyed by column index, each created on first use, and any index
 * outside 0 to titles.length-1 is silently ignored. Defaults apply to every column that has no
 * entry of its own. build walks the titles in order, uses each column's entry if present and the
 * default otherwise, and appends the cell to the row created in the constructor. Each build call
 * appends a fresh set of cells to that same row.
 */
package com.elveza.android.ui.tableview;

import com.elveza.android.util.display.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class HeaderBuilder {

    private CellRow row;

    /**
     * Used only for columns with no enabledMap entry; false disables those columns.
     */
    private boolean defaultEnabled = true;

    private boolean defaultSelectable = true;

    /**
     * Applied to column 0 only; the other columns keep Cell's own 8 dp default.
     */
    private int firstLeftPadding = DensityUtil.dpToPx(8.0F);

    /**
     * Holds at most one entry, since setSortType clears the map before each put.
     */
    private Map<Integer, HeaderCell.SortType> sortTypes;

    /**
     * Header text style for columns without a columnStyles entry; when null, HeaderCell keeps its
     * own style.
     */
    private CellStyle defaultStyle;

    private Map<Integer, CellStyle> columnStyles;

    private Map<Integer, Boolean> enabledMap;

    private Map<Integer, Boolean> selectableMap;

    /**
     * Passed to setStyle2 after the text style has been set, for columns without a background of
     * their own.
     */
    private CellStyle defaultBackground;

    private Map<Integer, CellStyle> backgrounds;

    /**
     * Used only when greater than zero; 0 leaves the cell's own width.
     */
    private int defaultWidth;

    private Map<Integer, Integer> widths;

    private Cell.Gravity defaultGravity;

    private Map<Integer, Cell.Gravity> gravities;

    private Cell.CellClickListener defaultClickListener;

    private Map<Integer, Cell.CellClickListener> clickListeners;

    private Cell.CellLongClickListener defaultLongClickListener;

    private Map<Integer, Cell.CellLongClickListener> longClickListeners;

    /**
     * Right padding for columns without an entry. It is always applied, so it is 0 unless set.
     */
    private int defaultRightPadding;

    private Map<Integer, Integer> rightPaddings;

    /**
     * Their count fixes the number of columns and the valid index range for every per-column
     * setter.
     */
    private String[] titles;

    private HeaderBuilder(String[] titles) {
        this.titles = titles;
        row = new CellRow();
    }

    public static HeaderBuilder create(String... titles) {
        return new HeaderBuilder(titles);
    }

    /**
     * Marks one column as the sort column. The map is cleared first, so a later call moves the
     * sort type to another column: setSortType(2, t) followed by setSortType(0, t) leaves only
     * column 0 set.
     */
    public HeaderBuilder setSortType(int index, HeaderCell.SortType sortType) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (sortTypes == null) {
            sortTypes = new HashMap<Integer, HeaderCell.SortType>();
            sortTypes.put(index, sortType);
        } else {
            sortTypes.clear();
            sortTypes.put(index, sortType);
        }
        return this;
    }

    public HeaderBuilder setSortState(int index, HeaderCell.SortType sortType) {
        return setSortType(index, sortType);
    }

    public HeaderBuilder setSortColumn(int index, HeaderCell.SortType sortType) {
        return setSortType(index, sortType);
    }

    /**
     * Stored in selectableMap and applied through HeaderCell.setSortable in build.
     */
    public HeaderBuilder setSortable(int index, boolean sortable) {
        return setSelectable(index, sortable);
    }

    /**
     * 设置某一列的列头风格。
     */
    public HeaderBuilder setStyle(int index, CellStyle style) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (columnStyles == null) {
            columnStyles = new HashMap<Integer, CellStyle>();
        }
        columnStyles.put(index, style);
        return this;
    }

    public HeaderBuilder setColumnStyle(int index, CellStyle style) {
        return setStyle(index, style);
    }

    /**
     * Replaces the column's whole style, not just its text color.
     */
    public HeaderBuilder setTextColor(int index, CellStyle style) {
        return setStyle(index, style);
    }

    public HeaderBuilder setTextColor(CellStyle style) {
        return setDefaultStyle(style);
    }

    public HeaderBuilder setCellStyle(CellStyle style) {
        return setDefaultStyle(style);
    }

    public HeaderBuilder setBackgroundColor(CellStyle background) {
        return setDefaultBackground(background);
    }

    public HeaderBuilder setRightPadding(int rightPadding) {
        return setDefaultRightPadding(rightPadding);
    }

    public HeaderBuilder setColumnPadding(int index, int rightPadding) {
        return setRightPadding(index, rightPadding);
    }

    /**
     * 设置默认列头风格，当未设置某一列的风格时，将使用该风格
     */
    public HeaderBuilder setDefaultStyle(CellStyle style) {
        defaultStyle = style;
        return this;
    }

    /**
     * 设净横向表格中的一列是否可排序
     *
     * @param index      第几列
     * @param selectable 是否可选中
     */
    public HeaderBuilder setSelectable(int index, boolean selectable) {
        if (index < 0 || index >= this.titles.length) {
            return this;
        }
        if (selectableMap == null) {
            selectableMap = new HashMap<Integer, Boolean>();
        }
        selectableMap.put(index, selectable);
        return this;
    }

    public HeaderBuilder setDefaultEnabled(boolean enabled) {
        this.defaultEnabled = enabled;
        return this;
    }

    /**
     * 设置是否可用
     */
    public HeaderBuilder setEnabled(int index, boolean enabled) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (enabledMap == null) {
            enabledMap = new HashMap<Integer, Boolean>();
        }
        enabledMap.put(index, enabled);
        return this;
    }

    public HeaderBuilder setDefaultBackground(CellStyle background) {
        defaultBackground = background;
        return this;
    }

    public HeaderBuilder setBackground(int index, CellStyle background) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (backgrounds == null) {
            backgrounds = new HashMap<Integer, CellStyle>();
        }
        backgrounds.put(index, background);
        return this;
    }

    public HeaderBuilder setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
        return this;
    }

    /**
     * Widths of zero or less are dropped, and any earlier width for that column is kept.
     */
    public HeaderBuilder setWidth(int index, int width) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (width <= 0) {
            return this;
        }
        if (widths == null) {
            widths = new HashMap<Integer, Integer>();
        }
        widths.put(index, width);
        return this;
    }

    public HeaderBuilder setDefaultGravity(Cell.Gravity gravity) {
        defaultGravity = gravity;
        return this;
    }

    public HeaderBuilder setGravity(int index, Cell.Gravity gravity) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (gravities == null) {
            gravities = new HashMap<Integer, Cell.Gravity>();
        }
        gravities.put(index, gravity);
        return this;
    }

    public HeaderBuilder setFirstLeftPadding(int leftPadding) {
        firstLeftPadding = leftPadding;
        return this;
    }

    public HeaderBuilder setDefaultRightPadding(int rightPadding) {
        this.defaultRightPadding = rightPadding;
        return this;
    }

    public HeaderBuilder setRightPadding(int index, int rightPadding) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (rightPaddings == null) {
            rightPaddings = new HashMap<Integer, Integer>();
        }
        rightPaddings.put(index, rightPadding);
        return this;
    }

    public HeaderBuilder setDefaultClickListener(Cell.CellClickListener listener) {
        this.defaultClickListener = listener;
        return this;
    }

    public HeaderBuilder setClickListener(int index, Cell.CellClickListener listener) {
        if (index < 0 || index >= titles.length) {
            return this;
        }
        if (clickListeners == null) {
            clickListeners = new HashMap<Integer, Cell.CellClickListener>();
        }
        clickListeners.put(index, listener);
        return this;
    }


    /**
     * Configures each cell in a fixed order. The enabled state is set before the listeners, and
     * Cell.setClickListener ignores calls on a disabled cell, so a disabled column ends up with no
     * click listener even when one was configured.
     */
    public CellRow build() {
        for (int i = 0; i < titles.length; i++) {
            HeaderCell cell = new HeaderCell();
            cell.setTitle(titles[i]);

            // 设置排序类型
            if (sortTypes != null && sortTypes.get(i) != null) {
                cell.setSortType(sortTypes.get(i));
            }

            // 列头字体样式
            if (columnStyles != null && columnStyles.get(i) != null) {
                cell.setStyle(columnStyles.get(i));
            } else if (defaultStyle != null) {
                cell.setStyle(defaultStyle);
            }

            // 设置不可用状态
            if (enabledMap != null && enabledMap.get(i) != null) {
                cell.setEnabled(enabledMap.get(i));
            } else if (!defaultEnabled) {
                cell.setEnabled(false);
            }

            // 设置为不可选
            if (selectableMap != null && selectableMap.get(i) != null) {
                cell.setSortable(selectableMap.get(i));
            } else if (!defaultSelectable) {
                cell.setSortable(false);
            }

            // 设置背景颜色
            if (backgrounds != null && backgrounds.get(i) != null) {
                cell.setStyle2(backgrounds.get(i));
            } else if (defaultBackground != null) {
                cell.setStyle2(defaultBackground);
            }

            // 设置列宽
            if (widths != null && widths.get(i) != null) {
                cell.setWidth(widths.get(i));
            } else if (defaultWidth > 0) {
                cell.setWidth(defaultWidth);
            }

            // 设置对齐方式
            if (gravities != null && gravities.get(i) != null) {
                cell.setGravity(gravities.get(i));
            } else if (defaultGravity != null) {
                cell.setGravity(defaultGravity);
            }

            // 设置第一列的左边距
            if (i == 0) {
                cell.setLeftPadding(firstLeftPadding);
            }

            // 设置右边距
            if (rightPaddings != null && rightPaddings.get(i) != null) {
                cell.setRightPadding(rightPaddings.get(i));
            } else {
                cell.setRightPadding(defaultRightPadding);
            }

            // 监听器
            if (clickListeners != null && clickListeners.get(i) != null) {
                cell.setClickListener(clickListeners.get(i));
            } else if (defaultClickListener != null) {
                cell.setClickListener(defaultClickListener);
            }

            if (longClickListeners != null && longClickListeners.get(i) != null) {
                cell.setLongClickListener(longClickListeners.get(i));
            } else if (defaultLongClickListener != null) {
                cell.setLongClickListener(defaultLongClickListener);
            }

            // Cells are appended in title order, so a cell's index equals its column index.
            row.addCell(cell);
        }
        return row;
    }
}
