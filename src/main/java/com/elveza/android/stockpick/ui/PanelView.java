/*
 * Draws a 240-degree gauge for a 0–100 reading: an outer ring cut into blocks and filled with a
 * start-to-end color sweep up to the value, a thinner inner progress arc, a center label or
 * number, a hint line at the bottom, and a teardrop pointer aimed at the value. Callers set the
 * reading with setValue or setError, optionally enable animation, then call show(), which either
 * redraws or animates the stored fraction toward the new target. onMeasure derives the square side
 * and centers that every draw step depends on, and all steps share one Paint and one RectF, each
 * reset before use.
 */
package com.elveza.android.stockpick.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

import java.text.DecimalFormat;

import skin.lib.SkinManager;

public class PanelView extends View {
    /**
     * Any viewType other than EARN_EFFECT takes the numeric branch when the center text is drawn.
     */
    public static final int EARN_EFFECT = 0;
    public static final int HOLD_SUGGESTION = 1;

    /**
     * Side of the square the gauge is laid out in, set by onMeasure; the measured height is three
     * quarters of it.
     */
    private int viewSize;

    private int viewType;
    private int blockCount;
    private int startColor;
    private int endColor;
    private int backgroundColor;
    private int hintTextColor;
    private int blockBackgroundColor;



    /**
     * Written when the center-text paint is set up and read by the pointer paint, so the pointer
     * gets the text's color only because drawCenterText runs before drawPointer.
     */
    private int currentColor;

    /**
     * 是否使用动画显示
     */
    private boolean useAnimation;
    /**
     * 动画时间
     */
    private int animationDuration;

    /**
     * 宽度参数
     */
    private int outerRingWidth;
    private int innerRingWidth;
    private int ringGap;
    /**
     * 指针与内环之间的间距
     */
    private int pointerGap;
    /**
     * 指针圆头半径
     */
    private int pointerRadius;
    private int pointerInnerRadius;

    /**
     * Set in onMeasure; centerX is also the center of the square and the pivot of every rotation,
     * while centerY is half the measured height and only positions the center text.
     */
    private int centerX;
    private int centerY;

    private int centerTextSize;
    private int hintTextSize;

    /**
     * Baseline of the center text, recomputed on each draw.
     */
    private float textBaseline;

