/*
 * Shows a US pre-market or post-market intraday chart for one stock, with a quote board drawn on a
 * second ChartView. The display type given to setDisplayType picks the time-share flag, the quote
 * fields and the market-hours life that the requests use. onReset builds the layers, and
 * onActivate and onResume start the time-share and quote requests. Quote responses are written
 * into priceBoardData, and refresh redraws the line from a clone of dayData. While the chart is
 * long-pressed, a crosshair follows the finger and a second board shows values for the touched
 * point until the finger lifts.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5529.dto.TimeFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartOverlayLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.SectionChartLayer;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.market.bean.chart.OneDayData;

import java.util.ArrayList;

/**
 * Relies on chartView, dayData and stock inherited from AbsMinuteChartFragment. setDisplayType
 * must be called before activation, or no time-share request starts and the quote asks for no
 * fields.
 */
public class USPrePostChartFragment extends AbsMinuteChartFragment {

    /**
     * Used as the job tag for both the time-share and the quote request.
     */
    private static final String extraParam = "";
    // 高亮显示
    private CrosshairLayer crosshairLayer;
    // 界面展示
    private ChartView priceBoardChart;
    // 矩形图表区
    private SectionChartLayer chartRectLayer;
    // 分时走势
    private ChartOverlayLayer timeLineLayer;
    // 报价表
    private PriceBoardData priceBoardData;
    /**
     * Draws the live quote held in priceBoardData and is redrawn after each quote response,
     * whether it succeeds or fails.
     */
    private PriceBoardLayer priceBoardLayer;
    // 美股PreMarket 美股PostMarket
    private PriceBoardData.DisplayType displayType;

    /**
     * True from the long-click callback until ACTION_UP or ACTION_CANCEL; only while it is set
     * does a move update the crosshair.
     */
    private boolean longPressing;

    /**
     * Created lazily on the first crosshair update and drawn at layer index 2 of priceBoardChart,
     * the slot hidePriceBoard removes.
     */
    private PriceBoardLayer quoteBoardLayer;

