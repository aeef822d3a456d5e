/*
 * Draws a sub-chart from the rows of params.extraRanges: the first entry of each row becomes
 * rise/fall bars around a zero baseline, and the second entry is joined into one line, both scaled
 * to one shared range. draw stores the rows in values, appending a -9999 filler row when
 * params.points has one more entry than extraRanges. It then takes the combined min and max of the
 * first two entries over the visible window and passes them to drawBars, drawLine and
 * drawValueLabels. getLegendItems reads whatever the last draw stored, and at the last index it
 * falls back to the previous row when the filler is there.
 */
package com.elveza.android.stockdetail.view.indicator;

import com.elveza.android.stockdetail.indicator.BaseIndicator;
import com.elveza.android.stockdetail.indicator.BaseIndicator.DrawParams;
import com.elveza.android.stockdetail.indicator.BaseIndicator.LegendItem;
import com.elveza.android.stockdetail.indicator.KLine;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.core.intl.text.LocaleResources;

import java.text.DecimalFormat;

public class ChannelIndicator extends BaseIndicator {
    /**
     * Rows kept from the last draw call and indexed by bar; any row whose entry is -9999 is
     * skipped by drawing and replaced by the row before it in the legend.
     */
    private double[][] values;
    private DecimalFormat formatter = new DecimalFormat("");

    /**
     * 构造
     *
     * @param bounds 位置
     */
    public ChannelIndicator(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // These overwrite the rise and fall colors that super.applyTheme sets, so the super call
        // has to run first.
        riseColor = ResourceUtil.getColor(SkinColorPairs.volumeColors25.first());
        fallColor = ResourceUtil.getColor(SkinColorPairs.volumeColors25.second());
    }

    @Override
    public void draw(Canvas canvas, DrawParams params) {
        // If either array is missing or empty nothing is drawn, and values keeps what the previous
        // draw stored.
        if (null == params.extraRanges || params.extraRanges.length < 1
                || null == params.points || params.points.length < 1) {
            return;
        } else if (params.points.length == params.extraRanges.length + 1) {
            values = new double[params.extraRanges.length + 1][];
            System.arraycopy(params.extraRanges, 0, values, 0, params.extraRanges.length);
            System.arraycopy(new double[][]{{-9999, -9999, -9999}}, 0, values, params.extraRanges.length, 1);
        } else {
            // In this case the incoming array is shared rather than copied.
            values = params.extraRanges;
        }
        // If no visible row has data these defaults stand, and the shared range becomes 0 to 0.01.
        double maxVal = 0.01, minVal = 0;
        double maxTemp1 = 0.01, minTemp1 = 0, maxTemp2, minTemp2;
        boolean hasVal = false;
        // The first row with data seeds min and max for both entries, so the defaults never widen
        // a real range.
        for (int index = Math.max(params.startIndex, -1); index < Math.min(values.length, params.endIndex); index++) {
            if (values[index][1] != -9999) {
                if (!hasVal) {
                    maxTemp1 = values[index][0];
                    minTemp1 = values[index][0];
                    maxVal = values[index][1];
                    minVal = values[index][1];
                    hasVal = true;
                } else {
                    maxTemp1 = Math.max(maxTemp1, values[index][0]);
                    minTemp1 = Math.min(minTemp1, values[index][0]);
                    maxVal = Math.max(maxVal, values[index][1]);
                    minVal = Math.min(minVal, values[index][1]);
                }
            }
        }
        // The shared range covers both the bars and the line. For example, bars from -2 to 3 and a
        // line from 1 to 5 give 5 and -2.
        maxTemp2 = maxTemp1 > maxVal ? maxTemp1 : maxVal;
        minTemp2 = minTemp1 < minVal ? minTemp1 : minVal;
        // Equal bounds would make toY divide by zero; for example, 2 and 2 become 2.01 and 1.99.
        if (maxTemp2 == minTemp2) {
            maxTemp2 += 0.01;
            minTemp2 -= 0.01;
        }
        // Bars are drawn first so the line is painted over them.
        drawBars(canvas, values, params.startIndex, params.endIndex, params.barWidth, maxTemp2, minTemp2);
        drawLine(canvas, values, params.startIndex, params.endIndex, params.barWidth, 0, flatColor, maxTemp2, minTemp2);
        drawValueLabels(canvas, bounds,
                formatter.format(maxTemp2) + LocaleResources.getString(""),
                formatter.format((maxTemp2 + minTemp2) / 2) + LocaleResources.getString(""),
                formatter.format(minTemp2) + LocaleResources.getString(""));
    }

    /**
     * 画柱状
     *
     * @param canvas   画布
     * @param data     数据
     * @param start    开始点
     * @param end      结束点
     * @param barWidth 每根柱宽度
     */
    private void drawBars(Canvas canvas, double[][] data,
                          int start, int end, int barWidth, double max, double min) {

        // Positions come from bounds, so the bar at index start sits at the left edge.
        int x0 = bounds.left;
        int y0 = bounds.top;
        int height = bounds.height();

        //找到零轴坐标
        int y;
        // The row of the zero value inside bounds; every bar runs between this row and the row of
        // its own value.
        y = toY(height, 0, max, min);

        int x;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        for (int i = start; i < Math.min(data.length, end); i++) {
            if (data[i][1] == -9999) {
                continue;
            }
            x = x0 + (i - start) * barWidth;
            // A value of exactly zero takes fallColor.
            paint.setColor(0 < data[i][0] ? riseColor : fallColor);
            // Positive bars rise from the zero row to the value, and others hang from the zero row
            // down to the value; the right edge at barWidth - 1 leaves a one-pixel gap between
            // neighbours.
            if (data[i][0] > 0) {
                int top = y0 + toY(height, data[i][0], max, min);
                int bottom = y + y0;
                canvas.drawRect(x, top, x + barWidth - 1, bottom, paint);
            } else {
                int top = y0 + y;
                int bottom = toY(height, data[i][0], max, min) + y0;
                canvas.drawRect(x, top, x + barWidth - 1, bottom, paint);
            }
        }
    }

