/*
 * Turns touches into a pattern over a 3x3 grid of dots and draws it. onTouchEvent starts a fresh
 * pattern on each press and feeds every touch point to addCellAt, which appends a dot when the
 * point lies near a dot not yet taken. On release it hands a copy of the pattern to the listener.
 * The pattern list and the selected grid change together, in clearPattern and addCellAt only, and
 * onDraw reads both. The pattern stays on screen after release until clearPattern or a new press,
 * and setDisplayMode can recolour it in the meantime.
 */
package com.elveza.android.tradefp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture lock: the finger draws a pattern through the dots, each dot taken once. The
 * listener hears the start, every added dot and the finished pattern; a wrong pattern can be
 * shown in red until it is cleared.
 */
public class LockPatternView extends View {
    private static final int COLOR_NORMAL = Color.rgb(0x33, 0x7a, 0xff);
    private static final int COLOR_WRONG = Color.rgb(0xe5, 0x39, 0x35);
    private static final int COLOR_DOT = Color.rgb(0xcc, 0xcc, 0xcc);

    /**
     * Dots in the order they were taken; each appears at most once, because addCellAt checks
     * selected before adding.
     */
    private final List<Cell> pattern = new ArrayList<>();
    /**
     * selected[row][column] mirrors pattern, giving a constant-time duplicate check in addCellAt
     * and the dot colour and size in onDraw.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedbackEnabled = true;
    /**
     * True between press and release; only then does onDraw draw the trailing line from the last
     * dot to touchX, touchY.
     */
    private boolean inProgress;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Also resets the mode to Correct, so a press after a wrong attempt starts in the normal
     * colour.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    /**
     * Side of one grid cell: the smaller inner dimension split in three, which keeps the grid
     * square. Example: 300 by 400 px with no padding gives 100, and centerX(1) is 150.
     */
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
                : Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_NORMAL;
        paint.setStrokeWidth(size / 12);
        paint.setColor(color);
        // Connecting lines are drawn first so the dots drawn afterwards cover their ends.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Selected dots use the pattern colour at radius size/6 and the others grey at
                // size/10; with a 100 px cell that is about 16.7 px against 10 px.
                paint.setColor(selected[row][column] ? color : COLOR_DOT);
                canvas.drawCircle(centerX(column), centerY(row), size / (selected[row][column] ? 6 : 10), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // clearPattern runs before inProgress is set, so the old pattern and Wrong mode
                // vanish at each new press.
                clearPattern();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // The pressed point itself can already take a dot.
                addCellAt(touchX, touchY);
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                invalidate();
                if (listener != null) {
                    if (pattern.isEmpty()) {
                        listener.onPatternCleared();
                    } else {
                        // The listener gets a copy, so changes it makes do not reach the view's
                        // own list. A release that took no dot reports onPatternCleared instead.
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                // Cancel wipes the pattern rather than reporting it.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return true;
        }
    }

    private void addCellAt(float x, float y) {
        float size = cellSize();
        // Cell indices come from truncation toward zero, so a point slightly left of or above the
        // padding still maps to 0; the radius test below then rejects such points.
        int column = (int) ((x - getPaddingLeft()) / size);
        int row = (int) ((y - getPaddingTop()) / size);
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row][column]) {
            return;
        }
        // A dot is taken only within a third of a cell from its centre. With 100 px cells, (160,
        // 40) is about 14 px from (150, 50), the centre of row 0, column 1, and is taken; (120,
        // 20) is about 42 px away and is not.
        if (Math.hypot(x - centerX(column), y - centerY(row)) > size / 3) {
            return;
        }
        selected[row][column] = true;
        pattern.add(Cell.of(row, column));
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
        invalidate();
    }

    /**
     * One dot of the 3x3 grid.
     */
    public static final class Cell {
        /**
         * One shared instance per position, built once, so of returns the same object for the same
         * row and column and cells can be compared by identity.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Throws IllegalArgumentException for any index outside 0..2.
         */
        public static Cell of(int row, int column) {
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be 0..2");
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * How the drawn pattern is shown.
     */
    public enum DisplayMode {
        Correct,
        Wrong
    }

    /**
     * What happens while a pattern is drawn.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }
}
