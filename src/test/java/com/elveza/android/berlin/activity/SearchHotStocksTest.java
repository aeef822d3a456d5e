/*
 * Checks that the search page orders its hot stocks by forum posts. A ContentServer holds three
 * stocks and their posts: Bank B has 2, Bank A 1 and Homes C none. SearchActivity is opened, and
 * the test waits until the hot-stock grid lists all three. The shown order must then be Bank B,
 * Bank A, Homes C. After each test the page, if built, is destroyed and the server stopped.
 */
package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.Adapter;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.google.gson.JsonParser;

import content.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The search page shows the search host's hot stocks before anything is typed: the stocks whose forum bars hold most posts first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SearchHotStocksTest {

    private ContentServer server;
    private ActivityController<SearchActivity> page;

    @After
    public void close() {
        // page stays null when the test fails before building it.
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    /** The texts of a grid's rows, one per line, whether the grid is unfolded or not. */
    private static String rows(AbsListView grid) {
        // Each row is built from the adapter with no view to reuse, so rows count even when the
        // folded grid has no child for them. A null adapter gives an empty string.
        StringBuilder out = new StringBuilder();
        Adapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(Screen.texts(adapter.getView(i, null, grid)));
        }
        return out.toString();
    }

    @Test
    public void theHotStocksAreTheStocksWithTheBusiestBars() throws Exception {
        server = ContentServer.start(JsonParser.parseString(("{'stocks':[{'code':'600000','name':'Bank A','market':1},"
                + "{'code':'000001','name':'Bank B','market':0},{'code':'000002','name':'Homes C','market':0}],'posts':["
                + "{'id':'1','code':'600000','user':'1','text':'a','time':'2026-01-02 10:00:00'},"
                + "{'id':'2','code':'000001','user':'1','text':'b','time':'2026-01-02 10:00:00'},"
                + "{'id':'3','code':'000001','user':'1','text':'c','time':'2026-01-02 11:00:00'}]}")
                .replace('\'', '"')).getAsJsonObject()).pointAppHere();
        page = Robolectric.buildActivity(SearchActivity.class).setup();
        AbsListView grid = page.get().findViewById(R.id.gv_hot_stock);
        // Homes C is the stock with no posts, expected last, so its presence means the list has
        // arrived; the wait is up to 10000 ms.
        Screen.idleUntil(() -> rows(grid).contains("Homes C"), 10000);
        String shown = rows(grid);
        // Comparing indexOf positions fixes the order. Bank B must be present, and Homes C is
        // known to be present from the wait. The shown text is the failure message.
        assertTrue(shown, shown.indexOf("Bank B") >= 0 && shown.indexOf("Bank B") < shown.indexOf("Bank A")
                && shown.indexOf("Bank A") < shown.indexOf("Homes C"));
    }
}
