/*
 * Draws multi-line text with a `StaticLayout`, showing at most `maxLines` lines. When the text
 * needs more lines than that, the last visible line is ellipsized, an indicator bitmap is drawn at
 * the right, and the view becomes clickable. `setText` marks the layout dirty; `onMeasure`
 * rebuilds it from the measured width and then sizes the height to the visible lines. `onDraw`
 * paints the visible lines one by one. A click notifies the listener and toggles `expanded`
 * through `setSelected`, which only swaps the text colour and the indicator image.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.elveza.android.stock.R;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

/**
 * 多行文本,超出最大行数时省略并显示展开/收起标识
 */

public class IndicatorTextView extends View {
    /**
     * 12dp in pixels, used when the textSize attribute is absent.
     */
    private final int defaultTextSize = DensityUtil.dpToPx(12.0F);
    /**
     * Its width is subtracted from the text width whenever the text is ellipsized, so the text
     * width calculation reads it and expects it to be non-null.
     */
    private Bitmap indicatorBitmap;
    /**
     * Null until the first onMeasure with layoutDirty set, and onDraw reads it without a null
     * check.
     */
    private StaticLayout textLayout;

    private String text;
    private IndicatorActionListener actionListener;

    private int textColor;                      //文本颜色
    private TextPaint textPaint;                //文本绘制类
    private float textSize;                  //文本尺寸
    private int maxLines;                       //最大行数
    private int indicatorPadding;               //文本框与标识符的距离 (默认为0)
    private float lineSpacing; //行间距

    private int measuredWidth;
    private int measuredHeight;
    private boolean ellipsized;                 //是否进行了省略
    private boolean expanded;                   //当前是否为展开状态
    /**
     * Set by the constructors and setText and cleared in onMeasure after a rebuild; setTextSize
     * and setMaxLines do not set it, so they keep the existing line breaks.
     */
    private boolean layoutDirty;                //layout更新标记

    /**
     * All three constructors set the same defaults before initView lets XML attributes override
     * them.
     */
    public IndicatorTextView(Context context) {
        super(context);
        textPaint = new TextPaint();
        textSize = defaultTextSize;
        textColor = Color.BLACK;
        maxLines = Integer.MAX_VALUE;
        indicatorPadding = 0;
        lineSpacing = 0f;
        ellipsized = false;
        expanded = false;
        layoutDirty = true;
        initView(context, null);
    }

