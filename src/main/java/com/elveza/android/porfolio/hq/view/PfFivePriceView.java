/*
 * Draws ten equal rows from the quote's priceLevels and maps a tap back to the same row. The row
 * index equals the PriceLevels slot index, so row 0 is sell 5, row 4 is SELL_1 and row 5 is BUY_1.
 * A tap on a row with a positive price stores it as selectedIndex and passes the price, formatted
 * by HqDataProcessor, to the listener.
 */
package com.elveza.android.porfolio.hq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.hq.HqDataProcessor;
import com.elveza.android.porfolio.hq.model.HqData;
import com.elveza.android.porfolio.hq.model.PriceLevels;
import com.elveza.android.util.ResourceUtil;

/**
 * The five sell and five buy levels of the stock on the virtual trade page, one row a level:
 * label, price (coloured against the last close) and volume. Tapping a row hands its price on.
 */
public class PfFivePriceView extends View {

    public interface OnPriceClickedListener {
        void onPriceClicked(String price);
    }

    /**
     * Labels in slot order; the array length sets the row count used for the minimum height, the
     * drawing and the tap mapping.
     */
    private static final String[] LABELS = {"卖5", "卖4", "卖3", "卖2", "卖1", "买1", "买2", "买3", "买4", "买5"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HqData quote;
    private OnPriceClickedListener listener;

    public PfFivePriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(26);
        // Gives each of the ten rows 40 px, 400 px in all.
        setMinimumHeight(LABELS.length * 40);
    }

    public void setOnPriceClickedListener(OnPriceClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the reference, so changes a parser makes to the same HqData show after the next call
     * to this method.
     */
    public void inValidateData(HqData quote) {
        this.quote = quote;
        invalidate();
    }

    private PriceLevels.Level level(int row) {
        if (quote == null || quote.priceLevels == null) {
            return null;
        }
        return quote.priceLevels.levels[row];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // With a height of 400, rows are 40 px tall, so a tap at y=130 gives row 3, which is
            // sell 2; rows outside 0 to 9 are ignored.
            int row = (int) (event.getY() / (getHeight() / (float) LABELS.length));
            PriceLevels.Level level = row >= 0 && row < LABELS.length ? level(row) : null;
            if (level != null && level.price > 0) {
                quote.priceLevels.selectedIndex = row;
                if (listener != null) {
                    listener.onPriceClicked(HqDataProcessor.formatPrice(level.price, quote));
                }
            }
        }
        // Consumes every event, including ACTION_DOWN, because otherwise the view would not
        // receive the ACTION_UP it acts on.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getHeight() / (float) LABELS.length;
        for (int row = 0; row < LABELS.length; row++) {
            // Text baseline at 70% of the row height.
            float y = rowHeight * row + rowHeight * 0.7f;
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_17));
            canvas.drawText(LABELS[row], 8, y, paint);
            PriceLevels.Level level = level(row);
            String price = level == null ? HqDataProcessor.EMPTY_VALUE : HqDataProcessor.formatPrice(level.price, quote);
            // A price above the last close takes the rise colour and one below takes the fall
            // colour; an equal or zero price, or an unknown close, keeps the label colour set
            // above.
            if (level != null && level.price > 0 && quote.ystdClosePrice > 0 && level.price != quote.ystdClosePrice) {
                paint.setColor(ResourceUtil.getColor(level.price > quote.ystdClosePrice
                        ? R.color.invest_stock_rise : R.color.invest_stock_down));
            }
            canvas.drawText(price, getWidth() * 0.3f, y, paint);
            // Restores the neutral colour so the volume is not drawn in the price colour.
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_17));
            String volume = level == null || level.volume == 0 ? "" : String.valueOf(level.volume);
            // Right-aligned with an 8 px margin; a missing level or a zero volume draws nothing.
            canvas.drawText(volume, getWidth() - paint.measureText(volume) - 8, y, paint);
        }
    }
}
