/*
 * Serves two stocks with minutes, past days' minutes and daily bars, then opens the stock activity
 * or the landscape activity on one of them and keeps its controller for tear-down. Tabs are chosen
 * by tapping the centre of a button on the chart group's index bar, minute cycles by clicking a
 * row of the latest popup, and the landscape tab through onIndexClicked. Bars are read once the
 * K-line fragment reports its data fully returned, by calling its private currentRows through
 * reflection and printing the result with deepToString.
 */
package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.stockdetail.bean.ChartData;
import com.elveza.android.ui.IndexBar;
import com.elveza.stock.bean.NearStockManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The stock page's chart tabs with the quote server's data: the five-day chart takes the past
 * days' minutes, the week and month tabs group the daily bars, and the cycle menu's minute cycles
 * group today's minutes; the landscape page's tabs do as the page's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class StockChartSetTest {

    /**
     * River Bank's prices have two decimals and Pen Co's three. The charts keep prices as longs
     * scaled by 100 and by 1000, so 10.02 reads as 1002 and 298 as 298000.
     */
    private static final String DATA = "{'stocks':[{'code':'SH600000','name':'River Bank','market':1,'type':2,"
            + "'decimal':2,'prevClose':10.05,'open':10.05,'high':10.40,'low':9.95,'price':10.32,'volume':900,"
            + "'minutes':[[931,10.02,100],[932,10.10,200],[933,10.32,300],[934,10.20,100],[935,10.10,100],[936,10.30,100]],"
            + "'pastMinutes':{'20261201':[[931,9.96,10],[932,10.00,20]],'20261202':[[931,10.02,30],[932,10.05,10]]},"
            + "'days':[[20261130,9.9,10.0,9.85,9.95,1000,9950],[20261201,9.95,10.05,9.9,10.0,1000,10000],"
            + "[20261202,10.0,10.1,9.95,10.05,1000,10050]]},"
            + "{'code':'HK|00700','name':'Pen Co','market':116,'type':3,'decimal':3,'prevClose':303,'open':303,"
            + "'high':305,'low':301,'price':304,'volume':300,'minutes':[[931,303,100],[932,304,200]],"
            + "'days':[[20261124,298,300,297,299,1000,299000],[20261125,299,301,298,300,1000,300000],"
            + "[20261130,300,302,299,301,1000,301000],[20261201,301,303,300,302,1000,302000],"
            + "[20261202,302,304,301,303,1000,303000]]}]}";

    private QuoteServer server;
    /**
     * The wildcard lets a test hold either activity's controller. Only the last one assigned is
     * torn down.
     */
    private ActivityController<?> controller;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void fiveDayTabShowsThePastDaysMinutes() throws Exception {
        StockChartGroupFragment group = openChartGroup("SH600000", "River Bank");
        tap(group, 1);
        FiveDayChartFragment chart = StockPageQuoteTest.find(group.getChildFragmentManager(), FiveDayChartFragment.class);
        List<ChartData.ChartRange> days = chart.chartData.segments;
        // The chart pads out to five segments even though the server has only two past days plus
        // today, so the wait is for five.
        Screen.idleUntil(() -> days.size() >= 5, 10000);
        // two empty days before the server's two past days, then today
        assertEquals(5, days.size());
        assertEquals(20261201L, days.get(2).from);
        assertEquals(20261202L, days.get(3).from);
        // each minute: time, price, average so far, volume of the minute
        assertEquals("[931, 1002, 1002, 30]", Arrays.toString(Arrays.copyOf(days.get(3).matrix[0], 4)));
        assertEquals("[932, 1005, 1003, 10]", Arrays.toString(Arrays.copyOf(days.get(3).matrix[1], 4)));
        // Today's segment holds all six of the day's minutes.
        assertEquals(6, days.get(4).matrix.length);
    }

    @Test
    public void fiveDayChartDrawsTheDatesOfTheDaysItHas() throws Exception {
        StockChartGroupFragment group = openChartGroup("SH600000", "River Bank");
        tap(group, 1);
        FiveDayChartFragment chart = StockPageQuoteTest.find(group.getChildFragmentManager(), FiveDayChartFragment.class);
        Screen.idleUntil(() -> chart.chartData.segments.size() >= 5, 10000);
        // The texts are collected from what the chart's view draws, not from its data.
        List<String> texts = StockPageQuoteTest.drawnTexts(chart.getView());
        // the two padding days before the server's two past days get no date
        assertTrue(texts.toString(), texts.contains("12/01") && texts.contains("12/02"));
    }

    @Test
    public void weekAndMonthTabsGroupTheDailyBars() throws Exception {
        StockChartGroupFragment group = openChartGroup("HK|00700", "Pen Co");
        // date (the last day), open, high, low, close, volume, amount of each bar
        tap(group, 3);
        // The first bar takes the first two days: open 298 from the first, high 301 and low 297
        // across both, close 300 from the second. Its volume is 2000 and its amount 299000 +
        // 300000 = 599000. The second bar takes the other three days, dated by the last of them.
        assertEquals("[[20261125, 298000, 301000, 297000, 300000, 2000, 599000], "
                + "[20261202, 300000, 304000, 299000, 303000, 3000, 906000]]", bars(group));
        tap(group, 4);
        // The month tab splits the same five days three and two: amounts 299000 + 300000 + 301000
        // = 900000 and 302000 + 303000 = 605000.
        assertEquals("[[20261130, 298000, 302000, 297000, 301000, 3000, 900000], "
                + "[20261202, 301000, 304000, 300000, 303000, 2000, 605000]]", bars(group));
    }

    @Test
    public void cycleMenuMinuteCyclesGroupTodaysMinutes() throws Exception {
        StockChartGroupFragment group = openChartGroup("SH600000", "River Bank");
        tap(group, 5);
        // The popup's content is a RecyclerView. Measuring and laying it out at 200 wide creates
        // its rows, so getChildAt can reach them.
        RecyclerView menu = (RecyclerView) latestPopup().getContentView();
        menu.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 200, menu.getMeasuredHeight());
        // the menu's second cycle: five minutes
        menu.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // The current chart must switch to the five-minute K-line before its rows are read.
        assertEquals(StockChartGroupFragment.StockChart.KLINE_MINUTE_5, group.getCurrentChart());
        // Minutes 931 to 935 form the first bar: open 1002, high 1032, low 1002, close 1010 and
        // volume 800. Its amount is 1002 + 2020 + 3096 + 1020 + 1010 = 8148, price times volume
        // summed. Minute 936 alone forms the second bar.
        assertEquals("[[935, 1002, 1032, 1002, 1010, 800, 8148], [936, 1030, 1030, 1030, 1030, 100, 1030]]", bars(group));
    }

    @Test
    public void landscapePageWeekTabGroupsTheDailyBars() throws Exception {
        NearStockManager list = NearStockManager.newInstance();
        list.add("HK|00700", "Pen Co");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HorizontalStockActivity.class)
                .putExtra("stock", list.getStockAt(0)).putExtra("KEY_NEAR_STOCK_MANAGER", list);
        ActivityController<HorizontalStockActivity> landscape = Robolectric.buildActivity(HorizontalStockActivity.class, intent);
        controller = landscape;
        HorizontalStockActivity activity = landscape.setup().get();
        // Work posted during setup has run before the chart bar is clicked.
        ShadowLooper.idleMainLooper();
        // the page's chart bar: its fourth tab is the week
        activity.onIndexClicked(3);
        ShadowLooper.idleMainLooper();
        KLineChartFragment kline = StockPageQuoteTest.find(activity.getSupportFragmentManager(), KLineChartFragment.class);
        // The landscape week tab gives the same two bars as the portrait page's week tab.
        assertEquals("[[20261125, 298000, 301000, 297000, 300000, 2000, 599000], "
                + "[20261202, 300000, 304000, 299000, 303000, 3000, 906000]]", bars(kline));
    }

    private static PopupWindow latestPopup() {
        // Robolectric's shadow application keeps the popup window shown most recently.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private StockChartGroupFragment openChartGroup(String code, String name) {
        NearStockManager list = NearStockManager.newInstance();
        list.add(code, name);
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", list.getStockAt(0));
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", list);
        ActivityController<StockActivity> page = Robolectric.buildActivity(StockActivity.class, intent);
        controller = page;
        return StockPageQuoteTest.find(page.setup().get().getSupportFragmentManager(), StockChartGroupFragment.class);
    }

    /** The bars the shown K-line chart draws, once the server's answers for its cycle are in. */
    private static String bars(StockChartGroupFragment group) throws Exception {
        // The K-line fragment is the one in the group's child manager, so it changes with the
        // tapped tab.
        return bars(StockPageQuoteTest.find(group.getChildFragmentManager(), KLineChartFragment.class));
    }

    private static String bars(KLineChartFragment kline) throws Exception {
        // The test waits up to 10 s until isKlineFullyReturned(true, false) holds, so the rows
        // read are the server's rather than a partial load.
        Screen.idleUntil(() -> kline.isKlineFullyReturned(true, false), 10000);
        // currentRows is private and is called by reflection. Renaming it fails at run time rather
        // than at compile time.
        java.lang.reflect.Method drawn = KLineChartFragment.class.getDeclaredMethod("currentRows");
        drawn.setAccessible(true);
        return Arrays.deepToString((long[][]) drawn.invoke(kline));
    }

    private static void tap(StockChartGroupFragment group, int index) {
        IndexBar bar = group.getView().findViewById(R.id.index_bar);
        // x is the centre of the button at index. For example, a 700-wide bar with 7 buttons gives
        // 700 × 3.5 / 7 = 350 for index 3.
        float x = bar.getWidth() * (index + 0.5f) / bar.getButtonCount();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        // The first idle runs the tap's handling. The second moves the looper clock on, so a later
        // tap in the same test is not dropped.
        ShadowLooper.idleMainLooper();
        // the bar takes no second tap for 300 ms
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }
}
