/*
 * Takes touches, draws free-hand strokes and text labels, and keeps their order, focus and undo
 * history. A touch goes through onTouchEvent to onDown, which in turn tries the focused label's
 * remove and resize icons, then the topmost layer under the finger, then clearing focus, and only
 * then asks the factory for a new layer. While a gesture lasts, the fields touched, resizing,
 * moved, lastX and lastY carry it to onMove, which grows a stroke or moves or resizes a label.
 * addLayer and removeLayer change the list through attach and detach and push undo actions that
 * call the opposite one, so undoing pushes nothing new. drawForSave sets saving so that labels
 * draw without their focus frame.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The drawing layer of the image editor: free-hand strokes and text labels drawn over the image.
 * A touch on empty space starts a layer from the default factory (a stroke while painting); a tap
 * on a text label focuses it (framed, with a remove icon and a resize icon at its corners) and
 * tells the click listener; dragging moves it. Adding and removing layers can be undone through
 * the back stack.
 */
public class ImagePainter extends View {

    /** Makes the layer a touch on empty space starts, or null for none. */
    public interface LayerFactory {
        /**
         * Called by onDown only when the touch hits no layer and none is focused; returning null
         * leaves that touch unhandled.
         */
        Layer createLayer();
    }

    public interface OnLayerClickListener {
        /**
         * inside is true when a text layer is tapped without moving; it is false when a touch on
         * empty space takes the focus away, and the layer passed is the one that lost it.
         */
        void onLayerClick(Layer layer, boolean inside);
    }

    public interface OnLayerFocusChangeListener {
        /**
         * The focused field is already updated when this runs; the old layer hears false before
         * the new one hears true.
         */
        void onLayerFocusChange(Layer layer, boolean focused);
    }

    /** An edit that can be taken back. */
    public interface UndoAction {
        /**
         * The actions made by the painter call attach or detach directly, so undoing pushes no new
         * action.
         */
        void undo(ImagePainter painter);
    }

    /** The undo actions of the painter. */
    public interface BackStack {
        void push(UndoAction action);

        UndoAction pop();
    }

    /** A back stack that keeps the last {@code size} actions and reports its size. */
    public abstract static class BoundedBackStack implements BackStack {
        /**
         * Newest first: push adds at the head and poll takes from it, so removeLast drops the
         * oldest action.
         */
        private final Deque<UndoAction> actions = new ArrayDeque<>();
        private final int size;

        protected BoundedBackStack(int size) {
            this.size = size;
        }

        @Override
        public void push(UndoAction action) {
            actions.push(action);
            // With size 3, a fourth push drops the first action; with size 0 nothing is kept.
            while (actions.size() > size) {
                actions.removeLast();
            }
            onSizeChanged(actions.size());
        }

        @Override
        public UndoAction pop() {
            UndoAction action = actions.poll();
            // Reported after every pop, also when the stack was already empty; poll then gives
            // null and undo() does nothing.
            onSizeChanged(actions.size());
            return action;
        }

        protected abstract void onSizeChanged(int count);
    }

    /** The colours a layer paints with: foreground (stroke, text) and background (text box). */
    public static class PaintColors {
        /**
         * Mutable and shared: setForegroundPaintColor and setBackgroundPaintColor write into the
         * focused layer's instance.
         */
        public int foreground;
        public int background;

        PaintColors(int foreground, int background) {
            this.foreground = foreground;
            this.background = background;
        }
    }

    /** How focused layers are framed: frame colour and dashes, remove and resize icons. */
    public static class LayerStyle {
        private final Context context;
        /**
         * Multiplies only the icon size, not the frame width or dashes.
         */
        private float scale = 1f;
        private int frameColor = 0xff000000;
        private float borderWidth = 1f;
        /**
         * Null draws a solid frame; otherwise these are DashPathEffect intervals in pixels.
         */
        private float[] dashes;
        private Bitmap removeIcon;
        private Bitmap transformIcon;

        public LayerStyle(Context context) {
            this.context = context;
        }

