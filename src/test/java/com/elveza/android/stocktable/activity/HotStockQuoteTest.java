/*
 * Checks that a new user's self-stock tab shows the content server's hot stocks with prices from
 * the quote server, and that a price pushed later reaches the screen. Both servers start before
 * the test and the app is pointed at them. The test opens the home activity, switches to the
 * self-stock tab and polls the recycler view's rows. It then changes one price on the quote server
 * and pushes it.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import content.ContentServer;
import quote.MarketData;
import quote.QuoteServer;

/**
 * A new user's self-stock tab has no stocks, so it offers the hot stocks of the content server,
 * each with the quote server's price (a Shanghai share by 5059, a New York one by 5502), and
 * shows a price the quote server pushes without a refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HotStockQuoteTest {

    private QuoteServer quotes;
    private ContentServer content;
    private ActivityController<HomeActivity> home;

    @Before
    public void startServers() throws Exception {
        quotes = QuoteServer.start(MarketData.parse("{'stocks':["
                + "{'code':'600000','name':'River Bank','market':1,'type':2,'decimal':2,'prevClose':10.00,'price':10.32},"
                + "{'code':'NYSE|IBM','name':'Big Blue','market':106,'type':1,'decimal':2,'prevClose':200.00,'price':198.50}]}"));
        quotes.pointAppHere();
        // The JSON is written with single quotes, which are swapped to double quotes before Gson
        // parses it.
        content = ContentServer.start(JsonParser.parseString(("{'stocks':[{'code':'600000','name':'River Bank','market':1},"
                + "{'code':'IBM','name':'Big Blue','market':106}]}").replace('\'', '"')).getAsJsonObject()).pointAppHere();
    }

    @After
    public void stop() {
        if (home != null) {
            home.destroy();
        }
        quotes.stop();
        content.stop();
    }

    @Test
    public void newUsersSelfStockTabShowsHotStocksWithPushedPrices() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        home.get().clickTab(2);
        assertEquals("[Big Blue 198.50, River Bank 10.32]", awaitRows("10.32", "198.50").toString());

        // Only the server's stored price changes here. push() then sends it out, so the test
        // expects 10.45 without any refresh of its own.
        quotes.data().find("600000").price = 10.45;
        quotes.push();
        assertEquals("[Big Blue 198.50, River Bank 10.45]", awaitRows("10.45", "198.50").toString());
    }

    /** The hot stock rows, "name price" sorted by name, once they show the prices. */
    private List<String> awaitRows(String... prices) {
        // Waits up to 15000 ms until the rows contain both prices; only the first two arguments
        // are checked. The rows are re-read on every check because the list fills and rebinds over
        // time.
        Screen.idleUntil(() -> rows().toString().contains(prices[0]) && rows().toString().contains(prices[1]), 15000);
        return rows();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = home.get().findViewById(R.id.recycler_view);
        // The null check covers polls that run before the tab's recycler view exists, and those
        // give an empty list.
        for (int j = 0; list != null && j < list.getChildCount(); j++) {
            ViewGroup row = (ViewGroup) list.getChildAt(j);
            rows.add(((TextView) row.findViewById(R.id.tv_stock_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_last_scale)).getText());
        }
        // Sorting by natural order makes the result independent of the order on screen, so "Big
        // Blue 198.50" comes before "River Bank 10.32".
        rows.sort(null);
        return rows;
    }
}
