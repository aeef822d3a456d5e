/*
 * Custom-drawn header cell that paints a title and a sort icon chosen by `sortState`.
 * `setDrawParams` configures it, and `setClickState` changes the state and redraws. Drawing takes
 * one of three paths. Disabled draws an edit icon before the text, centred as a block. Default
 * draws a neutral sort icon at the right edge in the title colour. Down or up draws a scaled arrow
 * and switches the text to the arrow colour. The cell registers with a skinned activity so theme
 * changes trigger a redraw.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinCustomView;
import skin.lib.SkinTheme;

public class UnitaryTableHeaderItemView extends View implements SkinCustomView {

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title;//标题本身

    private float textSize;//text的字体大小
    /**
     * Both colours are resource ids, resolved through `ResourceUtil` on every draw, so a redraw
     * picks up a new theme.
     */
    private int titleColor;//标题本身字体的颜色
    private int arrowColor;//上下箭头的颜色，和标题颜色不一样
    private int gravity;//整个标题div的位置，对齐之类的
    private int rightPadding;//右侧内边距

    /**
     * 排序状态
     */
    private int sortState;

    public UnitaryTableHeaderItemView(Context context) {
        this(context, null);
    }

    public UnitaryTableHeaderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnitaryTableHeaderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does not invalidate; the values take effect at the next draw.
     */
    public void setDrawParams(String title, float textSize, int titleColor, int arrowColor, int gravity, int rightPadding, int sortState) {
        this.title = title;
        this.textSize = textSize;
        this.titleColor = titleColor;
        this.arrowColor = arrowColor;
        this.gravity = gravity;
        this.rightPadding = rightPadding;

        this.sortState = sortState;
    }

    /**
     * Only states 0 to 3 are accepted; other values are ignored with no redraw.
     */
    public void setClickState(int state) {
        if (state > TableTitleView.HeaderItem.STATE_DISABLED || state < TableTitleView.HeaderItem.STATE_DEFAULT) {
            return;
        }
        this.sortState = state;
        invalidate();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    /**
     * Invalidating is enough because all colours and drawables are looked up inside `onDraw`.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        invalidate();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTitle(canvas, getHeight(), getWidth());
    }


    /**
     * 写title和箭头
     *
     * @param canvas
     * @param height
     * @param width
     */
    private void drawTitle(Canvas canvas, int height, int width) {
        if (height <= 0 || width <= 0) {
            return;
        }
        if (title == null) {
            return;
        }
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        float fontTop = textPaint.getFontMetrics().top;
        float fontAscent = textPaint.getFontMetrics().ascent;
        float fontBottom = textPaint.getFontMetrics().bottom;
        float fontDescent = textPaint.getFontMetrics().descent;
        // Centres the text vertically. With height 48, top -30 and bottom 8: (48 + 30 - 8) / 2 =
        // 35.
        float fontBaseLine = (height - fontTop - fontBottom) / 2;
        float fontWidth = textPaint.measureText(title);
        float fontHeight = fontDescent - fontAscent;
        int speace = DensityUtil.dpToPx(1);

        //绘画禁用按钮
        if (sortState == TableTitleView.HeaderItem.STATE_DISABLED) {
            textPaint.setColor(ResourceUtil.getColor(titleColor));
            //空间不足时缩小图标并从最左边开始绘制
            float baseLeft = 0.0f;
            float sliding_edit_left;
            float squareWidth;
            Drawable sliding = ResourceUtil.getDrawable(R.drawable.sliding_edit);
            squareWidth = fontHeight * 0.75f;
            // The icon is 0.75 of the font height. If the icon, a 1dp gap and the text fit, the
            // block is centred within the width minus padding. With width 80, padding 2, text 40,
            // icon 12 and gap 1: (80-2-12-40-1)/2 = 12.5. Otherwise the icon shrinks to the
            // leftover space and starts at 0.
            if (width > rightPadding + fontWidth + squareWidth + speace) {
                sliding_edit_left = (width - rightPadding - squareWidth - fontWidth - speace) * 0.5f;
            } else {
                squareWidth = width - rightPadding - fontWidth - speace;
                sliding_edit_left = baseLeft;
            }
            sliding.setBounds((int) sliding_edit_left, (int) ((height - squareWidth) * 0.5f), (int) (sliding_edit_left + squareWidth),
                    (int) ((height - squareWidth) * 0.5f + squareWidth));
            sliding.draw(canvas);
            sliding.setCallback(null);
            // The text starts after the icon and a 1dp gap.
            sliding_edit_left += squareWidth + speace;
            canvas.drawText(title, sliding_edit_left, fontBaseLine, textPaint);
            return;
        }

        // 绘画箭头图标
        Drawable arrowNormal = null, arrowUp = null, arrowDown = null;
        float arrowHeight;
        float arrowWidth;
        int maxWidth = DensityUtil.dpToPx(8);
        float arrowTop;
        float arrowLeft;

        {
            // The arrow's right edge is fixed at the width minus the right padding.
            float arrowWidthMaxValue = width - rightPadding;//箭头位置的最大x
            float bottomY = height / 2;
            // The arrow's bottom sits half a font height below the centre, less 1dp, near the
            // text's bottom.
            float basicTopY = bottomY + fontHeight / 2 - speace;

            float basicPadding = maxWidth/*箭头宽度*/ + speace/*padding*/;

            float titlePaddingLeft;
            // Leftover space that lets the text end `maxWidth` plus 1dp before the arrow edge.
            // Text too wide for that starts at x 0.
            if (fontWidth > arrowWidthMaxValue - basicPadding) {
                titlePaddingLeft = 0;
            } else {
                titlePaddingLeft = arrowWidthMaxValue - fontWidth - basicPadding;
            }

            // RIGHT keeps the full offset, CENTER_HORIZONTAL halves it, and any other gravity
            // starts at 0.
            if (gravity == Gravity.RIGHT) {
                titlePaddingLeft = titlePaddingLeft / 1.0f;
            } else if (gravity == Gravity.CENTER_HORIZONTAL) {
                titlePaddingLeft = titlePaddingLeft / 2.0f;
            } else {
                titlePaddingLeft = 0;
            }
            float textLeftPadding = titlePaddingLeft;

            if (sortState == TableTitleView.HeaderItem.STATE_DEFAULT) {
                textPaint.setColor(ResourceUtil.getColor(titleColor));
                //默认状态绘制排序图标
                arrowNormal = ResourceUtil.getDrawable(R.drawable.mkt_ic_delta_sort);
                // The default icon fills a 5dp box ending at the arrow edge and at `basicTopY`.
                arrowTop = basicTopY - DensityUtil.dpToPx(5);
                arrowLeft = arrowWidthMaxValue - DensityUtil.dpToPx(5);
            } else {
                textPaint.setColor(ResourceUtil.getColor(arrowColor));
                // Arrow height is 0.75 of the font height, and width keeps a 23:35 ratio capped at
                // 8dp. For a font height of 16: height 12, width about 7.9.
                arrowHeight = fontHeight * 0.75f;
                arrowWidth = arrowHeight * 23 / 35;
                if (arrowWidth > maxWidth) {
                    arrowWidth = maxWidth;
                }
                if (sortState == TableTitleView.HeaderItem.STATE_UP) {
                    arrowUp = ResourceUtil.getDrawable(R.drawable.sortuparrow);
                } else {
                    arrowDown = ResourceUtil.getDrawable(R.drawable.sortdownarrow);
                }
                arrowTop = basicTopY - arrowHeight;
                arrowLeft = arrowWidthMaxValue - arrowWidth;
            }

            canvas.drawText(title, textLeftPadding, fontBaseLine, textPaint);

            Drawable drawable = null;
            if (sortState == TableTitleView.HeaderItem.STATE_DEFAULT) {
                drawable = arrowNormal;
            } else if (sortState == TableTitleView.HeaderItem.STATE_UP) {
                drawable = arrowUp;
            } else {
                drawable = arrowDown;
            }
            // Null when the resource lookup yields no drawable; the text has already been drawn.
            if (drawable == null) {
                return;
            }
            // Bounds run from the computed top-left to the arrow edge and `basicTopY`.
            drawable.setBounds((int) arrowLeft, (int) arrowTop, (int) arrowWidthMaxValue, (int) (basicTopY));
            drawable.draw(canvas);
            drawable.setCallback(null);
        }

    }
}
