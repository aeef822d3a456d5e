/*
 * Base for the minute chart views. It holds the MinuteViewData that subclasses render and the
 * pixel width of the plotted area. It draws the dashed previous-close line and maps the red and
 * green quote colors to the current skin. Subclasses supply priceToY and paintContent.
 * paintMinuteLine and paintRange draw through them onto the canvas inherited from BaseView, so
 * that canvas must already target a bitmap.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.elveza.android.common.trade.SkinColors;
import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.quote.MinuteViewData;

import skin.lib.SkinManager;

public abstract class AbsBaseView extends BaseView {
    protected MinuteViewData viewData = new MinuteViewData();
    protected int drawWidth = 0;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public AbsBaseView(Context context) {
        super(context);
    }

    public AbsBaseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setMinuteViewData(MinuteViewData viewData) {
        this.viewData = viewData;
    }

    protected void paintMinuteLine() {
        // Nothing is drawn when there are no points, when max2 or min2 is negative, or when
        // needPaintMinute is off.
        if (viewData.data == null || (viewData.max2 < 0) || (viewData.min2 < 0)
                || viewData.data.length <= 0) {
            return;
        }
        if (!viewData.needPaintMinute) {
            return;
        }

        Paint pt = new Paint();
        pt.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_69));
        pt.setStyle(Paint.Style.STROKE);
        pt.setStrokeWidth(2);

        //前收盘基准线
        float realY = (int) priceToY(viewData.getClosePrice() * 10L - viewData.min1, viewData.max1
                - viewData.min1);
        // The close price times 10, less min1, goes through priceToY on the min1..max1 scale and
        // is truncated to a whole pixel. Dashes are 10 px long every 16 px, leaving 6 px gaps.
        // With drawWidth 40 they span 0-10, 16-26 and 32-42.
        for (int px = 0; px < drawWidth; px += 16) {
            canvas.drawLine(px, realY, px + 10, realY, pt);
        }

        pt.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 红色、绿色转成皮肤的涨跌色，其他颜色转成默认色
     *
     * @param color 原颜色
     * @return int
     */
    public static int convertColor(int color) {
        // Only exact ARGB matches count: Color.RED becomes the skin rise color, Color.GREEN or
        // 0xFF00CC00 the fall color, and anything else em_skin_color_66_1.
        if (color == Color.RED) {
            return com.elveza.android.util.ResourceUtil
                    .getColor(SkinColors.colorPairSkin316.getRiseColor());
        } else if (color == Color.GREEN || color == 0xFF00CC00) {
            return com.elveza.android.util.ResourceUtil
                    .getColor(SkinColors.colorPairSkin316.getFallColor());
        }
        return com.elveza.android.util.ResourceUtil
                .getColor(R.color.em_skin_color_66_1);

    }


    protected abstract void paintContent(Canvas canvas);

    /**
     * 价格转换成高度
     *
     * @param nPrice    相对最低价的价格
     * @param nPriceGap 价格区间
     * @return float
     */
    protected abstract float priceToY(long nPrice, long nPriceGap);


    @Override
    public void paint() {

    }

    /**
     * 是否有数据可显示 return true 不可显示
     *
     * @return boolean
     */
    protected boolean hasNoData() {
        return viewData.data == null || viewData.getCenterPrice() == 0
                || viewData.length == 0;
    }

    protected void paintRange(long priceUp, long priceDown, Canvas canvas) {
        // Draws whatever labels viewData already holds via paintContent; priceUp and priceDown are
        // not read here.
        paintContent(canvas);
    }

}
