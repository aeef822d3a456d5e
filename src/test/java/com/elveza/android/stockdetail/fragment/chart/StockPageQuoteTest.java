/*
 * Checks, under Robolectric, that the stock page and the buy/sell detail screen show what a local
 * quote server was started with. Each test starts the server from the DATA fixture before anything
 * opens. It then builds the page through open or its own controller, and polls with
 * Screen.idleUntil until the expected value appears, because the page fills in asynchronously. The
 * drawnTexts, find and tap helpers let tests read what a custom-drawn panel paints, reach
 * fragments nested in child managers, and switch chart tabs by touch. The @After method closes the
 * page before it stops the server.
 */
package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.Screen;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.stockdetail.activity.BuySellQueueDetailActivity;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L1HSBuyDealFragment;
import com.elveza.android.ui.IndexBar;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The stock page, opened as a list opens it, with its quote from the quote server: the title bar
 * takes the price and change that the price board computed from the server's answer, the minute
 * chart the server's minutes, and the day K-line chart its daily bars; the buy/sell panel draws the
 * server's order book and the day's deals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class StockPageQuoteTest {

    /**
     * Fixture for two stocks in single-quoted JSON. The Shanghai stock has two decimals and
     * carries an order book, two deals, three minutes and two daily bars. The Hong Kong stock has
     * three decimals and only a close and a price, which is all the title bar needs.
     */
    private static final String DATA = "{'stocks':[{'code':'SH600000','name':'River Bank','market':1,'type':2,"
            + "'decimal':2,'prevClose':10.00,'open':10.05,'high':10.40,'low':9.95,'price':10.32,"
            + "'volume':35200,'amount':362000000,'floatShares':2900000000,"
            + "'bids':[[10.31,120],[10.30,340]],'asks':[[10.33,80],[10.34,260]],"
            + "'deals':[[93105,10.30,15,2],[93140,10.32,27,1]],"
            + "'minutes':[[931,10.02,100],[932,10.10,200],[933,10.32,300]],"
            + "'days':[[20261201,9.8,9.9,9.7,9.85,1000,9850],[20261202,9.85,10.1,9.8,10.0,1200,12000]]},"
            + "{'code':'HK|00388','name':'Harbour Exchange','market':116,'type':3,'decimal':3,'prevClose':300,'price':309}]}";

    private QuoteServer server;
    private ActivityController<StockActivity> controller;

    @Before
    public void startServer() throws Exception {
        // The server and pointAppHere run before any activity is built, so whatever they set is
        // already in place when the page makes its first loads.
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        // controller stays null in tests that never call open, such as the detail-screen test,
        // which closes its own controller.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private StockActivity open(String code, String name) {
        NearStockManager list = NearStockManager.newInstance();
        list.add(code, name);
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", list.getStockAt(0));
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", list);
        controller = Robolectric.buildActivity(StockActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void showsPriceMinutesAndDayBarsFromTheServer() throws Exception {
        StockActivity activity = open("SH600000", "River Bank");
        TextView price = activity.findViewById(R.id.titlebar_root).findViewById(R.id.price_text);
        Screen.idleUntil(() -> price.getText().length() > 0, 10000);
        // 10.32 against a close of 10.00
        assertEquals("10.32+3.20%", price.getText().toString());

        AbsMinuteChartFragment minutes = find(activity.getSupportFragmentManager(), AbsMinuteChartFragment.class);
        Screen.idleUntil(() -> minutes.dayData.mData.length >= 3, 10000);
        assertEquals(3, minutes.dayData.mData.length);
        // Minute prices are held as longs scaled by the stock's decimal count, so 10.32 with two
        // decimals becomes 1032 in the third minute's price slot.
        assertEquals(1032L, minutes.dayData.mData[2][1]);

        StockChartGroupFragment group = find(activity.getSupportFragmentManager(), StockChartGroupFragment.class);
        // Taps the third button of the index bar; the test then expects a KLineChartFragment to
        // appear in the group's child manager.
        tap(group.getView().findViewById(R.id.index_bar), 2);
        KLineChartFragment kline = find(group.getChildFragmentManager(), KLineChartFragment.class);
        Screen.idleUntil(() -> kline.isKlineFullyReturned(false, false), 10000);
        // the bars the chart draws: date, open, high, low, close, volume, amount
        java.lang.reflect.Field bars = KLineChartFragment.class.getDeclaredField("klineData");
        bars.setAccessible(true);
        long[][] drawn = (long[][]) bars.get(kline);
        assertEquals(2, drawn.length);
        // Prices are scaled by 100 as the minutes are (9.85 to 985, 10.1 to 1010, 9.8 to 980, 10.0
        // to 1000), while the volume 1200 and amount 12000 stay as given.
        assertEquals("[20261202, 985, 1010, 980, 1000, 1200, 12000]", java.util.Arrays.toString(drawn[1]));
    }

    @Test
    public void hongKongTitleShowsTheChangeRateOfItsThreeDecimalPrice() throws Exception {
        TextView price = open("HK|00388", "Harbour Exchange").findViewById(R.id.titlebar_root).findViewById(R.id.price_text);
        Screen.idleUntil(() -> price.getText().length() > 0, 10000);
        // 309 against a close of 300, the price with its three decimals
        assertEquals("309.000+3.00%", price.getText().toString());
    }

    @Test
    public void buySellPanelShowsTheOrderBookAndDeals() throws Exception {
        StockActivity activity = open("SH600000", "River Bank");
        View panel = find(activity.getSupportFragmentManager(), L1HSBuyDealFragment.class).getView();
        // Polls on the first deal's time, 93105 drawn as 09:31, so the panel has received its
        // deals before its texts are read.
        Screen.idleUntil(() -> drawnTexts(panel).contains("09:31"), 10000);
        List<String> shown = drawnTexts(panel);
        // the best bid and ask levels with their volumes, and the two deals (time, price, volume)
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("10.31", "120", "10.30", "340", "10.33", "80")));
        // 15 and 27 are the volumes of the two deals, and 10.32 is the second deal's price.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("09:31", "15", "27", "10.32")));
    }

    @Test
    public void buySellDetailScreenKeepsItsPanelWhenRecreated() {
        NearStockManager list = NearStockManager.newInstance();
        list.add("SH600000", "River Bank");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuySellQueueDetailActivity.class);
        intent.putExtra("stock", list.getStockAt(0));
        ActivityController<BuySellQueueDetailActivity> detail = Robolectric.buildActivity(BuySellQueueDetailActivity.class, intent);
        // as a screen rotation does: the restored panel finds its container again, and no second one is added
        detail.setup().recreate();
        // Exactly one fragment must remain after recreation: the restored one, with no second one
        // added on top. Its view being attached to the window shows it went back into its
        // container.
        assertEquals(1, detail.get().getSupportFragmentManager().getFragments().size());
        assertTrue(detail.get().getSupportFragmentManager().getFragments().get(0).getView().isAttachedToWindow());
        detail.pause().stop().destroy();
    }

    /** The texts the view draws. */
    static List<String> drawnTexts(View view) {
        final List<String> texts = new ArrayList<>();
        // Measure and layout are fixed at 480 by 1200, the same size as the bitmap, so the drawing
        // does not depend on whatever size the view had before.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1200);
        // This canvas records each drawText(String, float, float, Paint) call instead of painting
        // it. Text drawn through the other drawText overloads is not recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 1200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        view.draw(canvas);
        return texts;
    }

    /** The first fragment of the type among the manager's fragments and theirs. */
    @SuppressWarnings("unchecked")
    static <T> T find(FragmentManager manager, Class<T> type) {
        // The copied list grows while it is walked by index, which makes the search breadth-first
        // over nested child managers without the iterator that appending would break.
        List<Fragment> all = new ArrayList<>(manager.getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment fragment = all.get(i);
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            // Child managers are searched only under fragments that are added.
            if (fragment.isAdded()) {
                all.addAll(fragment.getChildFragmentManager().getFragments());
            }
        }
        // Fails the test with the missing type's name instead of returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void tap(IndexBar bar, int index) {
        // Aims at the centre of the button at index. For a 480-pixel bar with 4 buttons, index 2
        // gives 480 × 2.5 / 4 = 300.
        float x = bar.getWidth() * (index + 0.5f) / bar.getButtonCount();
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time make a tap with no movement. y = 1 lies just
        // inside the bar's top edge.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        // First runs the tasks the tap posted, then advances the main looper's clock 300 ms so
        // that delayed work runs too.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }
}
