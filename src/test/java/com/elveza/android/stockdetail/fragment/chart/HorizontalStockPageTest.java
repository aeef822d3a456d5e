/*
 * Starts a local quote server with two stocks, points the app at it and opens the landscape stock
 * activity on the second stock of a two-stock list. The test waits until a minute chart anywhere
 * in the page's fragment tree holds minutes ending at that stock's last price. It then checks the
 * page title and the chart's rows. The before and after methods wrap each test, so the page is
 * destroyed while its server is still up.
 */
package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.android.stock.R;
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

import java.util.ArrayList;
import java.util.List;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The landscape stock page, opened as the stock page's full-screen button opens it from a list of
 * stocks: it shows the stock it was opened on, and its minute chart takes the quote server's minutes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HorizontalStockPageTest {

    /**
     * Both stocks use 'decimal':2, and the chart keeps prices as longs scaled by 100. So Lakes'
     * last minute price 20.50 reads as 2050 and its first, 20.10, as 2010.
     */
    private static final String DATA = "{'stocks':[{'code':'SH600000','name':'River Bank','market':1,'type':2,"
            + "'decimal':2,'prevClose':10.00,'open':10.05,'high':10.40,'low':9.95,'price':10.32,'volume':600,"
            + "'minutes':[[931,10.02,100],[932,10.10,200],[933,10.32,300]]},"
            + "{'code':'SH600001','name':'Lakes','market':1,'type':2,'decimal':2,'prevClose':20.00,'open':20.10,"
            + "'high':20.60,'low':19.90,'price':20.50,'volume':300,'minutes':[[931,20.10,100],[932,20.50,200]]}]}";

    private QuoteServer server;
    private ActivityController<HorizontalStockActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        if (controller != null) {
            // The page is torn down before the server stops, while the server it talks to is still
            // reachable.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void landscapePageOfAListShowsTheStockAndTheServersMinutes() throws Exception {
        NearStockManager list = NearStockManager.newInstance();
        list.add("SH600000", "River Bank");
        list.add("SH600001", "Lakes");
        // getStockAt(1) picks Lakes, so the page must open on the second stock rather than the
        // first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HorizontalStockActivity.class)
                .putExtra("stock", list.getStockAt(1)).putExtra("count", 2).putExtra("KEY_NEAR_STOCK_MANAGER", list);
        controller = Robolectric.buildActivity(HorizontalStockActivity.class, intent);
        HorizontalStockActivity activity = controller.setup().get();
        // The wait is keyed on the price 2050 rather than on any chart fragment. This passes over
        // charts that are still empty or that show River Bank, whose last minute is 1032.
        Screen.idleUntil(() -> find(activity.getSupportFragmentManager(), 2050L) != null, 10000);
        AbsMinuteChartFragment minutes = find(activity.getSupportFragmentManager(), 2050L);
        assertEquals("Lakes", ((TextView) activity.findViewById(R.id.txt_stockname)).getText().toString());
        // Lakes has two minutes on the server, hence two rows. Column 1 of the first row is its
        // price 20.10 scaled to 2010.
        assertEquals(2, minutes.dayData.mData.length);
        assertEquals(2010L, minutes.dayData.mData[0][1]);
    }

    /** A minute chart of the page whose last minute has the given price, or null. */
    private static AbsMinuteChartFragment find(FragmentManager manager, long lastPrice) {
        // The copy lets the loop append child fragments while it walks, which gives a
        // breadth-first search over the whole fragment tree. The chart may sit several managers
        // deep.
        List<Fragment> all = new ArrayList<>(manager.getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof AbsMinuteChartFragment) {
                AbsMinuteChartFragment chart = (AbsMinuteChartFragment) all.get(i);
                // Either dayData or its rows may still be null, which counts as no match.
                long[][] data = chart.dayData == null ? null : chart.dayData.mData;
                if (data != null && data.length > 0 && data[data.length - 1][1] == lastPrice) {
                    return chart;
                }
            }
            // The walk only descends into added fragments, because androidx throws when
            // getChildFragmentManager is called on a fragment that is not attached.
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        // Null means no chart matches yet, which the idleUntil callers treat as a reason to keep
        // waiting.
        return null;
    }
}
