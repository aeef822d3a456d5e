/*
 * Checks that the Hong Kong warrant filter lists the quote server's warrants ordered by change
 * rate. The server starts with one stock and two warrants on it. The test opens QuoteListActivity
 * on the filter route and finds the table anywhere in the window's view tree. It then waits for
 * two rows and compares their first three cells.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.EMApplication;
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
 * The Hong Kong warrant filter as its link opens it ("dfcft://quotelist/hkwarrantsfilter"): the
 * server's warrants (protocol 5530), sorted by change rate, highest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HKWarrantsFilterTest {

    /**
     * Only the two entries with warrant columns are expected in the table; the stock they name as
     * underlying is not. Their rates are (0.550 − 0.500) / 0.500 = +10.00% and (0.210 − 0.200) /
     * 0.200 = +5.00%. Prices print with three decimals, as decimal 3 sets.
     */
    private static final String DATA = "{'stocks':["
            + "{'code':'HK|00700','name':'Tencent','market':116,'decimal':3,'prevClose':400.0,'price':404.0},"
            + "{'code':'HK|12345','name':'TC Call A','market':116,'decimal':3,'prevClose':0.200,'price':0.210,"
            + "'columns':{'underlying':'HK|00700','warrantstype':1,'issuer':1}},"
            + "{'code':'HK|54321','name':'TC Bull B','market':116,'decimal':3,'prevClose':0.500,'price':0.550,"
            + "'columns':{'underlying':'HK|00700','warrantstype':3,'issuer':2}}]}";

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
    public void warrantListShowsTheServersWarrantsByChangeRate() throws Exception {
        controller = Robolectric.buildActivity(QuoteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuoteListActivity.class).putExtra("target_path", "/hkwarrantsfilter"));
        QuoteListActivity activity = controller.setup().get();
        // The table is found by walking the decor view each time the lambda runs, rather than by
        // an id.
        List<List<String>> rows = TableRows.waitForRows(() -> find(activity.getWindow().getDecorView()), shown -> shown.size() >= 2);
        assertEquals(rows.toString(), 2, rows.size());
        // +10.00% before +5.00%
        assertEquals("[TC Bull B, 0.550, +10.00%]", rows.get(0).subList(0, 3).toString());
        assertEquals("[TC Call A, 0.210, +5.00%]", rows.get(1).subList(0, 3).toString());
    }

    /**
     * Depth-first, pre-order search. It returns the view itself if it is a TableView, else the
     * first match among its children in order, else null. The instanceof test sits in the loop
     * condition, so a leaf view ends the loop at once without a cast.
     */
    private static TableView find(View view) {
        if (view instanceof TableView) {
            return (TableView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TableView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