    public PanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pick_panel_view);
        /* 数据显示样式 */
        viewType = typedArray.getInteger(R.styleable.pick_panel_view_panel_view_type, EARN_EFFECT);
        /* 淡色方块数量 */
        blockCount = typedArray.getInteger(R.styleable.pick_panel_view_panel_view_block_count, 48);
        /* 进度显示起始和结束颜色 */
        int colorRes = typedArray.getResourceId(R.styleable.pick_panel_view_panel_view_start_color,
                R.color.stkpick_panel_view_start_color);
        // Colors are stored as resolved ints at construction; nothing in this class reads the skin
        // again afterwards.
        startColor = SkinManager.getInstance().getColor(colorRes);
        colorRes = typedArray.getResourceId(R.styleable.pick_panel_view_panel_view_end_color,
                R.color.stkpick_panel_view_end_color);
        endColor = SkinManager.getInstance().getColor(colorRes);
        /* 背景颜色，控制环和指针中空时的颜色 */
        colorRes = typedArray.getResourceId(R.styleable.pick_panel_view_panel_view_background_color,
                R.color.em_skin_color_5_1);
        backgroundColor = SkinManager.getInstance().getColor(colorRes);
        /* 提示文字颜色 */
        colorRes = typedArray.getResourceId(R.styleable.pick_panel_view_panel_view_hint_text_color,
                R.color.em_skin_color_16_1);
        hintTextColor = SkinManager.getInstance().getColor(colorRes);
        /* 淡色方块颜色 */
        colorRes = typedArray.getResourceId(R.styleable.pick_panel_view_panel_view_block_background,
                R.color.stkpick_panel_view_block_background_color);
        blockBackgroundColor = SkinManager.getInstance().getColor(colorRes);


        /* 是否使用动画 */
        useAnimation = typedArray.getBoolean(
                R.styleable.pick_panel_view_panel_view_use_animation, false);
        /* 动画时间 */
        animationDuration = typedArray.getInteger(
                R.styleable.pick_panel_view_panel_view_animation_duration, 2000);

        /* 常规默认值 */
        int defLineWidth = DensityUtil.dpToPx(2);
        int defRingGap = DensityUtil.dpToPx(3);

        /* 各部件宽度 */
        outerRingWidth = typedArray.getDimensionPixelOffset(
                R.styleable.pick_panel_view_panel_view_outer_ring_width, DensityUtil.dpToPx(10));
        innerRingWidth = typedArray.getDimensionPixelOffset(
                R.styleable.pick_panel_view_panel_view_inner_ring_width, defLineWidth);
        ringGap = typedArray.getDimensionPixelOffset(
                R.styleable.pick_panel_view_panel_view_ring_gap, defRingGap);
        pointerGap = typedArray.getDimensionPixelOffset(
                R.styleable.pick_panel_view_panel_view_pointer_gap, defLineWidth);
        pointerRadius = typedArray.getDimensionPixelOffset(
                R.styleable.pick_panel_view_panel_view_pointer_radius, defRingGap);
        pointerInnerRadius = typedArray.getDimensionPixelOffset(
                R.styleable.pick_panel_view_panel_view_pointer_inner_radius, defLineWidth);

        /* 字号 */
        centerTextSize = typedArray.getDimensionPixelOffset(
                R.styleable.pick_panel_view_panel_view_center_text_size, DensityUtil.dpToPx(24));
        hintTextSize = typedArray.getDimensionPixelOffset(
                R.styleable.pick_panel_view_panel_view_hint_text_size, DensityUtil.dpToPx(12));

        typedArray.recycle();
    }

    public PanelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fraction 0..1 that every draw step reads; while an animation runs it holds the current
     * frame, not the target.
     */
    float value = 0;
    /**
     * Target committed by the last animated show(), used as the starting point of the next
     * animation.
     */
    private float displayedValue = 0;
    private boolean error = false;

    private Paint paint = new Paint();
    private RectF arcRect = new RectF();
    private final DecimalFormat format = new DecimalFormat("");
    private Path path = new Path();

    /**
     * Stores a percentage as a fraction, e.g. 65 becomes 0.65, and clears the error flag; 0 and
     * 100 are accepted, anything outside switches to the error state. Nothing is redrawn until
     * show().
     */
    public PanelView setValue(int value) {
        if (value < 0 || value > 100) {
            setError();
            return this;
        }
        error = false;
        this.value = value / 100f;
        return this;
    }

    /**
     * A zero value leaves both arcs empty and the pointer at the start of the gauge, while the
     * center shows the placeholder.
     */
    public PanelView setError() {
        error = true;
        this.value = 0;
        return this;
    }


    public PanelView setViewType(int blockType) {
        this.viewType = blockType;
        return this;
    }

    public PanelView setBlockCount(int blockCount) {
        if (this.blockCount >= 0) {
            this.blockCount = blockCount;
        }
        return this;
    }

    /**
     * Same 2000 ms as the attribute default.
     */
    public PanelView useAnimation() {
        return useAnimation(2000);
    }

    public PanelView useAnimation(int duration) {
        useAnimation = true;
        this.animationDuration = duration;
        return this;
    }

    private ValueAnimator animator;

    /**
     * From displayedValue 0.2 to value 0.8 with animation on, a 0.2 to 0.8 animator rewrites value
     * every frame; displayedValue becomes 0.8 before start so the next call animates from there.
     * Without animation, or with an unchanged value, only a redraw is requested.
     */
    public void show() {
        if (useAnimation && value != displayedValue) {
            animator = ValueAnimator.ofFloat(displayedValue, value);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new AnimatorUpdateListener());
            animator.setDuration(animationDuration);
            displayedValue = value;
            animator.start();
        } else {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only EXACTLY specs contribute a size; a wrap or unspecified dimension counts as 0.
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int w = 0;
        int h = 0;
        if (widthMeasureMode == MeasureSpec.EXACTLY) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (heightMeasureMode == MeasureSpec.EXACTLY) {
            h = MeasureSpec.getSize(heightMeasureSpec);
        }

        // With no exact dimension the side falls back to 120 dp; otherwise the larger exact one
        // wins, e.g. exact width 400 with a wrap height measures 400 x 300.
        if (w == 0 && h == 0) {
            viewSize = DensityUtil.dpToPx(120);
        } else {
            viewSize = Math.max(w, h);
        }
        centerX = viewSize >> 1;
        // Shifts bind looser than * and /, so this is half of viewSize * 3 / 4: a side of 400
        // gives 150.
        centerY = viewSize * 3 / 4 >> 1;

        // A height of 3/4 fits the arc: its ends at 150 and 30 degrees lie about half a radius
        // below the square center, near 3/4 of viewSize down.
        setMeasuredDimension(viewSize, viewSize * 3 / 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Later parts paint over earlier ones, and the center text must come before the pointer
        // because it sets currentColor.
        drawTicks(canvas);
        drawProgressArc(canvas);
        drawCenterText(canvas);
        drawHintText(canvas);
        drawPointer(canvas);
    }

    private void drawCenterText(Canvas canvas) {
        setupPaint(PAINT_CENTER_TEXT);
        // The text is chosen from value on every draw, so during an animation the label or number
        // follows the current frame.
        String text;
        if (error) {
            // 错误状态显示占位文本
            text = PriceFormatter.PLACEHOLDER;
        } else if (viewType == EARN_EFFECT) {
            // 赚钱效应
            if (value < 0.45f) {
                // Below 0.45 takes this label, 0.65 and up the next one, and anything from 0.45 to
                // just under 0.65 the last; e.g. 0.5 takes the middle case.
                text = LocaleResources.getString("");
            } else if (value >= 0.65f) {
                text = LocaleResources.getString("");
            } else {
                text = LocaleResources.getString("");
            }
        } else {
            // 持股建议
            text = format.format(value * 100) + "";
        }
        // The text is centered across the full square width: a 400 px side and an 80 px text start
        // drawing at 160.
        int count = text.length();
        float contentWidth = paint.measureText(text, 0, count);
        // Baseline is derived from centerY, i.e. half the measured height.
        textBaseline = computeBaseline(paint, centerY);
        float offset = 0.5f * (viewSize - contentWidth);
        canvas.drawText(text, 0, count, offset, textBaseline, paint);
    }

    /**
     * The baseline sits one bottom metric above the view's bottom, so the lowest glyph extent ends
     * at the bottom edge.
     */
    private void drawHintText(Canvas canvas) {
        setupPaint(PAINT_HINT_TEXT);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        String hint = viewType == EARN_EFFECT ? LocaleResources.getString("") : LocaleResources.getString("");
        int count = hint.length();
        float contentWidth = paint.measureText(hint, 0, count);
        canvas.drawText(hint, 0, count, 0.5f * (viewSize - contentWidth),
                getHeight() - fontMetrics.bottom, paint);
    }

    /**
     * Adds half the full top-to-bottom line height to the center: top -30 and bottom 8 around a
     * center of 150 give a baseline of 169.
     */
    private static float computeBaseline(Paint paint, float textCenter) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return textCenter + 0.5f * (metrics.bottom - metrics.top);
    }

    /**
     * Rotating 150 degrees about the square center makes angle 0 the lower-left end of the gauge;
     * a value of 0.5 then sweeps 120 degrees, ending straight up.
     */
    private void drawProgressArc(Canvas canvas) {
        canvas.save();
        canvas.rotate(150, centerX, centerX);
        setupPaint(PAINT_PROGRESS);
        // Inset by the outer ring width plus the gap so this thinner arc runs inside the outer
        // ring.
        arcRect.left = arcRect.top = outerRingWidth + ringGap;
        arcRect.right = arcRect.bottom = viewSize - arcRect.left;
        canvas.drawArc(arcRect, 0, 240f * value, false, paint);
        canvas.restore();
    }

    /**
     * Draws the full 240-degree ring in blockBackgroundColor, paints its first 240 * value degrees
     * with the gradient, then cuts the ring into blocks with thin lines in the background color.
     */
    private void drawTicks(Canvas canvas) {
        canvas.save();
        canvas.rotate(150, centerX, centerX);
        setupPaint(PAINT_TICK_BG);
        // tick background arc
        arcRect.left = arcRect.top = 0.5f * outerRingWidth;
        // Insetting by half the stroke width keeps the centered stroke of the outer ring inside
        // the square edge.
        arcRect.right = arcRect.bottom = viewSize - arcRect.left;
        canvas.drawArc(arcRect, 0, 240, false, paint);
        setupPaint(PAINT_TICK_FG_BG);
        canvas.drawArc(arcRect, 0, 240 * value, false, paint);

        setupPaint(PAINT_TICK);
        // Starts at 1 and rotates before drawing, so separators fall only on inner block
        // boundaries, none at either end; rotations accumulate until restore. Each line crosses
        // the ring radially, from viewSize - outerRingWidth to viewSize along the rotated x axis.
        for (int i = 1; i < blockCount; ++i) {
            canvas.rotate(240f / blockCount, centerX, centerX);
            canvas.drawLine(viewSize - outerRingWidth, centerX, viewSize, centerX, paint);
        }

        canvas.restore();
    }

    /**
     * The teardrop is built pointing left, at 180 degrees, and rotated by (value - 0.5) * 240 +
     * 90: value 0 turns it to 150 degrees, 0.5 to 270 (up) and 1 to 390, matching the arc ends and
     * the top.
     */
    private void drawPointer(Canvas canvas) {
        canvas.save();
        setupPaint(PAINT_POINTER);
        canvas.rotate((value - 0.5f) * 240f + 90f, centerX, centerX);
        path.reset();
        // The tip sits this far from the left edge, just past the inner arc and the pointer gap.
        float triangleLeft = outerRingWidth + ringGap + innerRingWidth + pointerGap;
        path.moveTo(triangleLeft, centerX);
        // The head circle's center is 2r from the tip, so lines from the tip touch it at 240 and
        // 120 degrees; the first tangent point is 1.5r right and r·√3/2 up from the tip, and arcTo
        // sweeps 240 degrees round to the second before close returns to the tip.
        float triangleLongEdge = 0.5f * pointerRadius * (float) Math.sqrt(3);
        path.lineTo(triangleLeft + 1.5f * pointerRadius, centerX - triangleLongEdge);
        path.arcTo(circleBounds(triangleLeft, centerX), 240, 240);
        path.close();
        // The clip lasts until restore, so the inner circle drawn next cannot extend past the
        // teardrop.
        canvas.clipPath(path);
        canvas.drawPath(path, paint);

        setupPaint(PAINT_POINTER_INNER);
        // Drawn at the head circle's center, 2r right of the tip.
        canvas.drawCircle(triangleLeft + 2 * pointerRadius, centerX, pointerInnerRadius, paint);

        canvas.restore();
    }

    /**
     * Bounds of a circle of radius pointerRadius whose center lies 2 * pointerRadius right of
     * left; it rewrites and returns the shared arcRect, overwriting whatever the arc steps left
     * there.
     */
    private RectF circleBounds(float left, float y) {
        int w = 2 * pointerRadius;
        arcRect.left = left + pointerRadius;
        arcRect.top = y - pointerRadius;
        arcRect.right = arcRect.left + w;
        arcRect.bottom = arcRect.top + w;
        return arcRect;
    }

    /**
     * Selectors for setupPaint, one per drawing step.
     */
    private static final byte PAINT_CENTER_TEXT = 0;
    private static final byte PAINT_HINT_TEXT = 1;
    private static final byte PAINT_PROGRESS = 2;
    private static final byte PAINT_TICK_BG = 3;
    private static final byte PAINT_TICK_FG_BG = 4;
    private static final byte PAINT_TICK = 5;
    private static final byte PAINT_POINTER = 6;
    private static final byte PAINT_POINTER_INNER = 7;

    /**
     * Resets the shared paint first so stroke, style or shader from the previous step never
     * carries over; every draw step calls this before drawing.
     */
    private void setupPaint(byte type) {
        paint.reset();
        paint.setAntiAlias(true);
        switch (type) {
            case PAINT_CENTER_TEXT:
                // Interpolates between the start and end colors at the current value, e.g. 0.5
                // gives the midpoint color.
                currentColor = getGradientColor(value, startColor, endColor);
                paint.setColor(currentColor);
                paint.setTextSize(centerTextSize);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case PAINT_HINT_TEXT:
                paint.setColor(hintTextColor);
                paint.setTextSize(hintTextSize);
                break;
            case PAINT_PROGRESS:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(innerRingWidth);
                setShader(centerX);
                break;
            case PAINT_TICK_BG:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(outerRingWidth);
                paint.setColor(blockBackgroundColor);
                break;
            case PAINT_TICK_FG_BG:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(outerRingWidth);
                setShader(centerX);
                break;
            case PAINT_TICK:
                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(DensityUtil.dpToPx(0.5f));
                break;
            case PAINT_POINTER:
                paint.setColor(currentColor);
                paint.setStyle(Paint.Style.FILL);
                break;
            case PAINT_POINTER_INNER:
                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.FILL);
                break;
        }
    }

    /**
     * The gradient is built in the canvas's rotated frame, so its 0 lines up with the arc start;
     * the end color is reached at 2/3 of a turn, the full 240-degree sweep, so the color at the
     * tip of the fill matches the center text's interpolated color.
     */
    private void setShader(float center) {
        paint.setShader(new SweepGradient(center, center,
                new int[]{startColor, endColor},
                new float[]{0, 2f / 3f}));
    }

    /**
     * Interpolates each RGB channel linearly and rounds by adding 0.5 before the cast; alpha is
     * always opaque. Red from 255 to 0 at 0.5 gives 255 + (-127.5 + 0.5) = 128.
     */
    public static int getGradientColor(float progress, int startColor, int endColor) {
        int rStart = Color.red(startColor);
        int bStart = Color.blue(startColor);
        int gStart = Color.green(startColor);
        int rEnd = Color.red(endColor);
        int bEnd = Color.blue(endColor);
        int gEnd = Color.green(endColor);
        int r = (int) (rStart + ((rEnd - rStart) * progress + 0.5));
        int g = (int) (gStart + ((gEnd - gStart) * progress + 0.5));
        int b = (int) (bStart + ((bEnd - bStart) * progress + 0.5));
        return Color.argb(0xff, r, g, b);
    }

    private class AnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Writes each frame into value, so every part of the gauge, text and colors included,
            // moves together.
            value = (float) animation.getAnimatedValue();
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a running animation so it stops invalidating the view after it leaves the
        // window.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
