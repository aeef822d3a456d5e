/*
 * Checks the money-flow list that DDEListActivity opens for menu index 2 against a local quote
 * server. Before each test the server starts with three stocks and the app is pointed at it. The
 * test builds the activity, waits for the table's rows and compares the name, price and
 * change-rate cells. Afterwards the activity is shut down and the server stopped.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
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

import java.util.List;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The money-flow (DDE) list of the Shanghai A shares: the stocks of that list category from the
 * quote server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class DDEListActivityTest {

    /**
     * Harbour Bank is the only entry whose categories lack 2, and the test expects it to stay out
     * of the list, which leaves two rows.
     */
    private static final String DATA = "{'stocks':["
            + "{'code':'SH600000','name':'River Bank','categories':[1,2],'decimal':2,'prevClose':10.00,'price':10.32},"
            + "{'code':'SZ000001','name':'Harbour Bank','categories':[1,3],'decimal':2,'prevClose':12.50,'price':12.18},"
            + "{'code':'SH600519','name':'Highland Spirits','categories':[1,2],'decimal':2,'prevClose':1600,'price':1642.5}]}";

    private QuoteServer server;
    private ActivityController<DDEListActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        // The controller is still null when the test fails before building the activity, and this
        // check keeps that from adding a NullPointerException on top of the real failure.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void shanghaiListShowsItsStocks() throws Exception {
        controller = Robolectric.buildActivity(DDEListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DDEListActivity.class).putExtra("menuIndex", 2));
        TableView table = controller.setup().get().findViewById(R.id.tableView);
        // Waits until at least two rows show. The change rates come from prevClose: (10.32 −
        // 10.00) / 10.00 = 3.20%, and (1642.5 − 1600) / 1600 = 2.656%, rounded to 2.66%. Decimal 2
        // prints 1642.5 as "1642.50".
        List<List<String>> rows = TableRows.waitForRows(() -> table, shown -> shown.size() >= 2);
        // name, the three money-flow columns (none in the data), price, change rate
        assertEquals(2, rows.size());
        assertEquals("[River Bank, 10.32, 3.20%]", List.of(rows.get(0).get(0), rows.get(0).get(4), rows.get(0).get(5)).toString());
        assertEquals("[Highland Spirits, 1642.50, 2.66%]",
                List.of(rows.get(1).get(0), rows.get(1).get(4), rows.get(1).get(5)).toString());
    }
}
