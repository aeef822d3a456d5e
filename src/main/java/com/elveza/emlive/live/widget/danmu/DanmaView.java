/*
 * Draws bullet comments that slide right to left across the view in three lanes taken in turn.
 * addDanmaku appends a Flying entry at the right edge and asks for a redraw. Each onDraw moves
 * every entry one fixed step, drops the entries that are fully off the left edge, and keeps asking
 * for frames while any remain. Touches are matched against the same lane positions, and a tap is
 * passed to the listener.
 */
package com.elveza.emlive.live.widget.danmu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bullet comments flying from right to left over the video in a few lanes; a tap on a comment
 * tells the listener who sent it. The whole layer moves aside with the room's clear gesture.
 */
public class DanmaView extends View {

    /** Told which comment was tapped. */
    public interface DanmuClickListener {
        void onDanmuClicked(Danmaku danmaku);
    }

    private static final int LANES = 3;
    /**
     * The speed is per drawn frame, so the pace follows the display's frame rate: at density 2 a
     * comment moves 4 px each frame.
     */
    private static final float SPEED_DP_PER_FRAME = 2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Entries are kept in the order they were added, and hit returns the first match in that
     * order.
     */
    private final List<Flying> flying = new ArrayList<>();
    private final float density;
    private DanmuClickListener listener;
    /**
     * Lane for the next comment, cycling 0, 1, 2, 0, so two comments added one after the other
     * never share a lane.
     */
    private int nextLane;

    private static final class Flying {
        final Danmaku danmaku;
        final int lane;
        float x;
        float width;

        Flying(Danmaku danmaku, int lane, float x, float width) {
            this.danmaku = danmaku;
            this.lane = lane;
            this.x = x;
            this.width = width;
        }
    }

    public DanmaView(Context context) {
        this(context, null);
    }

    public DanmaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    public void setDanmuClickListener(DanmuClickListener listener) {
        this.listener = listener;
    }

    public void addDanmaku(Danmaku danmaku) {
        String text = danmaku.getContent() == null ? "" : danmaku.getContent();
        // The comment starts at the right edge; before layout getWidth() is 0, so it would start
        // at the left edge instead. Its width is measured once, with the paint's text size at that
        // moment.
        flying.add(new Flying(danmaku, nextLane, getWidth(), paint.measureText(text)));
        nextLane = (nextLane + 1) % LANES;
        postInvalidateOnAnimation();
    }

    public void clear() {
        flying.clear();
        invalidate();
    }

    /** Moves the layer sideways by deltaX (while the room is being cleared). */
    public void setTranslate(int deltaX) {
        setX(getX() + deltaX);
    }

    /** The animation that moves the layer with the room's clear gesture. */
    public Animator getClearAnimators(float from, float to) {
        return ObjectAnimator.ofFloat(this, "translationX", from, to);
    }

    private float laneY(int lane) {
        // Baseline of a lane, spaced 1.6 text sizes apart: with 16 dp text at density 2 (32 px),
        // the lanes sit at 51.2, 102.4 and 153.6 px.
        return (lane + 1) * paint.getTextSize() * 1.6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = SPEED_DP_PER_FRAME * density;
        Iterator<Flying> iterator = flying.iterator();
        while (iterator.hasNext()) {
            Flying item = iterator.next();
            item.x -= step;
            // An entry is dropped only once its right end has passed x 0, that is, after it has
            // fully left the view.
            if (item.x + item.width < 0) {
                iterator.remove();
                continue;
            }
            String text = item.danmaku.getContent() == null ? "" : item.danmaku.getContent();
            canvas.drawText(text, item.x, laneY(item.lane), paint);
        }
        // Redraws stop on their own once the list is empty, and addDanmaku starts them again.
        if (!flying.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || event.getAction() != MotionEvent.ACTION_UP) {
            // Returning true for a down event on a comment keeps the gesture coming to this view,
            // so the up event can be handled. Without a listener, no touch is taken.
            return listener != null && hit(event) != null;
        }
        Flying item = hit(event);
        if (item != null) {
            listener.onDanmuClicked(item.danmaku);
            return true;
        }
        return false;
    }

    private Flying hit(MotionEvent event) {
        for (Flying item : flying) {
            float y = laneY(item.lane);
            if (event.getX() >= item.x && event.getX() <= item.x + item.width
                    && event.getY() <= y + paint.descent() && event.getY() >= y + paint.ascent()) {
                return item;
            }
        }
        return null;
    }
}
