/*
 * Draws a two-colour block of wrapped text starting at a horizontal origin. It first draws a date
 * line built from a compact date string, then the stored content text split into elements of one
 * or more lines each. setContent must run first to supply the text, x origin and vertical offset.
 * drawDateTitle then measures lines with the shared paint and stacks them downward through
 * drawWrappedLines, which returns the y position for the next block.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import com.elveza.android.stock.R;
import com.elveza.core.intl.text.LocaleResources;

import skin.lib.SkinManager;

/**
 * 内容文本块绘制类
 */
public class TextBlockRenderer {
    private Paint paint;
    private String text;
    private int originX;
    private int lineOffset;

    /**
     * Computed once when the class loads. Content shorter than this length is not drawn.
     */
    private static int prefixLength;
    static {
        prefixLength = LocaleResources.getString("").length();
    }

    public TextBlockRenderer() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Must be called before drawDateTitle. The values stay until they are replaced.
     */
    public void setContent(String text, int originX, int lineOffset) {
        this.text = text;
        this.originX = originX;
        this.lineOffset = lineOffset;
    }

    /**
     * 日期标题内容
     * 
     * @param canvas
     * @param dateStr
     * @param resources
     * @param width
     */
    public void drawDateTitle(Canvas canvas, String dateStr, Resources resources, int width) {
        if (text == null || text.length() < prefixLength) {
            return;
        }

        // 去掉文字中的所有空格
        String title1 = new String(text).replace(" ", "").replace("", "");

        // 12dp converted to pixels serves as both the text size and the line height.
        int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics());
        // Lines may use the width right of originX, less a 10px margin.
        int titleWidth = width - originX - 10;

        paint.setTextSize(fontSize);

        // drawText takes a baseline, so the first line starts one font size below lineOffset. With
        // lineOffset 0 and a 36px font, the baseline is at 37.
        int currentY = lineOffset + fontSize + 1;

		/*
         * 显示日期
		 */
        StringBuilder dateString = new StringBuilder();
        // A string longer than 8 characters must have at least 12, and a shorter one at least 8,
        // or substring throws. A 12-character string is split into groups of 4, 2 and 2
        // characters, a space, then 2 and 2.
        if (dateStr.length() > 8) {
            dateString.append(dateStr.substring(0, 4));
            dateString.append("");
            dateString.append(dateStr.substring(4, 6));
            dateString.append("");
            dateString.append(dateStr.substring(6, 8));
            dateString.append(" ");
            dateString.append(dateStr.substring(8, 10));
            dateString.append("");
            dateString.append(dateStr.substring(10, 12));

        } else {

            dateString.append(dateStr.substring(0, 4));
            dateString.append("");
            dateString.append(dateStr.substring(4, 6));
            dateString.append("");
            dateString.append(dateStr.substring(6, 8));
            dateString.append(LocaleResources.getString(""));
        }
        dateString.append(LocaleResources.getString(""));
        String text = dateString.toString();
        paint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_28));
        // The date line uses one colour and starts the stack. Its returned y positions the
        // elements below it.
        currentY = drawWrappedLines(canvas, 5, currentY, text, titleWidth, fontSize);

		/*
         * 显示数据
		 */
        int indexOfOP = title1.indexOf(LocaleResources.getString(""));
        // When the localized string is found, the text before it and the first four characters
        // from its start are dropped. Otherwise the whole text is kept.
        if (indexOfOP >= 0) {
            title1 = title1.substring(indexOfOP + 4);
        }
        // String.split takes a regular expression. The delimiter is appended back to every element
        // except the last, so each of those lines keeps it.
        String[] elements = title1.split(LocaleResources.getString(""));
        for (int i = 0, count = elements.length; i < count; i++) {
            elements[i] = "".concat(elements[i].trim());
            if (i < count - 1) {
                elements[i] = elements[i].concat(LocaleResources.getString(""));
            }
        }

        paint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_12));
        for (int i = 0, count = elements.length; i < count; i++) {
            // Each element starts on a new line below the previous one, in the second colour.
            currentY = drawWrappedLines(canvas, 5, currentY + 0, elements[i], titleWidth, fontSize);
        }
    }

    /**
     * 换行绘制文字
     * 
     * @param canvas
     * @param xPos
     * @param yPos
     * @param str
     * @param width
     * @param lineHeight
     * @return the y position below the last drawn line
     */
    private int drawWrappedLines(Canvas canvas, int xPos, int yPos, String str, int width, int lineHeight) {
        // Draws at originX + xPos and returns the baseline after the last line.
        int currentY = yPos;
        int extractLength = 0;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str);
        String extractString;

        int length = stringBuilder.length();
        do {
            // breakText counts how many leading characters fit within width, measuring forward
            // from the start.
            extractLength = paint.breakText(stringBuilder.substring(0), true, width, null);
            extractString = new String(stringBuilder.substring(0, extractLength));
            canvas.drawText(extractString, originX + xPos, currentY, paint);

            currentY += lineHeight;
            stringBuilder.delete(0, extractLength);

        } while (extractLength > 0 && (length -= extractLength) > 0);
        return currentY;
    }
}
