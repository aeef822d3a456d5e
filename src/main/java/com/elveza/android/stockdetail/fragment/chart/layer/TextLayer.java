package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;

/**
 * Chart layer that fills the chart with the background colour and writes one line of text in
 * its centre, shown while the minute chart has no data.
 */
public class TextLayer extends ChartView.ChartLayer {
    /** The text shown before any data arrives. */
    public static final String DEFAULT_TIP = "--";

    private String text = DEFAULT_TIP;

    public TextLayer() {
        paint.setTextSize(DensityUtil.dpToPx(14f));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_4));
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        if (text == null || text.length() == 0) {
            return;
        }
        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_16));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = canvas.getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, canvas.getWidth() / 2f, baseline, paint);
    }
}
