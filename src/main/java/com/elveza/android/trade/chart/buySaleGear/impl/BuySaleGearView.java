/*
 * Draws a scrollable bid/ask ladder: sell levels stacked from farthest to nearest, a last-price
 * row between two divider bands, then buy levels, each row showing a label, a price and a volume
 * or change text. The provider rebuilds the arranged entry list on every draw and every hit test,
 * so onDraw and hitTestRow walk the same list with the same geometry. Layout state (rowHeight,
 * centerOffset, maxScroll) comes from the view height and the gear counts. Touch handling turns
 * drags into a clamped vertical offset and taps into a row click that reports that row's price
 * text.
 */
package com.elveza.android.trade.chart.buySaleGear.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.elveza.android.common.trade.SkinColors;
import com.elveza.android.trade.R;
import com.elveza.android.trade.chart.buySaleGear.BuySaleGearApi;
import com.elveza.android.trade.chart.buySaleGear.model.GearEntry;
import com.elveza.android.trade.chart.buySaleGear.model.GearItem;
import com.elveza.android.trade.controller.MinuteLineController;
import com.elveza.android.trade.fragment.QuoteRequestFragment;
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

import java.util.List;

import skin.lib.SkinManager;

/**
 * @comment 盘口视图
 */
public class BuySaleGearView extends View implements TradeScrollViewV2.TouchEventInterceptor {

    // 区域构成的要素如背景
    private final Paint fillPaint = new Paint();
    /**
     * Shared by the border and the dividers, so strokeRect and drawDivider each set their own
     * color and style before drawing.
     */
    private final Paint strokePaint = new Paint();
    private final Paint labelPaint = new Paint();
    private final Paint valuePaint = new Paint();
    // 颜色管理
    private final ColorScheme colorScheme = new ColorScheme();
    // 管理数据结果与显示抽象
    private final BuySaleGearApi.GearProvider provider = new GearProviderImpl();
    // 行数据的边界区域以及尺寸
    private final RectF rowRect = new RectF();
    /**
     * Filled in initTextPaint from a sample label; its height feeds the vertical centering in
     * textBaseline.
     */
    private final Rect textBounds = new Rect();
    private final float leftPadding;
    private final float rightPadding;

    // 档位数目
    private int gearCount = 5;
    // 单侧可见的档位行数
    private int sideCount = 5;
    // 点击的位置行索引
    private int selectedIndex = -1;
    // 是否发生滑动的时候导致的点击事件触发
    private boolean moved = false;
    // 元素总高度
    private int viewHeight;
    // 上一次触摸的竖直坐标
    private float lastTouchY;
    // 每一行的高度
    private float rowHeight = dpToPx(24);
    // 两块之间分隔线的尺寸
    private final float rowGap = dpToPx(5);
    // 行之间分隔线的尺寸
    private final float lineWidth = dpToPx(1);
    // 总的滑动竖直距离
    private float totalDy;
    // 总的滑动水平距离
    private float totalDx;
    // 触摸的按下的位置
    private float touchDownX;
    // 系统判定滑动的属性
    private final float touchSlop;

    // 标签的列的宽度
    private float labelWidth;
    // 标签的列的水平坐标
    private float labelX;
    // 列表起始的竖直偏移
    private float centerOffset;
    // 调整后当前竖直坐标与居中的差距
    private float listScrollY;
    // 最大滑动距离
    private float maxScroll;
    // 价格列水平坐标
    private float buyX;
    // 数量列水平坐标
    private float saleX;
    // 列宽
    private float columnGap;

    // 点击回调
    private BuySaleGearApi.OnGearClickListener clickListener;

    public BuySaleGearView(Context context) {
        this(context, null);
    }

