/*
 * Shows a stock's trade breakdown by order tier (super, big, middle, small) for the buy and sell
 * sides, with a ring chart of the eight money amounts and a child fragment that shows either the
 * price or the volume distribution. onActivate draws the ring from the cached values and, if a
 * stock is bound, sends a P5074 socket request. handleTradeInfo copies the 24 returned fields into
 * the long fields and adds up the totals, then posts refresh. refresh formats everything into the
 * text views and redraws the ring. The two radio buttons swap the child fragment in
 * R.id.container, then bind the current stock to it and activate it.
 */
package com.elveza.android.stockdetail.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5074.P5074;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;

import java.math.BigDecimal;

public class TradeInfoFragment extends ScrollChartFragment implements View.OnClickListener {
    private View rootView;

    private TextView totalSellVolumeView,
            totalBuyVolumeView,
            superSellVolume,
            superBuyVolume,
            bigSellVolume,
            bigBuyVolume,
            middleSellVolume,
            middleBuyVolume,
            smallSellVolume,
            smallBuyVolume,
            totalMoneyId,
            totalMoney,
            superSellMoney,
            superBuyMoney,
            bigSellMoney,
            bigBuyMoney, middleSellMoney, middleBuyMoney, smallSellMoney, smallBuyMoneyView;

    private RadioButton priceRadio, volumeRadio;

    private PieChartLayer pieChart;

    private StockItemBaseFragment distributionFragment;

    /**
     * Raw values from the last P5074 response, kept between handleTradeInfo and refresh. They are
     * all zero until the first response arrives, so the ring drawn in onActivate starts empty.
     */
    private long totalSellVolume,
            totalBuyVolume,
            sellCountTotal,
            buyCountTotal,
            superSellVolumeValue,
            superBuyVolumeValue,
            bigSellVolumeValue,
            bigBuyVolumeValue,
            middleSellVolumeValue,
            middleBuyVolumeValue,
            smallSellVolumeValue,
            smallBuyVolumeValue,
            netMoney,
            totalSellMoney,
            totalBuyMoney,
            superSellMoneyValue,
            superBuyMoneyValue,
            bigSellMoneyValue,
            bigBuyMoneyValue,
            middleSellMoneyValue,
            middleBuyMoneyValue,
            smallSellMoneyValue,
            smallBuyMoneyValue;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView reuses the same widgets and child
        // fragment. initChartView still runs on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tradeinfo, container, false);
            totalSellVolumeView = (TextView) rootView.findViewById(R.id.totalsell_volume);
            totalBuyVolumeView = (TextView) rootView.findViewById(R.id.totalbuy_volume);
            superSellVolume = (TextView) rootView.findViewById(R.id.super_sell_volume);
            superBuyVolume = (TextView) rootView.findViewById(R.id.super_buy_volume);
            bigSellVolume = (TextView) rootView.findViewById(R.id.big_sell_volume);
            bigBuyVolume = (TextView) rootView.findViewById(R.id.big_buy_volume);
            middleSellVolume = (TextView) rootView.findViewById(R.id.middle_sell_volume);
            middleBuyVolume = (TextView) rootView.findViewById(R.id.middle_buy_volume);
            smallSellVolume = (TextView) rootView.findViewById(R.id.small_sell_volume);
            smallBuyVolume = (TextView) rootView.findViewById(R.id.small_buy_volume);
            totalMoneyId = (TextView) rootView.findViewById(R.id.total_money_id);
            totalMoney = (TextView) rootView.findViewById(R.id.total_money);
            superSellMoney = (TextView) rootView.findViewById(R.id.super_sell_money);
            superBuyMoney = (TextView) rootView.findViewById(R.id.super_buy_money);
            bigSellMoney = (TextView) rootView.findViewById(R.id.big_sell_money);
            bigBuyMoney = (TextView) rootView.findViewById(R.id.big_buy_money);
            middleSellMoney = (TextView) rootView.findViewById(R.id.middle_sell_money);
            middleBuyMoney = (TextView) rootView.findViewById(R.id.middle_buy_money);
            smallSellMoney = (TextView) rootView.findViewById(R.id.small_sell_money);
            smallBuyMoneyView = (TextView) rootView.findViewById(R.id.small_buy_money);
            priceRadio = (RadioButton) rootView.findViewById(R.id.rb_price);
            volumeRadio = (RadioButton) rootView.findViewById(R.id.rb_volume);
            priceRadio.setOnClickListener(this);
            volumeRadio.setOnClickListener(this);

