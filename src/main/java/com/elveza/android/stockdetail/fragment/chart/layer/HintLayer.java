package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;

/**
 * Chart layer that draws a short hint in a rounded box in the middle of the chart, over the
 * layers below it (for example while the five-day chart loads or has no data).
 */
public class HintLayer extends ChartView.ChartLayer {
    /** The hint shown while the chart waits for data. */
    public static final String DEFAULT_HINT = "--";

    private String text = DEFAULT_HINT;
    private final Rect box = new Rect();

    public HintLayer() {
        paint.setTextSize(DensityUtil.dpToPx(12f));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas) {
        if (text == null || text.length() == 0) {
            return;
        }
        int padH = DensityUtil.dpToPx(12f);
        int padV = DensityUtil.dpToPx(6f);
        int textWidth = (int) Math.ceil(paint.measureText(text));
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;
        box.set(cx - textWidth / 2 - padH, cy - textHeight / 2 - padV,
                cx + textWidth / 2 + padH, cy + textHeight / 2 + padV);
        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_16));
        ChartView.drawTextWithRect(canvas, box, text, paint, 0, ResourceUtil.getColor(R.color.em_skin_color_4), DensityUtil.dpToPx(4f));
    }
}