        /** Scale of the icons. */
        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setFrameColor(int color) {
            this.frameColor = color;
        }

        public void setBorderWidth(int unit, float width) {
            // Converted to pixels once, when set, with the display metrics of that moment.
            borderWidth = px(context, unit, width);
        }

        public void setBorderDashEffect(int unit, float[] intervals) {
            dashes = new float[intervals.length];
            for (int i = 0; i < intervals.length; i++) {
                dashes[i] = px(context, unit, intervals[i]);
            }
        }

        public void setRemoveIcon(int resId) {
            // If decoding gives null, the icon is neither drawn nor hit, since drawIcon and onIcon
            // return first.
            removeIcon = BitmapFactory.decodeResource(context.getResources(), resId);
        }

        public void setTransformIcon(int resId) {
            transformIcon = BitmapFactory.decodeResource(context.getResources(), resId);
        }

        float iconSize(Bitmap icon) {
            // The side of the square an icon is drawn in and hit in: its width times scale, so a
            // 48px icon at scale 0.5 covers 24px; the height is ignored.
            return icon == null ? px(context, TypedValue.COMPLEX_UNIT_DIP, 24) : icon.getWidth() * scale;
        }
    }

    /** Something drawn on the painter. */
    public abstract static class Layer {
        /**
         * Set by attach and left in place by detach, so remove() on a detached layer reaches
         * removeLayer, which finds it missing and stops.
         */
        ImagePainter painter;
        /**
         * Null until attach fills it with the painter's current colours.
         */
        PaintColors colors;

        public PaintColors getPaintColors() {
            return colors;
        }

        /** Redraws the painter. */
        public void invalidate() {
            if (painter != null) {
                painter.invalidate();
            }
        }

        /** Takes the layer off the painter; this can be undone. */
        public void remove() {
            if (painter != null) {
                // Goes through removeLayer, so the removal pushes an undo action that puts the
                // layer back at its old index.
                painter.removeLayer(this);
            }
        }

        abstract void draw(Canvas canvas, Paint paint);

        abstract boolean contains(float x, float y);

        /** Whether the layer goes on growing with the touch that created it. */
        boolean isStroke() {
            // When true, onMove passes the finger to onTouchMove instead of moving or resizing the
            // layer.
            return false;
        }

        void onTouchStart(float x, float y) {
        }

        void onTouchMove(float x, float y) {
        }
    }

    /** A free-hand stroke. */
    public static class PaintLayer extends Layer {
        /**
         * In painter coordinates: moveTo at the down touch, then one lineTo per move event.
         */
        private final Path path = new Path();

        @Override
        boolean isStroke() {
            return true;
        }

        @Override
        void onTouchStart(float x, float y) {
            path.moveTo(x, y);
        }

        @Override
        void onTouchMove(float x, float y) {
            path.lineTo(x, y);
        }

        @Override
        void draw(Canvas canvas, Paint paint) {
            paint.setStyle(Paint.Style.STROKE);
            // Read on each draw, so it follows the painter's width (3dp); 4px only when the layer
            // has no painter.
            paint.setStrokeWidth(painterStroke(painter));
            paint.setColor(colors.foreground);
            canvas.drawPath(path, paint);
        }

        /** Strokes are not picked up by touches. */
        @Override
        boolean contains(float x, float y) {
            // So onDown's hit test passes over strokes, and a touch on a stroke starts a new layer
            // or clears focus.
            return false;
        }
    }

    /** A text label in a box, centred on a point. */
    public static class TextLayer extends Layer {
        private String text;
        private Boolean edited;
        private float centerX;
        private float centerY;
        private LayerStyle style;
        /**
         * Changed only by dragging the resize icon, and kept between 0.3 and 5.
         */
        private float textScale = 1f;
        /**
         * Rebuilt by measure on every draw; onDown hit-tests against the box as last drawn, and
         * before the first draw it is empty and contains nothing.
         */
        final RectF box = new RectF();

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Boolean getEdited() {
            return edited;
        }

