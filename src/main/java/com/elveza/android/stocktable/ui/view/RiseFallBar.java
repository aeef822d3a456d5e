package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;

/**
 * The market breadth bar of the quote pages: the counts of rising, flat and falling stocks as
 * three coloured segments, each as wide as its share, with the counts written at the left, the
 * middle and the right.
 */
public class RiseFallBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile RiseFallData data = new RiseFallData();

    public RiseFallBar(Context context) {
        this(context, null);
    }

    public RiseFallBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(DensityUtil.dpToPx(12.0F));
    }

    /** Shows the counts; may be called from any thread. */
    public void postInvalidateData(RiseFallData data) {
        this.data = data == null ? new RiseFallData() : data;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (DensityUtil.dpToPx(8.0F) + paint.getTextSize() * 1.6f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RiseFallData current = data;
        int rise = current.getRise();
        int flat = current.getFlat();
        int fall = current.getFall();
        int total = rise + flat + fall;
        float width = getWidth();
        float barHeight = DensityUtil.dpToPx(4.0F);
        float top = getHeight() - barHeight;
        int riseColor = ResourceUtil.getColor(SkinColorPairs.changeTextColor.getPrimary());
        int flatColor = ResourceUtil.getColor(R.color.em_skin_color_12);
        int fallColor = ResourceUtil.getColor(SkinColorPairs.changeTextColor.getSecondary());
        if (total <= 0) {
            paint.setColor(flatColor);
            canvas.drawRect(0, top, width, getHeight(), paint);
            return;
        }
        float riseEnd = width * rise / total;
        float flatEnd = riseEnd + width * flat / total;
        paint.setColor(riseColor);
        canvas.drawRect(0, top, riseEnd, getHeight(), paint);
        paint.setColor(flatColor);
        canvas.drawRect(riseEnd, top, flatEnd, getHeight(), paint);
        paint.setColor(fallColor);
        canvas.drawRect(flatEnd, top, width, getHeight(), paint);

        float baseline = top - DensityUtil.dpToPx(4.0F);
        String riseText = String.valueOf(rise);
        String flatText = String.valueOf(flat);
        String fallText = String.valueOf(fall);
        paint.setColor(riseColor);
        canvas.drawText(riseText, 0, baseline, paint);
        paint.setColor(flatColor);
        canvas.drawText(flatText, (width - paint.measureText(flatText)) / 2, baseline, paint);
        paint.setColor(fallColor);
        canvas.drawText(fallText, width - paint.measureText(fallText), baseline, paint);
    }

    /**
     * The counts of rising, flat and falling stocks, set under the names each page uses, and the
     * code of the index they belong to. Where a page gives the total instead of the rising count,
     * the rising count is what the total leaves.
     */
    public static class RiseFallData {
        private String code;
        private int rise;
        private int flat;
        private int fall;
        private int total = -1;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getRise() {
            return total >= 0 ? Math.max(0, total - flat - fall) : rise;
        }

        public void setRise(int rise) {
            this.rise = rise;
            this.total = -1;
        }

        public int getFlat() {
            return flat;
        }

        public void setFlat(int flat) {
            this.flat = flat;
        }

        public int getFall() {
            return fall;
        }

        public void setFall(int fall) {
            this.fall = fall;
        }

        public void setTotalNum(int totalNum) {
            this.total = totalNum;
        }
    }
}
