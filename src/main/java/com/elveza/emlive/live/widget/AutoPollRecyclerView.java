/*
 * Auto-scrolls a list by itself and can fade its top edge. start() posts a task that scrolls the
 * list by 2 px every 16 ms and reposts itself until the list can no longer scroll down; stop()
 * removes that task. The running flag is set by start and stop, while canRun is cleared by the
 * task once the end is reached. Touches are dropped, so only the task moves the list. The optional
 * decoration blends a vertical gradient over the drawn content.
 */
package com.elveza.emlive.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {
    /**
     * 16 ms is about one frame at 60 fps, so at 2 px a tick the list moves about 125 px per second
     * (1000 / 16 = 62.5 ticks × 2 px).
     */
    private static final int TIME_AUTO_POLL = 16;
    AutoPollTask autoPollTask = new AutoPollTask(this);
    public static final int PAGE_COUNT = 4;


    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private TranGradientDecoration mTranGradientDecoration;


    private boolean running; //标示是否正在自动轮询
    private boolean canRun; //标示是否可以自动轮询,可在不需要的时候置false

    public class TranGradientDecoration extends ItemDecoration {
        private Paint mPaint;

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, State state) {
            mPaint = new Paint();
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            // The gradient runs from fully transparent white at y = 0 to opaque white at y = 50
            // and is clamped below that, and the multiply blend scales alpha and color by it, so
            // content fades in over the top 50 px and is unchanged beneath.
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, 50,
                    new int[]{Color.parseColor("#00FFFFFF"), Color.WHITE}, null, Shader.TileMode.CLAMP);
            mPaint.setShader(linearGradient);
            canvas.drawPaint(mPaint);
            mPaint.setXfermode(null);
        }
    }


    static class AutoPollTask implements Runnable {
        /**
         * Held weakly so a queued task does not keep the view alive; once the reference is
         * cleared, the chain of posts ends.
         */
        private final WeakReference<AutoPollRecyclerView> mReference;

        public AutoPollTask(AutoPollRecyclerView reference) {
            this.mReference = new WeakReference<AutoPollRecyclerView>(reference);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = mReference.get();
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                recyclerView.scrollBy(2, 2);
                // canScrollVertically(1) is true while there is still room to scroll down, so the
                // task reposts itself then and otherwise clears canRun and stops.
                boolean isBottom = recyclerView.canScrollVertically(1);
                if (isBottom) {
                    recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
                } else {
                    recyclerView.canRun = false;
                }
            }
        }
    }

    public void start() {
        // Stopping first removes any pending task, so only one chain of posts runs at a time.
        if (running)
            stop();
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false drops every touch before the list or its children see it.
        return false;
    }

    public void showItemDecoration() {
        if (mTranGradientDecoration == null) {
            mTranGradientDecoration = new TranGradientDecoration();
        }
        // Draws the list into its own layer so the decoration's blend acts on the list's pixels.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        addItemDecoration(mTranGradientDecoration);
    }

    protected boolean isSlideToBottom() {
        // True once the visible extent plus the scroll offset reaches the total range, with
        // nothing left below.
        return computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange();
    }
}
