/*
 * Drives the portfolio detail screen under Robolectric against a local portfolio server seeded
 * from DATA. Each test opens a detail through PfNavigator, builds PfShellActivity from the intent
 * that call started, and polls with Screen.idleUntil until the server's answers have filled the
 * lists. Two tests follow clicks from the detail to the holdings and adjustments pages, building
 * each next activity from the intent the detail activity started. One test binds
 * CPfAdjustDetailAdapter directly in a measured RecyclerView. The page field is shared with the
 * @After method, which tears the page down before stopping the server.
 */
package com.elveza.android.porfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.porfolio.adapter.CPfAdjustDetailAdapter;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import portfolio.PortfolioServer;

/**
 * A virtual portfolio's detail page, as its rows open it: its name, labels and total yield, its
 * holdings by their share of its value and its latest trades, all from the portfolio server; a
 * real portfolio's detail page, from its one answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class PortfolioDetailTest {

    /**
     * Two stocks and two portfolios, with single quotes swapped for double quotes so the JSON
     * reads plainly in Java. P1 is worth 1000 cash plus 100 x 30.00 and 100 x 10.00, 5000 in all,
     * so its holdings weigh 60 and 20 percent. R1 holds 1000 of stock beside 1000 cash, so 50
     * percent. Only R1 sets zuheflag.
     */
    private static final String DATA = ("{'stocks':{'600001':{'market':'SH','name':'Big Holding','price':'30.00'},"
            + "'600002':{'market':'SH','name':'Small Holding','price':'10.00'}},"
            + "'portfolios':[{'zjzh':'P1','zuheName':'Slow Fund','userid':'u1','uidNick':'Ann','rateTotal':'12.34','labels':['Patient'],'cash':'1000',"
            + " 'holdings':[{'stkCode':'600002','count':'100'},{'stkCode':'600001','count':'100'}],"
            + " 'trades':[{'date':'2026-12-14','stkCode':'600002','side':'buy','price':'9.80'},{'date':'2026-12-15','stkCode':'600001','side':'buy','price':'29.50'}]},"
            + "{'zjzh':'R1','zuheName':'Real Fund','zuheflag':'1','userid':'u9','uidNick':'Ray','rateTotal':'8.80','cash':'1000',"
            + " 'holdings':[{'stkCode':'600002','count':'100'}],'trades':[{'date':'2026-12-15','stkCode':'600002','side':'buy','price':'9.90'}]}]}")
            .replace('\'', '"');

    /**
     * Restarted for each test, so every test begins from the same DATA.
     */
    private PortfolioServer server;
    private ActivityController<PfShellActivity> page;

    @Before
    public void startServer() throws Exception {
        server = PortfolioServer.start(0, JsonParser.parseString(DATA).getAsJsonObject()).pointAppHere();
    }

    @After
    public void closePageAndServer() {
        // Guards a test that threw before it built its page.
        if (page != null) {
            // Runs the activity through its full lifecycle before the server it reads from is
            // stopped.
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void detailShowsThePortfolioItsHoldingsAndItsLatestTrades() throws Exception {
        // The navigator only starts an activity on the application; reading that intent back and
        // building from it gives the page exactly the extras the navigator set.
        PfNavigator.openPfDetail(RuntimeEnvironment.getApplication(), "P1");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(PfShellActivity.class, next).setup();
        TextView name = page.get().findViewById(R.id.tv_detail_name);
        ViewGroup holds = page.get().findViewById(R.id.ll_detail_hold_list);
        ViewGroup adjusts = page.get().findViewById(R.id.ll_detail_adjust_list);
        // The lists fill asynchronously from the server, so the test polls for up to 10 s until
        // both have rows before reading any text.
        Screen.idleUntil(() -> holds.getChildCount() > 0 && adjusts.getChildCount() > 0, 10000);
        assertEquals("Slow Fund", name.getText().toString());
        assertTrue(Screen.texts(page.get().findViewById(R.id.tv_detail_labels)).contains("Patient"));
        assertTrue(Screen.texts(page.get().findViewById(R.id.tv_detail_total_profit)).contains("12.34"));
        String held = Screen.texts(holds);
        // Shares of 3000 and 1000 out of 5000 give 60 and 20. Each name must be directly followed
        // by its share, and the larger holding must come first even though P1 lists it second.
        assertTrue(held, held.indexOf("Big Holding\n60") >= 0 && held.indexOf("Big Holding") < held.indexOf("Small Holding\n20"));
        String traded = Screen.texts(adjusts);
        // Big Holding's trade is the later of P1's two, so it leads: trades run newest first,
        // against their order in DATA.
        assertTrue(traded, traded.indexOf("Big Holding") >= 0 && traded.indexOf("Big Holding") < traded.indexOf("Small Holding"));
    }

    @Test
    public void realPortfolioDetailShowsItsYieldHoldingsAndTrades() throws Exception {
        // R1 opens through the compact navigator entry rather than openPfDetail.
        PfNavigator.openPfDetailCompact(RuntimeEnvironment.getApplication(), "R1");
        page = Robolectric.buildActivity(PfShellActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ViewGroup holds = page.get().findViewById(R.id.ll_detail_hold_list);
        ViewGroup adjusts = page.get().findViewById(R.id.ll_detail_adjust_list);
        Screen.idleUntil(() -> holds.getChildCount() > 0 && adjusts.getChildCount() > 0, 10000);
        assertEquals("Real Fund", ((TextView) page.get().findViewById(R.id.tv_detail_name)).getText().toString());
        assertTrue(Screen.texts(page.get().findViewById(R.id.tv_detail_total_profit)).contains("8.80"));
        // 100 x 10.00 of a 2000 value gives 50; the list text doubles as the failure message.
        assertTrue(Screen.texts(holds), Screen.texts(holds).contains("Small Holding\n50"));
        assertTrue(Screen.texts(adjusts), Screen.texts(adjusts).contains("Small Holding"));
    }

    @Test
    public void holdingsPageListsEveryHoldingByItsShare() throws Exception {
        PfShellActivity detailPage = openDetail();
        // Clicking the pie area makes the detail activity start the holdings page, which
        // textsOfNextPage then picks up.
        detailPage.findViewById(R.id.ll_detail_pie).performClick();
        // Waits for Small Holding, the row listed last, so both holdings are shown before the
        // order is checked.
        String held = textsOfNextPage(detailPage, "Small Holding");
        assertTrue(held, held.indexOf("Big Holding\n60") >= 0 && held.indexOf("Big Holding") < held.indexOf("Small Holding\n20"));
    }

    @Test
    public void adjustmentsPageListsTheTradesNewestFirst() throws Exception {
        PfShellActivity detailPage = openDetail();
        detailPage.findViewById(R.id.tv_detail_adjust_more).performClick();
        ActivityController<PfShellActivity> next = Robolectric.buildActivity(PfShellActivity.class,
                shadowOf(detailPage).getNextStartedActivity()).setup();
        try {
            RecyclerView rows = recycler(next.get().findViewById(R.id.fl_container));
            Screen.idleUntil(() -> rows.getChildCount() > 0, 10000);
            // Uses the adapter count, not the child count, so rows outside the visible area still
            // count; both of P1's trades are expected.
            assertEquals(2, rows.getAdapter().getItemCount());
            // The top row is the later trade, Big Holding, so the list is newest first.
            assertEquals("Big Holding", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_stock_name)).getText().toString());
        } finally {
            next.pause().stop().destroy();
        }
    }

    @Test
    public void anAdjustmentWithoutItsDateShowsThePlaceholderForIt() throws Exception {
        // The detail activity only serves as a context for inflating rows; the adapter below is
        // fed directly, not from the server.
        PfShellActivity host = openDetail();
        CPfAdjustDetailAdapter adapter = new CPfAdjustDetailAdapter();
        // A null entry comes before the real one, so the adapter must bind a null item without
        // failing. The second item has no date field.
        adapter.setData(Arrays.asList(null, new Gson().fromJson(
                "{'stkName':'Big Holding','stkMktCode':'SH600001','lshj_mr':'1'}".replace('\'', '"'), CPfAdjustItem.class)));
        RecyclerView rows = new RecyclerView(host);
        rows.setLayoutManager(new LinearLayoutManager(host));
        rows.setAdapter(adapter);
        // The RecyclerView is never attached to a window, so an exact measure and layout are what
        // make it create and bind its rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // Index 1 is the parsed item; index 0 belongs to the null entry.
        View row = rows.getChildAt(1);
        assertEquals("Big Holding", ((TextView) row.findViewById(R.id.tv_stock_name)).getText().toString());
        // A missing date shows the shared placeholder rather than blank text.
        assertEquals(PriceFormatter.PLACEHOLDER, ((TextView) row.findViewById(R.id.tv_trade_date)).getText().toString());
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, the view itself
     * included, or null when there is none. The loop condition ends at once for views that are not
     * groups.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the detail of P1 and waits for its adjustments. */
    private PfShellActivity openDetail() {
        PfNavigator.openPfDetail(RuntimeEnvironment.getApplication(), "P1");
        page = Robolectric.buildActivity(PfShellActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ViewGroup adjusts = page.get().findViewById(R.id.ll_detail_adjust_list);
        // Only the adjustment rows are awaited; a caller that needs more waits for it itself.
        Screen.idleUntil(() -> adjusts.getChildCount() > 0, 10000);
        return page.get();
    }

    /** The texts of the page the detail page started, once they hold the expected text (10 s at most). */
    private static String textsOfNextPage(PfShellActivity from, String expected) {
        // The next page is built from the intent the detail activity started, not the
        // application's.
        ActivityController<PfShellActivity> next = Robolectric.buildActivity(PfShellActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        try {
            View shown = next.get().findViewById(R.id.fl_container);
            // The result of idleUntil is ignored. On timeout the current texts are returned, and
            // the caller's assertion fails with them as its message.
            Screen.idleUntil(() -> Screen.texts(shown).contains(expected), 10000);
            return Screen.texts(shown);
        } finally {
            // Destroyed here, because @After only knows the detail page.
            next.pause().stop().destroy();
        }
    }
}
