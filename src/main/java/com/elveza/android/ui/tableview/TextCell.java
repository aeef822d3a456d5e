/*
 * Draws a single line of text in a cell rectangle. draw reads the size and colors from the cell's
 * style and fills the background with the selected, data or plain background color. It then
 * shrinks or cuts the text with ellipsizeText so it fits between the paddings, and places the
 * baseline according to the gravity. setText replaces empty or null text with the price
 * placeholder, so draw always has a string to measure.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.util.display.DensityUtil;

public class TextCell extends Cell {

    /**
     * Reused for every draw; ellipsizeText leaves it at the last text size it tried.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String text;

    public TextCell() {
    }

    /**
     * Sets textScale to 1.5, so text may shrink to two thirds of its size before being cut; the
     * gravity constructors without a scale leave it at 1.0.
     */
    public TextCell(String text, CellStyle style) {
        this.setText(text);
        setStyle(style);
        setTextScale(1.5F);
    }

    public TextCell(String text, CellStyle style, int leftPadding) {
        this(text, style);
        setLeftPadding(leftPadding);
    }

    public TextCell(String text, CellStyle style, int leftPadding, int rightPadding) {
        this(text, style);
        setLeftPadding(leftPadding);
        setRightPadding(rightPadding);
    }

    public TextCell(String text, CellStyle style, Gravity gravity) {
        this.setText(text);
        setStyle(style);
        setGravity(gravity);
    }

    public TextCell(String text, CellStyle style, Gravity gravity, float textScale) {
        this.setText(text);
        setStyle(style);
        setGravity(gravity);
        setTextScale(textScale);
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        CellStyle cellStyle = getStyle();
        int textSize = cellStyle.getTextSize();
        int textColor = cellStyle.getTextColor();
        int backgroundColor = cellStyle.getBackgroundColor();

        // Only DataStyle carries a data color; for any other style the flag has no effect.
        if (useDataBackground && cellStyle instanceof DataStyle) {
            backgroundColor = ((DataStyle) cellStyle).getDataColor();
        }

        int realTextSize = DensityUtil.sp2px(textSize);
        paint.setTextSize(realTextSize);
        paint.setColor(textColor);

        // Selection wins over any background. A background color of 0 means no fill, leaving
        // whatever is already on the canvas.
        if (selected) {
            canvas.drawColor(cellStyle.getSelectedColor());
        } else if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }

        String mText = getText();
        // Measured at the full size before any shrinking; this width, not the fitted one,
        // positions RIGHT and CENTER text.
        float textWidth = paint.measureText(mText);
        int maxWidth = rect.width() - getLeftPadding() - getRightPadding();
        // The minimum size is the full pixel size divided by textScale. A textScale below 1 makes
        // the minimum larger than the initial size, and ellipsizeText then throws.
        mText = ellipsizeText(paint, mText, maxWidth, realTextSize, (int) (realTextSize / textScale));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float ascent = fontMetrics.ascent;
        float descent = fontMetrics.descent;

        int left = rect.left + getLeftPadding();
        // ascent is negative, so this baseline puts the top of the text at the rect's top.
        int top = (int) (rect.top - ascent);
        // If the text is wider than the space left of the right padding, right falls back to left,
        // so the text starts at the left padding. For a rect from 0 to 300 with both paddings 8
        // and text 100 wide, right is 192 and left is 8.
        int right = textWidth > rect.width() - getRightPadding() ? left : (int) (rect.right - getRightPadding() - textWidth);
        // Baseline at which the descent touches the rect's bottom; the vertically centered
        // gravities use the average of this and top.
        int bottom = (int) (rect.bottom - descent);
        switch (getGravity()) {
            case LEFT:
                canvas.drawText(mText, left, (top + bottom) / 2, paint);
                break;
            case LEFT_TOP:
                canvas.drawText(mText, left, top, paint);
                break;
            case LEFT_BOTTOM:
                canvas.drawText(mText, left, bottom, paint);
                break;
            case CENTER:
                canvas.drawText(mText, (left + right) / 2, (top + bottom) / 2, paint);
                break;
            case CENTER_TOP:
                canvas.drawText(mText, (left + right) / 2, top, paint);
                break;
            case CENTER_BOTTOM:
                canvas.drawText(mText, (left + right) / 2, bottom, paint);
                break;
            case RIGHT:
                canvas.drawText(mText, right, (top + bottom) / 2, paint);
                break;
            case RIGHT_TOP:
                canvas.drawText(mText, right, top, paint);
                break;
            case RIGHT_BOTTOM:
                canvas.drawText(mText, right, bottom, paint);
                break;
        }

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null or empty text becomes the placeholder, so getText never returns null or an empty
        // string.
        if (TextUtils.isEmpty(text)) {
            text = PriceFormatter.PLACEHOLDER;
        }
        this.text = text;
    }

    /**
     * Fits the text into maxWidth. If it is too wide at initialTextSize, the paint's text
     * size is lowered in steps of 2 until the text fits or the size drops below
     * minimumTextSize; if it still does not fit, the text is cut and "..." is appended.
     * The paint keeps the last text size that was set.
     *
     * @return the ellipsized-if-necessary result of the string
     * @throws IllegalArgumentException if initialTextSize is less than minimumTextSize
     */
    static String ellipsizeText(Paint paint, String text, int maxWidth,
                                int initialTextSize, int minimumTextSize) {

        final String mEllipsis = "...";
        if (initialTextSize < minimumTextSize) {
            throw new IllegalArgumentException("initialTextSize " + initialTextSize +
                    " is less than minimumTextSize " + minimumTextSize);
        }

        paint.setTextSize(initialTextSize);
        float width = paint.measureText(text);

        // Take maxWidth 100 and text 130 wide at 42 px, with a minimum of 28: sizes 40, 38 and so
        // on are tried until breakText fits every character or the size falls below 28.
        if ((float) maxWidth < width) {
            int textSize = initialTextSize;
            int size;
            int length = text.length();

            // After an overflow the size always steps down at least once. With textScale 1.0 the
            // minimum equals the initial size, so exactly one smaller size is tried.
            while (true) {
                textSize -= 2;
                paint.setTextSize(textSize);
                size = paint.breakText(text, true, (float) maxWidth, null);
                if (size == length || textSize < minimumTextSize)
                    break;
            }

            // The ellipsis is measured at the final size and its width is reserved, so the cut
            // text plus "..." fits within maxWidth.
            if (size < length) {
                width = paint.measureText(mEllipsis);
                text = text.substring(0, paint.breakText(text, true, maxWidth - width, null)) + mEllipsis;
            }
        }

        return text;
    }
}
