/*
 * Checks the option pages against a quote server that holds an underlying fund, five options on it
 * and an unrelated stock. The test opens the underlyings list, taps its first row and opens the
 * intent that tap started as a second QuoteListActivity. It reads that page's strike table and
 * underlying price, then switches to the calls tab. Every opened activity is kept in a list so
 * teardown can close all of them.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.TableView;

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

import java.util.ArrayList;
import java.util.List;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The option page of an underlying as the option underlyings list ("/qiquan", protocol 5068)
 * opens it from a row: the underlying's price, its calls and puts of the earliest expiry month
 * side by side at their strikes (5055, 5028); the calls tab lists its calls of every month.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class OptionMainTest {

    /**
     * Only the fund carries category 31, so the underlyings list should show just that one row.
     * Four options expire 20261223 and one expires 20270127. The first page therefore keeps the
     * December strikes 3.0 and 3.2, and the calls tab adds the January call as a third row.
     */
    private static final String DATA = "{'stocks':["
            + "{'code':'SH510050','name':'Fifty Fund','market':1,'categories':[31],'decimal':3,'prevClose':3.0,'price':3.1},"
            + option("SH10000001", "Fifty Call Dec 3.0", 1, 20261223, 3.0, 0.12, 0.15)
            + option("SH10000002", "Fifty Call Dec 3.2", 1, 20261223, 3.2, 0.05, 0.04)
            + option("SH10000003", "Fifty Put Dec 3.0", 2, 20261223, 3.0, 0.03, 0.02)
            + option("SH10000004", "Fifty Put Dec 3.2", 2, 20261223, 3.2, 0.14, 0.12)
            + option("SH10000005", "Fifty Call Jan 3.0", 1, 20270127, 3.0, 0.19, 0.2)
            + "{'code':'SH600000','name':'River Bank','market':1,'decimal':2,'prevClose':10.0,'price':10.3}]}";

    private QuoteServer server;
    private final List<ActivityController<QuoteListActivity>> opened = new ArrayList<>();

    /**
     * Each option entry ends with a comma, so options can be concatenated straight into the stocks
     * array as long as a non-option entry closes it, as River Bank does. Type 1 entries are the
     * ones named Call and type 2 the ones named Put. Decimal 4 makes a price such as 0.15 show as
     * "0.1500".
     */
    private static String option(String code, String name, int type, int expiry, double strike, double prevClose, double price) {
        return "{'code':'" + code + "','name':'" + name + "','market':1,'decimal':4,'prevClose':" + prevClose
                + ",'price':" + price + ",'columns':{'underlying':'SH510050','optiontype':" + type + ",'expiry':" + expiry
                + ",'strike':" + strike + "}},";
    }

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        for (ActivityController<QuoteListActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void underlyingRowOpensItsCallsAndPutsAndTheCallsTab() throws Exception {
        QuoteListActivity list = open(new Intent(RuntimeEnvironment.getApplication(), QuoteListActivity.class)
                .putExtra("target_path", "/qiquan"));
        TableView underlyings = list.findViewById(R.id.tableView);
        assertEquals("Fifty Fund", TableRows.waitForRows(() -> underlyings, shown -> shown.size() == 1).get(0).get(0));
        tapFirstRow(underlyings);

        QuoteListActivity page = open(Shadows.shadowOf(list).getNextStartedActivity());
        TableView table = page.findViewById(R.id.tableView);
        // each strike of December: the call's price, the strike, the put's price
        List<List<String>> rows = TableRows.waitForRows(() -> table, shown -> shown.size() == 2);
        // Strike 3.0 pairs the December call at 0.15 with the put at 0.02, and strike 3.2 pairs
        // the call at 0.04 with the put at 0.12.
        assertEquals("[0.1500, 3.0000, 0.0200]", java.util.Arrays.asList(rows.get(0).get(0), rows.get(0).get(2), rows.get(0).get(3)).toString());
        assertEquals("[0.0400, 3.2000, 0.1200]", java.util.Arrays.asList(rows.get(1).get(0), rows.get(1).get(2), rows.get(1).get(3)).toString());
        assertEquals("3.100", ((TextView) page.findViewById(R.id.option_divider_price)).getText().toString());

        // the calls tab: the calls of every month
        page.findViewById(R.id.option_main_kind3).performClick();
        rows = TableRows.waitForRows(() -> table, shown -> shown.size() == 3);
        assertEquals("[Fifty Call Dec 3.0, 0.1500]", rows.get(0).subList(0, 2).toString());
        assertEquals("Fifty Call Jan 3.0", rows.get(2).get(0));
    }

    /**
     * The controller is registered before setup, so teardown also closes an activity whose setup
     * threw.
     */
    private QuoteListActivity open(Intent intent) {
        ActivityController<QuoteListActivity> controller = Robolectric.buildActivity(QuoteListActivity.class, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /**
     * Taps 20 px from the left, halfway down the first row, at the header height plus half a row
     * height. A down and an up 10 ms apart make a tap. Idling the main looper then runs what the
     * tap posted, such as starting the option page.
     */
    private static void tapFirstRow(TableView table) {
        float y = TableView.headerHeight + TableView.rowHeight / 2f;
        long now = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 20, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
