/*
 * Checks three ranking lists that QuoteListActivity opens by route, all against one quote server.
 * The server holds indexes, industry boards, a Hong Kong concept board list and a plain stock.
 * Each test opens one route with open(), which waits for the expected number of rows and asserts
 * that number exactly. The test then checks the cells.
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
 * The Shanghai/Shenzhen ranking lists (protocol 5068) as their links open them: the index list
 * ("dfcft://quotelist/hsindex") shows the server's indexes, the industry board list
 * ("dfcft://quotelist/bkindustry") its industry boards; the Hong Kong concept board list that the Hong Kong
 * page's concept heading opens ("/hkgainianbankuai", protocol 5527) the boards of the server's concept list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class QuoteRankListTest {

    /**
     * 'boards' maps a list key to the two HKBLOCK codes that the Hong Kong concept list should
     * show. The category 8 entries are expected in the index list and the category 14 entries in
     * the industry list. In the industry list only Banks, type 1, is expected, and New Energy,
     * type 2, is not. River Bank is expected in none of the three lists.
     */
    private static final String DATA = "{'boards':{'51459':['HKBLOCK|0201','HKBLOCK|0202']},'stocks':["
            + "{'code':'HKBLOCK|0201','name':'HK Gaming','decimal':2,'prevClose':500.0,'price':490.0,'amount':8000000},"
            + "{'code':'HKBLOCK|0202','name':'HK Solar','decimal':2,'prevClose':400.0,'price':412.0,'amount':6000000},"
            + "{'code':'SH000001','name':'Composite','market':1,'categories':[8],'decimal':2,"
            + "'prevClose':3000.0,'price':3030.0,'high':3040.0,'low':2990.0,'volume':2000000},"
            + "{'code':'SZ399001','name':'Component','market':0,'categories':[8],'decimal':2,"
            + "'prevClose':10000.0,'price':9900.0,'high':10010.0,'low':9880.0,'volume':3000000},"
            + "{'code':'SH600000','name':'River Bank','market':1,'decimal':2,'prevClose':10.0,'price':10.32},"
            + "{'code':'BK0475','name':'Banks','type':1,'categories':[14],'decimal':2,'prevClose':1000.0,'price':1012.0},"
            + "{'code':'BK0493','name':'New Energy','type':2,'categories':[14],'decimal':2,'prevClose':900.0,'price':880.0}]}";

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
    public void indexListShowsTheServersIndexes() throws Exception {
        List<List<String>> rows = open("/hsindex", 2);
        // 3000 → 3030 is +30.00 and +1.00%, and 10000 → 9900 is −100.00 and −1.00%, both printed
        // with two decimals.
        assertEquals("[Composite, 3030.00, +1.00%, +30.00]", rows.get(0).subList(0, 4).toString());
        assertEquals("[Component, 9900.00, -1.00%, -100.00]", rows.get(1).subList(0, 4).toString());
    }

    @Test
    public void industryBoardListShowsTheServersIndustryBoards() throws Exception {
        List<List<String>> rows = open("/bkindustry", 1);
        // the board and its change rate (1000 to 1012)
        assertEquals("[Banks, +1.20%]", rows.get(0).subList(0, 2).toString());
    }

    @Test
    public void hongKongConceptBoardListShowsTheServersBoards() throws Exception {
        List<List<String>> rows = open("/hkgainianbankuai", 2);
        // each board's code (it has no name in the stock database), price and change rate
        assertEquals("[HKBLOCK|0201, 490.00]", rows.get(0).subList(0, 2).toString());
        // The fourth cell is the change rate with no percent sign or plus: 500 → 490 gives −2.00,
        // and 400 → 412 gives 3.00.
        assertEquals("-2.00", rows.get(0).get(3));
        assertEquals("[HKBLOCK|0202, 412.00]", rows.get(1).subList(0, 2).toString());
        assertEquals("3.00", rows.get(1).get(3));
    }

    /** Opens the list of the route and lets the main looper run until its table shows the rows. */
    private List<List<String>> open(String route, int count) throws Exception {
        // Each test builds its own activity into the shared controller field, which teardown
        // closes.
        controller = Robolectric.buildActivity(QuoteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuoteListActivity.class).putExtra("target_path", route));
        QuoteListActivity activity = controller.setup().get();
        // Waits for at least count rows. The exact assertion that follows then fails on any extra
        // row, with the rows as its message.
        List<List<String>> rows = TableRows.waitForRows(() -> find(activity.getWindow().getDecorView()), shown -> shown.size() >= count);
        assertEquals(rows.toString(), count, rows.size());
        return rows;
    }

    /**
     * Depth-first search of the view tree that returns the first TableView in pre-order, or null
     * if there is none. The instanceof test in the loop condition ends the loop for views without
     * children.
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
