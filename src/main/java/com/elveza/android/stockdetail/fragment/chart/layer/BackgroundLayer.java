package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;

/**
 * Chart layer that paints the chart background: {@link #DEFAULT_STYLE} fills it with the skin's
 * chart colour and draws its frame; {@link #STYLE_PLAIN} only fills it.
 */
public class BackgroundLayer extends ChartView.ChartLayer {
    public static final int DEFAULT_STYLE = 0;
    public static final int STYLE_PLAIN = 1;

    private int style = DEFAULT_STYLE;

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_4));
        canvas.drawRect(0, 0, width, height, paint);
        if (style == DEFAULT_STYLE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_18));
            canvas.drawRect(0, 0, width - 1, height - 1, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
