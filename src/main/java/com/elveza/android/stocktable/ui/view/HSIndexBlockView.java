/*
 * Draws a three-row quote block: a centered title in the top third, a middle value colored by the
 * sign of a change, and two texts on the bottom row on either side of the horizontal center. The
 * setters only store values and nothing here calls invalidate, so changes show on the next draw
 * pass. Each onDraw recomputes bounds, colors, baselines and font sizes from the padding and the
 * canvas size. IndexData holds the texts, replacing null or empty input with
 * PriceFormatter.PLACEHOLDER, plus an integer whose sign picks the middle color.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;

public class HSIndexBlockView extends View {
    /**
     * When true, the gray uses skin color 13 and the fall color comes from the subtitle palette
     * instead of the default text palette.
     */
    private boolean forNews = false;
    /**
     * When true, a line is stroked near the bottom edge after the texts are drawn.
     */
    private boolean indicatorOn = false;
    private IndexData indexData = new IndexData();
    private Paint paint = new Paint();
    private final RectF bounds = new RectF();

    private int titleTextSize = 12;         //顶部与底部行的基准字体大小
    private int subTextSize = 13;
    private int valueTextSize = 15;         //中间及顶部文字的最大字体大小
    private int gap = 10;                   //底部两段文字之间的间距
    private boolean middleAligned = false;  //顶部文字是否按实际字号垂直居中

    public HSIndexBlockView(Context context) {
        super(context);
    }

    public HSIndexBlockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HSIndexBlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    /**
     * Any side with zero padding falls back to 5dp, so a padding of exactly 0 cannot be kept.
     * Example at 3x density on a 300x90 px canvas with no padding: bounds span 15..285 by 15..75,
     * and unitHeight is 20.
     */
    private void drawContent(Canvas canvas) {
        final float defaultPaddingDP = 5.0F;
        final int defaultPadding = DensityUtil.dpToPx(defaultPaddingDP);
        // Half of gap in dp; with gap 10 this is 5dp, the space the bottom-left text keeps from
        // the center line.
        final float padding = DensityUtil.dpToPx((float) gap / 2);

        int paddingLeft = getPaddingLeft() == 0 ? defaultPadding : getPaddingLeft();
        int paddingRight = getPaddingRight() == 0 ? defaultPadding : getPaddingRight();
        int paddingTop = getPaddingTop() == 0 ? defaultPadding : getPaddingTop();
        int paddingBottom = getPaddingBottom() == 0 ? defaultPadding : getPaddingBottom();

        bounds.left = paddingLeft;
        bounds.top = paddingTop;
        bounds.right = canvas.getWidth() - paddingRight;
        bounds.bottom = canvas.getHeight() - paddingBottom;

        // init colors
        final int gray = ResourceUtil.getColor(forNews ? R.color.em_skin_color_13 : R.color.em_skin_color_60);
        final int red = ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getRiseColor());
        final int green = ResourceUtil.getColor((forNews ? SkinColorPairs.subtitleColors : SkinColorPairs.defaultTextColors).getFallColor());

        // 将总高度三等份

        float unitHeight = bounds.height() / 3;

        int pointColor = gray;
        float left, valueTextHeight, titleTextHeight, middleY, topY, bottomY;
        String maskString, titleString, subTitleString, valueString;

        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtil.dpToPx(titleTextSize));
        Paint.FontMetrics metrics1 = paint.getFontMetrics();
        titleTextHeight = (metrics1.bottom - metrics1.top);

        // Baseline that centers the title-size text box in the top third: cell center plus half
        // the box height, minus the descent (metrics1.bottom). bottomY does the same for the
        // bottom third.
        topY = (bounds.top + 0.5f * unitHeight + 0.5f * titleTextHeight) - metrics1.bottom;
        bottomY = (bounds.bottom - 0.5f * unitHeight + 0.5f * titleTextHeight) - metrics1.bottom;


        // 中间行基线
        paint.setTextSize(DensityUtil.dpToPx(valueTextSize));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        valueTextHeight = (metrics.bottom - metrics.top);
        // The same centering, for the value size, around the vertical center of the bounds.
        middleY = bounds.centerY() + 0.5f * valueTextHeight - metrics.bottom;

        // load data for drawing
        maskString = PriceFormatter.PLACEHOLDER;
        titleString = PriceFormatter.PLACEHOLDER;
        subTitleString = PriceFormatter.PLACEHOLDER;
        valueString = PriceFormatter.PLACEHOLDER;

        // setIndexData accepts null; then the placeholders are drawn in gray.
        if (indexData != null) {
            maskString = indexData.getTitle();

            // A change of zero keeps the gray.
            if (indexData.getChange() > 0) pointColor = red;
            else if (indexData.getChange() < 0) pointColor = green;

            titleString = indexData.getTopValue();
            subTitleString = indexData.getBottomValue();
            valueString = indexData.getExtra();

        }

        // 顶部文字，超宽时逐步缩小字号
        int tempSize = DensityUtil.dpToPx(valueTextSize);
        // Shrinks the font one pixel per pass, starting from valueTextSize, until the text fits
        // the bounds width. Because tempSize is decremented after being applied, the size that
        // fits is the one left on the paint. The loop stops at once when the width is not
        // positive.
        do {
            paint.setTextSize(tempSize);
            tempSize--;
        } while (paint.measureText(maskString) > bounds.width() && bounds.width() > 0);

        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_66_1));
        paint.setTextAlign(Paint.Align.CENTER);
        if (middleAligned) {
            // Recomputes topY with the metrics of the shrunken font, so the top text centers by
            // its actual size rather than by titleTextSize.
            topY = bounds.top + 0.5f * unitHeight + (paint.getFontMetrics().bottom - paint.getFontMetrics().top) * 0.5f - paint.getFontMetrics().bottom;
        }
        canvas.drawText(maskString, bounds.centerX(), topY, paint);

        //中间位置显示的文本内容
        paint.setColor(pointColor);
        tempSize = DensityUtil.dpToPx(valueTextSize);
        do {
            paint.setTextSize(tempSize);
            tempSize--;
        } while (paint.measureText(titleString) > bounds.width() && bounds.width() > 0);


        canvas.drawText(titleString, bounds.centerX(), middleY, paint);


        // 底部左侧文字，右边缘靠近中线
        paint.setTextAlign(Paint.Align.LEFT);
        tempSize = DensityUtil.dpToPx(titleTextSize);
        // Each bottom text may use half the width minus padding.
        float vWidth = bounds.width() * 0.5f - padding;
        do {
            paint.setTextSize(tempSize);
            tempSize--;
        } while (paint.measureText(subTitleString) > vWidth && vWidth > 0);

        float width = paint.measureText(subTitleString);
        // Places the text so its right edge sits padding to the left of center. Example: left 15,
        // width 270, text width 60, padding 15 gives 15 + 135 - 60 - 15 = 75, ending at 135, which
        // is 15 left of center 150.
        int topItem = (int) (bounds.left + bounds.width() * 0.5f - width - padding);
        canvas.drawText(subTitleString, topItem, bottomY, paint);


        // 底部右侧文字，从中线右侧开始
        left = bounds.left + bounds.width() * 0.5f;

        paint.setTextAlign(Paint.Align.LEFT);
        tempSize = DensityUtil.dpToPx(titleTextSize);
        do {
            paint.setTextSize(tempSize);
            tempSize--;
        } while (paint.measureText(valueString) > vWidth && vWidth > 0);

        // Offset is a fixed 5dp, not padding; the two only match while gap is 10.
        canvas.drawText(valueString, (int) (left + DensityUtil.dpToPx(5.0f)), bottomY, paint);


        // 底部指示线
        if (!indicatorOn) return;

        paint.setColor(ResourceUtil.getColor(R.color.tab_selected_btn_text));
        paint.setStrokeWidth(5.0F);
        paint.setStyle(Paint.Style.STROKE);
        // Drawn 4 px above the canvas bottom across the full canvas width, ignoring padding; the
        // stroke width is 5 raw pixels, not dp.
        canvas.drawLine(0.0f, canvas.getHeight() - 4, canvas.getWidth(), canvas.getHeight() - 4, paint);
    }

    public boolean isIndicatorOn() {
        return indicatorOn;
    }

    public void setIndicatorOn(boolean indicatorOn) {
        this.indicatorOn = indicatorOn;
    }

    public IndexData getIndexData() {
        return indexData;
    }

    /**
     * Stores the reference; null is allowed and draws placeholders.
     */
    public void setIndexData(IndexData indexData) {
        this.indexData = indexData;
    }

    /**
     * Only false changes anything: it turns on middle alignment and sets the sizes to 12, 15 and
     * 15. Passing true leaves the current values as they are.
     */
    public void setIsIndex(boolean isIndex) {
        if (!isIndex) {
            middleAligned = true;
            titleTextSize = 12;
            subTextSize = 15;
            valueTextSize = 15;
        }
    }

    /**
     * Every string setter turns null or empty input into PriceFormatter.PLACEHOLDER, which is also
     * each string's starting value.
     */
    public static class IndexData {
        private int change;               // 涨跌，正负决定中间文字颜色
        private String title = PriceFormatter.PLACEHOLDER;            // 第一行文字
        private String subtitle = PriceFormatter.PLACEHOLDER;
        private String topValue = PriceFormatter.PLACEHOLDER;        // 第二行文字
        private String bottomValue = PriceFormatter.PLACEHOLDER;      // 第三行左侧文字
        private String extra = PriceFormatter.PLACEHOLDER;            // 第三行右侧文字


        /**
         * Only the sign is read: positive draws the middle text in the rise color, negative in the
         * fall color.
         */
        public int getChange() {
            return change;
        }

        public void setChange(int change) {
            this.change = change;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = TextUtils.isEmpty(title) ? PriceFormatter.PLACEHOLDER : title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = TextUtils.isEmpty(subtitle) ? PriceFormatter.PLACEHOLDER : subtitle;
        }

        public String getTopValue() {
            return topValue;
        }

        public void setTopValue(String topValue) {
            this.topValue = TextUtils.isEmpty(topValue) ? PriceFormatter.PLACEHOLDER : topValue;
        }

        public String getBottomValue() {
            return bottomValue;
        }

        public void setBottomValue(String bottomValue) {
            this.bottomValue = TextUtils.isEmpty(bottomValue) ? PriceFormatter.PLACEHOLDER : bottomValue;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = TextUtils.isEmpty(extra) ? PriceFormatter.PLACEHOLDER : extra;
        }

        // The index's code, and the lines under the names the quote pages fill them by: the
        // name is the first line, the price the second, the change and the rate the third.
        private String code = PriceFormatter.PLACEHOLDER;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = TextUtils.isEmpty(code) ? PriceFormatter.PLACEHOLDER : code;
        }

        /**
         * Reads the same field as getTitle, so a name set here is the top line.
         */
        public String getName() {
            return title;
        }

        public void setName(String name) {
            setTitle(name);
        }

        public void setPriceText(String priceText) {
            setTopValue(priceText);
        }

        public void setChangeText(String changeText) {
            setBottomValue(changeText);
        }

        public void setRateText(String rateText) {
            setExtra(rateText);
        }

        /**
         * Writes change, so the sign of the rate decides the middle text color.
         */
        public void setRate(int rate) {
            setChange(rate);
        }
    }

    /**
     * Sets the flag directly, independent of setIsIndex.
     */
    public void setMiddleAlignment(boolean b) {
        this.middleAligned = b;
    }

    /**
     * Read on the next draw to pick the gray and the fall color.
     */
    public void setForNews(boolean forNews) {
        this.forNews = forNews;
    }
}
