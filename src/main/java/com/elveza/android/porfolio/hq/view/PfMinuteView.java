/*
 * Always draws the middle line; the price line follows only when the quote has minute prices and a
 * positive last close. The vertical scale is the largest distance from the close among the minute
 * prices, the high and the low, so the close sits in the middle and every point stays inside the
 * view.
 */
package com.elveza.android.porfolio.hq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.hq.model.HqData;
import com.elveza.android.util.ResourceUtil;

/**
 * The day's minute line of the stock on the virtual trade page, around the last close (dashed
 * middle line), scaled to the day's range; 241 minutes fill the width.
 */
public class PfMinuteView extends View {
    private static final int DAY_MINUTES = 241;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HqData quote;

    public PfMinuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        setMinimumHeight(240);
    }

    public void inValidateData(HqData quote) {
        this.quote = quote;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_17));
        canvas.drawLine(0, middle, getWidth(), middle, paint);
        if (quote == null || quote.minutePrices == null || quote.minutePrices.length == 0 || quote.ystdClosePrice <= 0) {
            return;
        }
        long close = quote.ystdClosePrice;
        // Starting at 1 keeps the division below from being by zero when every price equals the
        // close.
        long spread = 1;
        for (long price : quote.minutePrices) {
            spread = Math.max(spread, Math.abs(price - close));
        }
        spread = Math.max(spread, Math.max(Math.abs(quote.highPrice - close), Math.abs(close - quote.lowPrice)));
        Path path = new Path();
        // 241 points span the width with 240 gaps; minutes beyond the 241st are not drawn.
        float step = getWidth() / (float) (DAY_MINUTES - 1);
        for (int i = 0; i < quote.minutePrices.length && i < DAY_MINUTES; i++) {
            // With height 240 the middle is 120; with close 1000 and spread 50, a price of 1050
            // gives y = 120 - 50 * 116 / 50 = 4, and 950 gives 236, keeping a 4 px margin.
            float y = middle - (quote.minutePrices[i] - close) * (middle - 4) / spread;
            if (i == 0) {
                path.moveTo(0, y);
            } else {
                path.lineTo(step * i, y);
            }
        }
        paint.setColor(ResourceUtil.getColor(R.color.pf_blue_3297d9));
        canvas.drawPath(path, paint);
    }
}
