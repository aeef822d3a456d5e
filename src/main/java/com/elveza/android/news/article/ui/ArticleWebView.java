/*
 * Reports two-finger pinch gestures to a ScaleListener as coarse zoom-in, zoom-out or no-zoom
 * modes, and caps its own measured height at the height published by the nearest NewsScrollView
 * ancestor. Every touch goes to a ScaleGestureDetector, and multi-finger moves bypass the
 * WebView's own handling. onMeasure records the unclamped height in webBottom and notes whether
 * the content was scrolled to its end. onSizeChanged then uses that note to scroll back to
 * webBottom shortly afterwards, so the clamping in onMeasure must run before the size change it
 * triggers.
 */
package com.elveza.android.news.article.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.webkit.WebView;

import com.elveza.android.util.log.Logger;

/**
 * 文章WebView，提供双指缩放的回调，<br>
 * 并在外层NewsScrollView中将自身测量高度限制为容器高度<br>
 */
public class ArticleWebView extends WebView {
    /**
     * Coarse pinch results passed to ScaleListener; toScaleMode maps a span ratio to one of these
     * three values.
     */
    public static final int SCALE_NONE = 0;
    public static final int SCALE_ZOOM_IN = 1;
    public static final int SCALE_ZOOM_OUT = -1;
    /**
     * Stored and returned for callers only; nothing in this class reads webContentHeight or
     * targetPosition.
     */
    private float webContentHeight;
    private float targetPosition = 0;

    private ScaleGestureDetector scaleDetector;
    /** 缩放开始时两指的距离 */
    private float initialSpan;
    /** 用户监听缩放回调 */
    private ScaleListener scaleListener;
    /**
     * Last height cap read from the NewsScrollView ancestor; it stays 0 until that ancestor has
     * laid out, and a cap of 0 clamps any positive measured height to 0.
     */
    private int containerHeight;
    /**
     * Unclamped measured height from the most recent measure pass that exceeded the cap;
     * scrollToBottom uses it as the y offset.
     */
    private int webBottom;
    /** 是否需要在尺寸变化后滚动到底部 */
    private boolean needsScrollToBottom;

    public ArticleWebView(Context context) {
        super(context);
        initScaleDetector(context);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleDetector(context);
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScaleDetector(context);
    }

    private void initScaleDetector(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleListener != null) {
                    float span = detector.getCurrentSpan();
                    float scale = span / initialSpan;
                    scaleListener.scaleChanged(toScaleMode(scale));
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Baseline for every ratio in this gesture; onScale and onScaleEnd divide the
                // current span by it.
                initialSpan = detector.getCurrentSpan();
                if (scaleListener != null) {
                    scaleListener.scaleStarted();
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (scaleListener != null) {
                    float span = detector.getCurrentSpan();
                    float scale = span / initialSpan;
                    scaleListener.scaleEnded(toScaleMode(scale));
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event feeds the detector first so it tracks pointers across the whole gesture;
        // two-finger moves then skip the WebView's own handling and return the detector's result
        // instead.
        boolean sc = scaleDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1) {
            return sc;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setTargetPosition(float position) {
        targetPosition = position;
    }

    public float getTargetPosition() {
        return targetPosition;
    }

    public float getWebContentHeight() {
        return webContentHeight;
    }

    public void setWebContentHeight(float webContentHeight) {
        this.webContentHeight = webContentHeight;
    }

    public void setOnScaleListener(ScaleListener listener) {
        this.scaleListener = listener;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super measures first so canScrollVertically and getMeasuredHeight reflect this pass
        // before the flag and the clamp are computed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //标记是否需要在尺寸改变后滚动到底部
        if (this.canScrollVertically(-1) || this.canScrollVertically(1)) {
            //可以滚动且已在底部时，标记为需要在尺寸改变后滚动到底部
            needsScrollToBottom = !this.canScrollVertically(1);
        } else {
            needsScrollToBottom = false;
        }
        // webView的高度适配容器的高度
        final int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        final NewsScrollView parent = getParentView();
        if (parent != null) {
            final int currentContainerHeight = parent.getWebHeight();
            if (parent != null && currentContainerHeight != containerHeight) {
                containerHeight = currentContainerHeight;
                Logger.log("ArticleWebView",
                        "onMeasure setMeasuredDimension measuredHeight = " + measuredHeight + ", mContainerHeight = "
                                + containerHeight);
            }
            //webView的高度过高
            if (measuredHeight > containerHeight) {
                //记录webView的bottom值，用于后续滚动
                webBottom = measuredHeight;
                //截断高度不超过容器高度。
                measuredHeight = containerHeight;
                // With a measured height of 3200 and a cap of 1680, webBottom becomes 3200 and the
                // view is measured 1680 high.
                setMeasuredDimension(measuredWidth, measuredHeight);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The flag comes from onMeasure, so a reader who was at the end of the content is scrolled
        // back there 100 ms after the resize.
        if (needsScrollToBottom) {
            //延迟100ms滚动到底部
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ArticleWebView.this.scrollToBottom();
                }
            }, 100);
        }
    }

    public void scrollToBottom() {
        // Scrolls to webBottom, which is still 0 if the height was never clamped.
        scrollTo(0, webBottom);
    }

    public void scrollToTop() {
        scrollTo(0, 0);
    }

    /**
     * Walks up all ancestors, not only the direct parent, and returns the nearest NewsScrollView
     * or null.
     */
    private NewsScrollView getParentView() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof NewsScrollView) {
                return (NewsScrollView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Ratios strictly between 0.83 and 1.2 count as no zoom: 1.1 gives SCALE_NONE, 1.25 or exactly
     * 1.2 gives SCALE_ZOOM_IN, and 0.8 or exactly 0.83 gives SCALE_ZOOM_OUT.
     */
    private int toScaleMode(float scale) {
        if (scale > 0.83f && scale < 1.2f) {
            return SCALE_NONE;
        } else if (scale > 1f) {
            return SCALE_ZOOM_IN;
        } else {
            return SCALE_ZOOM_OUT;
        }
    }

    /**
     * Called from the detector inside onTouchEvent: scaleStarted once per gesture, scaleChanged on
     * each scale step, then scaleEnded with the final mode.
     */
    public interface ScaleListener {
        void scaleStarted();

        void scaleEnded(int scaleMode);

        void scaleChanged(int scaleMode);
    }
}
