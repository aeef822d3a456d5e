/*
 * Checks the US quote list against a quote server: which stocks it shows, their default order by
 * change rate, and the re-sort after a tap on the price header. The test opens QuoteListActivity
 * on the "/usall" route and waits until the table shows the expected first row. It then sends a
 * tap to the header and waits for the new order.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.TableView;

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
 * A quote list as its link opens it (QuoteListActivity on the route of "dfcft://quotelist/usall"):
 * the US market's stocks from the quote server, sorted by change rate, and a tap on the price
 * header sorts them by price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class QuoteListActivityTest {

    /**
     * The three NYSE entries, with markets 106 and 107, are expected in the list and the HK entry
     * is not, which leaves three rows. Rows show the chinesename column as the name and prices
     * with three decimals. The rates are 40 → 44 = +10.00%, 10 → 10.5 = +5.00% and 20 → 19 =
     * −5.00%.
     */
    private static final String DATA = "{'delayedMarkets':{},'boards':{},'stocks':["
            + "{'code':'NYSE|AAA','name':'AAA','columns':{'chinesename':'Alpha Mills'},'market':106,'decimal':3,"
            + "'prevClose':10.0,'price':10.5,'high':10.6,'low':9.9,'volume':1000},"
            + "{'code':'NYSE|BBB','name':'BBB','columns':{'chinesename':'Beta Rail'},'market':106,'decimal':3,"
            + "'prevClose':20.0,'price':19.0,'high':20.1,'low':18.8,'volume':2000},"
            + "{'code':'NYSE|CCC','name':'CCC','columns':{'chinesename':'Gamma Foods'},'market':107,'decimal':3,"
            + "'prevClose':40.0,'price':44.0,'high':44.5,'low':39.5,'volume':3000},"
            + "{'code':'HK|00001','name':'HK one','market':116,'decimal':3,'prevClose':1.0,'price':2.0}]}";

    private QuoteServer server;
    private ActivityController<QuoteListActivity> controller;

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
    public void usListShowsTheServersStocksSortedAndReSortsOnHeaderTap() throws Exception {
        controller = Robolectric.buildActivity(QuoteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuoteListActivity.class).putExtra("target_path", "/usall"));
        QuoteListActivity activity = controller.setup().get();
        TableView table = activity.findViewById(R.id.tableView);
        // sorted by change rate, highest first: +10.00%, +5.00%, -5.00%
        List<List<String>> rows = TableRows.waitForRows(() -> table, shown -> shown.size() >= 1 && "44.000".equals(shown.get(0).get(1)));
        assertEquals(3, rows.size());
        assertEquals("[Gamma Foods, 44.000, +10.00%]", rows.get(0).subList(0, 3).toString());
        assertEquals("[Alpha Mills, 10.500, +5.00%]", rows.get(1).subList(0, 3).toString());
        assertEquals("[Beta Rail, 19.000, -5.00%]", rows.get(2).subList(0, 3).toString());

        // the price header: sorted by price, highest first
        tapHeader(table, 1);
        // Also waiting for 19.000 in the second row tells the new order from the old one, where
        // 10.500 was second. The re-sort may land after the looper idle inside tapHeader.
        rows = TableRows.waitForRows(() -> table, shown -> shown.size() >= 2
                && "44.000".equals(shown.get(0).get(1)) && "19.000".equals(shown.get(1).get(1)));
        assertEquals("44.000", rows.get(0).get(1));
        assertEquals("19.000", rows.get(1).get(1));
        assertEquals("10.500", rows.get(2).get(1));
    }

    /**
     * Sends a down and an up 10 ms apart at the middle of the header row over the given column. It
     * then idles the main looper so the handlers posted by the tap run.
     */
    private static void tapHeader(TableView table, int column) {
        float x = columnX(column);
        float y = TableView.headerHeight / 2f;
        long now = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The middle of a column: the first is wide, the others narrow. */
    private static float columnX(int column) {
        // Column 1, the price, gives the wide width plus 0.5 × the narrow width, which is the
        // centre of the first narrow column. The formula assumes column is 1 or more.
        return Cell.getWideColumnWidth() + (column - 0.5f) * Cell.getNarrowColumnWidth();
    }
}