        public void setEdited(Boolean edited) {
            this.edited = edited;
        }

        public void setCenterX(float x) {
            centerX = x;
        }

        public void setCenterY(float y) {
            centerY = y;
        }

        public void setStyle(LayerStyle style) {
            this.style = style;
        }

        void measure(Paint paint) {
            // Needs the layer to be attached, since painter is read here.
            paint.setTextSize(painter.textSize * textScale);
            String shown = text == null ? "" : text;
            float width = paint.measureText(shown);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float height = metrics.descent - metrics.ascent;
            float[] pad = painter.textPadding;
            // Example: text 100 wide, font height 24, padding 8 on all sides, centre (200, 300)
            // gives a box from (142, 280) to (258, 320); unequal paddings shift the text off the
            // centre.
            box.set(centerX - width / 2 - pad[0], centerY - height / 2 - pad[1],
                    centerX + width / 2 + pad[2], centerY + height / 2 + pad[3]);
        }

        @Override
        void draw(Canvas canvas, Paint paint) {
            measure(paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.background);
            canvas.drawRect(box, paint);
            if (!TextUtils.isEmpty(text)) {
                paint.setColor(colors.foreground);
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // The baseline is the box top plus the top padding minus the (negative) ascent, so
                // the tops of the letters meet the padding edge.
                canvas.drawText(text, box.left + painter.textPadding[0], box.top + painter.textPadding[1] - metrics.ascent, paint);
            }
            // saving is set only by drawForSave, so a saved picture gets neither frame nor icons.
            if (painter.focused == this && style != null && !painter.saving) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(style.frameColor);
                paint.setStrokeWidth(style.borderWidth);
                paint.setPathEffect(style.dashes == null ? null : new DashPathEffect(style.dashes, 0));
                canvas.drawRect(box, paint);
                paint.setPathEffect(null);
                // The remove icon is centred on the top-left corner and the resize icon on the
                // bottom-right; onDown tests the same centres.
                drawIcon(canvas, style.removeIcon, box.left, box.top, paint);
                drawIcon(canvas, style.transformIcon, box.right, box.bottom, paint);
            }
        }

        private void drawIcon(Canvas canvas, Bitmap icon, float cx, float cy, Paint paint) {
            if (icon == null) {
                return;
            }
            float half = style.iconSize(icon) / 2;
            canvas.drawBitmap(icon, null, new RectF(cx - half, cy - half, cx + half, cy + half), paint);
        }

        boolean onIcon(float x, float y, float cx, float cy, Bitmap icon) {
            if (icon == null) {
                return false;
            }
            // Without a style half is 0 and only the exact centre hits; onDown calls this only
            // when a style is set.
            float half = style == null ? 0 : style.iconSize(icon) / 2;
            return Math.abs(x - cx) <= half && Math.abs(y - cy) <= half;
        }

