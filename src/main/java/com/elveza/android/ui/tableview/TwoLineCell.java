/*
 * Draws a cell with a primary line above a secondary line, each with its own text, style and
 * Paint. The text setters replace null or empty text with PriceFormatter.PLACEHOLDER, and the
 * style getters fall back to the cell's own style when no line style was given. draw paints the
 * background and ellipsizes both texts to the padded width. It then works out x and y anchors for
 * each gravity and draws the two lines at the pair that getGravity() selects. The paints are
 * package-visible, so BadgedTwoLineCell reuses them in its own draw.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.util.display.DensityUtil;

public class TwoLineCell extends Cell {

    private String primaryText;
    private String secondaryText;
    private CellStyle primaryStyle;
    private CellStyle secondaryStyle;

    /**
     * Creates only the two paints; the other constructors call this first so the paints exist
     * before any setter or draw.
     */
    public TwoLineCell() {
        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public TwoLineCell(String primaryText, String secondaryText, CellStyle primaryStyle, CellStyle secondaryStyle, Gravity gravity) {
        this();

        setPrimaryText(primaryText);
        setSecondaryText(secondaryText);
        setPrimaryStyle(primaryStyle);
        setSecondaryStyle(secondaryStyle);
        setGravity(gravity);
        // The five-argument form fixes textScale at 1.5; the next constructor takes it as a
        // parameter.
        setTextScale(1.5f);
    }

    public TwoLineCell(String primaryText, String secondaryText, CellStyle primaryStyle, CellStyle secondaryStyle,
                       Gravity gravity, float textScale) {
        this();

        setPrimaryText(primaryText);
        setSecondaryText(secondaryText);
        setPrimaryStyle(primaryStyle);
        setSecondaryStyle(secondaryStyle);
        setGravity(gravity);
        setTextScale(textScale);
    }

    @Override
    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    @Override
    public int getLeftPadding() {
        return leftPadding;
    }

    private void setPrimaryText(String primaryText) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so either one becomes
        // the placeholder.
        this.primaryText = TextUtils.isEmpty(primaryText) ? PriceFormatter.PLACEHOLDER : primaryText;
    }

    String onPreLongClick() {
        return primaryText;
    }

    String getSecondaryText() {
        return secondaryText;
    }

    private void setSecondaryText(String secondaryText) {
        this.secondaryText = TextUtils.isEmpty(secondaryText) ? PriceFormatter.PLACEHOLDER : secondaryText;
    }

    /**
     * Falls back to the style held by Cell when no primary style was set; getSecondaryStyle does
     * the same for the second line.
     */
    CellStyle getPrimaryStyle() {
        if (primaryStyle == null) {
            return super.getStyle();
        }
        return primaryStyle;
    }

    private void setPrimaryStyle(CellStyle primaryStyle) {
        this.primaryStyle = primaryStyle;
    }

    CellStyle getSecondaryStyle() {
        if (secondaryStyle == null) {
            return super.getStyle();
        }
        return secondaryStyle;
    }

    private void setSecondaryStyle(CellStyle secondaryStyle) {
        this.secondaryStyle = secondaryStyle;
    }

    Paint primaryPaint;
    Paint secondaryPaint;

    @Override
    public void draw(Canvas canvas, Rect rect) {
        CellStyle style = getPrimaryStyle();

        int textColor = style.getTextColor();
        int bg = style.getBackgroundColor();
        // Selection wins over any background; a background of 0 leaves the canvas unpainted, and
        // with useDataBackground a DataStyle supplies its data colour instead.
        if (useDataBackground && style instanceof DataStyle) {
            bg = ((DataStyle) style).getDataColor();
        }
        if (selected) {
            canvas.drawColor(style.getSelectedColor());
        } else if (bg != 0) {
            canvas.drawColor(bg);
        }

        int maxWidth = rect.width();
        int maxW = maxWidth - getLeftPadding() - getRightPadding();

        int textSize = DensityUtil.sp2px(style.getTextSize());
        primaryPaint.setTextSize(textSize);
        primaryPaint.setColor(textColor);
        String text = onPreLongClick();
        // Measured on the full text, not the ellipsized one; only primaryRight uses it.
        float firstWidth = primaryPaint.measureText(text);
        String newText = TextCell.ellipsizeText(primaryPaint, text, maxW, textSize, (int) (textSize/textScale));

        float top = primaryPaint.getFontMetrics().ascent;
        float bottom = primaryPaint.getFontMetrics().descent;

        int primaryLeft = rect.left + getLeftPadding();
        // rect.top minus the negative ascent puts the baseline one ascent below the top, so glyphs
        // start at the top edge. primaryBottom puts the descent on the vertical middle, so TOP
        // gravities hang the line from its half's top and BOTTOM gravities rest it on its half's
        // bottom.
        int primaryTop = (int) (rect.top - top);
        // Example: with rect 0 to 200 and firstWidth 60, primaryRight is 140, so RIGHT ends the
        // text flush with rect.right. Text wider than the cell falls back to rect.left.
        int primaryRight = firstWidth > maxWidth ? rect.left : (int) (rect.right - firstWidth);
        int primaryBottom = (int) ((rect.top + rect.bottom) / 2 - bottom);


        CellStyle style2 = this.getSecondaryStyle();
        int textColor2 = style2.getTextColor();

        int textSize2 = DensityUtil.sp2px(style2.getTextSize());
        secondaryPaint.setTextSize(textSize2);
        secondaryPaint.setColor(textColor2);
        String text2 = this.getSecondaryText();
        String newText2 = TextCell.ellipsizeText(secondaryPaint, text2, maxW, textSize2, (int) (textSize2/textScale));

        float top2 = secondaryPaint.getFontMetrics().ascent;
        float bottom2 = secondaryPaint.getFontMetrics().descent;

        int secondaryLeft = rect.left + getLeftPadding();
        // The second-line anchors mirror the first on the lower half. secondaryTop hangs from the
        // middle, secondaryBottom sits on rect.bottom, and secondaryRight uses the ellipsized
        // width.
        int secondaryTop = (int) ((rect.top + rect.bottom) / 2 - top2);
        int secondaryRight = (int) (rect.right - secondaryPaint.measureText(newText2));
        int secondaryBottom = (int) (rect.bottom - bottom2);

        // both lines share a divider at 60% of the cell height
        float baseline = rect.height() * 0.6f + rect.top;
        // Example: rect.top 0 and height 100 give a divider at 60. firstBaseline is 60 minus
        // fontMetrics.bottom, so the first line's lowest extent ends there. secondBaseline is 60
        // minus the negative fontMetrics.top, so the second line's highest extent starts there.
        float firstBaseline = baseline - primaryPaint.getFontMetrics().bottom;
        float secondBaseline = baseline - secondaryPaint.getFontMetrics().top;

        switch (getGravity()) {
            case LEFT:
                canvas.drawText(newText, primaryLeft, firstBaseline, primaryPaint);
                canvas.drawText(newText2, secondaryLeft, secondBaseline, secondaryPaint);
                break;
            case LEFT_TOP:
                canvas.drawText(newText, primaryLeft, primaryTop, primaryPaint);
                canvas.drawText(newText2, secondaryLeft, secondaryTop, secondaryPaint);
                break;
            case LEFT_BOTTOM:
                canvas.drawText(newText, primaryLeft, primaryBottom, primaryPaint);
                canvas.drawText(newText2, secondaryLeft, secondaryBottom, secondaryPaint);
                break;
            case CENTER:
                // CENTER averages the padded left edge with the right anchor, so left 10 and
                // primaryRight 140 start the text at 75; y averages the TOP and BOTTOM baselines.
                canvas.drawText(newText, (primaryLeft + primaryRight) / 2, (primaryTop + primaryBottom) / 2, primaryPaint);
                canvas.drawText(newText2, (secondaryLeft + secondaryRight) / 2, (secondaryTop + secondaryBottom) / 2, secondaryPaint);
                break;
            case CENTER_TOP:
                canvas.drawText(newText, (primaryLeft + primaryRight) / 2, primaryTop, primaryPaint);
                canvas.drawText(newText2, (secondaryLeft + secondaryRight) / 2, secondaryTop, secondaryPaint);
                break;
            case CENTER_BOTTOM:
                canvas.drawText(newText, (primaryLeft +  primaryRight) / 2, primaryBottom, primaryPaint);
                canvas.drawText(newText2, (secondaryLeft +  secondaryRight) / 2, secondaryBottom, secondaryPaint);
                break;
            case RIGHT:
                canvas.drawText(newText, primaryRight, firstBaseline, primaryPaint);
                canvas.drawText(newText2, secondaryRight, secondBaseline, secondaryPaint);
                break;
            case RIGHT_TOP:
                canvas.drawText(newText, primaryRight, primaryTop, primaryPaint);
                canvas.drawText(newText2, secondaryRight, secondaryTop, secondaryPaint);
                break;
            case RIGHT_BOTTOM:
                canvas.drawText(newText, primaryRight, primaryBottom, primaryPaint);
                canvas.drawText(newText2, secondaryRight, secondaryBottom, secondaryPaint);
                break;
        }

    }

}
