package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.util.CustomURL;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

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
 * A sector's list as its link opens it ("dfcft://homepage/hq/bk/list?bkcode=…&bkname=…"): the
 * sector's member stocks from the quote server, with their prices, change rates and changes, in
 * the order of the page's sort column (descending); a row opens its stock page with the list's stocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class BKDetailActivityTest {

    private static final String DATA = "{'boards':{'BK0477':['SH600000','SZ000001']},'stocks':["
            + "{'code':'SH600000','name':'River Bank','market':1,'decimal':2,'prevClose':3.50,'price':3.64},"
            + "{'code':'SZ000001','name':'Harbour Bank','market':0,'decimal':2,'prevClose':12.50,'price':12.18},"
            + "{'code':'SH600519','name':'Highland Spirits','market':1,'decimal':2,'prevClose':1600,'price':1642.5}]}";

    private QuoteServer server;
    private ActivityController<BKDetailActivity> controller;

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
    public void sectorLinkListsItsMembersWithTheirPrices() throws Exception {
        assertTrue(CustomURL.handle("dfcft://homepage/hq/bk/list?bkcode=BK0477&bkname=Banks"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BKDetailActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(BKDetailActivity.class, next);
        TableView table = controller.setup().get().findViewById(R.id.tableView);
        List<List<String>> rows = TableRows.waitForRows(() -> table, shown -> shown.size() >= 2);
        assertEquals(2, rows.size());
        // the page's default sort column is its column number 4, the code: SZ000001 before SH600000
        // each with its price, change rate and change
        assertEquals("[Harbour Bank, 12.18, -2.56%, -0.32]", rows.get(0).subList(0, 4).toString());
        assertEquals("[River Bank, 3.64, +4.00%, 0.14]", rows.get(1).subList(0, 4).toString());

        // a tap on the second row opens its stock page, with the list's stocks to page through
        float y = TableView.headerHeight + TableView.rowHeight * 1.5f;
        long now = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper();
        Intent stockPage = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", stockPage.getComponent().getClassName());
        assertEquals("SH600000", ((Stock) stockPage.getSerializableExtra("stock")).getStockCodeWithMarket());
        NearStockManager neighbours = (NearStockManager) stockPage.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");
        assertEquals("SZ000001", neighbours.getStockAt(0).getStockCodeWithMarket());
        assertEquals("SH600000", neighbours.getStockAt(1).getStockCodeWithMarket());
    }
}