        @Override
        boolean contains(float x, float y) {
            return box.contains(x, y);
        }
    }

    private static float px(Context context, int unit, float value) {
        // Turns a value in the given TypedValue unit into pixels with the context's display
        // metrics.
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    private static float painterStroke(ImagePainter painter) {
        return painter == null ? 4f : painter.strokeWidth;
    }

    /**
     * Drawn in list order, so later layers lie on top; onDown searches from the end so the topmost
     * one wins.
     */
    private final List<Layer> layers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Left, top, right and bottom in pixels; all zero until setTextPadding.
     */
    private final float[] textPadding = new float[4];
    private final float textSize;
    private final float strokeWidth;
    private LayerFactory layerFactory;
    private BackStack backStack;
    private OnLayerClickListener clickListener;
    private OnLayerFocusChangeListener focusListener;
    /**
     * New layers take these: opaque red strokes and text, transparent boxes.
     */
    private int foreground = 0xffff0000;
    private int background = 0x00000000;
    private Layer focused;
    /**
     * The layer the current gesture acts on; moves are ignored while it is null, and up or cancel
     * clears it.
     */
    private Layer touched;
    /**
     * Set when the down touch hits the resize icon; moved is set by any move and stops the click
     * on up.
     */
    private boolean resizing;
    private boolean moved;
    private float lastX;
    private float lastY;
    boolean saving;

    public ImagePainter(Context context) {
        this(context, null);
    }

    public ImagePainter(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = px(context, TypedValue.COMPLEX_UNIT_SP, 18);
        strokeWidth = px(context, TypedValue.COMPLEX_UNIT_DIP, 3);
    }

    public void setTextPadding(int unit, float left, float top, float right, float bottom) {
        textPadding[0] = px(getContext(), unit, left);
        textPadding[1] = px(getContext(), unit, top);
        textPadding[2] = px(getContext(), unit, right);
        textPadding[3] = px(getContext(), unit, bottom);
    }

    public void setDefaultLayerFactory(LayerFactory factory) {
        this.layerFactory = factory;
    }

    public void setBackStack(BackStack backStack) {
        this.backStack = backStack;
    }

    public void setOnLayerClickListener(OnLayerClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnLayerFocusChangeListener(OnLayerFocusChangeListener listener) {
        this.focusListener = listener;
    }

    /** Colour of new strokes and text, and of the focused text layer. */
    public void setForegroundPaintColor(int color) {
        foreground = color;
        // Also recolours the focused layer right away, because it shares the PaintColors it was
        // given.
        if (focused != null) {
            focused.colors.foreground = color;
            invalidate();
        }
    }

    /** Colour of new text boxes, and of the focused text layer's box. */
    public void setBackgroundPaintColor(int color) {
        background = color;
        if (focused != null) {
            focused.colors.background = color;
            invalidate();
        }
    }

    public Layer getFocusedLayer() {
        return focused;
    }

    /** Focuses the layer (null: none). */
    public void setForcedLayer(Layer layer) {
        // Refocusing the same layer sends no callbacks and no redraw.
        if (focused == layer) {
            return;
        }
        Layer old = focused;
        focused = layer;
        if (old != null && focusListener != null) {
            focusListener.onLayerFocusChange(old, false);
        }
        if (layer != null && focusListener != null) {
            focusListener.onLayerFocusChange(layer, true);
        }
        invalidate();
    }

    public void clearForcedLayer() {
        setForcedLayer(null);
    }

    /** The area the painter shows, in its own coordinates. */
    public void getDisplayBounds(Rect out) {
        out.set(0, 0, getWidth(), getHeight());
    }

    /** Adds a layer in the current colours and focuses a text layer; this can be undone. */
    public void addLayer(Layer layer) {
        // Appended on top; the colours are taken now unless the layer already has its own.
        attach(layer, layers.size());
        if (layer instanceof TextLayer) {
            // Only text layers get focus, so a new label shows its frame and icons at once.
            setForcedLayer(layer);
        }
        // Undo detaches the layer without pushing anything; the layer keeps its colours and
        // painter.
        pushUndo(new UndoAction() {
            @Override
            public void undo(ImagePainter painter) {
                painter.detach(layer);
            }
        });
    }

    private void attach(Layer layer, int index) {
        layer.painter = this;
        if (layer.colors == null) {
            layer.colors = new PaintColors(foreground, background);
        }
        // The index is clamped: putting back at index 5 into a 3-element list appends it at 3.
        layers.add(Math.min(index, layers.size()), layer);
        invalidate();
    }

    private void detach(Layer layer) {
        if (focused == layer) {
            // Focus goes first, so the focus listener hears about the loss and no frame is left
            // for a layer that is gone.
            clearForcedLayer();
        }
        layers.remove(layer);
        invalidate();
    }

    void removeLayer(final Layer layer) {
        // Remembered so undo puts the layer back at the same depth.
        final int index = layers.indexOf(layer);
        // A layer not in the list is left alone and no undo action is pushed, so a second remove
        // does nothing.
        if (index < 0) {
            return;
        }
        detach(layer);
        pushUndo(new UndoAction() {
            @Override
            public void undo(ImagePainter painter) {
                painter.attach(layer, index);
            }
        });
    }

    private void pushUndo(UndoAction action) {
        // Without a back stack edits still happen but cannot be undone.
        if (backStack != null) {
            backStack.push(action);
        }
    }

    /** Takes back the last edit. */
    public void undo() {
        UndoAction action = backStack == null ? null : backStack.pop();
        if (action != null) {
            action.undo(this);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Layer layer : layers) {
            // Reset per layer so style, width, colour or path effect of one layer never carries to
            // the next; reset also drops the anti-alias flag, hence setting it again.
            paint.reset();
            paint.setAntiAlias(true);
            layer.draw(canvas, paint);
        }
    }

    /** Draws the layers for saving, without focus frames. */
    void drawForSave(Canvas canvas) {
        // finally puts the flag back even if drawing throws; draw() also draws the view's
        // background onto the canvas.
        saving = true;
        try {
            draw(canvas);
        } finally {
            saving = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Extra fingers fall to the default branch and are only consumed.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(x, y);
            case MotionEvent.ACTION_MOVE:
                // Returning true for moves keeps the gesture coming here; a down answered with
                // false by onDown gives up the gesture.
                if (touched != null) {
                    onMove(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an up after no move counts as a click, so a drag or a cancel does not; a
                // tap on the resize icon without moving also clicks.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && touched instanceof TextLayer && !moved && clickListener != null) {
                    clickListener.onLayerClick(touched, true);
                }
                touched = null;
                return true;
            default:
                return true;
        }
    }

    private boolean onDown(float x, float y) {
        lastX = x;
        lastY = y;
        moved = false;
        resizing = false;
        // The icons are tested before the boxes, so their halves outside a box still take touches;
        // remove is tested before resize.
        if (focused instanceof TextLayer) {
            TextLayer text = (TextLayer) focused;
            if (text.style != null && text.onIcon(x, y, text.box.left, text.box.top, text.style.removeIcon)) {
                // touched stays null, so the rest of this gesture does nothing.
                text.remove();
                return true;
            }
            if (text.style != null && text.onIcon(x, y, text.box.right, text.box.bottom, text.style.transformIcon)) {
                touched = text;
                resizing = true;
                return true;
            }
        }
        // Topmost first; strokes never match.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (layer.contains(x, y)) {
                setForcedLayer(layer);
                touched = layer;
                return true;
            }
        }
        // A touch on empty space while something is focused only takes the focus away; no stroke
        // starts until the next touch.
        if (focused != null) {
            Layer old = focused;
            clearForcedLayer();
            if (clickListener != null) {
                clickListener.onLayerClick(old, false);
            }
            return true;
        }
        Layer layer = layerFactory == null ? null : layerFactory.createLayer();
        if (layer == null) {
            return false;
        }
        // The start point is set before the layer is added; a text layer from the factory ignores
        // it and is focused by addLayer.
        layer.onTouchStart(x, y);
        addLayer(layer);
        touched = layer;
        return true;
    }

    private void onMove(float x, float y) {
        moved = true;
        if (touched.isStroke()) {
            touched.onTouchMove(x, y);
        } else if (touched instanceof TextLayer) {
            TextLayer text = (TextLayer) touched;
            if (resizing) {
                // The box stays centred, so a horizontal drag of d widens it by 2d: a 100px box
                // dragged 10px right gives 120/100, scale times 1.2, clamped to 0.3..5; the floor
                // of 1 keeps the division away from zero.
                float before = Math.max(1f, text.box.width());
                float after = Math.max(1f, before + (x - lastX) * 2);
                text.textScale = Math.max(0.3f, Math.min(5f, text.textScale * after / before));
            } else {
                text.centerX += x - lastX;
                text.centerY += y - lastY;
            }
        }
        // Deltas are taken from the previous event, not from the down point.
        lastX = x;
        lastY = y;
        invalidate();
    }
}