    /**
     * Last X seen on DOWN or MOVE; the long-click callback gets no MotionEvent, so it reads the
     * position from here.
     */
    private float touchX;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent's view is discarded; this fragment inflates its own layout and assigns the
        // inherited chartView.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_us_pre_post_chart, container, false);
        chartView = (ChartView) rootView.findViewById(R.id.minute_chart);
        priceBoardChart = (ChartView) rootView.findViewById(R.id.price_board_chart);
        // Listeners are attached here, but the layers they read are only created in onReset, so
        // touches before then hit the null check and are ignored.
        reloadStock();
        return rootView;

    }

    /**
     * 初始化十字线图层及长按、触摸监听
     */
    private void reloadStock() {
        crosshairLayer = new CrosshairLayer();
        chartView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Stops a scrolling parent from taking later MOVE events, so the finger drives the
                // crosshair instead of the container.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressing = true;
                updateCrosshair(touchX);
                return false;
            }
        });

        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // chartRectLayer is null until onReset runs initLayers.
                if (chartRectLayer == null) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                    // DOWN records the position so that the long-click that follows places the
                    // crosshair where the finger rests.
                    case MotionEvent.ACTION_DOWN: {
                        touchX = event.getX();
                        if (longPressing) {
                            updateCrosshair(touchX);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // Cleanup runs only when a crosshair was shown, so an ordinary tap leaves
                        // the boards alone.
                        if (longPressing) {
                            longPressing = false;
                            chartView.removeLayer(crosshairLayer);
                            hidePriceBoard();
                        }
                        break;
                    }
                }
                // Returning false lets the view's own touch handling run, and that handling is
                // what fires the long-click listener.
                return false;
            }
        });
    }

    private void updateCrosshair(float touchX) {
        // At least two points are needed; with one, the index mapping below has nothing to spread
        // over.
        if (chartRectLayer == null || dayData == null || dayData.mData == null || dayData.mData.length <= 1) {
            return;
        }
        Rect rect = chartRectLayer.getPlotRect();
        if (rect == null || rect.isEmpty()) {
            return;
        }
        float left = chartRectLayer.getPlotRect().left;
        // referenceReal is the X where the drawn data ends. With 100 points of totalCount 400 and
        // a plot from 0 to 800, it is 0.25 × 800 = 200.
        float referenceReal = (dayData.mData.length * 1.0f / dayData.totalCount) * (chartRectLayer.getPlotRect().right - left) + left;
        int index;
        // Touches right of the last point snap to it, and touches left of the plot snap to the
        // first point.
        if (touchX >= referenceReal) {
            touchX = referenceReal;
            index = dayData.mData.length - 1;
        } else if (touchX <= left) {
            touchX = left;
            index = 0;
        } else {
            // Linear mapping over the drawn part. In the example above, touchX 50 gives 50 / 200 ×
            // 100 = index 25.
            index = (int) ((touchX - left) / (referenceReal - left) * dayData.mData.length);
        }

        long[] data = dayData.mData[index];
        crosshairLayer.setCrosshairX((int) touchX);
        // Column 1 of each row is formatted as a price and column 0 as a time for the crosshair
        // labels.
        crosshairLayer.setCrosshairY((int) priceToY(data[1]));
        crosshairLayer.setTopLabel(PriceFormatter.formatTime((int) data[0]));
        crosshairLayer.setLeftLabel(PriceFormatter.formatPrice(data[1], dayData.decLen, dayData.showDecLen, stock.isWaiHui()));
        // The crosshair goes into layer slot 4 of the minute chart, and the touch listener removes
        // it by reference.
        chartView.drawLayer(4, crosshairLayer);
        updatePriceBoard(data);
    }

    private void updatePriceBoard(long[] data) {
        if (quoteBoardLayer == null) {
            quoteBoardLayer = new PriceBoardLayer();
        }
        // Fills the object returned by priceBoardData.copy() rather than priceBoardData, so the
        // live quote board keeps its own values.
        PriceBoardData bidAndAsk = priceBoardData.copy();
        String d = PriceFormatter.formatPrice(data[1], bidAndAsk.sequence, bidAndAsk.rank, stock.isWaiHui());
        // Prices are formatted and then parsed back, so the rate is computed from values rounded
        // to the displayed decimals.
        Double dd = parseDoubleOrZero(d);
        String c = PriceFormatter.formatPrice(dayData.closePrice, bidAndAsk.sequence, bidAndAsk.rank, stock.isWaiHui());
        Double cd = parseDoubleOrZero(c);
        bidAndAsk.lowPrice = d;
        bidAndAsk.code = c;
        // The change is computed from the raw long price and closePrice, not from the parsed
        // doubles.
        bidAndAsk.bidPrice = PriceFormatter.formatChange(PriceFormatter.calcChange(data[1], dayData.closePrice, bidAndAsk.sequence), bidAndAsk.rank);
        bidAndAsk.askPrice = PriceFormatter.formatRate(dd, cd);
        // Column 3 of the row fills the pbRatio row, formatted with AmountFormat.
        bidAndAsk.pbRatio = AmountFormat.formatDefault(data[3]);
        quoteBoardLayer.setData(bidAndAsk);
        priceBoardChart.drawLayer(2, quoteBoardLayer);
    }

    private void hidePriceBoard() {
        // Removes by index 2, the slot quoteBoardLayer was drawn into; the live priceBoardLayer is
        // drawn without an index.
        priceBoardChart.removeLayer(2);
    }

    /**
     * 将一个价格转换为屏幕坐标
     */
    private float priceToY(long price) {
        // Maps minPrice to the plot bottom and maxPrice to the top. With min 100, max 200, height
        // 400 and top 10, price 150 gives 10 + 400 × 0.5 = 210.
        long diff = dayData.maxPrice - dayData.minPrice;
        float totalHeight = chartRectLayer.getPlotRect().height();
        return chartRectLayer.getPlotRect().top + (totalHeight * (1.f - (price - dayData.minPrice) * 1.0f / diff));
    }

    /**
     * 创建询价订阅的字段集合
     */
    private ArrayList<SocketField<?, ?>> createSubscribeItems(PriceBoardData.DisplayType displayType) {
        ArrayList<SocketField<?, ?>> items = new ArrayList<>();
        // Any other type, including null, returns an empty list.
        if (displayType == PriceBoardData.DisplayType.PRE) {
            items.add(P5512Protocol.DECIMAL_LENGTH);
            items.add(P5512Protocol.SHOW_DECIMAL_LENGTH);
            items.add(P5512Protocol.PRE_BASE_PRICE);
            items.add(P5512Protocol.PRE_PRICE);
            items.add(P5512Protocol.PRE_AMOUNT);
            items.add(P5512Protocol.PRE_TURNOVER_RATE);
            items.add(P5512Protocol.PRE_VOLUME);
        } else if (displayType == PriceBoardData.DisplayType.POST) {
            items.add(P5512Protocol.DECIMAL_LENGTH);
            items.add(P5512Protocol.SHOW_DECIMAL_LENGTH);
            items.add(P5512Protocol.POST_BASE_PRICE);
            items.add(P5512Protocol.POST_PRICE);
            items.add(P5512Protocol.POST_AMOUNT);
            items.add(P5512Protocol.POST_TURNOVER_RATE);
            items.add(P5512Protocol.POST_VOLUME);
        }
        return items;
    }

    /**
     * 将报价数据更新到priceBoardData
     */
    private void applyQuoteData(DataBundle fullBundle, PriceBoardData.DisplayType type) {
        // These locals named market and code hold the DECIMAL_LENGTH and SHOW_DECIMAL_LENGTH
        // values used for every format call below.
        short market = fullBundle.get(P5512Protocol.DECIMAL_LENGTH);
        short code = fullBundle.get(P5512Protocol.SHOW_DECIMAL_LENGTH);
        long panQianPrice = 0;
        long panHouPrice = 0;
        long amount = 0;
        long turnoverRate = 0;
        long pbRatio = 0;
        // If type is neither PRE nor POST, every value stays 0.
        if (type == PriceBoardData.DisplayType.PRE) {
            panQianPrice = fullBundle.get(P5512Protocol.PRE_PRICE);
            panHouPrice = fullBundle.get(P5512Protocol.PRE_BASE_PRICE);
            amount = fullBundle.get(P5512Protocol.PRE_AMOUNT);
            turnoverRate = fullBundle.get(P5512Protocol.PRE_TURNOVER_RATE);
            pbRatio = fullBundle.get(P5512Protocol.PRE_VOLUME);
        } else if (type == PriceBoardData.DisplayType.POST) {
            panQianPrice = fullBundle.get(P5512Protocol.POST_PRICE);
            panHouPrice = fullBundle.get(P5512Protocol.POST_BASE_PRICE);
            amount = fullBundle.get(P5512Protocol.POST_AMOUNT);
            turnoverRate = fullBundle.get(P5512Protocol.POST_TURNOVER_RATE);
            pbRatio = fullBundle.get(P5512Protocol.POST_VOLUME);
        }
        // Stored so that updatePriceBoard formats crosshair prices with the same decimal lengths
        // as the live quote.
        priceBoardData.sequence = market;
        priceBoardData.rank = code;
        priceBoardData.lowPrice = PriceFormatter.formatPrice(panQianPrice, market, code);
        priceBoardData.code = PriceFormatter.formatPrice(panHouPrice, market, code);

        priceBoardData.bidPrice = PriceFormatter.formatChange(
                PriceFormatter.calcChange(panQianPrice, panHouPrice, market),
                code);
        priceBoardData.askPrice = PriceFormatter.formatRate(panQianPrice, panHouPrice);
        priceBoardData.amount = PriceFormatter.formatPrice(amount, market, code);
        priceBoardData.turnoverRate = PriceFormatter.formatPrice(turnoverRate, market, code);
        priceBoardData.pbRatio = AmountFormat.formatDefault(pbRatio);
    }


    /**
     * 请求盘前盘后询价
     */
    private Job requestQuote(boolean isLongConnection, String jobTag) {
        DataBundle data = new DataBundle();
        // A one-shot call is marked PushType.REQUEST; a long connection leaves the push type
        // unset. Only false is passed from this class.
        if (!isLongConnection) {
            data.put(P5512Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        data.put(P5512Protocol.CODE, stock.getStockCodeWithMarket());
        ArrayList<SocketField<?, ?>> items = createSubscribeItems(displayType);
        SocketField<?, ?>[] array = new SocketField[items.size()];
        items.toArray(array);
        data.put(P5512Protocol.FIELDS, array);
        // The job times out after 800 ms and is bound to this fragment.
        SocketJobBuilder socketJobBuilder = SocketJobBuilder.create(new P5512Protocol(), jobTag).request(data)
                .build()
                .withTimeout(800L)
                .bindTo(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle fullBundle = job.getResponse().get(P5512Protocol.BODY);
                        applyQuoteData(fullBundle, displayType);
                        // The response body is applied before the redraw, so the board shows the
                        // new values.
                        priceBoardChart.drawLayer(priceBoardLayer);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // On failure the board is still redrawn, with whatever priceBoardData
                        // already holds.
                        priceBoardChart.drawLayer(priceBoardLayer);
                    }
                });

        // The job life follows the display type; with no type, no life is set.
        if (displayType == PriceBoardData.DisplayType.PRE) {
            socketJobBuilder.life(MarketHoursLife.usaPre);
        } else if (displayType == PriceBoardData.DisplayType.POST) {
            socketJobBuilder.life(MarketHoursLife.usaPost);
        }
        return socketJobBuilder.build();
    }


    @Override
    protected void onReset() {
        super.onReset();
        dayData.showBidding = false;
        // initLayers replaces priceBoardData with a new object, so quote values from before the
        // reset are dropped.
        initLayers();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // Sets a single quota slot at index 0 before the first request.
        dayData.quotaNum = 1;
        dayData.quotaArray.put(0, "");
        startRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivate already starts the requests; resuming restarts them only for a fragment that
        // is active.
        if (isActive()) {
            startRequests();
        }
    }

    @Override
    public void refresh() {
        OneDayData newData;
        // The clone is taken while holding this fragment's monitor, and the layer then works on
        // the clone rather than on dayData.
        synchronized (this) {
            newData = dayData.clone();
        }
        calcTotalCount(newData);
        chartView.drawLayer(chartRectLayer, timeLineLayer);
    }

    private void calcTotalCount(OneDayData data) {
        timeLineLayer.setDayData(data);
    }


    /**
     * 执行网络请求
     */
    private void startRequests() {
        if (displayType == PriceBoardData.DisplayType.PRE) {
            // The time-share request uses the pre or post flag matching displayType.
            requestTimeShare(false, TimeFlag.PRE, extraParam + "").start();
        } else if (displayType == PriceBoardData.DisplayType.POST) {
            requestTimeShare(false, TimeFlag.POST, extraParam + "").start();
        }
        // 请求盘前盘后询价
        requestQuote(false, extraParam + "").start();

    }

    /**
     * 初始化各图层
     */
    private void initLayers() {
        chartRectLayer = new SectionChartLayer();
        chartRectLayer.setBarFillEnabled(true);
        chartRectLayer.setSectionCount(1);
        chartRectLayer.setInsets(0, 1, 0, 20);

        priceBoardLayer = new PriceBoardLayer();
        priceBoardData = new PriceBoardData();
        // The layer holds priceBoardData itself, so the writes in applyQuoteData appear on the
        // next draw without calling setData again.
        priceBoardLayer.setData(priceBoardData);
        // The line layer draws inside chartRectLayer's plot area, and updateCrosshair reads that
        // same area.
        timeLineLayer = new ChartOverlayLayer(chartRectLayer);
        timeLineLayer.setStock(stock);
        timeLineLayer.setPriceLayerVisible(false);
    }

    /**
     * 设置美股显示模式
     */
    public void setDisplayType(PriceBoardData.DisplayType displayType) {
        this.displayType = displayType;
    }


    /**
     * 价格报价表格图层
     */
    private class PriceBoardLayer extends ChartView.ChartLayer {
        Paint textPaint;
        Paint backgroundPaint;
        PriceBoardData data;
        /**
         * Padding is 15 dp on each side, so each fitted line may be at most 120 dp − 30 dp = 90 dp
         * wide.
         */
        int horizontalPadding = DensityUtil.dpToPx(15);
        int accentColor = ResourceUtil.getColor(R.color.em_skin_color_16_1);

        PriceBoardLayer() {
            textPaint = new Paint();
            textPaint.setColor(accentColor);
            textPaint.setAntiAlias(true);
            backgroundPaint = new Paint();
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_67));
        }

        public void setData(PriceBoardData data) {
            this.data = data;
        }

        @Override
        public void draw(Canvas canvas) {
            // Nothing is drawn before setData gives the layer data.
            if (data == null) {
                return;
            }
            backgroundPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_67));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
            // The first line is centered at half of a 44 dp band.
            int centerY = DensityUtil.dpToPx(44) / 2;
            // The price line takes its color from the change text in bidPrice.
            textPaint.setColor(PriceBoardData.getColorOf(data.bidPrice));
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setFakeBoldText(true);
            // The main price starts at a size of 21 dp in pixels and shrinks until it fits 90 dp.
            fitTextSize(data.lowPrice, DensityUtil.dpToPx(120) - horizontalPadding * 2,
                    DensityUtil.dpToPx(21), textPaint);
            drawTextCentered(data.lowPrice, horizontalPadding, centerY, canvas);
            textPaint.setFakeBoldText(false);
            fitTextSize(data.bidPrice + "    " + data.askPrice, DensityUtil.dpToPx(120) - horizontalPadding * 2,
                    DensityUtil.dpToPx(13), textPaint);
            // The change and rate line is centered 6.5 dp below that band.
            centerY = DensityUtil.dpToPx(44) + DensityUtil.dpToPx(13) / 2;
            drawTextCentered(data.bidPrice + "    " + data.askPrice, horizontalPadding, centerY, canvas);
            // The size fitted for the label plus pbRatio is also kept for the rows after it, since
            // none of them refits.
            fitTextSize(LocaleResources.getString("") + data.pbRatio, DensityUtil.dpToPx(120) - horizontalPadding * 2,
                    DensityUtil.dpToPx(13), textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // Each row below moves down by one 13 dp text height plus a gap: 24 dp after the
            // change line, then 10 dp for each further row.
            centerY += DensityUtil.dpToPx(13) + DensityUtil.dpToPx(24);
            textPaint.setColor(accentColor);
            drawTextCentered(LocaleResources.getString(""), horizontalPadding, centerY, canvas);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            // Values are right-aligned against the padding at the canvas's right edge.
            drawTextCentered(data.pbRatio, canvas.getWidth() - horizontalPadding, centerY, canvas);
            textPaint.setTextAlign(Paint.Align.LEFT);
            centerY += DensityUtil.dpToPx(13) + DensityUtil.dpToPx(10);
            textPaint.setColor(accentColor);
            drawTextCentered(LocaleResources.getString(""), horizontalPadding, centerY, canvas);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // The amount and turnover colors come from comparing each value with the code field.
            textPaint.setColor(PriceBoardData.getColorByPair(data.amount, data.code));
            drawTextCentered(data.amount, canvas.getWidth() - horizontalPadding, centerY, canvas);
            textPaint.setTextAlign(Paint.Align.LEFT);
            centerY += DensityUtil.dpToPx(13) + DensityUtil.dpToPx(10);
            textPaint.setColor(accentColor);
            drawTextCentered(LocaleResources.getString(""), horizontalPadding, centerY, canvas);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(PriceBoardData.getColorByPair(data.turnoverRate, data.code));
            drawTextCentered(data.turnoverRate, canvas.getWidth() - horizontalPadding, centerY, canvas);
        }

        private void drawTextCentered(String text, float x, float y, Canvas canvas) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Lowers the baseline by half the font's top-to-bottom height minus bottom, which
            // centers the glyph box on y.
            canvas.drawText(text, x, y + (metrics.bottom - metrics.top) / 2.0f - metrics.bottom, textPaint);
        }

        /**
         * 逐步修改文字大小使其适应指定的宽度
         *
         * @param text  待绘制文字
         * @param x     允许的最大宽度
         * @param y     初始文字大小
         * @param paint 目标绘制paint
         */
        private void fitTextSize(String text, int x, int y, Paint paint) {
            int paintTextSize = y;
            paint.setTextSize(y);
            float textWidth = paint.measureText(text);
            // Shrinks one size step at a time and stops at size 6. The pre-decrement makes the
            // loop end when the size would reach 5, so 6 stays set even if the text is still too
            // wide.
            while (textWidth > x && (paintTextSize -= 1) >= 6) {
                paint.setTextSize(paintTextSize);
                textWidth = paint.measureText(text);
            }
        }

    }
}