    public BuySaleGearView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers, including colorScheme and the dp sizes, run before this body, so
     * initPaints can already read colors and resources.
     */
    public BuySaleGearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.leftPadding = dpToPx(6);
        this.rightPadding = dpToPx(6);
        // 初始化所用的画笔对象
        initPaints();
        // 最小滑动距离
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // rowRect is only a scratch rectangle here; onDraw sets it again before every use.
        rowRect.set(0, 0, w, h);
        // 存储下来以后计算使用
        this.viewHeight = h;
        // 重新分配字段横坐标
        this.columnGap = (w - leftPadding - rightPadding - labelWidth) / 2;
        // Price and volume texts are right-aligned, so buyX and saleX are right edges: with w 300,
        // paddings 12 and labelWidth 60, columnGap is 108, buyX 180 and saleX 288, which always
        // equals w minus rightPadding.
        this.buyX = leftPadding + labelWidth + columnGap;
        this.saleX = buyX + columnGap;
        // 重新布局尺寸
        recalculateLayout();
    }

    private void recalculateLayout() {
        // The height minus two divider bands holds sideCount sell rows, one last-price row and
        // sideCount buy rows: height 240, rowGap 10 and sideCount 5 give (240-20)/11 = 20.
        float rawRowHeight = (viewHeight - 2 * rowGap) / (2 * sideCount + 1);
        this.rowHeight = rawRowHeight;
        // With more gears than visible rows the list starts above the top: height 280, rowGap 10,
        // gearCount 10 and sideCount 6 give rowHeight 20 and centerOffset -80, so maxScroll 80
        // lets the offset run from -80 (last buy row at the bottom) to +80 (top sell row at the
        // top). With 5 and 5 both are 0 and the list cannot scroll.
        this.centerOffset = (sideCount - gearCount) * rawRowHeight;
        this.maxScroll = Math.abs(centerOffset);
        // 重置滑动位置
        setItemListScrollY(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                touchDownX = event.getX();
                totalDx = totalDy = 0;
                // The row under the finger is highlighted at once; -1 means no row was hit.
                selectedIndex = hitTestRow(event.getX(), event.getY());
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // isMoved must run before handleMove, which overwrites the lastTouchY that isMoved
                // measures from.
                moved = isMoved(event.getX(), event.getY());
                handleMove(event.getY());
                // Hit-tested again after scrolling so the highlight follows whichever row is now
                // under the finger.
                selectedIndex = hitTestRow(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A click is reported only when no movement passed the slop; the selection is then
                // cleared and the redraw removes the highlight.
                notifyClick(selectedIndex);
                lastTouchY = touchDownX = totalDy = totalDx = 0;
                selectedIndex = -1;
                invalidate();
                moved = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void handleMove(float curTouchY) {
        // A single step larger than the slop also marks the gesture as moved, independent of the
        // running totals in isMoved.
        if (Math.abs(curTouchY - lastTouchY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            moved = true;
        }
        // The drag delta is added to the offset, which is then clamped to plus or minus maxScroll:
        // with maxScroll 80, an offset of 95 becomes 80.
        setItemListScrollY(listScrollY + curTouchY - lastTouchY);
        if (Math.abs(listScrollY) > maxScroll) {
            boolean rootPos = listScrollY > 0;
            setItemListScrollY(rootPos ? maxScroll : -maxScroll);
        }
        this.lastTouchY = curTouchY;
        invalidate();
    }

    /**
     * Once set, moved stays true until the gesture ends. The horizontal term adds the distance
     * from the down point on every event, while the vertical term adds only the step since the
     * last event.
     */
    private boolean isMoved(float x, float y) {
        if (moved) return true;
        totalDx += Math.abs(x - touchDownX);
        totalDy += Math.abs(y - lastTouchY);
        return totalDx > touchSlop || totalDy > touchSlop;
    }

    // 设置列表的滑动偏移
    private void setItemListScrollY(float totalScroll) {
        this.listScrollY = totalScroll;
    }

    // 点击事件
    private void notifyClick(int selectedIndex) {
        // A tap on a row reports the provider's text for that entry index; drags, misses and an
        // absent listener report nothing.
        if (!moved && selectedIndex != -1 && this.clickListener != null) {
            String content = provider.getDisplayText(selectedIndex);
            this.clickListener.onGearClick(this, content);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background goes first so the highlight and the text paint over it.
        drawBackground(canvas);
        labelX = leftPadding;
        // initialY walks down the list the same way hitTestRow does: rowGap per separator,
        // rowHeight per item.
        float initialY = centerOffset + listScrollY;
        List<GearEntry> dataList = provider.getEntries(gearCount);
        for (int i = 0; i < dataList.size(); ++i) {
            // The highlight is filled before the row's text so the text stays on top; centerIndex,
            // size/2, is the last-price row's index.
            if (i == selectedIndex) {
                int centerIndex = dataList.size() / 2;
                layoutRow(initialY, centerIndex);
                fillRect(canvas, rowRect, colorScheme.getUpColor());
            }
            GearEntry entry = dataList.get(i);
            // Separators draw a divider and advance only rowGap; item rows advance a full
            // rowHeight.
            if (entry instanceof GearEntry.GearSeparator) {
                drawDivider(canvas, centerText(initialY));
                initialY += rowGap;
            } else if (entry instanceof GearItem) {
                drawRow(canvas, (GearItem) entry, textBaseline(initialY));
                initialY += rowHeight;
            }
        }
    }

    /**
     * 计算选中行的高亮区域
     * @param startY 起始的行竖直坐标
     * @param centerIndex 成交价栏的索引
     */
    private void layoutRow(float startY, int centerIndex) {
        // The highlight covers one row and reaches into a neighbouring divider band by avg, half
        // of the band not taken by the line: with five gears centerIndex is 6, so row 6 grows on
        // both sides, row 4 (just above the upper band) grows downward and row 8 (just below the
        // lower band) grows upward; other rows keep their plain height.
        float y1 = startY + this.rowHeight;
        // 默认占两条线的本身的空间
        float avg = (rowGap - lineWidth) / 2;
        // 如果是中间行则把分隔线宽度也算进去
        if (selectedIndex == centerIndex) {
            y1 = startY + this.rowHeight + avg;
            startY = startY - avg;
        }
        // 分隔线紧贴着底部
        else if (selectedIndex == centerIndex - 2) {
            y1 = startY + this.rowHeight + avg;
        }
        // 分隔线紧贴着顶部
        else if (selectedIndex == centerIndex + 2) {
            startY = startY - avg;
        }
        rowRect.set(0, startY, getWidth(), y1);
    }

    // 分隔线位于分隔栏除去线宽后剩余空间的中间
    private float centerText(float startY) {
        // Places the divider in the middle of the band: rowGap 10 and lineWidth 2 put it 4 below
        // the band's top.
        return startY + (rowGap - lineWidth) / 2;
    }

    private float textBaseline(float startY) {
        // The baseline sits half of rowHeight plus the sample text height, minus the descent,
        // below startY, which roughly centers the text in the row.
        return startY + (rowHeight + textBounds.height() - labelPaint.descent()) / 2;
    }

    /**
     * 命中行的索引
     * @param x 触摸点的横坐标
     * @param y 触摸点的竖直坐标
     * @return  命中的索引
     */
    private int hitTestRow(float x, float y) {
        // Uses the same start offset and step sizes as onDraw so hits match drawn rows. Separators
        // are never returned, so every result is an item index; edges are exclusive, so a touch
        // exactly on a row boundary returns -1.
        float firstDrawRawY = centerOffset + listScrollY;
        List<GearEntry> dataList = provider.getEntries(gearCount);
        for (int i = 0; i < dataList.size(); ++i) {
            GearEntry entry = dataList.get(i);
            if (entry instanceof GearEntry.GearSeparator) {
                firstDrawRawY += rowGap;
                continue;
            }
            if (!(entry instanceof GearItem)) continue;
            if (y > firstDrawRawY && y < (firstDrawRawY + rowHeight)) {
                return i;
            }
            firstDrawRawY += rowHeight;
        }
        return -1;
    }

    private void drawBackground(Canvas canvas) {
        // rowRect is reused as the full view bounds here, which is why onDraw draws the background
        // before any highlight.
        rowRect.set(0, 0, getWidth(), getHeight());
        fillRect(canvas, rowRect, colorScheme.getBackgroundColor());
        strokeRect(canvas, rowRect);
    }

    private void fillRect(Canvas canvas, RectF rectF, int color) {
        fillPaint.setColor(color);
        canvas.drawRect(rectF, fillPaint);
    }

    private void strokeRect(Canvas canvas, RectF rectF) {
        strokePaint.setColor(colorScheme.getFlatColor());
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rectF, strokePaint);
    }

    private void drawDivider(Canvas canvas, float y) {
        // The shared paint is switched to FILL and given the line width on each call, since
        // strokeRect changes its style.
        strokePaint.setColor(colorScheme.getDownColor());
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStrokeWidth(lineWidth);
        canvas.drawLine(0, y, getWidth(), y, strokePaint);
    }

    /**
     * The label is left-aligned at labelX, while price and volume are right-aligned at buyX and
     * saleX, each shrunk to fit columnGap.
     */
    private void drawRow(Canvas canvas, GearItem item, float y) {
        // 绘制标签
        canvas.drawText(item.getLabel(), labelX, y, labelPaint);

        // 绘制价格
        if (item.getType() == GearItem.TYPE_NEW_PRICE) {
            // The last-price row takes its color from the rank passed in through setText.
            int color = colorScheme.colorFor(item.getRank());
            valuePaint.setColor(color);
        } else {
            // Level rows compare the previous close with the level price, so a price above the
            // close gets the rise color.
            int color = colorScheme.compareColor(item.getPreClosePrice(), item.getPrice());
            valuePaint.setColor(color);
        }
        fitText(valuePaint, item.getPriceText(), 12, columnGap);
        canvas.drawText(item.getPriceText(), buyX, y, valuePaint);

        // On level rows the volume is drawn in the plain text color; the last-price row keeps its
        // rank color for the change text.
        if (item.getType() != GearItem.TYPE_NEW_PRICE) {
            valuePaint.setColor(colorScheme.getTextColor());
        }

        // 绘制数量或涨跌幅
        fitText(valuePaint, item.getVolumeText(), 12, columnGap);
        canvas.drawText(item.getVolumeText(), saleX, y, valuePaint);
    }

    // 调整字号至满足要求
    private void fitText(Paint valuePaint, String text, int size, float v) {
        // Starts at size dp and shrinks one pixel per pass until the text fits width v. The
        // do-while always sets the size at least once and stops when v is not positive or the size
        // reaches 0; for example, 36 px text measuring 120 against v 100 drops to 35, 34 and so on
        // until it fits.
        float raw = dpToPx(size);
        do {
            valuePaint.setTextSize(raw);
            raw = raw - 1f;
        } while (valuePaint.measureText(text) > v && v > 0 && raw > 0);
    }

    /**
     * valuePaint is right-aligned because drawRow gives it column right edges.
     */
    private void initPaints() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);

        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(colorScheme.getDownColor());

        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.RIGHT);
        valuePaint.setColor(colorScheme.getTextColor());
        valuePaint.setAntiAlias(true);

        initTextPaint();
    }

    private void initTextPaint() {
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setTextSize(dimenToPixel(R.dimen.font_size_12));
        labelPaint.setColor(colorScheme.getTextColor());
        // The label column is the larger of the dimension resource and the measured width of a
        // localized sample string.
        labelWidth = getResources().getDimensionPixelSize(R.dimen.trade_buy_sale_label_text_width);
        String longStr = LocaleResources.getString("", "");
        int len = (int) labelPaint.measureText(longStr);
        labelPaint.getTextBounds(longStr, 0, longStr.length(), textBounds);
        if (labelWidth < len) labelWidth = len;
    }

    /**
     * 股票类型变化时切换档位数
     */
    public void onStockTypeChanged(int type) {
        // STOCK_TYPE_DARK gets ten levels with six visible per side, so the list scrolls; every
        // other type gets five levels that all fit.
        if (QuoteRequestFragment.STOCK_TYPE_DARK == type) {
            setBuySaleGearsCount(10, 6);
        } else {
            setBuySaleGearsCount(5, 5);
        }
    }

    /**
     * 设置盘口点击事件回调
     */
    public void setOnBuySaleGearClickListener(BuySaleGearApi.OnGearClickListener bssClickListener) {
        this.clickListener = bssClickListener;
    }

    /**
     * 设置盘口的档数
     */
    public void setBuySaleGearsCount(int gearCount, int exchangePosition) {
        // Recomputes row height and offsets from the height stored in onSizeChanged, which also
        // resets the scroll offset to 0.
        this.gearCount = gearCount;
        this.sideCount = exchangePosition;
        this.recalculateLayout();
        invalidate();
    }

    /**
     * 依据数据源绘制盘口
     */
    public void setDataSource(MinuteLineController controller, StockGroupPriceData data) {
        // The provider only stores the sources; their values are read during the next draw.
        this.provider.setDataSource(controller, data);
        invalidate();
    }

    /**
     * 重置
     */
    public void reset() {
        // The model replaces its items, but the stored sources are kept, so they are refilled on
        // the next draw if set.
        provider.reset();
        invalidate();
    }

    // 简化获取尺寸过程
    private int dimenToPixel(int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }

    // 转换dp单位尺寸到像素
    private int dpToPx(float dp) {
        return DensityUtil.dpToPx(getContext(), dp);
    }


    // 处理滑动事件---------------------------------------------------------------------------------------------------

    @Override
    public boolean interceptTouchEvent(MotionEvent event) {
        // Claims the touch only while it lies inside this view and the offset has not reached
        // either limit; with maxScroll 0, as with five levels, it never claims.
        boolean canTouch = ClickFeedback.isPointInView(this, (int) event.getRawX(), (int) event.getRawY());
        return canTouch && Math.abs(listScrollY) < maxScroll;
    }

    /**
     * The base colors are read once when the view is constructed; compareColor and colorFor look
     * up rise and fall colors on each call.
     */
    private static class ColorScheme {

        private final int bgColor;
        private final int upColor;
        private final int textColor;
        private final int downColor;
        private final int flatColor;

        public ColorScheme() {
            bgColor = SkinManager.getInstance().getColor(R.color.page_bg);
            upColor = SkinManager.getInstance().getColor(R.color.em_skin_color_159);
            textColor = SkinManager.getInstance().getColor(R.color.em_skin_color_307);
            downColor = SkinManager.getInstance().getColor(R.color.em_skin_color_401);
            flatColor = SkinManager.getInstance().getColor(R.color.em_skin_color_69);
        }

        public int getBackgroundColor() {
            return bgColor;
        }

        public int getUpColor() {
            return upColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getDownColor() {
            return downColor;
        }

        public int getFlatColor() {
            return flatColor;
        }

        /**
         * Falls back to the text color when the prices are equal or the level price is 0;
         * otherwise recent 1000 against a price of 1050 gives the rise color, and against 950 the
         * fall color.
         */
        public int compareColor(long recent, long comparePrice) {
            when: {
                // 相等
                if (recent == comparePrice) break when;
                // 后者为空
                if (comparePrice == 0) break when;
                // 大于
                if (recent > comparePrice) return ResourceUtil.getColor(SkinColors.colorPairSkin316.getFallColor());
                // 小于
                if (recent < comparePrice) return ResourceUtil.getColor(SkinColors.colorPairSkin316.getRiseColor());
            }
            return textColor;
        }

        /**
         * Only two specific rank values map to the rise and fall colors; -1 and every other value
         * use the text color.
         */
        public int colorFor(int color) {
            if (-1 == color) return textColor;
            if (-65536 == color) return ResourceUtil.getColor(SkinColors.colorPairSkin316.getRiseColor());
            if (-16724992 == color) return ResourceUtil.getColor(SkinColors.colorPairSkin316.getFallColor());
            return textColor;
        }
    }

}
