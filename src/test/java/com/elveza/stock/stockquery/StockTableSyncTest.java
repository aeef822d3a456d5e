package com.elveza.stock.stockquery;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.SearchActivity;
import com.google.gson.JsonObject;

import dict.DictServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The start syncs the stock code table in the background (5534, the code table service's ids,
 * then 5506): a stock that only the server's table holds is then found by the search page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class StockTableSyncTest {

    private static final String DATA = "{'stocks':[{'code':'NYSE|SQT','name':'Square Tech','market':106,'type':0,"
            + "'prevClose':5.0,'price':5.1,'columns':{'incrementid':7,'pinyin':'FZKJ'}}]}";

    private QuoteServer quote;
    private DictServer dict;
    private ActivityController<HomeActivity> home;
    private ActivityController<SearchActivity> search;

    @Before
    public void startServers() throws Exception {
        quote = QuoteServer.start(MarketData.parse(DATA));
        quote.pointApp();
        dict = DictServer.start(0, new JsonObject()).pointAppHere();
    }

    @After
    public void stop() {
        if (search != null) {
            search.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        quote.unpointApp();
        quote.stop();
        dict.stop();
    }

    @Test
    public void searchFindsTheStockTheServersTableAdded() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        StockDataBaseHelper table = StockDataBaseHelper.getInstance();
        for (int i = 0; i < 200 && !(table.getStockIncrementId() == 7 && table.updateSuccess); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        search = Robolectric.buildActivity(SearchActivity.class).setup();
        ((EditText) search.get().findViewById(com.elveza.android.berlin.R.id.et_search)).setText("fzkj");
        ListView results = search.get().findViewById(com.elveza.android.gubalib.R.id.lv_search_list);
        for (int i = 0; i < 100 && results.getChildCount() <= results.getHeaderViewsCount(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View row = results.getChildAt(results.getHeaderViewsCount());
        assertEquals("Square Tech", ((TextView) row.findViewById(com.elveza.android.gubalib.R.id.tv_stock_name)).getText().toString());
        assertEquals("SQT", ((TextView) row.findViewById(com.elveza.android.gubalib.R.id.tv_stock_code)).getText().toString());
    }
}