    public IndicatorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint();
        textSize = defaultTextSize;
        textColor = Color.BLACK;
        maxLines = Integer.MAX_VALUE;
        indicatorPadding = 0;
        lineSpacing = 0f;
        ellipsized = false;
        expanded = false;
        layoutDirty = true;
        initView(context, attrs);
    }

    public IndicatorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new TextPaint();
        textSize = defaultTextSize;
        textColor = Color.BLACK;
        maxLines = Integer.MAX_VALUE;
        indicatorPadding = 0;
        lineSpacing = 0f;
        ellipsized = false;
        expanded = false;
        layoutDirty = true;
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        // The indices used below (0 to 4) follow the order of this attribute array, so reordering
        // it changes which value each read returns.
        TypedArray archs = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.maxLines,
                android.R.attr.drawablePadding,
                android.R.attr.lineSpacingExtra
        });
        textSize = archs.getDimensionPixelSize(0, defaultTextSize);
        TypedValue typedValue = archs.peekValue(1);
        // Only a present textColor attribute changes the colour, and its resource id is resolved
        // through SkinManager so it follows the skin.
        if (null != typedValue) {
            int mResourceId = typedValue.resourceId;
            textColor = SkinManager.getInstance().getColor(mResourceId);
        }
        // Integer.MAX_VALUE means no line limit, so the text is never ellipsized.
        maxLines = archs.getInt(2, Integer.MAX_VALUE);
        indicatorPadding = archs.getDimensionPixelSize(3, 0);
        lineSpacing = archs.getDimensionPixelSize(4, 0);
        archs.recycle();

        indicatorBitmap = BitmapFactory.decodeResource(getResources(), SkinManager.getInstance().getId(R.drawable.invest_unfold));
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Captured before buildLayout because both text widths are derived from it.
        measuredWidth = getMeasuredWidth();

        if (layoutDirty) {
            buildLayout();
            layoutDirty = false;
        }
        // Only the height is computed here; resolveHeight returns the spec size unchanged in
        // EXACTLY mode.
        setMeasuredDimension(widthMeasureSpec, resolveHeight(heightMeasureSpec));
        measuredHeight = getMeasuredHeight();
    }

    /**
     * In AT_MOST or UNSPECIFIED mode the height is the visible lines plus vertical padding; it is
     * not clamped to the AT_MOST size. Example: maxLines 2 with a 5-line layout measures 2 lines.
     */
    private int resolveHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            if (null != textLayout) {
                int lines = Math.min(maxLines, textLayout.getLineCount());
                int textHeight = getValidStaticLayoutHeight(lines);
                size = textHeight + getPaddingTop() + getPaddingBottom();
            }
        }
        return size;
    }

    /**
     * Null becomes "", and identical text returns early without relayout. Otherwise the layout is
     * marked dirty, ellipsized is reset, and requestLayout lets onMeasure rebuild it.
     */
    public void setText(String text) {
        if (null == text) text = "";
        if (text.equals(this.text)) return;

        this.layoutDirty = true;
        this.ellipsized = false;
        this.text = text;

        requestLayout();
        postInvalidate();
    }

    /**
     * Only stores the value; onDraw and resolveHeight read it directly, but the ellipsis decision
     * waits for the next layout rebuild.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * Changes the paint at once, but because layoutDirty is not set the old line breaks remain
     * until setText supplies new text.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        this.textPaint.setTextSize(this.textSize);
        requestLayout();
        postInvalidate();
    }

    /**
     * Converts the unit to pixels first, for example 14 in COMPLEX_UNIT_SP becomes 14 ×
     * scaledDensity.
     */
    public void setTextSize(int unit, int textSize) {
        setTextSize(TypedValue.applyDimension(unit, textSize, getResources().getDisplayMetrics()));
    }

    public void setIndicatorDrawablePadding(int padding) {
        indicatorPadding = padding;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.textPaint.setColor(this.textColor);
    }

    public void setIndicatorDrawable(@DrawableRes int resourceId) {
        indicatorBitmap = BitmapFactory.decodeResource(getResources(), SkinManager.getInstance().getId(resourceId));
    }

    public String getText() {
        return this.text;
    }

    /**
     * Lays the text out once at full width to decide whether it exceeds maxLines. If it does, it
     * lays the text out again at the narrower width that leaves room for the indicator and
     * padding, and attaches the click listener. Example: maxLines 3 and 5 lines at full width sets
     * ellipsized and rebuilds narrower.
     */
    private void buildLayout() {
        textLayout = new StaticLayout(text, textPaint, getTextWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, lineSpacing, true);
        if (textLayout.getLineCount() > maxLines) {
            ellipsized = true;
            textLayout = new StaticLayout(text, textPaint, getTextWidthWithDrawable(), Layout.Alignment.ALIGN_NORMAL, 1.0f, lineSpacing, true);
            setClickable(true);
            setOnClickListener(clickListener);
        } else {
            setClickable(false);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so View's own selected state stays unchanged; only the
        // colour and indicator swap, and maxLines and the layout are untouched.
        expanded = selected;

        if (expanded) {
            setTextColor(SkinManager.getInstance().getColor(R.color.invest_follow));
            setIndicatorDrawable(R.drawable.invest_fold);
        } else {
            setTextColor(SkinManager.getInstance().getColor(R.color.invest_item_title));
            setIndicatorDrawable(R.drawable.invest_unfold);
        }
        postInvalidate();
    }

    /**
     * With no action listener, nothing is notified and the expanded state does not toggle.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != actionListener) {
                if (expanded) {
                    actionListener.onCollapse();
                } else {
                    actionListener.onExpand(IndicatorTextView.this);
                }
                setSelected(!expanded);
            }
        }
    };

    public void setOnActionListener(IndicatorActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the first maxLines lines are drawn, even if the layout holds more.
        int lines = Math.min(maxLines, textLayout.getLineCount());
        int totalHeight = getValidStaticLayoutHeight(lines);
        // Centres the text block in the padded height. Example: height 100, no padding and a 60px
        // block give a start of 20.
        float lineStartY = getPaddingTop() + (measuredHeight - getPaddingTop() - getPaddingBottom() - totalHeight) / 2;
        for (int i = 0; i < lines; i++) {
            int lineStart = textLayout.getLineStart(i);
            int lineEnd = textLayout.getLineEnd(i);
            String lineText = text.substring(lineStart, lineEnd);
            float lineStartX = textLayout.getLineLeft(i) + getPaddingLeft();
            float baselineY = textLayout.getLineBaseline(i) + lineStartY;
            // The last visible line takes all remaining text from its start and is ellipsized to
            // the narrower width, so the ellipsis marks the whole hidden tail.
            if (ellipsized && i == lines - 1) {
                String lastText = text.substring(lineStart, text.length());
                lineText = (String) TextUtils.ellipsize(lastText, textPaint, getTextWidthWithDrawable(), TextUtils.TruncateAt.END);
            }
            canvas.drawText(lineText, lineStartX, baselineY, textPaint);
        }
        // The indicator sits inside the right padding and is centred on the full measured height,
        // not on the text block.
        if (ellipsized && null != indicatorBitmap) {
            canvas.drawBitmap(indicatorBitmap, measuredWidth - getPaddingRight() - indicatorBitmap.getWidth(), measuredHeight / 2 - indicatorBitmap.getHeight() / 2, textPaint);
        }
    }

    /**
     * Both widths depend on measuredWidth, so they are only meaningful after onMeasure.
     */
    public int getTextWidth() {
        return measuredWidth - getPaddingLeft() - getPaddingRight();
    }

    public int getTextWidthWithDrawable() {
        return measuredWidth - getPaddingLeft() - getPaddingRight() - indicatorBitmap.getWidth() - indicatorPadding;
    }

    /**
     * Height of the first n lines: the top of the last line plus one font height, so trailing
     * spacing after the last line is not counted. Example: lineTop(2) = 40, bottom 4 and top -16
     * give 60 for three lines.
     */
    public int getValidStaticLayoutHeight(int lineScope) {
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        return lineScope > 1 ?
                textLayout.getLineTop(lineScope - 1) + fontMetricsInt.bottom - fontMetricsInt.top :
                fontMetricsInt.bottom - fontMetricsInt.top;
    }

    public interface IndicatorActionListener {
        void onCollapse();

        void onExpand(IndicatorTextView targetTextview);
    }
}