            // Price distribution is the default child; the chart view from the parent class fills
            // R.id.chartview_rl.
            distributionFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.container, DealDistributionPriceFragment.class, "DealDistributionPriceFragment");
            ((RelativeLayout) rootView.findViewById(R.id.chartview_rl)).addView(chartView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        initChartView();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Any click other than rb_price counts as the volume button, since these are the only two
        // views given this listener.
        if (v.getId() == R.id.rb_price) {
            EMLogEvent.w(getContext(), "");
            distributionFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.container, DealDistributionPriceFragment.class, "DealDistributionPriceFragment");
        } else {
            EMLogEvent.w(getContext(), "");
            distributionFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.container, DealDistributionVolumeFragment.class, "DealDistributionVolumeFragment");
        }
        // A newly shown child has no stock yet, so it is bound and activated here rather than
        // waiting for the next onBindStock or onActivate.
        distributionFragment.bindStock(getStock());
        distributionFragment.activate();
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // The child may not exist yet if a stock is bound before onCreateView has run.
        if (null != distributionFragment) {
            distributionFragment.bindStock(stock);
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // Draws on layer 1 with whatever amounts are cached. Before any response all eight are 0,
        // so PieChartLayer only paints its background.
        chartView.drawLayer(1, new ChartView.ChartLayer[]{pieChart = new PieChartLayer(new long[]{superBuyMoneyValue, bigBuyMoneyValue, middleBuyMoneyValue, smallBuyMoneyValue, smallSellMoneyValue, middleSellMoneyValue, bigSellMoneyValue, superSellMoneyValue})});

        // requestTradeInfo calls getStock().getStockCodeWithMarket(), so it is only sent once a
        // stock is bound.
        if (getStock() != null) {
            requestTradeInfo();
        }

        if (null != distributionFragment) {
            distributionFragment.activate();
        }
    }

    /**
     * Builds a P5074 request for the bound stock that asks for volume, money and trade count for
     * every tier on both sides. Each of these fields is read back in handleTradeInfo.
     */
    private void requestTradeInfo() {
        DataBundle param = new DataBundle();
        param.put(P5074.STOCK_CODE, getStock().getStockCodeWithMarket());
        param.put(P5074.REQUEST_TYPE, 1);
        param.put(P5074.REQUEST_PERIOD, 1);
        param.put(P5074.RETURN_FIELDS, new SocketField[]{
                P5074.SMALL_SELL_VOLUME,
                P5074.MIDDLE_SELL_VOLUME,
                P5074.BIG_SELL_VOLUME,
                P5074.SUPER_SELL_VOLUME,
                P5074.SMALL_BUY_VOLUME,
                P5074.MIDDLE_BUY_VOLUME,
                P5074.BIG_BUY_VOLUME,
                P5074.SUPER_BUY_VOLUME,
                P5074.SMALL_SELL_MONEY,
                P5074.MIDDLE_SELL_MONEY,
                P5074.BIG_SELL_MONEY,
                P5074.SUPER_SELL_MONEY,
                P5074.SMALL_BUY_MONEY,
                P5074.MIDDLE_BUY_MONEY,
                P5074.BIG_BUY_MONEY,
                P5074.SUPER_BUY_MONEY,
                P5074.SMALL_SELL_COUNT,
                P5074.MIDDLE_SELL_COUNT,
                P5074.BIG_SELL_COUNT,
                P5074.SUPER_SELL_COUNT,
                P5074.SMALL_BUY_COUNT,
                P5074.MIDDLE_BUY_COUNT,
                P5074.BIG_BUY_COUNT,
                P5074.SUPER_BUY_COUNT
        });

        // The job is bound to this fragment and given MarketHoursLife.usMarket. On success the
        // response bundle goes straight to handleTradeInfo.
        SocketJobBuilder.create(new P5074(), "TradeInfoFragment_P5074").request(param).onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                handleTradeInfo(job.getResponse());
            }
        }).build().bindTo(this).life(MarketHoursLife.usMarket).build().start();
    }

    private void handleTradeInfo(DataBundle data) {
        // A null response leaves the previous values and the views as they were.
        if (data == null) {
            return;
        }

        superSellVolumeValue = data.get(P5074.RESULT_DATA).get(P5074.SUPER_SELL_VOLUME).longValue();
        bigSellVolumeValue = data.get(P5074.RESULT_DATA).get(P5074.BIG_SELL_VOLUME).longValue();
        middleSellVolumeValue = data.get(P5074.RESULT_DATA).get(P5074.MIDDLE_SELL_VOLUME).longValue();
        smallSellVolumeValue = data.get(P5074.RESULT_DATA).get(P5074.SMALL_SELL_VOLUME).longValue();

        superBuyVolumeValue = data.get(P5074.RESULT_DATA).get(P5074.SUPER_BUY_VOLUME).longValue();
        bigBuyVolumeValue = data.get(P5074.RESULT_DATA).get(P5074.BIG_BUY_VOLUME).longValue();
        middleBuyVolumeValue = data.get(P5074.RESULT_DATA).get(P5074.MIDDLE_BUY_VOLUME).longValue();
        smallBuyVolumeValue = data.get(P5074.RESULT_DATA).get(P5074.SMALL_BUY_VOLUME).longValue();

        // Side totals are the sums of the four tiers. For example, sell volumes of 5000, 3000,
        // 2000 and 1000 give a totalSellVolume of 11000.
        totalSellVolume = superSellVolumeValue + bigSellVolumeValue + middleSellVolumeValue + smallSellVolumeValue;
        totalBuyVolume = superBuyVolumeValue + bigBuyVolumeValue + middleBuyVolumeValue + smallBuyVolumeValue;

        superSellMoneyValue = data.get(P5074.RESULT_DATA).get(P5074.SUPER_SELL_MONEY).longValue();
        bigSellMoneyValue = data.get(P5074.RESULT_DATA).get(P5074.BIG_SELL_MONEY).longValue();
        middleSellMoneyValue = data.get(P5074.RESULT_DATA).get(P5074.MIDDLE_SELL_MONEY).longValue();
        smallSellMoneyValue = data.get(P5074.RESULT_DATA).get(P5074.SMALL_SELL_MONEY).longValue();

        superBuyMoneyValue = data.get(P5074.RESULT_DATA).get(P5074.SUPER_BUY_MONEY).longValue();
        bigBuyMoneyValue = data.get(P5074.RESULT_DATA).get(P5074.BIG_BUY_MONEY).longValue();
        middleBuyMoneyValue = data.get(P5074.RESULT_DATA).get(P5074.MIDDLE_BUY_MONEY).longValue();
        smallBuyMoneyValue = data.get(P5074.RESULT_DATA).get(P5074.SMALL_BUY_MONEY).longValue();

        totalSellMoney = superSellMoneyValue + bigSellMoneyValue + middleSellMoneyValue + smallSellMoneyValue;
        totalBuyMoney = superBuyMoneyValue + bigBuyMoneyValue + middleBuyMoneyValue + smallBuyMoneyValue;
        netMoney = totalBuyMoney - totalSellMoney;
        // Only the summed trade counts are kept; refresh uses them to work out the average volume
        // per trade on each side.
        sellCountTotal = data.get(P5074.RESULT_DATA).get(P5074.SUPER_SELL_COUNT).longValue() + data.get(P5074.RESULT_DATA).get(P5074.BIG_SELL_COUNT).longValue() + data.get(P5074.RESULT_DATA).get(P5074.MIDDLE_SELL_COUNT).longValue() + data.get(P5074.RESULT_DATA).get(P5074.SMALL_SELL_COUNT).longValue();
        buyCountTotal = data.get(P5074.RESULT_DATA).get(P5074.SUPER_BUY_COUNT).longValue() + data.get(P5074.RESULT_DATA).get(P5074.BIG_BUY_COUNT).longValue() + data.get(P5074.RESULT_DATA).get(P5074.MIDDLE_BUY_COUNT).longValue() + data.get(P5074.RESULT_DATA).get(P5074.SMALL_BUY_COUNT).longValue();

        // refresh writes to views, so it goes through AppInfo.postToMainThread instead of running
        // inside the job callback.
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });

    }

    @Override
    public void refresh() {
        superSellVolume.setText(formatAmount(superSellVolumeValue, 2));
        bigSellVolume.setText(formatAmount(bigSellVolumeValue, 2));
        middleSellVolume.setText(formatAmount(middleSellVolumeValue, 2));
        smallSellVolume.setText(formatAmount(smallSellVolumeValue, 2));

        superBuyVolume.setText(formatAmount(superBuyVolumeValue, 2));
        bigBuyVolume.setText(formatAmount(bigBuyVolumeValue, 2));
        middleBuyVolume.setText(formatAmount(middleBuyVolumeValue, 2));
        smallBuyVolume.setText(formatAmount(smallBuyVolumeValue, 2));

        String sell = LocaleResources.getString("") + formatAmount(totalSellVolume, 1);
        String buy = LocaleResources.getString("") + formatAmount(totalBuyVolume, 1);

        // A zero count would make the division Infinity or NaN, which new BigDecimal(double)
        // rejects, so a fixed string is used instead. With 11000 volume over 4 trades the average
        // is 2750.0.
        if (sellCountTotal != 0) {
            sell = sell + " " + formatRatio((double) totalSellVolume / (double) sellCountTotal);
        } else {
            sell = sell + " " + LocaleResources.getString("");
        }
        if (buyCountTotal != 0) {
            buy = buy + " " + formatRatio((double) totalBuyVolume / (double) buyCountTotal);
        } else {
            buy = buy + " " + LocaleResources.getString("");
        }

        totalSellVolumeView.setText(sell);
        totalBuyVolumeView.setText(buy);

        // Each money tier is shown as a percentage of its own side's total. For example, 250 out
        // of a sell total of 1000 gives "25.00".
        superSellMoney.setText(formatPercent(superSellMoneyValue, totalSellMoney));
        bigSellMoney.setText(formatPercent(bigSellMoneyValue, totalSellMoney));
        middleSellMoney.setText(formatPercent(middleSellMoneyValue, totalSellMoney));
        smallSellMoney.setText(formatPercent(smallSellMoneyValue, totalSellMoney));
        superBuyMoney.setText(formatPercent(superBuyMoneyValue, totalBuyMoney));
        bigBuyMoney.setText(formatPercent(bigBuyMoneyValue, totalBuyMoney));
        middleBuyMoney.setText(formatPercent(middleBuyMoneyValue, totalBuyMoney));
        smallBuyMoneyView.setText(formatPercent(smallBuyMoneyValue, totalBuyMoney));

        // Only the super and big tiers count toward this net figure. Buys of 600 and 400 against
        // sells of 300 and 200 give m = 500.
        long m = (superBuyMoneyValue + bigBuyMoneyValue) - (superSellMoneyValue + bigSellMoneyValue);

        // The sign only chooses the label. The amount is always shown as a magnitude, so -500 and
        // 500 both show as 500.
        if (m>=0) {
            totalMoneyId.setText(LocaleResources.getString(""));
            totalMoney.setText(formatAmountAbs(Math.abs(m)));
        } else {
            totalMoneyId.setText(LocaleResources.getString(""));
            totalMoney.setText(formatAmountAbs(Math.abs(m)));
        }

        // The ring is rebuilt from the new values using the same buy-then-sell order as
        // onActivate, so that each slice keeps its colour index.
        chartView.drawLayer(1, new ChartView.ChartLayer[]{pieChart = new PieChartLayer(new long[]{superBuyMoneyValue, bigBuyMoneyValue, middleBuyMoneyValue, smallBuyMoneyValue, smallSellMoneyValue, middleSellMoneyValue, bigSellMoneyValue, superSellMoneyValue})});
    }

    /**
     * Three tiers. Above 100000000 the amount is divided by 100000000, above 10000 it is divided
     * by 10000, and otherwise it is printed as it is, each with its own suffix. With scale 2,
     * 25000 becomes 2.50. With scale 1, 150000000 becomes 1.5. Exactly 10000 stays "10000", and
     * negative values always take the raw branch.
     */
    private String formatAmount(long amount, int scale) {
        if (amount > 100000000) {
            return new BigDecimal(amount / 100000000d).setScale(scale, BigDecimal.ROUND_HALF_UP).toString() + LocaleResources.getString("");
        } else if (amount > 10000 && amount <= 100000000) {
            return new BigDecimal(amount / 10000d).setScale(scale, BigDecimal.ROUND_HALF_UP).toString() + LocaleResources.getString("");
        } else {
            return String.valueOf(amount) + LocaleResources.getString("");
        }
    }

    /**
     * Same tiers as formatAmount but for a double, always with one decimal place. Small ratios are
     * rounded too, so 2750 becomes "2750.0".
     */
    private String formatRatio(double ratio) {
        if (ratio > 100000000) {
            return new BigDecimal(ratio / 100000000d).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + LocaleResources.getString("");
        } else if (ratio > 10000 && ratio <= 100000000) {
            return new BigDecimal(ratio / 10000d).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + LocaleResources.getString("");
        } else {
            return new BigDecimal(ratio).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + LocaleResources.getString("");
        }
    }

    /**
     * A zero total gives an empty string instead of dividing by zero. The result is not clamped,
     * so a tier larger than its total would give more than 100.
     */
    private String formatPercent(long value, long total) {
        if (total == 0)
            return "";
        return new BigDecimal(value * 100d / total).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "";
    }

    /**
     * The tiers are chosen by absolute value, but the sign is kept in the division, so a negative
     * input is still scaled.
     */
    private String formatAmountAbs(long amount) {
        if (Math.abs(amount) > 100000000) {
            return new BigDecimal(amount / 100000000d).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + LocaleResources.getString("");
        } else if (Math.abs(amount) > 10000 && Math.abs(amount) <= 100000000) {
            // The middle tier rounds to a whole number with HALF_UP, so 25000 becomes 2.5 and then
            // shows as "3".
            return new BigDecimal(amount / 10000d).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + LocaleResources.getString("");
        } else {
            return String.valueOf(amount) + LocaleResources.getString("");
        }
    }

    /**
     * Draws the amounts as a ring of arcs that starts at the top and runs clockwise. Each arc's
     * sweep is its share of the sum of all amounts.
     */
    private class PieChartLayer extends ChartView.ChartLayer {
        private long[] amounts;
        private float[] percents;
        private float[] sweepAngles;
        /**
         * Colours are indexed by the same position as amounts, so the array must have at least as
         * many entries as the eight amounts passed in. The first four go with the buy tiers and
         * the last four with the sell tiers.
         */
        private int[] sectorColors = new int[]{
                R.color.color_d53330,
                R.color.color_f0413e,
                R.color.color_fd8c7c,
                R.color.color_ffb6a5,
        
                R.color.color_61e87f,
                R.color.color_55d157,
                R.color.color_53b230,
                R.color.color_248c01,
        };

        public PieChartLayer(long[] amounts) {
            this.amounts = amounts;
        }

        @Override
        public void draw(Canvas canvas) {
            // The shared paint is reset so that style, stroke or colour left over from other
            // drawing does not carry into this layer.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_4));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, chartView.getWidth(), chartView.getHeight(), paint);

            long total = 0;
            for (int i = 0; i < amounts.length; i++) {
                total += amounts[i];
            }

            // With no positive total there is nothing to share out. This also avoids dividing by
            // zero below, so only the background shows.
            if (total <= 0)
                return;

            percents = new float[amounts.length];
            sweepAngles = new float[amounts.length];
            for (int i = 0; i < amounts.length; i++) {
                percents[i] = amounts[i] * 100f / total;
                // Multiplying the percentage by 3.6 turns it into degrees, so all sweeps together
                // make 360. For example, 250 out of 1000 is 25%, which gives a 90 degree sweep.
                sweepAngles[i] = percents[i] * 3.6f;
            }

            // The text size only feeds the font metrics read below. Its height is used as the gap
            // between the ring and the layer's edge.
            paint.setAntiAlias(true);
            //设置字体大小
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    14, getResources().getDisplayMetrics()));

            //饼图高
            int height = getHeight();
            //饼图宽
            int width = getWidth();

            Paint.FontMetrics fm;
            fm = paint.getFontMetrics();
            int fontHeight = (int) (fm.descent - fm.ascent);

            // The radius is half the layer height minus one text line. The oval is a square of
            // that radius centred in the layer.
            int r1 = height / 2 - fontHeight;
            //设置饼图的坐标和宽高
            RectF oval = new RectF(width / 2 - r1, height / 2 - r1, width / 2
                    + r1, height / 2 + r1);

            //画饼图
            float currentSweepAngle = -90f;
            // STROKE with drawArc and useCenter false draws a ring 20dp wide rather than filled
            // wedges.
            for (int i = 0; i < amounts.length; i++) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 20.0F));

                paint.setColor(ResourceUtil.getColor(sectorColors[i]));
                // Zero-width slices are not drawn. The angle still moves on by their sweep of 0,
                // so the following slices are not shifted.
                if (sweepAngles[i] > 0) {
                    canvas.drawArc(oval, currentSweepAngle, sweepAngles[i], false, paint);
                }
                // Each arc starts where the previous one ended, starting from -90 degrees, which
                // is the top of the ring.
                currentSweepAngle += sweepAngles[i];
            }

        }
    }
}