    /**
     * 画线
     *
     * @param canvas   画布
     * @param data     数据
     * @param start    开始点
     * @param end      结束点
     * @param barWidth 每根柱宽度
     * @param t        从K线开始的偏移量
     * @param color    颜色
     */
    private void drawLine(Canvas canvas, double[][] data,
                          int start, int end, int barWidth, int t, int color,
                          double max, double min) {
        if (data == null) {
            return;
        }
        int x0 = bounds.left;
        int y0 = bounds.top;
        int height = bounds.height();

        // Centers each line point on its bar; for example, barWidth 8 gives an offset of 3.
        int barHalfWidth = barWidth / 2 - 1;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);               //抗锯齿
        paint.setStrokeWidth(1.5f);
        paint.setColor(color);

        if (data.length < t) {
            return;
        }

        // draw passes t as 0, so offset is -1 and first equals start.
        int offset = t - 1;
        int first = Math.max(start, offset);

        int x, y;

        Path path = new Path();
        boolean addFirstPoint = false;

        // Skipped rows do not break the path: the line runs straight across them to the next row
        // that has data.
        for (int temp = first; temp < Math.min(data.length, end); temp++) {
            if (data[temp][1] == -9999) {
                continue;
            }
            x = x0 + (temp - start) * barWidth + barHalfWidth;
            y = y0 + toY(height, data[temp][1], max, min);

            // The first row with data opens the path with moveTo; if no row has data the path
            // stays empty.
            if (!addFirstPoint) {
                path.moveTo(x, y);
                addFirstPoint = true;
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * 把值转成相对应的Y
     *
     * @param height 线段高度
     * @param value  需计算的相应的值
     * @return 画到画布中的相应位置
     */
    private int toY(int height, double value, double max, double min) {
        // Linear map where min lands on the bottom row (height - 1) and max on row 0. For example,
        // height 101 with range 0 to 10 maps 5 to 100 - 0.5 * 100 = 50; the cast truncates.
        return (int) ((height - 1) - (value - min) / (max - min) * (height - 1));
    }

    @Override
    public LegendItem[] getLegendItems(int selection) {
        // Three items, one per entry of the selected row; values comes from the last draw, so this
        // must follow a draw.
        LegendItem[] result = new LegendItem[3];
        result[0] = new LegendItem();
        result[0].color = flatColor;
        if (null == values) {
            result[0].label = "";
        } else if (selection == values.length - 1 && values[selection][0] == -9999) {
            if (values[selection - 1][0] > 0) {
                result[0].color = riseColor;
            } else if (values[selection - 1][0] < 0) {
                result[0].color = dropColor;
            }
            result[0].label = formatter.format(values[selection - 1][0]) + LocaleResources.getString("");
        } else {
            if (values[selection][0] > 0) {
                result[0].color = riseColor;
            } else if (values[selection][0] < 0) {
                result[0].color = dropColor;
            }
            result[0].label = formatter.format(values[selection][0]) + LocaleResources.getString("");
        }
        result[1] = new LegendItem();
        result[1].color = flatColor;
        if (null == values) {
            result[1].label = "";
        } else if (selection == values.length - 1 && values[selection][1] == -9999) {
            result[1].label = LocaleResources.getString("") + formatter.format(values[selection - 1][1]) + LocaleResources.getString("");
        } else {
            result[1].label = LocaleResources.getString("") + formatter.format(values[selection][1]) + LocaleResources.getString("");
        }
        result[2] = new LegendItem();
        result[2].color = flatColor;
        if (null == values) {
            result[2].label = "";
        } else if (selection == values.length - 1 && values[selection][2] == -9999) {
            result[2].label = LocaleResources.getString("") + formatter.format(values[selection - 1][2]) + "";
        } else {
            result[2].label = LocaleResources.getString("") + formatter.format(values[selection][2]) + "";
        }
        return result;
    }

    public void drawTitle(Canvas canvas, byte abbreviation) {
        String abbr = LocaleResources.getString("", "");
        String full = LocaleResources.getString("", "");
        String title = "";
        // 0 selects the short title and any other value selects the full one.
        if (abbreviation == 0) {
            title += abbr;
        } else {
            title += full;
        }
        Paint p = new Paint();
        p.setColor(textColor);
        p.setAntiAlias(true);               //抗锯齿
        p.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.indication_textsize));
        p.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics fm = p.getFontMetrics();
        float textSize = (float) Math.ceil(fm.descent - fm.ascent);
        float width = p.measureText(title);
        // The title is centered horizontally; the baseline is set from the full ascent-to-descent
        // height so the text sits vertically centered in bounds.
        canvas.drawText(title, (bounds.right - width + bounds.left) / 2, (bounds.bottom + textSize + bounds.top) / 2 - p.descent() + 1, p);

    }
}
