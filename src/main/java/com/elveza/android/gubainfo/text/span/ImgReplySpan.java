/*
 * Draws an icon bitmap followed by a text label in place of the spanned characters, sizing the
 * icon from the paint's font height. getSize computes the icon width and stores it in rectWidth,
 * and draw reads that field, so draw relies on getSize having run first with the same paint. When
 * icon plus text is wider than the canvas, the text is cut and ends with "...".
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

public class ImgReplySpan extends ReplacementSpan {

    private final Context context;
    private String content = " ";
    private float rectWidth;
    private final int textColorId;
    /**
     * Decoded once in the constructor from the skin's resource id, so the same image is kept for
     * the span's lifetime.
     */
    private final Bitmap bitmap;

    public ImgReplySpan(Context context, String text, boolean isLight) {
        this.context = context;
        if (StringUtils.isNotEmpty(text)) {
            this.content = text;
        }
        bitmap = BitmapFactory.decodeResource(context.getResources(), SkinManager.getInstance().getId(R.drawable.gb_img_reply));
        textColorId = isLight ? R.color.em_skin_color_23_4 : R.color.em_skin_color_23_3;
    }

    public ImgReplySpan(Context context, String text) {
        this(context, text, true);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Icon height is descent minus ascent less 2dp at top and bottom, matching the rectangle
        // in draw, and the width is that height times 60/47; e.g. 48 px font height and 12 px for
        // 4dp give 36 × 60 / 47 ≈ 45.96.
        rectWidth = (fontMetrics.descent - fontMetrics.ascent - DensityUtil.dpToPx(4.0F)) * 60f / 47f;
        return (int) (rectWidth + paint.measureText(content));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        String showStr = content;
        paint.setColor(SkinManager.getInstance().getColor(textColorId));
        int dWidth = canvas.getWidth();
        int tWidth = (int) (rectWidth + paint.measureText(content));
        Paint.FontMetrics fmp = paint.getFontMetrics();
        //draw icon
        float left = x;
        float right = x + rectWidth;
        float topIcon = y + fmp.ascent + DensityUtil.dpToPx(2.0F);
        float bottomIcon = y + fmp.descent - DensityUtil.dpToPx(2.0F);
        RectF rectF = new RectF(left, topIcon, right, bottomIcon);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, rectF, null);
        }
        // Text starts right after the icon.
        x = x + rectWidth;
        //draw text
        if (dWidth < tWidth) { //截断文本末端
            // Average width of the text alone; e.g. canvas 500, icon 46, 30 characters measuring
            // 900 px give 30 per character, (500 − 46) / 30 = 15 fit, and eight fewer, 7, are kept
            // before "...".
            int singleWidth = (int) ((tWidth - rectWidth) / content.length());
            if (singleWidth == 0) {
                canvas.restore();
                return;
            }
            int displayLenght = (int) ((dWidth - rectWidth) / singleWidth);
            int textLenght = content.length();
            if (displayLenght - 8 < textLenght)
                textLenght = Math.max(displayLenght - 8, 0);
            showStr = content.substring(0, textLenght) + "...";
        }
        canvas.drawText(showStr, 0, showStr.length(), x, y, paint);
        canvas.restore();
    }

}
