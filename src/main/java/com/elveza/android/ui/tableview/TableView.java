/*
 * Draws a quote table straight onto a canvas, without child views. The adapter's template row
 * supplies the header and the column widths; on each draw the visible rows are worked out from the
 * scroll offset and bound into row objects reused per screen slot. A gesture detector turns
 * touches into scrolling, flings, header taps and row clicks, and scrolling is clamped to the
 * content size given by the column widths and the row count. When a drag or fling ends, the first
 * and last visible rows are reported so the caller can request that range.
 */
package com.elveza.android.ui.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情表格：表头取自{@link TableAdapter#getTemplate()}，各列宽取自表头单元格；数据行由适配器逐行填充。
 * 表格可上下、左右滑动与抛滑，可固定首列与表头；点击数据行、点击表头单元格分别通知监听者，
 * 滑动停下时把当前显示的首末行号交给{@link TableViewCallback}，以便按需请求那一页数据。
 * 行号从0起按全表计；数据只覆盖其中从{@link TableData#getFirstIndex()}起的一段，其余行显示空行。
 */
public class TableView extends View {

    /**
     * Density comes from the system resources, not the view's context. At density 3 the header is
     * 108 px and a row 150 px; both fields are static, so changing one affects every table.
     */
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /** 表头高度（像素） */
    public static int headerHeight = (int) (36 * DENSITY + 0.5f);
    /** 数据行高度（像素） */
    public static int rowHeight = (int) (50 * DENSITY + 0.5f);

    private TableAdapter adapter;
    private TableViewCallback tableListener;
    private OnTableItemClickListener itemClickListener;
    private OnTableItemLongClickListener itemLongClickListener;
    private DataChangeListener horizontalScrollListener;
    private boolean firstColumnFixed;
    private boolean firstRowFixed;

    /**
     * Template row taken from the adapter; it defines the column count and the widths used for
     * drawing, scrolling and hit tests.
     */
    private CellRow header;
    /**
     * Index is the screen slot, counted from the first visible row; each entry is passed back to
     * the adapter for reuse on the next draw.
     */
    private final List<CellRow> rowPool = new ArrayList<>();
    private final Rect cellRect = new Rect();
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Set when a fling starts and cleared when it ends or a touch stops it, so the visible rows
     * are reported once, after motion stops.
     */
    private boolean flinging;
    /**
     * Full-table row under the finger, drawn as pressed; -1 for none.
     */
    private int pressedRow = -1;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        setClickable(true);
    }

    public void setTableAdapter(TableAdapter tableAdapter) {
        if (adapter != null) {
            adapter.setTableView(null);
        }
        // Detaches the old adapter before attaching the new one, then resets the scroll to the top
        // left before the header is reloaded.
        adapter = tableAdapter;
        if (adapter != null) {
            adapter.setTableView(this);
        }
        scrollTo(0, 0);
        notifyDataChanged();
    }

    public void setTableListener(TableViewCallback listener) {
        this.tableListener = listener;
        // If the view is already attached, onAttached runs now; otherwise onAttachedToWindow calls
        // it later.
        if (listener != null && isAttachedToWindow()) {
            listener.onAttached(this);
        }
    }

    public void setOnTableItemClickListener(OnTableItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnTableItemLongClickListener(OnTableItemLongClickListener listener) {
        this.itemLongClickListener = listener;
        setLongClickable(listener != null);
    }

    /** 左右滑动时通知，便于表头等跟随。 */
    public void setHorizontalScrollListener(DataChangeListener listener) {
        this.horizontalScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports only horizontal changes; vertical scrolling alone does not notify.
        if (l != oldl && horizontalScrollListener != null) {
            horizontalScrollListener.onDataChanged();
        }
    }

    /** 首列不随左右滑动移动。 */
    public void setFirstColumnPositionFixed() {
        firstColumnFixed = true;
        invalidate();
    }

    /** 表头不随上下滑动移动。 */
    public void setFirstRowPositionFixed() {
        firstRowFixed = true;
        invalidate();
    }

    /**
     * 数据变化后重新取表头、校正滑动范围并重画；可在任意线程调用。
     */
    public void notifyDataChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts itself, so the header read, clamping and invalidate always run on the main
            // thread.
            post(this::notifyDataChanged);
            return;
        }
        header = adapter == null ? null : adapter.getTemplate();
        // Clamps again because the content may have shrunk: with fewer rows, an old scrollY can
        // lie past the new maximum.
        scrollTo(clampX(getScrollX()), clampY(getScrollY()));
        invalidate();
    }

    /** 清除表头各列的排序标记。 */
    public void resetSortState() {
        if (header != null) {
            for (Cell cell : header.getCells()) {
                if (cell instanceof HeaderCell) {
                    ((HeaderCell) cell).resetSort();
                }
            }
        }
        invalidate();
    }

    public boolean isReachTop() {
        return getScrollY() <= 0;
    }

    /** 一屏能完整显示的数据行数。 */
    public int getRowCountInDisplay() {
        // Counts whole rows only: with height 1000, header 108 and row 150, (1000 - 108) / 150 =
        // 5.
        return Math.max(0, (getHeight() - headerHeight) / rowHeight);
    }

    private int getRowCount() {
        if (adapter == null) {
            return 0;
        }
        // Covers both the total and the end of the loaded slice: a total of 0 with data from index
        // 40 holding 20 items gives 60 rows.
        return Math.max(adapter.getTotalCount(), adapter.getFirstIndex() + adapter.getCount());
    }

    private int getColumnWidth(int column) {
        // Columns past the header, and header cells that are not HeaderCell, fall back to Cell's
        // default width.
        if (header == null || column >= header.getCells().size()) {
            return Cell.getColumnWidth();
        }
        Cell cell = header.getCells().get(column);
        return cell instanceof HeaderCell ? ((HeaderCell) cell).getWidth() : Cell.getColumnWidth();
    }

    private int getContentWidth() {
        int width = 0;
        int n = header == null ? 0 : header.getCells().size();
        for (int i = 0; i < n; i++) {
            width += getColumnWidth(i);
        }
        return width;
    }

    private int maxScrollX() {
        return Math.max(0, getContentWidth() - getWidth());
    }

    private int maxScrollY() {
        // Header plus all rows, minus the view height: 108 + 10 * 150 - 1000 = 608; shorter
        // content gives 0.
        return Math.max(0, headerHeight + getRowCount() * rowHeight - getHeight());
    }

    private int clampX(int x) {
        return Math.max(0, Math.min(x, maxScrollX()));
    }

    private int clampY(int y) {
        return Math.max(0, Math.min(y, maxScrollY()));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // A negative direction means toward the left edge; a positive one means toward the right.
        return direction < 0 ? getScrollX() > 0 : getScrollX() < maxScrollX();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? getScrollY() > 0 : getScrollY() < maxScrollY();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tableListener != null) {
            tableListener.onAttached(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clamps again on resize, because a taller or wider view lowers the maximum scroll.
        scrollTo(clampX(getScrollX()), clampY(getScrollY()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || header == null) {
            return;
        }
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        int width = getWidth();
        int height = getHeight();
        // With a fixed header, rows are clipped below it; otherwise they may draw up to the top
        // edge.
        int top = firstRowFixed ? headerHeight : 0;

        int rowCount = getRowCount();
        // First row at least partly visible: scrollY 400 with header 108 and row 150 gives 292 /
        // 150 = 1; with a fixed header, (400 + 108 - 108) / 150 = 2. Negative values truncate
        // toward zero and are floored at 0.
        int first = Math.max(0, (scrollY + top - headerHeight) / rowHeight);
        int firstIndex = adapter.getFirstIndex();
        for (int row = first, slot = 0; row < rowCount; row++, slot++) {
            int y = headerHeight + row * rowHeight;
            // Stops once a row's top lies below the bottom of the view.
            if (y - scrollY >= height) {
                break;
            }
            int local = row - firstIndex;
            CellRow oldRow = slot < rowPool.size() ? rowPool.get(slot) : null;
            // Rows outside the loaded slice get an empty row in the default style, so every slot
            // draws something.
            CellRow cellRow = local >= 0 && local < adapter.getCount()
                    ? adapter.bindRow(local, oldRow) : adapter.fillRow(CellStyle.DEFAULT_STYLE, oldRow);
            if (slot < rowPool.size()) {
                rowPool.set(slot, cellRow);
            } else {
                rowPool.add(cellRow);
            }
            // A row's own height changes only how it is drawn; row positions always use rowHeight.
            int rowHeightPx = cellRow.height > 0 ? cellRow.height : rowHeight;
            drawRow(canvas, cellRow, scrollX, scrollY, y, rowHeightPx, width,
                    top, row == pressedRow);
        }
        // The header is drawn last so it covers the rows. When fixed, it is drawn at scrollY and
        // stays at the top.
        int headerTop = firstRowFixed ? scrollY : 0;
        drawRow(canvas, header, scrollX, scrollY, headerTop, headerHeight, width, 0, false);
    }

    /**
     * 画一行：首列固定时先画其余列，再把首列画在左侧不动的位置。
     */
    private void drawRow(Canvas canvas, CellRow row, int scrollX, int scrollY, int y, int h, int width,
                         int clipTop, boolean pressed) {
        List<Cell> cells = row.getCells();
        // clipTop keeps rows from drawing under a fixed header; a row wholly hidden by it is
        // skipped.
        int visibleTop = Math.max(y, scrollY + clipTop);
        if (visibleTop >= y + h) {
            return;
        }
        int save = canvas.save();
        canvas.clipRect(scrollX, visibleTop, scrollX + width, y + h);
        if (row.background != null) {
            // The background spans the visible width, not the full content width.
            row.background.setBounds(scrollX, y, scrollX + width, y + h);
            row.background.draw(canvas);
        }
        int x = 0;
        int firstWidth = getColumnWidth(0);
        for (int i = 0; i < cells.size(); i++) {
            int w = getColumnWidth(i);
            // A fixed first column is skipped here and drawn afterwards at scrollX, so the other
            // columns pass under it.
            if (!(i == 0 && firstColumnFixed)) {
                drawCell(canvas, cells.get(i), x, y, w, h, pressed);
            }
            x += w;
        }
        if (firstColumnFixed && !cells.isEmpty()) {
            drawCell(canvas, cells.get(0), scrollX, y, firstWidth, h, pressed);
        }
        canvas.restoreToCount(save);
    }

    private void drawCell(Canvas canvas, Cell cell, int x, int y, int w, int h, boolean pressed) {
        cellRect.set(x, y, x + w, y + h);
        int save = canvas.save();
        canvas.clipRect(cellRect);
        // Pressing marks the cell selected only for this draw; its own selected state is restored
        // right after.
        boolean selected = cell.selected;
        if (pressed) {
            cell.setSelected(true);
        }
        cell.draw(canvas, cellRect);
        cell.setSelected(selected);
        canvas.restoreToCount(save);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Clamps each fling step and schedules the next frame until the scroller finishes.
            scrollTo(clampX(scroller.getCurrX()), clampY(scroller.getCurrY()));
            postInvalidateOnAnimation();
        } else if (flinging) {
            // When the fling ends, reports the visible rows once.
            flinging = false;
            notifyVisibleRows();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lets the parent intercept again after the gesture, and clears the pressed row.
            getParent().requestDisallowInterceptTouchEvent(false);
            if (pressedRow >= 0) {
                pressedRow = -1;
                invalidate();
            }
            // A running fling reports the rows later, from computeScroll, so they aren't reported
            // twice.
            if (!flinging) {
                notifyVisibleRows();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * 把当前显示的首末行号交给表格监听者。
     */
    private void notifyVisibleRows() {
        if (tableListener == null || adapter == null) {
            return;
        }
        int rowCount = getRowCount();
        // With scrollY 400, height 1000, header 108 and row 150 (header not fixed): first = 292 /
        // 150 = 1, last = 1292 / 150 = 8, capped at rowCount - 1. These go to onCellClick as the
        // first and last rows.
        int first = Math.max(0, (getScrollY() + (firstRowFixed ? headerHeight : 0) - headerHeight) / rowHeight);
        int last = Math.min(rowCount - 1, (getScrollY() + getHeight() - headerHeight) / rowHeight);
        // Keeps last at or above first, so 0 rows reports 0 to 0.
        tableListener.onCellClick(this, first, Math.max(first, last));
    }

    /** 表格坐标（含滑动）所在的列，不在任何列上时返回-1。 */
    private int columnAt(float viewX) {
        int firstWidth = getColumnWidth(0);
        // A fixed first column doesn't scroll, so it is hit-tested in view coordinates.
        if (firstColumnFixed && viewX < firstWidth) {
            return 0;
        }
        float x = viewX + getScrollX();
        int n = header == null ? 0 : header.getCells().size();
        int left = 0;
        for (int i = 0; i < n; i++) {
            int w = getColumnWidth(i);
            if (x >= left && x < left + w) {
                return i;
            }
            left += w;
        }
        return -1;
    }

    private boolean inHeader(float viewY) {
        // A fixed header covers the top headerHeight of the view; otherwise the header scrolls
        // with the content.
        return firstRowFixed ? viewY < headerHeight : viewY + getScrollY() < headerHeight;
    }

    /** 触点所在的全表行号，落在表头或表格外时返回-1。 */
    private int rowAt(float viewY) {
        if (inHeader(viewY)) {
            return -1;
        }
        // viewY 300 with scrollY 400 gives (700 - 108) / 150 = 3; rows at or past the row count
        // give -1.
        int row = (int) ((viewY + getScrollY() - headerHeight) / rowHeight);
        return row < getRowCount() ? row : -1;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling without reporting; the up event that follows reports
            // instead, because flinging is now false.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
                flinging = false;
            }
            // May point at a row without data, which is still drawn as pressed.
            pressedRow = rowAt(e.getY());
            invalidate();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            pressedRow = -1;
            // Moves along the dominant axis only: distanceX 12 and distanceY 5 scroll
            // horizontally.
            boolean horizontal = Math.abs(distanceX) > Math.abs(distanceY);
            if (horizontal ? canScrollHorizontally(distanceX > 0 ? 1 : -1)
                    : canScrollVertically(distanceY > 0 ? 1 : -1)) {
                // Blocks parent interception only when the table can move that way, so at an edge
                // the parent (for example a pull-down container) can take over.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // A positive distance means the finger moved left or up, so it is added to the scroll.
            scrollTo(clampX(getScrollX() + (horizontal ? (int) distanceX : 0)),
                    clampY(getScrollY() + (horizontal ? 0 : (int) distanceY)));
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean horizontal = Math.abs(velocityX) > Math.abs(velocityY);
            // Velocity is negated because the content moves opposite to the finger; the fling
            // stays within 0..max on the dominant axis.
            scroller.fling(getScrollX(), getScrollY(), horizontal ? (int) -velocityX : 0,
                    horizontal ? 0 : (int) -velocityY, 0, maxScrollX(), 0, maxScrollY());
            flinging = true;
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int column = columnAt(e.getX());
            if (inHeader(e.getY())) {
                if (header != null && column >= 0 && column < header.getCells().size()) {
                    Cell cell = header.getCells().get(column);
                    // When the tapped header cell handles the click, every other header cell's
                    // sort mark is reset, so only one column shows a sort.
                    if (cell.dispatchClick(getScrollX(), getScrollY())) {
                        for (Cell other : header.getCells()) {
                            if (other != cell && other instanceof HeaderCell) {
                                ((HeaderCell) other).resetSort();
                            }
                        }
                        invalidate();
                    }
                }
                // Header taps are consumed here and never reach the row listener.
                return true;
            }
            int local = localIndex(rowAt(e.getY()));
            if (local >= 0 && itemClickListener != null) {
                itemClickListener.onTableItemClick(local);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int local = localIndex(rowAt(e.getY()));
            if (local >= 0 && itemLongClickListener != null) {
                itemLongClickListener.onTableItemLongClick(local);
            }
        }
    }

    /** 全表行号换成数据中的下标，该行没有数据时返回-1。 */
    private int localIndex(int row) {
        if (row < 0 || adapter == null) {
            return -1;
        }
        // Maps the full-table row to the data index: with first index 40, row 45 gives 5, and row
        // 30 gives -1.
        int local = row - adapter.getFirstIndex();
        return local >= 0 && local < adapter.getCount() ? local : -1;
    }

    /**
     * 数据行的点击，参数为该行在当前数据中的下标。两个方法任选其一实现。
     */
    public interface OnTableItemClickListener {

        /**
         * Implementers override either method; the default forwards to onItemClick, which does
         * nothing.
         */
        default void onTableItemClick(int position) {
            onItemClick(position);
        }

        default void onItemClick(int position) {
        }
    }

    /**
     * 数据行的长按，参数为该行在当前数据中的下标。
     */
    public interface OnTableItemLongClickListener {

        void onTableItemLongClick(int position);
    }
}
