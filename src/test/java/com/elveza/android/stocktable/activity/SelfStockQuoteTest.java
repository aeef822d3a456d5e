/*
 * A quote server started from DATA serves one stock. The test stores that stock, opens the home
 * page on the self-stock tab and waits until the tab's first row has a price; then it leaves the
 * app and builds the widget's view factory to read the same quote. firstRow gets the tab's adapter
 * out of nested fragments with find, and stop resets static settings the page may change.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveza.android.Screen;
import com.elveza.android.base.R;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.stocktable.adapter.SelfStockAdapter;
import com.elveza.android.stocktable.category.SelfStockTabs;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockHQFragment;
import com.elveza.android.stocktable.widget.StockRemoteViewsFactory;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.display.SelfStockManager;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The self-stock tab shows its stock with the price and total market value the quote server
 * computes (protocol 5059), and after the app is left, the home-screen widget shows the same quote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SelfStockQuoteTest {

    private static final String DATA = "{'stocks':[{'code':'SH600000','name':'River Bank','market':1,'type':2,"
            + "'decimal':2,'prevClose':10.00,'open':10.05,'high':10.40,'low':9.95,'price':10.32,'volume':35200,"
            + "'columns':{'totalshares':1000000}}]}";

    private QuoteServer server;
    /**
     * Kept in a field so stop can destroy the page even when the test fails partway.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse(DATA));
        // Makes the app send its quote requests to this server.
        server.pointAppHere();
    }

    @After
    public void stop() {
        if (home != null) {
            home.destroy();
        }
        SelfStockManager.getInstance().clearData("eastmoneyAnonymousUid");
        // These static values outlive each test; resetting them means the next test starts from
        // the same settings.
        SelfStockTabs.defaultGroupKey = "DEFAULT_GROUP_ALL";
        SelfStockConfig.currentMode = 900001;
        server.stop();
    }

    @Test
    public void selfStockTabAndWidgetShowTheServersPrice() throws Exception {
        SelfStockManager.getInstance().addStock("SH600000", 2, "River Bank", true);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        home.get().clickTab(2);
        // A nonzero last sale shows the quote has arrived. The result is not checked here; the
        // asserts below fail instead if the quote never came.
        Screen.idleUntil(() -> firstRow() != null && firstRow().getLastSale() != 0, 10000);
        StockInfo shown = firstRow();
        assertEquals("River Bank", shown.getName());
        // The stock's decimal of 2 gives two digits after the point.
        assertEquals("10.32", shown.getDisplayLastSale());
        // The net change is the price 10.32 less the previous close 10.00.
        assertEquals("0.32", shown.getDisplayNetDelta());
        // the total market value, 1000000 shares at 10.32, in ten thousands (the unit's label is blank)
        assertEquals("1032", shown.getDisplayTotalMarketValue());

        // leaving the app keeps the list's quotes, which the widget shows
        home.pause().stop();
        // Runs the work queued by pause and stop before the widget reads the list.
        ShadowLooper.idleMainLooper();
        Context app = RuntimeEnvironment.getApplication();
        StockRemoteViewsFactory widget = new StockRemoteViewsFactory(app, new Intent());
        widget.onCreate();
        assertEquals(1, widget.getCount());
        // apply inflates the RemoteViews into a real view, with a FrameLayout as its parent.
        View row = widget.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("River Bank", ((TextView) row.findViewById(R.id.tv_widget_stock_name)).getText().toString());
        assertEquals("10.32", ((TextView) row.findViewById(R.id.tv_widget_stock_price)).getText().toString());
        widget.onDestroy();
    }

    /** The self stock tab's first row, null while it lists none. */
    private StockInfo firstRow() {
        SelfStockHQFragment table = find(home.get().getSupportFragmentManager().getFragments());
        // The fragment keeps its adapter in a private field, which is read by reflection.
        SelfStockAdapter rows = table == null ? null : ReflectionHelpers.getField(table, "adapter");
        return rows == null || rows.stockList == null || rows.stockList.isEmpty() ? null : rows.stockList.get(0);
    }

    private static SelfStockHQFragment find(List<Fragment> fragments) {
        // Works on a copy, so appending child fragments during the walk does not touch the
        // manager's own list.
        List<Fragment> all = new ArrayList<>(fragments);
        // Walks breadth-first: each fragment's children are appended and visited in turn, so
        // nested tabs are searched too.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof SelfStockHQFragment) {
                return (SelfStockHQFragment) all.get(i);
            }
            // getChildFragmentManager throws for a fragment that is not attached, so only added
            // fragments are opened.
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        return null;
    }
}
