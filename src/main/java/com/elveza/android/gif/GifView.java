/*
 * Plays an animated Movie inside an ImageView. It scales the frame to cover the view and centres
 * it, then redraws in a loop while the movie is playing and visible. onLayout computes scale and
 * offsets, and onDraw either advances frameTime from the uptime clock or, when paused, redraws the
 * frozen frame. scheduleRedraw keeps the loop going only while the view is visible, shown and
 * focused. Visibility and focus callbacks restart the loop.
 */
package com.elveza.android.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * GIF 展示view
 * 使用示例:
 * 1. 在xml配置   <com.elveza.android.gif.GifView
 * android:id="@+id/gifview"
 * android:layout_width="wrap_content"
 * android:layout_height="wrap_content"
 * android:layout_gravity="center_horizontal" />
 * 2. 设置GIF图的资源id  gifView.setGifResource(resId);
 */
public class GifView extends ImageView {

    /**
     * <pre>
     * A dirty hack to simplify the usage of frameTime: type int is likely more than
     * enough to calculate total time in a gif (i.e. a 2B^31-1 ms = 24.85 day loop).
     * </pre>
     */
    private int                       frameTime;
    /**
     * The movie being shown. When it is null, onDraw falls back to ordinary ImageView drawing.
     */
    private Movie                     movie;

    /**
     * Uptime at which frame 0 of the current loop was shown. A value of 0 means the clock has not
     * started, and the next updateCurrentTime sets it.
     */
    private long                      movieStart;
    /**
     * While true, onDraw redraws the frame at frameTime but neither advances the clock nor
     * schedules another redraw.
     */
    private volatile boolean          paused;

    private int                       gifResId;

    /**
     * Offsets in view pixels that centre the scaled movie. They are negative along the axis where
     * the scaled movie overflows the view.
     */
    private float                     offsetX, offsetY;
    private float                     scale = 1;
    private int                       scaledHeight;
    private int                       scaledWidth;

    /**
     * Cleared when the view is not VISIBLE or the window loses focus; scheduleRedraw then stops
     * posting redraws.
     */
    private boolean                   visible;

    /**
     * Create GifView by Java code.
     *
     * @param context
     */
    public GifView(final Context context) {
        this(context, null);
    }

    /**
     * Create GifView by layout XML file
     *
     * @param context
     * @param attrs
     */
    public GifView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        visible = true;
        useSoftwareLayer();
    }

    @SuppressLint("NewApi")
    private void useSoftwareLayer() {
        // Layer types exist only from Honeycomb on, so older versions skip the call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        // Uses a software layer for this view's drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Set raw resource id as GIF resource
     *
     * @param gifResId
     * @return void
     */
    public void setGifResource(final int gifResId) {
        this.gifResId = gifResId;
        try {
            // Clears any bitmap already set, so only the movie remains as content.
            setImageBitmap(null);
            final java.io.InputStream is = getResources().openRawResource(this.gifResId);

            movie = Movie.decodeStream(is);
            is.close();
        } catch (final Exception err) {
            err.printStackTrace();
        }
        // Runs even when decoding threw, so onLayout recomputes scale and offsets for whatever
        // movie is now held.
        requestLayout();
    }

    public void setGifResource(final InputStream inputStream) {
        try {
            setImageBitmap(null);
            movie = Movie.decodeStream(inputStream);
            inputStream.close();
        } catch (final Exception err) {
            err.printStackTrace();
        }
        requestLayout();
    }

    /**
     * Set Movie resource
     *
     * @param movie
     * @return void
     */
    public void setMovie(final Movie movie) {
        this.movie = movie;
        setImageBitmap(null);
        requestLayout();
    }

    public void clearMovie() {
        // Triggers no redraw or layout; the change shows on the next draw, which then falls back
        // to ImageView drawing.
        this.movie = null;
    }

    /**
     * Resume the movie if it is paused
     */
    public void play() {
        if (paused) {
            paused = false;

            // Moves the start back by the frozen frameTime so playback resumes at the same frame.
            // For example, frameTime 400 gives a movieStart 400 ms before now.
            movieStart = android.os.SystemClock.uptimeMillis() - frameTime;

            invalidate();
        }
    }

    public void pause() {
        if (!paused) {
            paused = true;

            invalidate();
        }
    }

    public boolean isPaused() {
        return this.paused;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (movie != null) {
            float sx = 1;
            if (movie.width() > 0) {
                sx = getWidth() * 1f / movie.width();
            }

            float sy = 1;
            if (movie.height() > 0) {
                sy = getHeight() * 1f / movie.height();
            }

            // 保持原始图片比例
            scale = Math.max(sx, sy);

            scaledWidth = (int) (movie.width() * scale);
            scaledHeight = (int) (movie.height() * scale);

            offsetX = (getWidth() - scaledWidth) / 2.0f;
            offsetY = (getHeight() - scaledHeight) / 2.0f;
        }

        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                // Order matters here: the time is advanced, then the frame is drawn, then the next
                // redraw is queued.
                updateCurrentTime();
                drawFrame(canvas);
                scheduleRedraw();
            } else {
                drawFrame(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @SuppressLint("NewApi")
    private void scheduleRedraw() {
        // Stopping here ends the redraw loop while the view is hidden or unfocused.
        // onVisibilityChanged and onWindowFocusChanged call this again to restart it.
        if (!visible || !isShown()) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            invalidate();
        } else {
            // 使用新版本方法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // postInvalidateOnAnimation times the redraw to the next display frame.
                postInvalidateOnAnimation();
            }
        }
    }

    private void updateCurrentTime() {
        final long now = android.os.SystemClock.uptimeMillis();

        if (movieStart == 0) {
            movieStart = now;
        }

        int duration = movie.duration();
        // Using a 1000 ms loop for a zero duration avoids a modulo by zero.
        if (duration == 0) {
            duration = 1000;
        }

        // The elapsed time wraps at the duration. For example, 2500 ms elapsed with a 1000 ms
        // movie gives frameTime 500.
        frameTime = (int) ((now - movieStart) % duration);
    }

    private void drawFrame(final Canvas canvas) {
        movie.setTime(frameTime);

        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(scale, scale);

        if (scale != 0) {
            // The translation is applied after scaling, so it is given in scaled units. Dividing
            // by scale turns the pixel offset back into them: offsetY -50 at scale 2 becomes -25,
            // which lands at -50 pixels.
            canvas.translate(offsetX / scale, offsetY / scale);
        }

        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        visible = visibility == View.VISIBLE;

        scheduleRedraw();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Losing window focus counts as not visible, so the animation stops until focus returns.
        visible = hasWindowFocus;
        scheduleRedraw();
    }
}
