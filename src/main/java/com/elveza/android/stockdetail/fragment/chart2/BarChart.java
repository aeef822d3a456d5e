/*
 * Draws up to five signed values as vertical bars in equal-width columns around a horizontal
 * center line. Each column has a date label along the bottom and its value label on the opposite
 * side of the center line. setItems and setExtraItem each rebuild the five-slot visibleItems array
 * through layoutItems, and draw reads only that array, so data must be set before the layer is
 * drawn. Empty slots get placeholder text in place of a bar.
 */
package com.elveza.android.stockdetail.fragment.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;

import java.util.Arrays;

public class BarChart extends ChartView.ChartLayer {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed five slots, filled right-aligned by layoutItems; null marks an empty column.
     */
    private final BarItem visibleItems[] = new BarItem[5];
    private float textHeight;
    private BarItem items[];
    private BarItem extraItem;

    public BarChart() {
        super();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.sp2px(14));
        textPaint.setStyle(Paint.Style.FILL);
        // Full line height from the top to the bottom font metric; draw reserves two of these for
        // the label rows.
        textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        linePaint.setStrokeWidth(0);
    }

    public void setItems(BarItem items[]) {
        this.items = items;
        layoutItems();
    }

    public void setExtraItem(BarItem item) {
        this.extraItem = item;
        layoutItems();
    }

    /**
     * Largest absolute value among the filled slots, or 0 when all are empty, in which case draw
     * skips every bar. It maps to the full half-height of the chart, so the tallest bar reaches
     * the edge.
     */
    private long getMaxAbsValue() {
        long val = 0;
        for (BarItem vis : visibleItems) {
            if (vis != null && Math.abs(vis.getValue()) > val) {
                val = Math.abs(vis.getValue());
            }
        }
        return val;
    }

    /**
     * Rebuilds visibleItems from the newest entries, putting the last entry in slot 4 and walking
     * backward. An extra item whose date differs from the last entry's takes slot 4, and the last
     * four entries fill slots 0-3. With an equal date it is left out and the last five entries are
     * shown. Example: 3 items and a conflicting extra give [null, item0, item1, item2, extra].
     */
    private BarItem[] layoutItems() {
        // Cleared first so that slots left from a longer earlier list do not survive.
        Arrays.fill(visibleItems, null);
        if (items == null || items.length == 0) {
            if (extraItem == null) return visibleItems;
            visibleItems[4] = extraItem;
            return visibleItems;
        }
        int len = items.length, len1 = len - 1;
        BarItem lastItem = items[len1];
        // Dates are compared with equals, so the last entry's date must be non-null whenever an
        // extra item is set.
        boolean conflict = extraItem != null && !(lastItem.getDate().equals(extraItem.getDate()));
        if (conflict) {
            // 冲突
            visibleItems[4] = extraItem;
            // 剩余四栏
            for (int i = 3; i >= 0 && len1 >= 0; i--, len1--) visibleItems[i] = items[len1];
        } else {
            for (int i = 4; i >= 0 && len1 >= 0; i--, len1--) visibleItems[i] = items[len1];
        }
        return visibleItems;
    }


    @Override
    public void draw(Canvas canvas) {
        int fontColor = ResourceUtil.getColor(R.color.em_skin_color_16_1);
        int upColor = ResourceUtil.getColor(SkinColorPairs.backgroundColors.getUpColorId());
        int downColor = ResourceUtil.getColor(SkinColorPairs.backgroundColors.getDownColorId());
        int upTextColor = ResourceUtil.getColor(SkinColorPairs.titleColors.getUpColorId());
        int downTextColor = ResourceUtil.getColor(SkinColorPairs.titleColors.getDownColorId());

        int noColor = ResourceUtil.getColor(R.color.em_skin_color_12);
        int w = canvas.getWidth(), h = canvas.getHeight();
        float left = 0, top = 0, right = w, bottom = h;
        top += 50;
        bottom -= 50;

        // X轴方向
        right = (right - left);
        left = 0;
        // Y轴方向
        bottom = (bottom - top - textHeight * 2) / 2;
        top = 50;
        float centerY = top + bottom;

        // 横轴标签基线
        float textBaseline = h - 50f - textHeight / 2 - textPaint.getFontMetrics().bottom;

        // 画中央分界线
        linePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_9_1));
        canvas.drawLine(left, centerY, left + right, centerY, linePaint);

        // Each of the five columns is right/5 wide and a bar takes a third of it; x below is the
        // column center. For example, width 500 puts centers at 50, 150, 250, 350 and 450 with
        // 33.3 px bars.
        float childWidth = right / 5 / 3;
        long maxValue = getMaxAbsValue();

        for (int i = 0; i < visibleItems.length; i++) {
            float x = right / 10 * (2 * i + 1) + left;
            BarItem item = visibleItems[i];
            boolean negative;
            if (item != null) {
                // 绘制横轴标签
                textPaint.setColor(fontColor);
                // The date must have at least four characters; the first two and the next two are
                // joined with a slash, e.g. "0315" gives "03/15".
                String dateString = item.getDate().substring(0, 2) + "/" + item.getDate().substring(2, 4);
                canvas.drawText(dateString, x, textBaseline, textPaint);
                // A negative value draws its bar downward from centerY with its label just above
                // the line. A positive value draws upward with its label just below, so a label
                // never overlaps its own bar.
                negative = visibleItems[i].getValue() < 0;
                // 数值标签放在柱子的另一侧
                float textY = negative ?
                        (centerY - textPaint.getFontMetrics().bottom - 6) :
                        (centerY + textHeight - 5);

                // 绘制柱子
                if (maxValue != 0) {
                    // Bar length scales linearly with the half-height: value -100 with maxValue
                    // 200 and bottom 230 gives 115 px, a rect from centerY down to centerY+115.
                    float itemX = Math.abs(visibleItems[i].getValue()) * 1.0f / maxValue * bottom;
                    float yi[] = {
                            (x - childWidth / 2), (negative ? centerY : (centerY - itemX)), (x + childWidth / 2
                    ), (negative ? (centerY + itemX) : centerY)
                    };
                    // textPaint also fills the bars, so its color is switched here and its size is
                    // reset before the value label.
                    textPaint.setColor(negative ? downColor : upColor);
                    canvas.drawRect(yi[0], yi[1], yi[2], yi[3], textPaint);
                }
                textPaint.setTextSize(DensityUtil.sp2px(14));
                textPaint.setColor(negative ? downTextColor : upTextColor);
                canvas.drawText(item.getLabel(), x, textY, textPaint);
            } else {
                // Empty slot: a placeholder goes in the date row and in the value row below the
                // center line.
                textPaint.setColor(noColor);
                canvas.drawText(PriceFormatter.PLACEHOLDER, x, textBaseline, textPaint);
                canvas.drawText(PriceFormatter.PLACEHOLDER, x, centerY + textHeight, textPaint);
            }
        }
    }


    /**
     * Holder for one column: a date string of at least four characters, a display label, and the
     * signed value that sets bar height and direction.
     */
    public static class BarItem {
        private String date;
        private String label;
        private long value;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }
    }
}
