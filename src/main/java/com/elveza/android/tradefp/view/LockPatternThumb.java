/*
 * Keeps a 3x3 table of which dots belong to the pattern. setPattern clears and refills the table
 * and requests a redraw. onDraw draws each dot as a filled blue circle when selected and as a grey
 * outline otherwise. The order of the cells in the pattern does not matter, and no lines are drawn
 * between them.
 */
package com.elveza.android.tradefp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A small 3x3 preview of a gesture pattern: the dots of the pattern are filled.
 */
public class LockPatternThumb extends View {
    private final boolean[][] selected = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the pattern; null shows an empty grid. */
    public void setPattern(List<LockPatternView.Cell> pattern) {
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        if (pattern != null) {
            for (LockPatternView.Cell cell : pattern) {
                // Each cell's row and column must be 0 to 2; any other value throws an
                // ArrayIndexOutOfBoundsException. A repeated cell just sets the same entry again.
                selected[cell.getRow()][cell.getColumn()] = true;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot gets a square one third of the shorter side. For example, a 90x120 view gives
        // 30 px squares, centres at 15, 45 and 75, and a radius of 7.5.
        float size = Math.min(getWidth(), getHeight()) / 3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setStyle(selected[row][column] ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(selected[row][column] ? Color.rgb(0x33, 0x7a, 0xff) : Color.rgb(0x99, 0x99, 0x99));
                canvas.drawCircle(size * (column + 0.5f), size * (row + 0.5f), size / 4, paint);
            }
        }
    }
}
