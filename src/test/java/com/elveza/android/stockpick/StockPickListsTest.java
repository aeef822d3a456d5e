/*
 * Opens each stock-pick list through its app link against a local pick server and checks which
 * rows it shows and in what order. openLink runs a link and returns the intent it started, and
 * awaitRows waits for rows to appear. text and countFooters read row names and keep rows without a
 * stock name out of the counts. The page field holds whichever activity the test built last, so
 * @After closes it before the server stops. A test that builds a second page closes the first one
 * itself.
 */
package com.elveza.android.stockpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.ConvertibleBondListActivity;
import com.elveza.android.stockpick.activity.FormTrendActivity;
import com.elveza.android.stockpick.activity.StockPickActivity;
import com.elveza.android.util.CustomURL;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

import pick.PickServer;

/**
 * The Hong Kong stock-pick lists, the convertible bonds and the form-trend lists, opened by their
 * app links, show the stock-pick server's rows of their own list in the order the list asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class StockPickListsTest {

    /**
     * The fixture is deliberately out of order and mixed. NewHighStage and ActiveDeal are not
     * sorted by change, the form-trend rows mix two patterns, and the bond with the earlier
     * subscription comes first. This lets each test see the list's own sorting and filtering.
     */
    private static final String DATA = ("{'updated':'2026-12-16 15:00','hk':{'NewHighStage':["
            + "{'Market':'HK','SecurityCode':'01001','SecurityName':'Slow Co','NewPrice':'1.00','RisePercent':'0.50%','RiseValue':'0.005','InsertTime':'2026-12-01','InsertPrice':'0.90'},"
            + "{'Market':'HK','SecurityCode':'01002','SecurityName':'Fast Co','NewPrice':'2.00','RisePercent':'6.00%','RiseValue':'0.12','InsertTime':'2026-12-02','InsertPrice':'1.50'},"
            + "{'Market':'HK','SecurityCode':'01003','SecurityName':'Down Co','NewPrice':'3.00','RisePercent':'-1.00%','RiseValue':'-0.03','InsertTime':'2026-12-03','InsertPrice':'3.20'}],"
            + "'DkDecision':[{'Market':'HK','SecurityCode':'02001','SecurityName':'Decided Co','RisePercent':'1.00%'}],"
            + "'StockRate':[{'Market':'HK','SecurityCode':'08001','SecurityName':'Rated Co','RisePercent':'2.00%'}],"
            + "'ActiveDeal':[{'SortType':'2','Market':'HK','SecurityCode':'03001','SecurityName':'Busy Co','RisePercent':'1.00%'},"
            + "{'SortType':'2','Market':'HK','SecurityCode':'03002','SecurityName':'Busier Co','RisePercent':'3.00%'},"
            + "{'SortType':'2','Market':'HK','SecurityCode':'03003','SecurityName':'Quiet Co','RisePercent':'-2.00%'}]},"
            + "'formTrend':[{'TrendType':'RecordHigh','Market':'SZ','SecurityCode':'000010','Name':'Record Maker','New':'5.00','Zdf':'1.00'},"
            + "{'TrendType':'NewHighStage','Market':'SZ','SecurityCode':'000011','Name':'Stage Small','New':'6.00','Zdf':'0.50'},"
            + "{'TrendType':'NewHighStage','Market':'SZ','SecurityCode':'000012','Name':'Stage Big','New':'7.00','Zdf':'4.50'}],"
            + "'bonds':[{'BondCode':'SH110001','BondName':'Early Bond','BondNewPrice':'101.0','BondRisePercent':'0.1%','PurchaseDate':'2026-01-05','ListDate':'2026-02-01'},"
            + "{'BondCode':'SH110002','BondName':'Late Bond','BondNewPrice':'102.0','BondRisePercent':'0.2%','SecurityCode':'SH600012','SecurityName':'Late Maker','PurchaseDate':'2026-09-05','ListDate':'2026-10-01'}]}")
            .replace('\'', '"');

    private PickServer server;
    private ActivityController<? extends Activity> page;

    @Before
    public void startServer() throws Exception {
        JsonObject data = JsonParser.parseString(DATA).getAsJsonObject();
        server = PickServer.start(0, data).pointAppHere();
    }

    @After
    public void closePageAndServer() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Idling the main looper lets the start request run before the application's shadow is asked
     * for the intent.
     */
    private Intent openLink(String link) {
        CustomURL.handle(link);
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits (at most 10 s) until the list shows rows, and returns them. */
    private static RecyclerView awaitRows(Activity activity) {
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // The result of idleUntil is asserted, so a list that never fills fails here with this
        // message.
        assertTrue("the list shows the server's rows", Screen.idleUntil(() -> rows.getChildCount() > 0, 10000));
        return rows;
    }

    private static String text(ViewGroup row, int id) {
        // Newlines are removed, so a name wrapped over several lines still compares as one string.
        return Screen.texts(row.findViewById(id)).replace("\n", "");
    }

    @Test
    public void newHighStageLinkListsTheStocksByTheirChange() throws Exception {
        Intent next = openLink("dfcft://stockpickhk/newhighstage");
        assertEquals(StockPickActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(StockPickActivity.class, next).setup();
        RecyclerView rows = awaitRows(page.get());
        // countFooters subtracts the rows that have no stock name from the adapter's count,
        // leaving the three stocks.
        assertEquals(3, rows.getAdapter().getItemCount() - countFooters(rows));
        // Sorted by RisePercent, highest first: Fast Co at 6.00%, Slow Co at 0.50%, Down Co at
        // −1.00%.
        assertEquals("Fast Co", text((ViewGroup) rows.getChildAt(0), R.id.tv_stock_name));
        assertEquals("Slow Co", text((ViewGroup) rows.getChildAt(1), R.id.tv_stock_name));
        assertEquals("Down Co", text((ViewGroup) rows.getChildAt(2), R.id.tv_stock_name));
    }

    @Test
    public void convertibleBondLinkOpensTheBondsNewestSubscriptionFirst() throws Exception {
        Intent next = openLink("dfcft://stockpickhk/convertiblebond");
        assertEquals(ConvertibleBondListActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(ConvertibleBondListActivity.class, next).setup();
        RecyclerView rows = awaitRows(page.get());
        String shown = Screen.texts(rows.getChildAt(0));
        // Late Bond has the later PurchaseDate, so it is listed first.
        assertTrue(shown, shown.contains("Late Bond"));
        // Codes are shown without their market prefix: SH110002 becomes 110002 and SH600012
        // becomes 600012.
        assertEquals("110002", text((ViewGroup) rows.getChildAt(0), R.id.tv_bond_code));
        assertEquals("600012", text((ViewGroup) rows.getChildAt(0), R.id.tv_stock_code));
    }

    @Test
    public void formTrendLinkListsThePatternsStocksByTheirChange() throws Exception {
        Intent next = openLink("dfcft://stockpick/formtrend?pagetype=0");
        assertEquals(FormTrendActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(FormTrendActivity.class, next).setup();
        RecyclerView rows = awaitRows(page.get());
        // With page type 0 the link lists the two NewHighStage rows by Zdf, 4.50 before 0.50, and
        // leaves out the RecordHigh row.
        assertEquals("Stage Big", text((ViewGroup) rows.getChildAt(0), R.id.tv_stock_name));
        assertEquals("Stage Small", text((ViewGroup) rows.getChildAt(1), R.id.tv_stock_name));
        assertEquals("only the stocks of the pattern", 2, rows.getAdapter().getItemCount() - countFooters(rows));
    }

    @Test
    public void strategyLinksListTheirOwnStocks() throws Exception {
        page = Robolectric.buildActivity(StockPickActivity.class, openLink("dfcft://stockpickhk/dkdecision")).setup();
        assertEquals("Decided Co", text((ViewGroup) awaitRows(page.get()).getChildAt(0), R.id.tv_stock_name));
        // The first page is closed before page is reassigned, because @After closes only the page
        // the field holds last.
        page.pause().stop().destroy();
        page = Robolectric.buildActivity(StockPickActivity.class, openLink("dfcft://stockpickhk/dividendyieldratio")).setup();
        // The dividend-yield link lists the StockRate row.
        assertEquals("Rated Co", text((ViewGroup) awaitRows(page.get()).getChildAt(0), R.id.tv_stock_name));
    }

    @Test
    public void activeDealLinkListsTheTradingActivityByChange() throws Exception {
        Intent next = openLink("dfcft://stockpickhk/hkactivedeal");
        assertEquals(StockPickActivity.class.getName(), next.getComponent().getClassName());
        // The link carries the active-deal page type in the intent itself.
        assertEquals(StockPickActivity.PAGE_ACTIVE_DEAL, next.getIntExtra(StockPickActivity.ARG_PAGE_TYPE, -1));
        page = Robolectric.buildActivity(StockPickActivity.class, next).setup();
        RecyclerView rows = awaitRows(page.get());
        // This count uses laid-out children rather than adapter items, less the footers.
        assertEquals(3, rows.getChildCount() - countFooters(rows));
        // By RisePercent, highest first: Busier Co at 3.00%, Busy Co at 1.00%, Quiet Co at −2.00%.
        assertEquals("Busier Co", text((ViewGroup) rows.getChildAt(0), R.id.tv_stock_name));
        assertEquals("Quiet Co", text((ViewGroup) rows.getChildAt(2), R.id.tv_stock_name));
    }

    /**
     * A row without tv_stock_name counts as a footer. Only laid-out children are checked.
     */
    private static int countFooters(RecyclerView rows) {
        int footers = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_stock_name) == null) {
                footers++;
            }
        }
        return footers;
    }
}
