/*
 * Opens the anomaly page by its app link against a local QuoteServer with one stock and one
 * anomaly, then selects the stock tab. Once the list shows that anomaly, the test adds a second
 * one to the server's data and calls push. It then expects the new row on top with no reload of
 * the page. Rows are read through StockAnomalyTabTest.times.
 */
package com.elveza.android.stocktable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.util.CustomURL;
import com.google.android.material.tabs.TabLayout;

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

import java.util.List;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The market anomaly page's stock tab subscribes to the quote server's anomaly messages: a message
 * the server gets after the list has loaded is pushed, and shows at the top without a refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class StockAnomalyPushTest {

    /**
     * Timestamps are hour-minute-second numbers without a leading zero: 93012 is shown as
     * 09:30:12.
     */
    private static final String DATA = "{'stocks':[{'code':'SH600000','name':'River Bank','market':1,'type':2,'decimal':2,"
            + "'prevClose':10.00,'price':10.32}],'anomalies':["
            + "{'timestamp':93012,'no':1,'type':1,'code':'SH600000','content':'320'}]}";

    private QuoteServer server;
    /**
     * Stays null if the link never opens a page, which is why the After method checks for it.
     */
    private ActivityController<FluctuationActivity> page;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void closePageAndServer() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void aNewAnomalyIsPushedToTheOpenList() throws Exception {
        CustomURL.handle("dfcft://fluctuation/stock");
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(FluctuationActivity.class, next).setup();
        ((TabLayout) page.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // After the tab at index 1 is selected, the list should hold only the seeded anomaly.
        assertEquals(List.of("09:30:12"), shownTimes(1));

        // Has a later time (101530, shown as 10:15:30) and the same type 1 as the seeded anomaly,
        // which the list shows.
        MarketData.Anomaly later = new MarketData.Anomaly();
        later.timestamp = 101530;
        later.no = 2;
        later.type = 1;
        later.code = "SH600000";
        later.content = "510";
        // Added only after the list has loaded, so it can reach the page only by being pushed.
        server.data().anomalies.add(later);
        server.push();
        // The pushed item is listed above the older one, newest first.
        assertEquals(List.of("10:15:30", "09:30:12"), shownTimes(2));
    }

    /** The times of the stock tab's rows, once it shows the given number of them. */
    private List<String> shownTimes(int count) {
        // The wait's result is ignored; if the rows never arrive, the caller's exact list
        // comparison fails instead.
        Screen.idleUntil(() -> StockAnomalyTabTest.times(page.get()).size() >= count, 10000);
        return StockAnomalyTabTest.times(page.get());
    }
}
