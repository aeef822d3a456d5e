/*
 * Opens the stock activity on a single Hong Kong stock served by the local quote server and waits
 * until the one-day chart holds its minutes. It reads the first entry of the chart's indicator
 * list before the first tap and after each of five taps on the lower panel. Each tap lays out and
 * draws the chart at 720 by 600 so the layer's panel rectangles exist. It then sends a down and an
 * up near the panel's lower-left corner and runs the main looper.
 */
package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;


import com.elveza.android.Screen;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stockdetail.fragment.chart.layer.SectionChartLayer;
import com.elveza.stock.bean.NearStockManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import quote.MarketData;
import quote.QuoteServer;

/**
 * Tapping the minute chart's lower panel steps through the indicators of the stock's kind, past
 * those the panels showed at first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class MinuteIndicatorSwitchTest {

    /**
     * The stock has three minutes, so the wait for mData.length >= 3 ends once all of them are
     * loaded.
     */
    private static final String DATA = "{'stocks':[{'code':'HK|00700','name':'Pen Co','market':116,'type':3,"
            + "'decimal':3,'prevClose':303,'open':303,'high':305,'low':301,'price':304,'volume':600,"
            + "'minutes':[[931,303,100],[932,304,200],[933,305,300]]}]}";

    private QuoteServer server;
    private ActivityController<StockActivity> page;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void tappingTheLowerPanelStepsPastTheShownIndicators() throws Exception {
        NearStockManager list = NearStockManager.newInstance();
        list.add("HK|00700", "Pen Co");
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", list.getStockAt(0));
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", list);
        page = Robolectric.buildActivity(StockActivity.class, intent);
        OneDayChartFragment chart = StockPageQuoteTest.find(page.setup().get().getSupportFragmentManager(), OneDayChartFragment.class);
        // The idleUntil result is not checked; a chart that never loads fails later, on quotaArray
        // or in the comparison.
        Screen.idleUntil(() -> chart.dayData != null && chart.dayData.mData.length >= 3, 10000);
        // a Hong Kong stock's indicators: the four the panels hold at first, then the ticks and
        // the amount
        List<String> seen = new ArrayList<>();
        // The first entry of quotaArray is read as the lower panel's current indicator. Six
        // readings cover the starting one and the five taps.
        seen.add(chart.dayData.quotaArray.get(0));
        for (int i = 0; i < 5; i++) {
            tapLowerPanel(chart);
            seen.add(chart.dayData.quotaArray.get(0));
        }
        // The expected list has six distinct names in order, so each tap must move exactly one
        // step and none may repeat.
        assertEquals("[klidpi, MACD, RSI, acsoja, blhwbd, wnnxrx]", seen.toString());
    }

    /**
     * Draws the chart at a phone's size (the test's window leaves it a strip) and taps the left
     * of its lower panel.
     */
    private static void tapLowerPanel(OneDayChartFragment chart) throws Exception {
        // The draw follows the layout so the layer computes its section rectangles from the 720 by
        // 600 size. getSectionBottomRect is read only after that.
        chart.chartView.layout(0, 0, 720, 600);
        chart.chartView.draw(new Canvas(Bitmap.createBitmap(720, 600, Bitmap.Config.ARGB_8888)));
        // mainLayer is private, so it is read by reflection. Renaming that field breaks this test
        // at run time, not at compile time.
        java.lang.reflect.Field field = OneDayChartFragment.class.getDeclaredField("mainLayer");
        field.setAccessible(true);
        Rect panel = ((SectionChartLayer) field.get(chart)).getSectionBottomRect(0);
        long now = SystemClock.uptimeMillis();
        // The down and the up share one time and one point, 2 pixels in from the panel's left and
        // bottom edges. The view therefore sees a tap inside the panel rather than a move.
        chart.chartView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, panel.left + 2, panel.bottom - 2, 0));
        chart.chartView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, panel.left + 2, panel.bottom - 2, 0));
        // This runs whatever the tap posted to the main looper, so the indicator switch has taken
        // effect before the next reading.
        ShadowLooper.idleMainLooper();
    }
}
