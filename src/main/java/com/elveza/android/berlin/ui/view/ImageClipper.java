/*
 * Keeps the chosen part (clipped) and its limits (allowed) as fractions 0 to 1 of the view, so
 * they hold across size changes. onDraw scales them to pixels, dims everything outside and draws
 * the frame and bars; onTouchEvent turns touches into fractions, picks on ACTION_DOWN which edges
 * (or the whole frame) to drag, and feeds each move's delta to drag, which clamps it. Style
 * setters convert sizes in the given unit to pixels and redraw.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The clip frame of the image editor: a dashed frame with a handle bar in the middle of each
 * side, dragged to choose the part of the image to keep. The part is given in fractions of the
 * view; it cannot shrink below the minimum size, nor leave the allowed bounds.
 */
public class ImageClipper extends View {

    /**
     * Bit flags, so a touch near a corner can grab two edges at once, e.g. LEFT | TOP = 3; MOVE is
     * only used alone.
     */
    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;
    private static final int MOVE = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * E.g. (0.25, 0, 0.75, 1) on a 400 px wide view frames pixels 100 to 300.
     */
    private final RectF clipped = new RectF(0, 0, 1, 1);
    private final RectF allowed = new RectF(0, 0, 1, 1);
    private int frameColor = 0xffffffff;
    private float borderWidth = 2f;
    private float[] dashes;
    private float handlebarWidth = 4f;
    private float handlebarHeight = 40f;
    /**
     * Fractions of the whole view, already scaled by setMinimumClipped.
     */
    private float minWidth = 0.1f;
    private float minHeight = 0.1f;
    private int dragging = NONE;
    private float lastX;
    private float lastY;

    public ImageClipper(Context context) {
        this(context, null);
    }

    public ImageClipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Converts a size in the given TypedValue unit, such as dp, to pixels for this display.
     */
    private float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    public void setBorderWidth(int unit, float width) {
        borderWidth = px(unit, width);
        invalidate();
    }

    public void setBorderDashEffect(int unit, float[] intervals) {
        // Each interval is converted to pixels into a new array, which onDraw turns into the dash
        // pattern.
        dashes = new float[intervals.length];
        for (int i = 0; i < intervals.length; i++) {
            dashes[i] = px(unit, intervals[i]);
        }
        invalidate();
    }

    public void setHandlebarWidth(int unit, float width) {
        handlebarWidth = px(unit, width);
        invalidate();
    }

    public void setHandlebarHeight(int unit, float height) {
        handlebarHeight = px(unit, height);
        invalidate();
    }

    /** The smallest part, in fractions of the whole view. */
    public void setMinimumClipped(float width, float height) {
        setMinimumClipped(width, height, new RectF(0, 0, 1, 1));
    }

    /** The smallest part, in fractions of the given bounds, which the part may not leave. */
    public void setMinimumClipped(float width, float height, RectF bounds) {
        allowed.set(bounds);
        // Scaled to view fractions: width 0.2 within bounds 0.1 to 0.6 (width 0.5) gives a minimum
        // of 0.1 of the view.
        minWidth = width * bounds.width();
        minHeight = height * bounds.height();
        // Also resets the chosen part to the whole bounds, dropping any earlier choice.
        clipped.set(bounds);
        invalidate();
    }

    /** The chosen part, in fractions of the view. */
    public void getClipped(RectF out) {
        out.set(clipped);
    }

    /** Chooses the whole view again. */
    public void reset() {
        // Widens the limits back to the whole view; the minimum size keeps its last value.
        allowed.set(0, 0, 1, 1);
        clipped.set(allowed);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        RectF frame = new RectF(clipped.left * w, clipped.top * h, clipped.right * w, clipped.bottom * h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        // Top and bottom bands span the full width; the side bands cover only the frame's height,
        // so the four never overlap.
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);
        paint.setStrokeWidth(borderWidth);
        // Null dashes give a solid border.
        paint.setPathEffect(dashes == null ? null : new DashPathEffect(dashes, 0));
        canvas.drawRect(frame, paint);
        // Cleared so the handle bars are drawn solid.
        paint.setPathEffect(null);
        paint.setStrokeWidth(handlebarWidth);
        // handlebarHeight is each bar's length, centred on the middle of its side.
        float half = handlebarHeight / 2;
        canvas.drawLine(frame.left, frame.centerY() - half, frame.left, frame.centerY() + half, paint);
        canvas.drawLine(frame.right, frame.centerY() - half, frame.right, frame.centerY() + half, paint);
        canvas.drawLine(frame.centerX() - half, frame.top, frame.centerX() + half, frame.top, paint);
        canvas.drawLine(frame.centerX() - half, frame.bottom, frame.centerX() + half, frame.bottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the size is 0 and the fractions below would divide by zero.
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX() / getWidth();
        float y = event.getY() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = edgesAt(x, y);
                lastX = x;
                lastY = y;
                // Returning false when the touch is neither near an edge nor inside lets the
                // gesture go to other views, and Android then sends this view no more events of
                // it.
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                // Only the change since the last event is applied; lastX and lastY follow the
                // finger even when drag clamped the move.
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up, cancel and any other action end the drag.
            default:
                dragging = NONE;
                return true;
        }
    }

    private int edgesAt(float x, float y) {
        // Touch tolerance is handlebarHeight pixels in view fractions: on an 800 px wide view, 40
        // px gives 0.05.
        float tx = handlebarHeight / getWidth();
        float ty = handlebarHeight / getHeight();
        int edges = NONE;
        if (Math.abs(x - clipped.left) < tx) edges |= LEFT;
        if (Math.abs(x - clipped.right) < tx) edges |= RIGHT;
        if (Math.abs(y - clipped.top) < ty) edges |= TOP;
        if (Math.abs(y - clipped.bottom) < ty) edges |= BOTTOM;
        // Edges win over moving; the whole frame moves only when the touch is inside and away from
        // every edge.
        if (edges == NONE && clipped.contains(x, y)) edges = MOVE;
        return edges;
    }

    private void drag(float dx, float dy) {
        if (dragging == MOVE) {
            // Limits the shift so the frame stays inside allowed at its size: right 0.9, allowed
            // right 1, dx 0.2 gives dx 0.1.
            dx = Math.max(allowed.left - clipped.left, Math.min(allowed.right - clipped.right, dx));
            dy = Math.max(allowed.top - clipped.top, Math.min(allowed.bottom - clipped.bottom, dy));
            clipped.offset(dx, dy);
            return;
        }
        // Left stays at or right of allowed.left and at least minWidth left of right: right 0.5,
        // minWidth 0.1, so left is at most 0.4.
        if ((dragging & LEFT) != 0) clipped.left = clamp(clipped.left + dx, allowed.left, clipped.right - minWidth);
        if ((dragging & RIGHT) != 0) clipped.right = clamp(clipped.right + dx, clipped.left + minWidth, allowed.right);
        if ((dragging & TOP) != 0) clipped.top = clamp(clipped.top + dy, allowed.top, clipped.bottom - minHeight);
        if ((dragging & BOTTOM) != 0) clipped.bottom = clamp(clipped.bottom + dy, clipped.top + minHeight, allowed.bottom);
    }

    /**
     * If min exceeds max, min is returned, as Math.max is applied last.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
