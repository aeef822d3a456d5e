/*
 * A custom view that stacks Layer objects in a SparseArray keyed by layer number and draws them in
 * ascending key order, so higher numbers paint over lower ones. Layers are placed and removed
 * under a lock on that array, while onDraw and touch handling work on a copied snapshot, and each
 * change ends with postInvalidate. A short tap that stays within touch slop is tested against the
 * regions each layer reports, topmost layer first. The first region that matches is passed to its
 * layer's onRegionClick.
 */
package com.elveza.android.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;


/**
 * 分层绘制的图表控件：图层按编号从小到大叠放绘制，每层可声明可点击的区域，点击时交给该层处理。
 */
public class ChartView extends View {

    /**
     * Keys are layer numbers. SparseArray keeps keys sorted, so index order is drawing order; all
     * access synchronizes on this object.
     */
    private final SparseArray<Layer> layers = new SparseArray<>();
    private String name = "";
    private boolean debugable;
    private OnSizeChangedListener onSizeChangedListener;
    private final Paint debugPaint = new Paint();
    /**
     * How far in pixels a finger may move before a press stops counting as a tap.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * True from ACTION_DOWN until the finger moves past touchSlop, the gesture is cancelled, or it
     * ends.
     */
    private boolean tapCandidate;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setColor(Color.MAGENTA);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 调试模式下画出各层可点击区域的边框。
     */
    public void setDebugable(boolean debugable) {
        this.debugable = debugable;
        invalidate();
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    /**
     * 从第0层起放入这些图层，原有的图层全部移除。
     */
    public void drawLayer(Layer... newLayers) {
        drawLayer(0, newLayers);
    }

    /**
     * 从第{@code start}层起依次放入这些图层；编号不小于{@code start}的原有图层被移除。
     */
    public void drawLayer(int start, Layer... newLayers) {
        synchronized (layers) {
            // The loop walks backward because removeAt shifts later entries. Example: with layers
            // at 0 to 3, drawLayer(2, A, B) keeps 0 and 1 and puts A at 2 and B at 3; a null in
            // newLayers leaves that number empty.
            for (int i = layers.size() - 1; i >= 0; i--) {
                if (layers.keyAt(i) >= start) {
                    detach(layers.valueAt(i));
                    layers.removeAt(i);
                }
            }
            if (newLayers != null) {
                for (int i = 0; i < newLayers.length; i++) {
                    put(start + i, newLayers[i]);
                }
            }
        }
        postInvalidate();
    }

    /**
     * 把图层放到指定编号上，其他编号的图层不变。
     */
    public void drawLayersAt(int[] indexes, Layer... newLayers) {
        synchronized (layers) {
            // Numbers and layers are paired up to the shorter array, so extra entries in either
            // one are ignored; a null layer clears its number.
            int n = Math.min(indexes.length, newLayers.length);
            for (int i = 0; i < n; i++) {
                put(indexes[i], newLayers[i]);
            }
        }
        postInvalidate();
    }

    private void put(int index, Layer layer) {
        // A different layer already at this number loses its view link before it is replaced.
        Layer old = layers.get(index);
        if (old != null && old != layer) {
            detach(old);
        }
        if (layer == null) {
            layers.remove(index);
            return;
        }
        // The layer records its number and host, so getWidth, invalidate and the other helpers
        // work through this view.
        layer.index = index;
        layer.chartView = this;
        layers.put(index, layer);
    }

    private void detach(Layer layer) {
        // The back-reference is cleared only while the layer is still held here and belongs to
        // this view, so callers detach before removing it from the array.
        if (layer != null && layer.chartView == this && layers.indexOfValue(layer) >= 0) {
            layer.chartView = null;
        }
    }

    public void removeLayer(int... indexes) {
        synchronized (layers) {
            for (int index : indexes) {
                Layer layer = layers.get(index);
                if (layer != null) {
                    detach(layer);
                    layers.remove(index);
                }
            }
        }
        postInvalidate();
    }


    public void removeLayer(Layer layer) {
        synchronized (layers) {
            int i = layers.indexOfValue(layer);
            if (i >= 0) {
                detach(layer);
                layers.removeAt(i);
            }
        }
        postInvalidate();
    }

    public void removeAllLayer() {
        synchronized (layers) {
            for (int i = 0; i < layers.size(); i++) {
                detach(layers.valueAt(i));
            }
            layers.clear();
        }
        postInvalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layer[] snapshot = snapshot();
        for (Layer layer : snapshot) {
            // Each layer is drawn between save and restore so clips or transforms it sets do not
            // leak into the layers drawn above it.
            int save = canvas.save();
            layer.draw(canvas);
            canvas.restoreToCount(save);
            // In debug mode each layer's region outlines are drawn right after that layer, so a
            // higher layer can paint over them.
            if (debugable) {
                Layer.LayerRegion[] regions = layer.getRegions();
                if (regions != null) {
                    for (Layer.LayerRegion region : regions) {
                        if (region != null && region.rect != null) {
                            canvas.drawRect(region.rect, debugPaint);
                        }
                    }
                }
            }
        }
    }

    private Layer[] snapshot() {
        synchronized (layers) {
            Layer[] copy = new Layer[layers.size()];
            for (int i = 0; i < copy.length; i++) {
                copy[i] = layers.valueAt(i);
            }
            return copy;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapCandidate = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Passing the slop on either axis turns the gesture into a drag, and no region
                // click follows.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    tapCandidate = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The gesture counts as a tap only if it stayed within slop and was released
                // before the long-press timeout.
                boolean tap = tapCandidate && event.getEventTime() - event.getDownTime()
                        < ViewConfiguration.getLongPressTimeout();
                tapCandidate = false;
                if (tap && dispatchRegionClick(event.getX(), event.getY())) {
                    // The view's own handling still sees the UP so its press state finishes, but
                    // true is returned whatever it answers.
                    super.onTouchEvent(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tapCandidate = false;
                break;
            default:
                break;
        }
        boolean handled = super.onTouchEvent(event);
        // Claiming the event when any layer has regions keeps ACTION_DOWN accepted. The view then
        // gets the later MOVE and UP events even when it is not clickable itself.
        return handled || hasClickableRegions();
    }

    private boolean hasClickableRegions() {
        for (Layer layer : snapshot()) {
            Layer.LayerRegion[] regions = layer.getRegions();
            if (regions != null && regions.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从最上层往下找包含点击位置的区域，交给它所在的图层处理。
     */
    private boolean dispatchRegionClick(float x, float y) {
        Layer[] snapshot = snapshot();
        // The search runs from the highest number down, so the layer drawn on top wins where
        // regions overlap.
        for (int i = snapshot.length - 1; i >= 0; i--) {
            Layer.LayerRegion[] regions = snapshot[i].getRegions();
            if (regions == null) {
                continue;
            }
            for (Layer.LayerRegion region : regions) {
                // Coordinates are truncated to int. Rect.contains includes the left and top edges
                // but excludes the right and bottom ones.
                if (region != null && region.rect != null && region.rect.contains((int) x, (int) y)) {
                    // The actual touch position replaces the default centre point before the layer
                    // sees the region.
                    region.setTouch(x, y);
                    snapshot[i].onRegionClick(region);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在矩形内画文字：文字垂直居中，水平位置按画笔的对齐方式取左边、中心或右边；
     * {@code rectColor}不为0时先画出圆角为{@code radius}的矩形，{@code strokeWidth}大于0时画边框，否则填充。
     */
    public static void drawTextWithRect(Canvas canvas, Rect rect, String text, Paint paint,
                                        float strokeWidth, int rectColor, float radius) {
        if (rect == null || paint == null) {
            return;
        }
        // A colour of 0 skips the background. The paint's colour, style and stroke width are
        // restored afterwards, so the caller's paint comes back unchanged.
        if (rectColor != 0) {
            int color = paint.getColor();
            Paint.Style style = paint.getStyle();
            float width = paint.getStrokeWidth();
            paint.setColor(rectColor);
            if (strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
            } else {
                paint.setStyle(Paint.Style.FILL);
            }
            canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
            paint.setColor(color);
            paint.setStyle(style);
            paint.setStrokeWidth(width);
        }
        if (text == null) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // This uses the same vertical centring as drawLabel: the baseline is the centre minus half
        // of ascent plus descent.
        float baseline = rect.exactCenterY() - (fm.ascent + fm.descent) / 2;
        float x;
        Paint.Align align = paint.getTextAlign();
        // Example: for a rect spanning 10 to 110 horizontally, CENTER draws at 60, RIGHT at 110,
        // and LEFT or any other alignment at 10. The paint's alignment then anchors the text at
        // that x.
        if (align == Paint.Align.CENTER) {
            x = rect.exactCenterX();
        } else if (align == Paint.Align.RIGHT) {
            x = rect.right;
        } else {
            x = rect.left;
        }
        Paint.Style style = paint.getStyle();
        // Text is always drawn filled, even if the caller's paint is in stroke style, and the
        // style is put back afterwards.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, x, baseline, paint);
        paint.setStyle(style);
    }

    /**
     * 控件尺寸变化的通知。
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * 图表中的一层：在控件的画布上绘制自己，可声明可点击的区域。
     */
    public abstract static class Layer {

        protected ChartView chartView;
        protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Stays -1 until put assigns a number; removing the layer does not reset it.
         */
        private int index = -1;
        private Object tag;

        public abstract void draw(Canvas canvas);

        /**
         * 本层可点击的区域。
         */
        public LayerRegion[] getRegions() {
            return null;
        }

        /**
         * 本层的某个区域被点击。
         */
        public void onRegionClick(LayerRegion region) {
        }

        public int getIndex() {
            return index;
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public ChartView getChartView() {
            return chartView;
        }

        /**
         * Width and height read 0, and getContext and getResources return null, while the layer
         * has no view.
         */
        public int getWidth() {
            return chartView == null ? 0 : chartView.getWidth();
        }

        public int getHeight() {
            return chartView == null ? 0 : chartView.getHeight();
        }



        public Context getContext() {
            return chartView == null ? null : chartView.getContext();
        }

        public Resources getResources() {
            return chartView == null ? null : chartView.getResources();
        }

        /**
         * 请求重画本层所在的控件。
         */
        public void invalidate() {
            // Goes through postInvalidate, so it may be called from any thread; a layer without a
            // view does nothing.
            if (chartView != null) {
                chartView.postInvalidate();
            }
        }

        /**
         * 图层上一块可点击的矩形区域及其标签；被点击时{@link #x}、{@link #y}为点击位置。
         */
        public static class LayerRegion {
            public final String text;
            public final Rect rect;
            public float x;
            public float y;

            public LayerRegion(String text, Rect rect) {
                this.text = text;
                this.rect = rect;
                if (rect != null) {
                    // Until a click, x and y hold the rect's centre, so a region built with a rect
                    // always has a point.
                    setTouch(rect.exactCenterX(), rect.exactCenterY());
                }
            }

            void setTouch(float touchX, float touchY) {
                x = touchX;
                y = touchY;
            }
        }
    }

    /**
     * 图表层。
     */
    public abstract static class ChartLayer extends Layer {
    }
}
